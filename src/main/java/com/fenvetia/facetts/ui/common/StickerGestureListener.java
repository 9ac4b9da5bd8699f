/*
 * Connects sticker panel gestures to the message fragment. Selecting a sticker sends it. Selecting
 * a pack shows its thumbnail in a preview, either as an animated gif or as a still image. A long
 * press loads a sticker into the still preview, and clearing the selection hides the preview and
 * stops the gif.
 */
package com.fenvetia.facetts.ui.common;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.stickers.StickersActionListener;

import java.io.IOException;

class StickerGestureListener implements StickersActionListener {

    final MessageFragments fragments;

    StickerGestureListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onStickerSelected(String packFileName, String stickerFileName) {
        fragments.sendSticker(packFileName, stickerFileName);
    }

    @Override
    public void onClearSelection() {
        Log.i(MessageFragments.TAG, "onStickersLongClickStopped");
        fragments.previewLayout.setVisibility(View.INVISIBLE);
        fragments.previewGif.stopGif();
    }

    @Override
    public void onStickerLongPressed(String uri) {
        Log.i(MessageFragments.TAG, "onStickersLongClickChanged - path=" + uri);
        // Only the still image is updated; the visibility of the image and gif views stays as
        // onPackSelected left it.
        fragments.previewImage.setImageURI(Uri.parse(uri));
    }

    @Override
    public void onPackSelected(String packThumbnail) {
        Log.i(MessageFragments.TAG, "onStickersLongClickStarted - path=" + packThumbnail + " previewLin.getMeasuredHeight()=" + fragments.previewLayout.getMeasuredHeight());

        // When the preview area is shorter than the portrait picture dimension, both views are
        // capped to its measured height; for example, a 200 px area with a 300 px dimension gives
        // both views a height of 200.
        if (fragments.previewLayout.getMeasuredHeight() < fragments.getResources().getDimension(R.dimen.picture_portrait_heigth)) {
            ViewGroup.LayoutParams gifLp = fragments.previewGif.getLayoutParams();
            gifLp.height = fragments.previewLayout.getMeasuredHeight();
            fragments.previewGif.setLayoutParams(gifLp);

            ViewGroup.LayoutParams imageLp = fragments.previewImage.getLayoutParams();
            imageLp.height = fragments.previewLayout.getMeasuredHeight();
            fragments.previewImage.setLayoutParams(imageLp);
        }

        fragments.previewLayout.setVisibility(View.VISIBLE);

        // The choice rests on the last three characters of the path, compared case-sensitively:
        // "pack.gif" uses the gif view, while "pack.GIF" or "pack.png" use the image view.
        if (packThumbnail.substring(packThumbnail.length()-3, packThumbnail.length()).equals("gif")) {
            try {
                fragments.previewImage.setVisibility(View.GONE);
                fragments.previewGif.setVisibility(View.VISIBLE);
                // In this branch the thumbnail is read as a file path; the other branch parses it
                // as a URI.
                fragments.previewGif.setBytes(com.fenvetia.facetts.util.FileUtils.readBytes(packThumbnail));
                fragments.previewGif.setCurrentPath(packThumbnail);
                fragments.previewGif.startGif();
            } catch (IOException e) {
                // On a read failure only the stack trace is printed, and the image view stays gone
                // while the gif view stays visible.
                e.printStackTrace();
            }
        }
        else {
            fragments.previewImage.setVisibility(View.VISIBLE);
            fragments.previewGif.setVisibility(View.GONE);
            // Stops any gif still running from a previously previewed gif pack.
            fragments.previewGif.stopGif();
            fragments.previewImage.setImageURI(Uri.parse(packThumbnail));
        }
    }
}
