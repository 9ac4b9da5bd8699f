/*
 * Static helpers for bitmaps, EXIF orientation, media-store paths, connectivity, app state, share
 * and profile intents, and sets of JSON entries. Many public methods are plain aliases that call
 * one implementation, such as scaleBitmap, getRotation, toRotatedBytes, compressToBytes,
 * readBitmap, getPath, saveBitmap or openInvite. A change to that implementation therefore reaches
 * every alias.
 */
package com.fenvetia.facetts.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;
import com.fenvetia.facetts.ui.discover.QrCodeGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {

    public static int dpToPx(int dp) {
        // Uses the system display density rather than a context's; at density 2.625, 16 dp gives
        // Math.round(42.0) = 42.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    // divides both sides by factor
    public static Bitmap scaleBitmap(Bitmap bitmap, int factor) {
        // Null, or a factor of 1 or less, returns the same bitmap rather than a copy.
        if (bitmap == null || factor <= 1) {
            return bitmap;
        }
        // Each side is floored at 1 px: factor 3 on a 100x2 bitmap gives 33x1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), true);
    }

    public static Bitmap scale(Bitmap bitmap, int factor) {
        return scaleBitmap(bitmap, factor);
    }

    public static Bitmap scaleDown(Bitmap bitmap, int factor) {
        return scaleBitmap(bitmap, factor);
    }

    public static Bitmap downscale(Bitmap bitmap, int factor) {
        return scaleBitmap(bitmap, factor);
    }

    public static Bitmap toAvatarBitmap(Bitmap bitmap, int factor) {
        return scaleBitmap(bitmap, factor);
    }

    public static Bitmap transformBitmap(Bitmap bitmap, int factor) {
        return scaleBitmap(bitmap, factor);
    }

    /**
     * Doubles the sample size while the halved image divided by it still covers the request on
     * both sides. For 4000x3000 and a 500x500 request the halves are 2000x1500; 1 and 2 pass, but
     * at 4 the height 1500 / 4 = 375 is below 500. The method returns 4, and the decode comes out
     * 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // An image already within the request on both sides keeps sample size 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds into options; the second decodes pixels at the
        // computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // EXIF orientation attribute -> degrees
    public static int getRotation(String exifOrientation) {
        int orientation;
        // Null or non-numeric input fails to parse and gives 0, as do orientations other than the
        // three rotations, such as flips.
        try {
            orientation = Integer.parseInt(exifOrientation);
        } catch (Exception e) {
            return 0;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int parseOrientation(String exifOrientation) {
        return getRotation(exifOrientation);
    }

    public static int getRotationAngle(String exifOrientation) {
        return getRotation(exifOrientation);
    }

    public static int exifToDegrees(String exifOrientation) {
        return getRotation(exifOrientation);
    }

    public static int exifOrientationToDegrees(String exifOrientation) {
        return getRotation(exifOrientation);
    }

    public static int getExifRotation(String exifOrientation) {
        return getRotation(exifOrientation);
    }

    public static int orientationToDegrees(String exifOrientation) {
        return getRotation(exifOrientation);
    }

    private static byte[] toJpeg(Bitmap bitmap, int degrees, int quality) {
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(degrees);
            // The rotation is drawn into a new, filtered bitmap before encoding.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    // full quality JPEG, rotated by degrees
    public static byte[] toRotatedBytes(Bitmap bitmap, int degrees) {
        return toJpeg(bitmap, degrees, 100);
    }

    public static byte[] rotateToBytes(Bitmap bitmap, int degrees) {
        return toRotatedBytes(bitmap, degrees);
    }

    public static byte[] encodeToBytes(Bitmap bitmap, int degrees) {
        return toRotatedBytes(bitmap, degrees);
    }

    // smaller JPEG for sending, rotated by degrees
    public static byte[] compressToBytes(Bitmap bitmap, int degrees) {
        return toJpeg(bitmap, degrees, 70);
    }

    public static byte[] compressBitmap(Bitmap bitmap, int degrees) {
        return compressToBytes(bitmap, degrees);
    }

    public static Bitmap readBitmap(ContentResolver resolver, Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(resolver, uri);
    }

    public static Bitmap loadBitmap(ContentResolver resolver, Uri uri) throws IOException {
        return readBitmap(resolver, uri);
    }

    // file path of a content or file uri, null when unknown
    public static String getPath(Context context, Uri uri) {
        // File uris need no lookup; any other scheme goes through a content query for the DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getRealPath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    // stores the bitmap in the media store
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        // The media store returns the new item's uri as a string, or null when the insert fails,
        // which becomes a null Uri here.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Facetts", null);
        return url == null ? null : Uri.parse(url);
    }

    public static Uri getImageUri(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isActivityReady(Activity activity) {
        // True only for a non-null activity on a connected network.
        return activity != null && isNetworkAvailable(activity);
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for this app's own process by package name. Only foreground importance counts as
        // not in the background, and a null list or no matching process reports background.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    private static void startShare(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, context.getResources().getString(R.string.share_as));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // shares the profile (or network) link of a pseudonym
    public static void openInvite(Context context, String pseudonym, boolean network) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The network flag picks which of two link prefixes goes before the pseudonym.
        intent.putExtra(Intent.EXTRA_TEXT, (network ? "links.example/" : "profile.example/") + pseudonym);
        startShare(context, intent);
    }

    public static void shareInvite(Activity activity, String pseudonym, boolean network) {
        openInvite(activity, pseudonym, network);
    }

    // saves the QR code of a pseudonym to the gallery, and shares it when asked
    public static void saveQrCode(Context context, String pseudonym, boolean share) {
        try {
            // The code is rendered at 300 dp, converted with the system density.
            Bitmap qrBitmap = new QrCodeGenerator("facetts.me/" + pseudonym, com.google.zxing.BarcodeFormat.QR_CODE.toString(), dpToPx(300)).toBitmap();
            Uri uri = saveBitmap(context, qrBitmap);
            // Sharing happens only when saving produced a uri.
            if (share && uri != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startShare(context, intent);
            }
        } catch (Exception e) {
            Log.e(ImageUtils.class.getName(), "" + e.getMessage(), e);
        }
    }

    // opens the profile of a facett
    public static void showAvatar(Context context, String fid, boolean network) {
        Intent intent = new Intent(context, GenericDescriptionActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("network", network);
        // The same new-task rule as in startShare applies to contexts that are not activities.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // entries of the "checkMessageNotified" set are JSON objects
    private static boolean entryMatches(String entry, String key, String value) {
        try {
            // A missing key gives null from optString, and a null value never matches; malformed
            // entries count as non-matches.
            return value != null && value.equals(new JSONObject(entry).optString(key, null));
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean containsEntry(Set<String> entries, String key, String value) {
        for (String entry : entries) {
            // Returns at the first match; an empty set gives false.
            if (entryMatches(entry, key, value)) {
                return true;
            }
        }
        return false;
    }

    public static void removeEntry(Set<String> entries, String key, String value) {
        Iterator<String> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (entryMatches(iterator.next(), key, value)) {
                // Every matching entry is removed, not just the first, so the set must support
                // removal through its iterator.
                iterator.remove();
            }
        }
    }
}
