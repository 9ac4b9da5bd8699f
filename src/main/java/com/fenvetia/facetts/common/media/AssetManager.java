/*
 * Serves image and binary assets by string key from in-memory LruCaches and an AssetCache, and
 * starts background download and upload tasks. Lookups answer at once from memory or the
 * AssetCache; on a miss they start a task and return null, and any result arrives later through an
 * ImageCallback. Writes move a local file's bytes into the AssetCache and delete that file;
 * uploads also notify the DataChangeListeners registered under the key before the upload task
 * starts. Per-key listener lists and pending picture callbacks live in maps held by this instance.
 */
package com.fenvetia.facetts.common.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.DownloadBinaryAssetTask;
import com.fenvetia.facetts.controller.tasks.DownloadSimpleBinaryAssetTask;
import com.fenvetia.facetts.controller.tasks.UploadBinaryAssetTask;
import com.fenvetia.facetts.util.FileUtils;
import com.fenvetia.facetts.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

public class AssetManager {
    /**
     * Holds binaries, pictures, snaps, GIFs and event files by key; every path lookup here goes
     * through it.
     */
    AssetCache cache;
    /**
     * Decoded bitmaps: only DecodingCallback writes them and only loadBitmap reads them. It is
     * package-private so that callback can reach it, and it is separate from the AssetCache
     * thumbnailCache.
     */
    LruCache bitmapCache;
    /**
     * Maps a key to the callbacks waiting on the one download that fetchPicture started for it.
     */
    HashMap<String, List<ImageCallback>> pendingCallbacks = new HashMap<>();
    private LruCache messageCache;
    private LruCache byteCache;
    /**
     * Maps a key to a List of DataChangeListener; each list is also the lock for its own changes
     * and copies.
     */
    private HashMap listeners = new HashMap();

    /**
     * No sizeOf is overridden, so these LruCaches count entries: 50 bitmaps, and 30 entries each
     * for messages and bytes.
     */
    public AssetManager(String str, String str2, RealmDataController realmDataController, Context context) {
        this.cache = new AssetCache(str, str2, realmDataController, context);
        this.bitmapCache = new LruCache(50);
        this.messageCache = new LruCache(30);
        this.byteCache = new LruCache(30);
    }

    /**
     * data must be non-null because data.length is read; DecodingCallback catches whatever this
     * throws.
     */
    Bitmap decodeBitmap(byte[] data) {
        return ImageUtils.scaleBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), 2);
    }

    /**
     * A memory hit returns at once. On a miss, the download runs on the given executor and a
     * DecodingCallback passes the result to imageCallback, while this call returns null. A
     * shut-down executor or a null or empty key returns null without starting a task.
     */
    public Bitmap loadBitmap(String str, ImageCallback imageCallback, ExecutorService executorService) {
        Bitmap bitmap = null;
        if (executorService.isShutdown()) {
            return null;
        }
        if (str == null) {
            return null;
        }
        if (str.length() == 0) {
            return null;
        }
        Bitmap bitmap2 = (Bitmap) this.bitmapCache.get(str);
        Bitmap bitmap3;
        if (bitmap2 == null) {
            new DownloadSimpleBinaryAssetTask(new DecodingCallback(this, str, executorService, imageCallback)).executeOnExecutor(executorService, new String[]{str});
            return bitmap;
        }
        bitmap3 = bitmap2;
        return bitmap3;
    }

    public AssetCache getCache() {
        return this.cache;
    }

    /**
     * Checks the binary, then the picture, then the snap index, so a key found in none still gets
     * whatever getSnapPath returns.
     */
    public String getBinaryPath(String str) {
        // a received picture's download keeps it in the picture index only, a received snap's in the snap index
        return this.cache.hasBinary(str) ? this.cache.getBinaryPath(str) : this.cache.hasPicture(str) ? this.cache.getPicturePath(str) : this.cache.getSnapPath(str);
    }

    /**
     * With an empty or null str, returns null and does nothing. Otherwise it returns str2's cached
     * binary path, or null if that lookup throws. If str2 is not cached yet, it starts a
     * DownloadBinaryAssetTask and returns null.
     */
    public String getImageFile(String str, FacettType facettType, String str2, String str3, MediaType mediaType) {
        if (str != null && str.length() > 0) {
            if (this.cache.hasBinary(str2)) {
                try {
                    return this.cache.getBinaryPath(str2);
                } catch (Exception e) {
                    Log.e(getClass().getName() + "getImageForKey", "" + e.getMessage(), e);
                }
            } else {
                // The task gets these by position: str2, str3, media type, str, facett type.
                List params = new ArrayList();
                params.add(str2);
                params.add(str3);
                params.add(mediaType.toString());
                params.add(str);
                params.add(facettType.toString());
                FlowController.getInstance().startAsyncTask(DownloadBinaryAssetTask.class, params);
            }
        }
        return null;
    }

    /**
     * Writes to the AssetCache thumbnailCache rather than bitmapCache, so loadBitmap never returns
     * these entries.
     */
    public void putBitmap(String str, Bitmap bitmap) {
        getCache().thumbnailCache.put(str, bitmap);
    }

    /**
     * An existing list is checked for duplicates under its lock; a new key gets a fresh
     * one-element list.
     */
    public void addListener(String str, DataChangeListener dataChangeListener) {
        List list = (List) this.listeners.get(str);
        List list2;
        if (list != null) {
            synchronized (list) {
                if (!list.contains(dataChangeListener)) {
                    list.add(dataChangeListener);
                }
            }
            return;
        }
        list2 = new ArrayList();
        list2.add(dataChangeListener);
        this.listeners.put(str, list2);
    }

    /**
     * Replaces the snap under key with the bytes of the file at str2, then deletes that file. The
     * old snap is removed before the read, so a failed read leaves the key with no snap and keeps
     * the source file.
     */
    public void setBinaryFile(String key, String str2, MediaType mediaType) {
        File file;
        if (this.cache.hasSnap(key)) {
            try {
                this.cache.deleteSnap(key);
            } catch (Throwable th) {
                Log.e(getClass().getName() + "setBinaryAtForKey-rmov", "" + th.getMessage(), th);
            }
        }
        try {
            byte[] bytes = FileUtils.readBytes(new File(str2));
            this.cache.putSnap(key, mediaType, bytes);
            file = new File(str2);
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable th) {
            Log.e(getClass().getName() + "setBinaryAtForKey-delet", "" + th.getMessage(), th);
        }
    }

    /**
     * Copies the listeners while holding the list's lock, then calls them outside it, so a
     * listener may add or remove listeners without changing the list being iterated. A listener
     * that throws is logged and ends the loop, so later listeners are skipped.
     */
    public void notifyDataChange(String key, String str2, String str3) {
        try {
            List list = (List) this.listeners.get(key);
            if (list != null && list.size() != 0) {
                Vector vector = new Vector();
                synchronized (list) {
                    for (Object dataChangeListener : list) {
                        vector.add((DataChangeListener) dataChangeListener);
                    }
                }
                try {
                    for (int i = 0; i < vector.size(); i++) {
                        ((DataChangeListener) vector.elementAt(i)).onDataChanged(key, this.cache.getBinaryPath(str2), str3);
                    }
                } catch (Throwable th) {
                    Log.e(getClass().getName() + "notifyDataChange", "" + th.getMessage(), th);
                }
            }
        } catch (Exception e) {
            Log.e("notifyDataChange", "" + e.getMessage(), e);
        }
    }

    /**
     * With a non-empty key, this stores the file at str3 as str2's binary and deletes the file. It
     * then notifies key's listeners and starts the upload. For example, with key "k" and str2 "a",
     * listeners of "k" get ("k", path of "a", media type), and the task gets [k, a, that path,
     * media type].
     */
    public void uploadBinary(String key, String str2, String str3, MediaType mediaType) {
        File file;
        if (key != null && key.length() > 0) {
            if (this.cache.hasBinary(str2)) {
                try {
                    this.cache.deleteBinary(str2);
                } catch (Throwable th) {
                    Log.e(getClass().getName() + "setBinaryAtForKey-rmov", "" + th.getMessage(), th);
                }
            }
            try {
                byte[] bytes = FileUtils.readBytes(new File(str3));
                this.cache.putBinary(str2, mediaType, bytes);
                file = new File(str3);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable th) {
                Log.e(getClass().getName() + "setBinaryAtForKey-delet", "" + th.getMessage(), th);
            }
            try {
                // Runs after putBinary because both the listeners and the task read str2's new
                // path from the cache.
                notifyDataChange(key, str2, mediaType.toString());
                List params = new ArrayList();
                params.add(key);
                params.add(str2);
                params.add(this.cache.getBinaryPath(str2));
                params.add(mediaType.toString());
                FlowController.getInstance().startAsyncTask(UploadBinaryAssetTask.class, params);
            } catch (Throwable th) {
                Log.e(getClass().getName() + "setBinaryAssetForKey", "" + th.getMessage(), th);
            }
        }
    }

    /**
     * LRU eviction beyond 30 entries means getBytes can return null for a key put earlier.
     */
    public void putBytes(String key, byte[] data) {
        this.byteCache.put(key, data);
    }

    public LruCache getMessageCache() {
        return this.messageCache;
    }

    public String getPicturePath(String str) {
        return this.cache.getPicturePath(str);
    }

    /**
     * An unknown key or an absent listener changes nothing, and an emptied list stays in the map.
     */
    public void removeListener(String key, DataChangeListener dataChangeListener) {
        List list = (List) this.listeners.get(key);
        if (list != null) {
            synchronized (list) {
                if (list.contains(dataChangeListener)) {
                    list.remove(dataChangeListener);
                }
            }
        }
    }

    /**
     * An event path already in the AssetCache is returned at once. Otherwise this returns null.
     * The first request for a key starts one download, while later requests join its pending list,
     * and a callback already queued is not added again. A null or shut-down executor starts
     * nothing and queues nothing.
     */
    public String fetchPicture(String str, ImageCallback imageCallback, ExecutorService executorService) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        String eventPath = this.cache.getEventPath(str);
        if (eventPath != null) {
            return eventPath;
        } else {
            if (executorService == null) {
                return null;
            }
            if (executorService.isShutdown()) {
                return null;
            }
            if (!this.pendingCallbacks.containsKey(str)) {
                List callbacks = new ArrayList();
                callbacks.add(imageCallback);
                this.pendingCallbacks.put(str, callbacks);
                new DownloadSimpleBinaryAssetTask(new CachingImageCallback(this, str, executorService)).executeOnExecutor(executorService, new String[]{str});
            } else {
                List list = (List) this.pendingCallbacks.get(str);
                if (!list.contains(imageCallback)) {
                    list.add(imageCallback);
                }
            }
            return null;
        }
    }

    public String getGifPath(String str) {
        return str == null ? null : this.cache.getGifPath(str);
    }

    public String getSnapPath(String str) {
        return str != null ? this.cache.getSnapPath(str) : null;
    }

    /**
     * Only the picture index is checked; an absent entry or a lookup that throws gives null.
     */
    public String getMessagePath(String str) {
        if (str == null) {
            return null;
        }
        if (this.cache.hasPicture(str)) {
            try {
                return this.cache.getPicturePath(str);
            } catch (Throwable th) {
                Log.e(getClass().getName() + "getImageMessageForKey", "" + th.getMessage(), th);
            }
        }
        return null;
    }

    /**
     * Reads the thumbnailCache that putBitmap fills, not bitmapCache.
     */
    public Bitmap getCachedBitmap(String key) {
        return (Bitmap) getCache().thumbnailCache.get(key);
    }

    public byte[] getBytes(String key) {
        return (byte[]) this.byteCache.get(key);
    }

    public Bitmap getLetterBitmap(String key) {
        return this.cache.getTextBitmap(key);
    }
}
