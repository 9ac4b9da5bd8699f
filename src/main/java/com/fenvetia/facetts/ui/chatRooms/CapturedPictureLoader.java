/*
 * Loads a picture returned by an intent into the group validation fragment. It prefers the
 * intent's data Uri; otherwise it takes a Bitmap from the "data" extra and stores it to get a Uri.
 * It then rotates the picture by its EXIF orientation, passes it to scaleDown with factor 2 and
 * shows it in groupPictureView. Failures are logged, and an OutOfMemoryError shows a short toast
 * instead.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.fenvetia.facetts.util.ImageUtils;

class CapturedPictureLoader implements Runnable {
    private final ChatRoomsGroupValidationFragment fragment;
    private final Intent intent;

    CapturedPictureLoader(ChatRoomsGroupValidationFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            Uri currentPhotoUri = intent.getData();
            Bitmap photoBitmap;

            if (currentPhotoUri != null) {
                photoBitmap = MediaStore.Images.Media.getBitmap(fragment.getActivity().getContentResolver(), currentPhotoUri);
            } else {
                // If getExtras returns null, the NullPointerException is caught and logged by the
                // Throwable clause.
                photoBitmap = (Bitmap) intent.getExtras().get("data");
                if (photoBitmap != null)
                    currentPhotoUri = ImageUtils.getImageUri(fragment.getActivity(), photoBitmap);
            }

            if (photoBitmap != null && currentPhotoUri != null) {
                // Both values are needed, because the EXIF orientation is read from the file path
                // that getRealPath resolves from the Uri.
                ExifInterface exif = new ExifInterface(ImageUtils.getRealPath(fragment.getActivity(), currentPhotoUri));

                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

                int rotationAngle = ImageUtils.getRotationAngle(orientString);
                // scaledPhoto holds the rotated image as bytes, which are decoded again before
                // scaleDown.
                byte[] scaledPhoto = ImageUtils.rotateToBytes(photoBitmap, rotationAngle);
                fragment.currentBitmap = ImageUtils.scaleDown(BitmapFactory.decodeByteArray(scaledPhoto, 0, scaledPhoto.length), 2);
                fragment.groupPictureView.setImageBitmap(fragment.currentBitmap);
            }
        } catch (OutOfMemoryError e) {
            // This clause must stay before the Throwable one, because Java rejects catching a
            // subclass after its superclass.
            Toast.makeText(fragment.getActivity(), "Out of Memory", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Log.e(getClass().getName() + "-sendPicture", "" + e.getMessage(), e);
        }
    }
}
