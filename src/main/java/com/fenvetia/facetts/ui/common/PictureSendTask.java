/*
 * Loads a picture either from the pending camera URI or from the given intent, encodes it, and
 * then sends it or shows a preview. When usePending is true, the bytes are sent directly. When it
 * is false, a PicPreviewDialog is shown and acceptance sends the bytes. Out-of-memory errors are
 * logged and shown as a toast, and any other Throwable is only logged.
 */
package com.fenvetia.facetts.ui.common;

import android.content.ContentResolver;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.fenvetia.facetts.ui.messages.PicPreviewDialog;
import com.fenvetia.facetts.ui.snap.SnapContent;
import com.fenvetia.facetts.util.ImageUtils;

class PictureSendTask implements Runnable {

  final MessageFragments fragments;
  final boolean usePending;
  final Intent intent;

  PictureSendTask(MessageFragments fragments, boolean usePending, Intent intent) {
    this.fragments = fragments;
    this.usePending = usePending;
    this.intent = intent;
  }

  @Override
  public void run() {
    FragmentActivity context = fragments.getActivity();
    try {
      ContentResolver resolver = context.getContentResolver();

      SnapContent snapContent = new SnapContent();
      // If usePending is true but no URI is stored, the intent is read instead; because usePending
      // stays true, the picture is still sent without a preview.
      if (usePending && fragments.cameraImageUri != null) {
        snapContent.uri = fragments.cameraImageUri;
        snapContent.bitmap = ImageUtils.loadBitmap(resolver, snapContent.uri);
        // Clearing the URI makes the pending picture usable only once, so a later run falls back
        // to the intent.
        fragments.cameraImageUri = null;
      } else {
        snapContent = FacettFragment.loadSnapFromIntent(context, intent);
      }

      // Content that isComplete rejects ends the run quietly, with nothing sent.
      if (snapContent.isComplete()) {
        int exifOrientation = FacettFragment.getSnapRotation(context, snapContent);

        byte[] picBytes;
        // The compress_pic preference defaults to true when it is not set.
        boolean compress = fragments.preferences.getBoolean("compress_pic", true);
        if (compress)
          picBytes = ImageUtils.compressToBytes(snapContent.bitmap, exifOrientation);
        else
          picBytes = ImageUtils.encodeToBytes(snapContent.bitmap, exifOrientation);

        if (!usePending) {
          // The preview always uses compressed bytes. With compression off, the bitmap is
          // compressed a second time just for display, while the uncompressed bytes are the ones
          // sent.
          byte[] previewBytes = compress ? picBytes : ImageUtils.compressToBytes(snapContent.bitmap, exifOrientation);
          PicPreviewDialog picPreviewDialog = new PicPreviewDialog();
          picPreviewDialog.setPreview(previewBytes, new PictureSendListener(this, picBytes));
          FragmentManager fragmentManager = context.getSupportFragmentManager();
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          fragmentTransaction.add(picPreviewDialog, "dialog");
          // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
          // state.
          fragmentTransaction.commitAllowingStateLoss();
        } else {
          fragments.sendPictureBytes(picBytes);
        }
      }
    } catch (OutOfMemoryError e) {
      Log.e(getClass().getName(), "" + e.getMessage(), e);
      if (fragments.toast != null) {
        fragments.toast.cancel();
      }
      fragments.toast = Toast.makeText(context, "Out of Memory", Toast.LENGTH_SHORT);
      fragments.toast.show();
    } catch (Throwable e) {
      Log.e(getClass().getName() + "-sendPicture", "" + e.getMessage(), e);
    }
  }
}
