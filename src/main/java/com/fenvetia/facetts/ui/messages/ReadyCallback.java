package com.fenvetia.facetts.ui.messages;

/**
 * callback to be called when the list is ready
 */
public interface ReadyCallback{
    void onReady();
}
