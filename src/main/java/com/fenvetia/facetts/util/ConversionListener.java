/*
 * Callbacks that FacettUploader makes from its worker thread while it reverses a clip.
 */
package com.fenvetia.facetts.util;

public interface ConversionListener {
    void onProgress(int progress);

    void onSuccess(String targetMediaPath);

    void onFailure();
}
