package com.fenvetia.facetts.ui.addfacett;

/**
 * Single-hook contract for telling a host that the user went back.
 */
public interface DismissCallback
{
    void onBack();
}
