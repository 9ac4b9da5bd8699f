/*
 * Callbacks a camera view uses to report readiness, numeric events and a need for camera
 * permission.
 */
package com.fenvetia.facetts.ui.common;

public interface CameraViewListener {
    void onCameraReady();

    void onCameraEvent(int eventType);

    void requestCameraPermission();
}
