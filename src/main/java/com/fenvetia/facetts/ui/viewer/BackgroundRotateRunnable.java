/*
 * Runs on the UI thread to decode the cached background file into a bitmap, rotate it against the
 * current display rotation, and set it on the activity's fakeBackground view. It reaches the
 * activity through the parent BackgroundCheckRunnable.
 */
package com.fenvetia.facetts.ui.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

class BackgroundRotateRunnable implements Runnable {

    final BackgroundCheckRunnable parent;
    final File file;

    BackgroundRotateRunnable(BackgroundCheckRunnable parent, File file) {
        this.parent = parent;
        this.file = file;
    }

    @Override
    public void run() {
        // Portrait:  0
        // Landscape: 1
        // Portrait inverted: 2
        // Landscape inverted: 3
        // We need to translate these into the rotation
        int rotation = parent.activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix mtx = new Matrix();
        // Maps the display rotation to degrees: 1 gives -90, 2 gives 180 and 3 gives 90, and any
        // other value gives 0, which leaves the decoded bitmap untouched.
        switch (rotation) {
            case 1:
                rotation = -90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 90;
                break;
            default:
                rotation = 0;
        }
        Bitmap back = BitmapFactory.decodeFile(file.getAbsolutePath());

        if (rotation != 0) {

            mtx.postRotate(rotation);
            // createBitmap returns a new bitmap with filtering on, so for -90 or 90 the width and
            // height swap, for example 1920x1080 becomes 1080x1920.
            back = Bitmap.createBitmap(back, 0, 0, back.getWidth(), back.getHeight(), mtx, true);

        }
        parent.activity.fakeBackground.setImageBitmap(back);
    }
}
