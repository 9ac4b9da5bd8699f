/*
 * Camera auto-focus callback that only logs whether focus succeeded, under the camera view's log
 * tag; it neither retries nor changes the camera.
 */
package com.fenvetia.facetts.ui.common;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusCallbackImpl implements Camera.AutoFocusCallback {

    final CameraView view;

    AutoFocusCallbackImpl(CameraView view) {
        this.view = view;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.i(view.logTag, "onAutoFocus " + success);
    }
}
