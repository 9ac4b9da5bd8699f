/*
 * Popup click handler that copies the stored binary file of the message at the current counter
 * position into the save directory. On success it shows a toast on the UI thread and asks the
 * media scanner to index the directory.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

import java.io.File;
import java.io.IOException;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.util.FileUtils;

class SaveBinaryClick implements View.OnClickListener {

  final MessageFragments fragments;

  SaveBinaryClick(MessageFragments fragments) {
    this.fragments = fragments;
  }

  @Override
  public void onClick(View v) {
    Message message = fragments.adapter.getItem(fragments.counter);
    // A message without a binary asset or key, a key with no stored path, and a null save
    // directory or detached activity all skip saving quietly; the popup is still closed
    // afterwards.
    if (message.getBinaryAsset() != null && message.getBinaryAsset().getBinaryKey() != null) {
      String key = message.getBinaryAsset().getBinaryKey();
      String filePath = FlowController.getInstance().getImageStore().getBinaryPath(key);
      if (filePath != null) {
        File file = new File(filePath);
        try {
          File saveDir = FileUtils.getSaveDirectory();
          if (saveDir != null && fragments.getActivity() != null) {
            FileUtils.copyFile(file, saveDir);
            fragments.getActivity().runOnUiThread(new SaveSuccessRunnable(this));
            // The toast is posted before the scan request; an IOException from copying skips both,
            // and its stack trace is only printed.
            FileUtils.notifyMediaScanner(fragments.getActivity(), saveDir);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    fragments.popupWindow.dismiss();
    fragments.popupWindow = null;
  }
}
