package com.fenvetia.facetts.ui.addfacett;

/**
 * Single-hook contract used by the recording screen to go back.
 */
public interface RecordingCallback
{
    void onBack();
}
