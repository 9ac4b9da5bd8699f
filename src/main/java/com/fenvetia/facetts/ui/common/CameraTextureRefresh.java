/*
 * Runnable that re-runs preview and recorder setup on the camera view's current surface texture.
 */
package com.fenvetia.facetts.ui.common;

class CameraTextureRefresh implements Runnable {

  final CameraView view;

  CameraTextureRefresh(CameraView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.initPreviewAndRecorder(view.getSurfaceTexture());
  }
}
