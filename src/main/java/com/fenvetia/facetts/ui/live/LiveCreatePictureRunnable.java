/*
 * Loads a picture chosen for a new live, normalises it and shows it on the create-live fragment.
 * The source is either a content URI or, when that is null, the result Intent, both turned into a
 * SnapContent. The bitmap is rotated and compressed to bytes and then decoded again, so the
 * fragment gets the compressed version rather than the original.
 */
package com.fenvetia.facetts.ui.live;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.snap.SnapContent;
import com.fenvetia.facetts.util.ImageUtils;

class LiveCreatePictureRunnable implements Runnable {
    final LiveCreateFragment fragment;
    final FragmentActivity activity;
    final Uri uri;
    final Intent intent;

    LiveCreatePictureRunnable(LiveCreateFragment owner, FragmentActivity activity, Uri baseUri, Intent data) {
        this.fragment = owner;
        this.activity = activity;
        this.uri = baseUri;
        this.intent = data;
    }

    @Override
    public void run() {
        try {
            ContentResolver cr = activity.getContentResolver();
            SnapContent snap = new SnapContent();

            // A non-null URI takes priority and the Intent is then ignored.
            if (uri != null) {
                snap.uri = uri;
                snap.bitmap = ImageUtils.readBitmap(cr, snap.uri);
            } else {
                snap = FacettFragment.loadSnapFromIntent(activity, intent);
            }

            // If the snap is incomplete nothing is shown and no error is raised.
            if (snap.isComplete()) {
                int rotation = FacettFragment.getSnapRotation(activity, snap);
                byte[] data = ImageUtils.compressBitmap(snap.bitmap, rotation);

                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                fragment.showPicture(bm);
            }
        } catch (OutOfMemoryError os) {
            Toast.makeText(activity, "Out of Memory", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Log.e(getClass().getName() + "-sendPicture", "" + t.getMessage(), t);
        }


    }
}
