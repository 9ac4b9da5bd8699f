/*
 * Loads the picture described by a PictureLoadRunnable and shows it on the modification fragment.
 * A non-null URI is read through the content resolver, otherwise the Intent is turned into a
 * SnapContent; a complete snap is rotated, compressed and decoded again before showPicture gets
 * it. It runs on the UI thread because PictureLoadRunnable posts it there, which also lets the
 * out-of-memory toast show.
 */
package com.fenvetia.facetts.ui.live;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.snap.SnapContent;
import com.fenvetia.facetts.util.ImageUtils;

class PictureDecodeRunnable implements Runnable {
    final PictureLoadRunnable task;

    PictureDecodeRunnable(PictureLoadRunnable t) {
        this.task = t;
    }

    @Override
    public void run() {
        try {
            ContentResolver cr = this.task.activity.getContentResolver();
            SnapContent snap = new SnapContent();

            if (this.task.uri != null) {
                snap.uri = this.task.uri;
                snap.bitmap = ImageUtils.readBitmap(cr, snap.uri);
            } else {
                snap = FacettFragment.loadSnapFromIntent(this.task.activity, this.task.intent);
            }

            // An incomplete snap shows nothing and raises no error.
            if (snap.isComplete()) {
                int rotation = FacettFragment.getSnapRotation(this.task.activity, snap);
                byte[] data = ImageUtils.compressBitmap(snap.bitmap, rotation);

                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                this.task.fragment.showPicture(bm);
            }
        } catch (OutOfMemoryError os) {
            Toast.makeText(this.task.activity, "Out of Memory", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Log.e(getClass().getName() + "-sendPicture", "" + t.getMessage(), t);
        }
    }
}
