/*
 * Displays one sticker in a frame that stacks a placeholder, a centred spinner and the image. load
 * builds a cache key from the pack, icon and size, then uses the first source that works. The
 * first is the process-wide bitmap cache, then the sticker file on disk, decoded by a
 * BitmapLoadTask, and last a DownloadStickerTask whose callback receives the key parts. The view
 * holds one decode task at a time, and starting another cancels the earlier one. currentKey holds
 * the key of the latest request.
 */
package com.fenvetia.facetts.ui.stickers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.tasks.DownloadStickerTask;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * Shows one sticker: from the memory cache, else decoded from its file, else downloaded first.
 */
public class StickerView extends FrameLayout {

    /**
     * Shared by every StickerView in the process and created by the first one constructed, so its
     * capacity is fixed at that moment.
     */
    private static BitmapLruCache cache;

    ImageView imageView;
    View placeholderView;
    ProgressBar progressView;
    /**
     * Starts empty, so the first load never matches it and always proceeds.
     */
    String currentKey = "";
    BitmapLoadTask loadTask;
    Activity activity;
    String lastPackId;
    String lastIcon;
    ExecutorService lastExecutor;
    int[] lastSize;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (cache == null) {
            // The capacity is the heap limit divided by 1024 and then by 16; with a 268435456-byte
            // limit that is 262144 / 16 = 16384.
            cache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 1024 / 16));
        }
        placeholderView = new View(context);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(INVISIBLE);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(placeholderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(progressView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Any non-null listener is wrapped in a GuardedClickListener bound to this view; passing
        // null clears the listener.
        super.setOnClickListener(listener == null ? null : new GuardedClickListener(this, listener));
    }

    public void loadSticker(String packId, String icon, Activity activity, ExecutorService executor, int width, int height) {
        load(packId, icon, activity, executor, new int[]{width, height});
    }

    void load(String packId, String icon, Activity activity, ExecutorService executor, int[] size) {
        lastPackId = packId;
        lastIcon = icon;
        this.activity = activity;
        lastExecutor = executor;
        // The latest arguments are kept in fields; displayScaledImage later runs its decode on
        // lastExecutor.
        lastSize = size;
        String prefix = packId + icon;
        String suffix = "_" + size[0] + "x" + size[1];
        // For pack "p1", icon "smile" and 64x64 the key is "p1smile_64x64", so one sticker at two
        // sizes gets two cache entries.
        String key = prefix + suffix;
        // Returns early only when the same key is already visible; a pending or failed load for
        // that key starts over.
        if (key.equals(currentKey) && imageView.getVisibility() == VISIBLE) {
            return;
        }
        // A task still running for an earlier key is cancelled, so it cannot overwrite the new
        // sticker.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        currentKey = key;
        Bitmap cached = (Bitmap) cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            imageView.setVisibility(VISIBLE);
            placeholderView.setVisibility(INVISIBLE);
            progressView.setVisibility(INVISIBLE);
            return;
        }
        imageView.setVisibility(INVISIBLE);
        placeholderView.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        String path = StickerManager.getStickerPath(packId, icon);
        if (path != null && new File(path).exists()) {
            displayScaledImage(path, key, size[0], size[1], false);
        } else {
            // When no file is stored for the sticker, it is fetched on the given executor; the
            // callback gets this view, the activity, the size and the key prefix and suffix rather
            // than the joined key.
            new DownloadStickerTask(new StickerLoadCallback(this, activity, size, prefix, suffix, false))
                    .executeOnExecutor(executor, packId, icon);
        }
    }

    void displayScaledImage(String path, String key, int width, int height, boolean animate) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        currentKey = key;
        loadTask = new BitmapLoadTask(this, path, width, height, key);
        // When no executor was recorded, or the recorded one is shut down, the task falls back to
        // its own execute().
        if (lastExecutor != null && !lastExecutor.isShutdown()) {
            loadTask.executeOnExecutor(lastExecutor);
        } else {
            loadTask.execute();
        }
    }

    void displayImage(String path, boolean animate) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * The first bitmap stored under a key wins; later ones for the same key are not stored.
     */
    void addBitmapToCache(String key, Bitmap bitmap) {
        if (cache.get(key) == null) {
            cache.put(key, bitmap);
        }
    }
}
