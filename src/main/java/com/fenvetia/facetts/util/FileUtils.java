/*
 * Saves, copies and reads files for media: new pictures and videos get timestamped names in a
 * Facetts folder under the shared Pictures directory, bitmaps are written as JPEG, and saved files
 * are passed to the media scanner so the gallery lists them. Both file copying and byte reading
 * run through one buffered stream loop.
 */
package com.fenvetia.facetts.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    public static File getSaveDirectory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Facetts");
        // Null when the folder is absent and mkdirs, which also makes missing parents, fails;
        // createMediaFile passes that null on.
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return directory;
    }

    private static File createMediaFile(String prefix, String extension) {
        File directory = getSaveDirectory();
        if (directory == null) {
            return null;
        }
        // The name is the prefix, then yyyyMMdd_HHmmss in the default time zone, then the
        // extension, resolved to the second.
        return new File(directory, prefix + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + extension);
    }

    public static File createPictureFile() {
        return createMediaFile("IMG_", ".jpg");
    }

    public static File createVideoFile() {
        return createMediaFile("MOV_", ".mp4");
    }

    // a directory as destination receives a file of the same name
    public static void copyFile(File source, File destination) throws IOException {
        // An existing directory as destination receives a file of the source's name; any other
        // destination is opened as a file and overwritten.
        if (destination.isDirectory()) {
            destination = new File(destination, source.getName());
        }
        InputStream in = new FileInputStream(source);
        // The nested try blocks close the input even when opening the output throws, and close the
        // output first.
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                copy(in, out, 8192);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copy(File source, File destination) throws IOException {
        copyFile(source, destination);
    }

    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        // Writes only the count each read returned, stopping at -1 (end of stream); the final
        // flush empties any buffering in out.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    public static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The file length only presizes the buffer; the bytes actually read decide the result.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            copy(in, out, 8192);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static byte[] readBytes(String path) throws IOException {
        return readBytes(new File(path));
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            // Always JPEG at quality 90, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    // the bitmap saved as a picture of the cache, its path; null for no bitmap or when it cannot be saved
    public static String cacheBitmap(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        String path = new File(context.getCacheDir(), name + ".jpg").getPath();
        try {
            saveBitmap(bitmap, path);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    // a directory: each file in it
    public static void notifyMediaScanner(Context context, File file) {
        // Only a directory's direct entries are scanned; null MIME types leave the type to the
        // scanner, and no completion callback is given.
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public static void addPictureToGallery(Context context, File file) {
        notifyMediaScanner(context, file);
    }

    public static void addVideoToGallery(Context context, File file) {
        notifyMediaScanner(context, file);
    }
}
