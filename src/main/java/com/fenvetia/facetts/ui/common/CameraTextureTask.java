/*
 * Runnable that starts the camera on its first run and then sets up preview and recorder on the
 * given surface texture; later runs only redo the setup.
 */
package com.fenvetia.facetts.ui.common;

import android.graphics.SurfaceTexture;

class CameraTextureTask implements Runnable {

  final CameraView view;
  final SurfaceTexture surfaceTexture;

  CameraTextureTask(CameraView view, SurfaceTexture surfaceTexture) {
    this.view = view;
    this.surfaceTexture = surfaceTexture;
  }

  @Override
  public void run() {
    // If initCamera returns false, cameraStarted stays false and preview setup is skipped, so the
    // next run tries to start the camera again.
    if (!view.cameraStarted) {
      if (view.initCamera()) {
        view.cameraStarted = true;
        view.initPreviewAndRecorder(surfaceTexture);
      }
    } else {
      view.initPreviewAndRecorder(surfaceTexture);
    }
  }
}
