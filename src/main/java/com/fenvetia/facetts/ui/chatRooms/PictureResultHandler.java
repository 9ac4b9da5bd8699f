/*
 * Turns the picture result intent into the group picture. It reads the bitmap, fixes its rotation
 * from EXIF data, scales it and shows it on the fragment's picture view.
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

class PictureResultHandler implements Runnable {
    final ChatRoomsGroupModificationFragment fragment;
    final Intent intent;

    PictureResultHandler(ChatRoomsGroupModificationFragment fragment,Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = null;
            Uri path = intent.getData();
            // A content Uri gives the full image through the content resolver. Without one, the
            // bitmap in the "data" extra is saved so that its EXIF data can be read from a path.
            if(path != null) {
                bitmap = MediaStore.Images.Media.getBitmap(fragment.getActivity().getContentResolver(), path);
            } else {
                // If the intent has neither data nor extras, this throws, and the exception is
                // logged by the last catch.
                bitmap = (Bitmap) intent.getExtras().get("data");
                if(bitmap != null){
                    path = ImageUtils.saveBitmap(fragment.getActivity(), bitmap);
                }
            }


            // The image is only shown when both a bitmap and a Uri exist; in any other case
            // nothing visible happens.
            if(bitmap != null && path != null) {
                ExifInterface exif = new ExifInterface(ImageUtils.getPath(fragment.getActivity(), path));
                String eOrientation =     exif.getAttribute(ExifInterface.TAG_ORIENTATION);

                int orientation = ImageUtils.parseOrientation(eOrientation);

                // Rotating before decoding means the picture is shown upright, whatever
                // orientation the camera recorded.
                byte[] bytes = ImageUtils.toRotatedBytes(bitmap, orientation);
                fragment.currentBitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 2);
                fragment.groupPictureView.setImageBitmap(fragment.currentBitmap);
            }
        } catch(OutOfMemoryError e) {
            Toast.makeText(fragment.getActivity(), "Out of Memory", Toast.LENGTH_SHORT).show();

        } catch (Throwable t) {
            Log.e(getClass().getName() + "-sendPicture", "" + t.getMessage(), t);
        }
    }
}
