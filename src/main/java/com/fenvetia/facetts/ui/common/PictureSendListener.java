/*
 * Preview listener that, once the preview is accepted, sends the already encoded picture bytes
 * through the fragment of the owning send task.
 */
package com.fenvetia.facetts.ui.common;

import com.fenvetia.facetts.ui.messages.PictureListener;

class PictureSendListener implements PictureListener {

  final PictureSendTask sendTask;
  final byte[] pictureBytes;

  PictureSendListener(PictureSendTask sendTask, byte[] pictureBytes) {
    this.sendTask = sendTask;
    this.pictureBytes = pictureBytes;
  }

  @Override
  public void onAccepted() {
    sendTask.fragments.sendPictureBytes(pictureBytes);
  }
}
