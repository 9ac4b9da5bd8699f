/*
 * Loads a small avatar bitmap off the UI thread and hands it to its HeaderPictureAvatar.
 * doInBackground decodes a downsampled copy of the file, rotates it by its EXIF orientation and
 * converts it with ImageUtils.toAvatarBitmap. onPostExecute then posts an
 * AvatarBitmapApplyRunnable to the activity, but only when the task was not cancelled, a bitmap
 * and path exist, the avatar's executor is still running and an activity is set.
 */
package com.fenvetia.facetts.ui.settings;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.util.ImageUtils;

class AvatarBitmapLoadTask extends AsyncTask
{
    String path;

    final HeaderPictureAvatar avatar;

    /**
     * Set by cancel() and checked only in showLoadedAvatar, so decoding still runs to the end and
     * only the result is dropped.
     */
    private boolean cancelled = false;

    AvatarBitmapLoadTask( HeaderPictureAvatar avatar ) { this.avatar = avatar; }

    /**
     * Only the first URL is used, and it is kept in path as the image store key. Any failure,
     * including errors such as out-of-memory, is logged and yields null.
     */
    protected Bitmap decodeAvatar( String... urls ) {
        this.path = urls[ 0 ];
        try {
            ExifInterface exif = new ExifInterface(path);
            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int angle = ImageUtils.orientationToDegrees(orientation);
            Bitmap foo = ImageUtils.decodeSampledBitmap( path, ImageUtils.dpToPx( 30 ), ImageUtils.dpToPx( 30 ) );
            Matrix rotationMatrix = new Matrix();
            Bitmap elementImage;
            // When no rotation is needed, the decoded bitmap is used as is and no rotated copy is
            // made.
            if ( angle != 0 ) {
                rotationMatrix.preRotate(angle);
                elementImage = Bitmap.createBitmap(foo, 0, 0, foo.getWidth(), foo.getHeight(), rotationMatrix, true);
            }
            else {
                elementImage = foo;
            }
            foo = ImageUtils.toAvatarBitmap(elementImage, 2);
            elementImage = null;
            return foo;
        }
        catch (Throwable e) {
            Log.e( this.getClass().getName() + "avatarForAnimated", "" + e.getMessage(), e );
        }
        return null;
    }


    public void cancel() {
        cancelled = true;
    }

    protected void showLoadedAvatar( Bitmap bitmap ) {
        if ( !cancelled && (bitmap != null) && (path != null) && (!avatar.executor.isShutdown()) && ( !avatar.executor.isTerminated() )
                && (avatar.activity != null) ) {
            Log.i("NewAvatarView", "pas cancel " + path);
            avatar.activity.runOnUiThread( new AvatarBitmapApplyRunnable( this, bitmap ) );
        }
        else {
            Log.i("NewAvatarView", "nono cancelled youhou " + path);
        }
    }

    @Override
    protected Object doInBackground( Object[] urls ) {
        return decodeAvatar((String[]) urls);
    }

    @Override
    protected void onPostExecute( Object bitmap ) {
        showLoadedAvatar((Bitmap) bitmap);
    }
}
