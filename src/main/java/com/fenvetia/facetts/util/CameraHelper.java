/*
 * Wraps the legacy android.hardware.Camera API to count cameras, find the first camera facing a
 * given way, and compute the preview display orientation for the current screen rotation.
 */
package com.fenvetia.facetts.util;

import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

public class CameraHelper {

    // no second camera to switch to
    public static boolean isCameraBusy() {
        return Camera.getNumberOfCameras() < 2;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // Returns -1 when no camera faces that way, and getDisplayRotation maps -1 to 0.
        return -1;
    }

    public static int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    // the Camera.setDisplayOrientation value for the current screen rotation
    public static int getDisplayRotation(int cameraId, WindowManager windowManager) {
        if (cameraId == -1) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is negated: orientation 270 at display
            // rotation 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For back cameras, orientation 90 at display rotation 270 gives (90 - 270 + 360) % 360 =
        // 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
