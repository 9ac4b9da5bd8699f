/*
 * Stores downloaded media as files in five directories and keeps one in-memory HashMap per
 * directory. Binary, picture and snapsnap sit under basePath, while gif and event sit under the
 * second path. Each map's key is the file name up to its first dot, and its value is a MediaInfo
 * holding the full path and MediaType. The constructor creates the directories, may move files
 * across from the second path, and rebuilds every map by scanning the disk. It then preloads
 * thumbnails and letter bitmaps, runs CacheCleaner, and deletes files whose key no BinaryAsset row
 * in Realm holds. The put methods write a file and then register it, the has and path methods only
 * read the maps, and removeEntries and the delete methods drop both the file and the map entry.
 */
package com.fenvetia.facetts.common.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;
import android.util.LruCache;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.CacheCleaner;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.ui.common.EmojiDrawableFactory;
import com.fenvetia.facetts.util.FileUtils;
import com.fenvetia.facetts.util.ImageUtils;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AssetCache {

    /**
     * Caps thumbnailCache at 100 entries. LruCache's default sizeOf counts each entry as 1, so
     * this is a count of bitmaps, not bytes.
     */
    private final int maxCount = 100;
    File binaryDir;
    File pictureDir;
    File gifDir;
    File snapDir;
    File eventDir;
    /**
     * Each index maps a key to a MediaInfo. For example, the key k maps to a MediaInfo whose name
     * is the full path binaryDir/k plus the extension, and whose type is the MediaType. Entries
     * are added by the constructor scan and the put methods, and dropped by removeEntries and the
     * delete methods.
     */
    HashMap binaryIndex = new HashMap();
    HashMap pictureIndex = new HashMap();
    HashMap gifIndex = new HashMap();
    HashMap snapIndex = new HashMap();
    HashMap eventIndex = new HashMap();
    LruCache thumbnailCache = new LruCache(maxCount);
    /**
     * The capacity equals the length of the string: a space plus 26 letters, 27 in all. The
     * characters preloaded by the constructor fill the cache exactly, so any other text cached by
     * getTextBitmap evicts the least recently used entry.
     */
    LruCache letterCache = new LruCache(" ABCDEFGHIJKLMNOPQRSTUVWXYZ".length());
    /**
     * Holds -1 only until the constructor reads the avatar_grey colour. It is the background
     * colour for every letter bitmap.
     */
    int placeholderColor = -1;

    /**
     * basePath holds binary, picture and snapsnap, while str holds gif and event and is also where
     * picture, snapsnap and binary subfolders are looked for when moving files.
     */
    public AssetCache(String basePath, String str, RealmDataController realmDataController, Context context) {
        this.placeholderColor = context.getResources().getColor(R.color.avatar_grey);
        try {
            // Stays true only if binary, picture and snapsnap all existed already. Creating gif or
            // event does not change it, so a missing gif directory alone does not trigger the move
            // below.
            boolean directoryExist = true;
            this.binaryDir = new File(basePath + File.separator + "binary");
            if (!binaryDir.exists()) {
                directoryExist = false;
                binaryDir.mkdir();
            }
            pictureDir = new File(basePath + File.separator + "picture");
            if (!pictureDir.exists()) {
                directoryExist = false;
                pictureDir.mkdir();
            }
            snapDir = new File(basePath + File.separator + "snapsnap");
            if (!snapDir.exists()) {
                directoryExist = false;
                snapDir.mkdir();
            }
            gifDir = new File(str + File.separator + "gif");
            if (!gifDir.exists()) {
                gifDir.mkdir();
            }
            eventDir = new File(str + File.separator + "event");
            if (!this.eventDir.exists()) {
                this.eventDir.mkdir();
            }
            if (!directoryExist) {
                // Move files left in the old location into the new directories
                Log.i("CacheData", "old_version");
                File file = new File(str + File.separator + "picture");
                if (file.exists()) {
                    File[] legacyFiles = file.listFiles();
                    for (int i = 0; i < legacyFiles.length; i++) {
                        // The copy keeps the file name, so the key derived later from the name is
                        // unchanged. Each source file is deleted after its copy, and the emptied
                        // folder afterwards.
                        FileUtils.copyFile(legacyFiles[i], new File(pictureDir, legacyFiles[i].getName()));
                        legacyFiles[i].delete();
                    }
                    file.delete();
                }
                file = new File(str + File.separator + "snapsnap");
                if (file.exists()) {
                    File[] legacyFiles = file.listFiles();
                    for (int i = 0; i < legacyFiles.length; i++) {
                        FileUtils.copyFile(legacyFiles[i], new File(snapDir, legacyFiles[i].getName()));
                        legacyFiles[i].delete();
                    }
                    file.delete();
                }
                file = new File(str + File.separator + "binary");
                if (file.exists()) {
                    File[] legacyFiles = file.listFiles();
                    for (int i = 0; i < legacyFiles.length; i++) {
                        FileUtils.copyFile(legacyFiles[i], new File(binaryDir, legacyFiles[i].getName()));
                        legacyFiles[i].delete();
                    }
                    file.delete();
                }
            }
            // The snap scan indexes only image and video files. The key is the text before the
            // first dot, so a file written by putSnap for key k is found again as k as long as k
            // contains no dot.
            File[] files = snapDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                String extension = FileUtils.getExtension(files[i]);
                if (extension.equals(MediaType.IMAGE.extension) || extension.equals(MediaType.VIDEO.extension)) {
                    String name = files[i].getName();
                    name = name.substring(0, name.indexOf("."));
                    MediaInfo mediaInfo = new MediaInfo();
                    // Any file that passes the check above but does not have the image extension
                    // is typed VIDEO.
                    mediaInfo.setType(extension.equals(MediaType.IMAGE.extension) ? MediaType.IMAGE : MediaType.VIDEO);
                    mediaInfo.setName(files[i].getPath());
                    this.snapIndex.put(name, mediaInfo);
                }
            }
            files = pictureDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                String extension = FileUtils.getExtension(files[i]);
                if (extension.equals(MediaType.IMAGE.extension) || extension.equals(MediaType.VIDEO.extension)) {
                    String name = files[i].getName();
                    name = name.substring(0, name.indexOf("."));
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setType(extension.equals(MediaType.IMAGE.extension) ? MediaType.IMAGE : MediaType.VIDEO);
                    mediaInfo.setName(files[i].getPath());
                    this.pictureIndex.put(name, mediaInfo);
                }
            }
            files = gifDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                String extension = FileUtils.getExtension(files[i]);
                // The gif directory is indexed only for the GIF extension. Image or video files
                // there are skipped.
                if (extension.equals(MediaType.GIF.extension)) {
                    String name = files[i].getName();
                    name = name.substring(0, name.indexOf("."));
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setType(MediaType.GIF);
                    mediaInfo.setName(files[i].getPath());
                    gifIndex.put(name, mediaInfo);
                }
            }
            files = eventDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                String extension = FileUtils.getExtension(files[i]);
                if (extension.equals(MediaType.IMAGE.extension) || extension.equals(MediaType.VIDEO.extension)) {
                    String name = files[i].getName();
                    name = name.substring(0, name.indexOf("."));
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setType(extension.equals(MediaType.IMAGE.extension) ? MediaType.IMAGE : MediaType.VIDEO);
                    mediaInfo.setName(files[i].getPath());
                    this.eventIndex.put(name, mediaInfo);
                }
            }
            files = binaryDir.listFiles();
            // The counter goes up before decoding, so failed decodes count too. The check
            // thumbnailCount <= 100 admits counts 0 through 100, which is 101 images, one more
            // than thumbnailCache holds, so the first one put is evicted again.
            int thumbnailCount = 0;
            for (int i = 0; i < files.length; i++) {
                String extension = FileUtils.getExtension(files[i]);
                if (extension.equals(MediaType.IMAGE.extension) || extension.equals(MediaType.VIDEO.extension)) {
                    String name = files[i].getName();
                    name = name.substring(0, name.indexOf("."));
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setType(extension.equals(MediaType.IMAGE.extension) ? MediaType.IMAGE : MediaType.VIDEO);
                    mediaInfo.setName(files[i].getPath());
                    binaryIndex.put(name, mediaInfo);
                    // Preload small thumbnails for the first cached images
                    if (extension.equals(MediaType.IMAGE.extension) && thumbnailCount <= 100 && thumbnailCache.get(files[i].getPath()) == null) {
                        thumbnailCount++;
                        try {
                            // The EXIF Orientation tag is turned into an angle. The image is
                            // decoded sampled toward a 30 dp square, and is rotated only when the
                            // angle is non-zero.
                            int rotation = ImageUtils.getExifRotation(new ExifInterface(files[i].getPath()).getAttribute("Orientation"));
                            Bitmap thumbnail = ImageUtils.decodeSampledBitmap(files[i].getPath(), ImageUtils.dpToPx(30), ImageUtils.dpToPx(30));
                            Matrix matrix = new Matrix();
                            if (rotation != 0) {
                                matrix.preRotate(rotation);
                                thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                            }
                            thumbnail = ImageUtils.scaleBitmap(thumbnail, 2);
                            thumbnailCache.put(files[i].getPath(), thumbnail);
                        } catch (Throwable th) {
                            // Any Throwable while reading or decoding deletes the file from disk
                            // and logs its path and extension. The scan then goes on with the next
                            // file.
                            if (files[i].exists()) {
                                files[i].delete();
                            }
                            Log.e(getClass().getName(), "path=" + files[i].getPath() + " extension=" + extension + " " + (th.getMessage() != null ? th.getMessage() : ""));
                        }
                    }
                }
            }
            // Renders each of the 27 characters, the space included, as a 100 dp square on the
            // grey background. A null result from drawableToBitmap is simply not cached.
            for (int i = 0; i < " ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); i++) {
                String ch = Character.toString(" ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
                Bitmap drawableToBitmap = drawableToBitmap(EmojiDrawableFactory.getInstance().createDrawable(ch, this.placeholderColor, ImageUtils.dpToPx(100)));
                if (drawableToBitmap != null) {
                    letterCache.put(ch, drawableToBitmap);
                }
            }
        } catch (Exception e) {
            // Any exception in the block above ends the remaining scans and the letter rendering
            // at that point, but is only logged. The cleanup calls after it still run.
            Log.e(AssetCache.class.getName(), "" + e.getMessage());
        }
        // Cleanup comes after the maps are built. removeOrphanFiles then reads Realm and deletes
        // files on disk.
        new CacheCleaner(realmDataController).clean();
        removeOrphanFiles(realmDataController);
    }

    /**
     * Sums file lengths recursively through subfolders. For example, a folder with a 10-byte file
     * and a subfolder holding a 5-byte file returns 15. A missing directory is created, together
     * with any parents, and 0 is returned.
     */
    public static long folderSize(File directory) {
        long length = 0;

        if (directory.exists()) {
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    length += file.length();
                    continue;
                }
                length += folderSize(file);
            }
        } else {
            directory.mkdirs();
        }
        return length;
    }

    /**
     * Deletes files in snap, picture and binary whose key, the name before the first dot, matches
     * no BinaryAsset binary key. Files in gif and event are not checked.
     */
    private void removeOrphanFiles(RealmDataController realmDataController) {
        List binaryKeys = new ArrayList();
        Realm realm = realmDataController.getRealm();
        try {
            Iterator it = realm.where(BinaryAsset.class).findAll().iterator();
            while (it.hasNext()) {
                binaryKeys.add(((BinaryAsset) it.next()).getBinaryKey());
            }
            // Closing as soon as the keys are copied and then setting realm to null makes the
            // finally block close it only if an exception came before this point.
            realm.close();
            realm = null;
            // Paths are gathered from all three directories first, and deleted in a second pass.
            List orphanPaths = new ArrayList();
            File[] listFiles = snapDir.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                String name = listFiles[i].getName();
                if (!binaryKeys.contains(name.substring(0, name.indexOf(".")))) {
                    orphanPaths.add(listFiles[i].getAbsolutePath());
                }
            }
            listFiles = pictureDir.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                String name = listFiles[i].getName();
                if (!binaryKeys.contains(name.substring(0, name.indexOf(".")))) {
                    orphanPaths.add(listFiles[i].getAbsolutePath());
                }
            }
            listFiles = binaryDir.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                String name = listFiles[i].getName();
                if (!binaryKeys.contains(name.substring(0, name.indexOf(".")))) {
                    orphanPaths.add(listFiles[i].getAbsolutePath());
                }
            }
            Iterator it2 = orphanPaths.iterator();
            while (it2.hasNext()) {
                File file = new File((String) it2.next());
                if (file.exists()) {
                    file.delete();
                }
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Sets the file's modification time to now. Nothing happens if the path does not exist.
     */
    public static void touchFile(String str) {
        File file = new File(str);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Like the other size getters, this creates the directory if it is missing and then reports 0.
     */
    public long getPictureSize() {
        return folderSize(this.pictureDir);
    }

    /**
     * A BitmapDrawable that already has a bitmap returns that same Bitmap object. Any other
     * drawable has its bounds set to a 100 dp square ARGB_8888 canvas and is drawn there, so it is
     * stretched to fill it. Any Throwable is logged and null is returned.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Throwable th;
        Bitmap bitmap = null;
        try {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }
            Bitmap bitmap2 = Bitmap.createBitmap(ImageUtils.dpToPx(100), ImageUtils.dpToPx(100), Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(bitmap2);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap2;
            } catch (Throwable drawError) {
                th = drawError;
                Log.e(getClass().getName(), "" + th.getMessage());
                return bitmap;
            }
        } catch (Throwable error) {
            th = error;
            Log.e(getClass().getName(), "" + th.getMessage());
            return bitmap;
        }
    }

    /**
     * Writes data to binaryDir/str plus the extension of mediaType, after deleting any file
     * already at that path. The index entry is replaced only after the write and close succeed, so
     * a failed write leaves the previous map entry in place.
     */
    public void  putBinary(String str, MediaType mediaType, byte[] data) throws IOException {
        File file = new File(this.binaryDir + File.separator + str + mediaType.extension);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file.getPath());
        fileOutputStream.write(data);
        fileOutputStream.close();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setName(file.getPath());
        mediaInfo.setType(mediaType);
        binaryIndex.put(str, mediaInfo);
    }

    /**
     * Event files always get the image extension and IMAGE type, whatever the bytes hold.
     */
    public void putEventImage(String str, byte[] data) throws IOException {
        File file = new File(this.eventDir + File.separator + str + MediaType.IMAGE.extension);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file.getPath());
        fileOutputStream.write(data);
        fileOutputStream.close();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setName(file.getPath());
        mediaInfo.setType(MediaType.IMAGE);
        this.eventIndex.put(str, mediaInfo);
    }

    /**
     * Each key is looked up in binary, then picture, then snap, then gif, and only the first map
     * holding it is cleared. For example, a key present in both binaryIndex and pictureIndex loses
     * only its binary file and entry. eventIndex is never searched.
     */
    public void removeEntries(List list) {
        File file;
        MediaInfo mediaInfo;

        // The raw list is cast element by element, so a non-String element throws
        // ClassCastException when it is reached.
        for (String str : (List<String>) list) {
            if (this.binaryIndex.containsKey(str)) {
                String name = ((MediaInfo) this.binaryIndex.get((Object) str)).getName();
                if (name != null) {
                    file = new File(name);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                this.binaryIndex.remove(str);
            } else if (this.pictureIndex.containsKey(str)) {
                mediaInfo = (MediaInfo) this.pictureIndex.get(str);
                String name = mediaInfo.getName();
                if (name != null) {
                    file = new File(name);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                this.pictureIndex.remove(str);
            } else if (this.snapIndex.containsKey(str)) {
                mediaInfo = (MediaInfo) this.snapIndex.get(str);
                String name = mediaInfo.getName();
                if (name != null) {
                    file = new File(name);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                this.snapIndex.remove(str);
            } else if (this.gifIndex.containsKey(str)) {
                mediaInfo = (MediaInfo) this.gifIndex.get(str);
                String name = mediaInfo.getName();
                if (name != null) {
                    file = new File(name);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                this.gifIndex.remove(str);
            }
        }
    }

    /**
     * Checks only the map, not whether the file still exists on disk.
     */
    public boolean hasBinary(String str) {
        return this.binaryIndex.containsKey(str);
    }

    public long getSnapSize() {
        return folderSize(this.snapDir);
    }

    public boolean hasPicture(String str) {
        return this.pictureIndex.containsKey(str);
    }

    /**
     * Works like putBinary, but writes into pictureDir and pictureIndex.
     */
    public void putPicture(String str, MediaType mediaType, byte[] data) throws IOException {
        File file = new File(this.pictureDir + File.separator + str + mediaType.extension);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file.getPath());
        fileOutputStream.write(data);
        fileOutputStream.close();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setName(file.getPath());
        mediaInfo.setType(mediaType);
        this.pictureIndex.put(str, mediaInfo);
    }

    public boolean hasGif(String str) {
        return this.gifIndex.containsKey(str);
    }

    public long getGifSize() {
        return folderSize(this.gifDir);
    }

    /**
     * The extension comes from mediaType, but the constructor scan only indexes GIF-extension
     * files here. A file saved with another type is therefore missing from gifIndex after a
     * restart.
     */
    public void putGif(String str, MediaType mediaType, byte[] data) throws IOException {
        File file = new File(this.gifDir + File.separator + str + mediaType.extension);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file.getPath());
        fileOutputStream.write(data);
        fileOutputStream.close();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setName(file.getPath());
        mediaInfo.setType(mediaType);
        this.gifIndex.put(str, mediaInfo);
    }

    public boolean hasSnap(String str) {
        return this.snapIndex.containsKey(str);
    }

    public long getBinarySize() {
        return folderSize(this.binaryDir);
    }

    /**
     * Works like putBinary, but writes into snapDir and snapIndex.
     */
    public void putSnap(String str, MediaType mediaType, byte[] data) throws IOException {
        File file = new File(this.snapDir + File.separator + str + mediaType.extension);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file.getPath());
        fileOutputStream.write(data);
        fileOutputStream.close();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setName(file.getPath());
        mediaInfo.setType(mediaType);
        this.snapIndex.put(str, mediaInfo);
    }

    public boolean hasEvent(String str) {
        return this.eventIndex.containsKey(str);
    }

    /**
     * Expects a key that is in binaryIndex. getBinaryPath returns null otherwise, and new
     * File(null) throws NullPointerException.
     */
    public void deleteBinary(String str) {
        File file = new File(getBinaryPath(str));
        if (file.exists()) {
            file.delete();
        }
        this.binaryIndex.remove(str);
    }

    /**
     * Has the same precondition as deleteBinary: the key must be in snapIndex, or File gets a null
     * path.
     */
    public void deleteSnap(String str) {
        File file = new File(getSnapPath(str));
        if (file.exists()) {
            file.delete();
        }
        this.snapIndex.remove(str);
    }

    /**
     * Returns the stored full path, or null for an unknown key. The path getters below follow the
     * same rule for their own maps.
     */
    public String getBinaryPath(String str) {
        return this.binaryIndex.containsKey(str) ? ((MediaInfo) this.binaryIndex.get(str)).getName() : null;
    }

    public String getPicturePath(String str) {
        return this.pictureIndex.containsKey(str) ? ((MediaInfo) this.pictureIndex.get(str)).getName() : null;
    }

    public String getGifPath(String str) {
        return this.gifIndex.containsKey(str) ? ((MediaInfo) this.gifIndex.get(str)).getName() : null;
    }

    public String getSnapPath(String str) {
        return this.snapIndex.containsKey(str) ? ((MediaInfo) this.snapIndex.get(str)).getName() : null;
    }

    public String getEventPath(String str) {
        return this.eventIndex.containsKey(str) ? ((MediaInfo) this.eventIndex.get(str)).getName() : null;
    }

    /**
     * A cached bitmap is returned first. Otherwise empty text gives null, and any other text is
     * rendered like the preloaded letters and cached. An uncached string therefore evicts the
     * least recently used of the 27 entries.
     */
    public Bitmap getTextBitmap(String str) {
        if (this.letterCache.get(str) != null) {
            return (Bitmap) this.letterCache.get(str);
        }
        // Only reached on a cache miss, so an empty string gives null instead of a rendered
        // bitmap.
        if (str.length() <= 0) {
            return null;
        }
        Bitmap bitmap = drawableToBitmap(EmojiDrawableFactory.getInstance().createDrawable(str, this.placeholderColor, ImageUtils.dpToPx(100)));
        if (bitmap != null) {
            this.letterCache.put(str, bitmap);
        }
        return bitmap;
    }
}
