/*
 * Circular avatar view that stacks four layers: a letter placeholder, a decoded picture, a video
 * parent and a frame overlay with a transparent hole. The load methods resolve asset paths from
 * the image store, show the picture or a placeholder, and keep the video path. start then asks the
 * shared media player pool to play that video. Assets not yet available are awaited through a data
 * listener whose events are posted back to this view. A start made before the view has a width is
 * deferred and replayed on layout.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.media.AssetManager;
import com.fenvetia.facetts.common.media.FacettType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Service;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class NewAvatarView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Top layer holding the frame overlay; it is added last, and its cleared circle lets the
     * layers below show through.
     */
    protected ImageView imgView;
    protected ImageView avatarView;
    /**
     * Passed to the media player pool, together with the picture and overlay views, when a video
     * starts.
     */
    protected FrameLayout textureParent;
    protected ImageView emptyAvatarImage;
    /**
     * Null means no picture; setdisplayName then shows the letter placeholder.
     */
    protected String avatarPath;
    protected String videoPath;
    protected Activity activity;
    protected String displayName;
    /**
     * Set by start and cleared by stop; start returns early while it is true, so a second start
     * without a stop adds no second player.
     */
    private boolean isPlaying;
    /**
     * Tag of a start that came before the view had a width; onGlobalLayout replays it, and stop
     * clears it.
     */
    private Class pendingTag;
    /**
     * Tag under which the current player was added; stop uses it because callers may pass a
     * different tag or null.
     */
    private Class playingTag;
    private int frameColor = Color.WHITE;
    /**
     * At most one pending listener exists; bindAssets removes the previous one before it adds
     * another.
     */
    private AvatarDataListener dataListener;

    public NewAvatarView(Context context) {
        super(context);
        initViews();
    }

    public NewAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    protected void initViews() {
        emptyAvatarImage = new ImageView(getContext());
        avatarView = new ImageView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        textureParent = new FrameLayout(getContext());
        imgView = new ImageView(getContext());
        // Children are added bottom to top: placeholder, picture, video parent, then the overlay,
        // which keeps full size because scaleAvatar resizes only the first three.
        addView(emptyAvatarImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(textureParent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(imgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The picture starts hidden, so the placeholder shows until a bitmap decodes.
        avatarView.setVisibility(INVISIBLE);
        // Layout passes drive deferred video starts through onGlobalLayout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (getMeasuredWidth() > 0 && pendingTag != null) {
            Class tag = pendingTag;
            // Cleared before calling start, so the pending start runs only once.
            pendingTag = null;
            start(tag);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Delegates to the two-argument overload, which setFrameColor also calls to redraw with
        // the new colour.
        onSizeChanged(w, h);
    }

    protected void onSizeChanged(int w, int h) {
        // Zero sizes, as before the first measure, skip drawing; otherwise a pending start is also
        // retried.
        if (w > 0 && h > 0) {
            onAnimationStep(w, h, getBorderSize());
            onGlobalLayout();
        }
    }

    protected void onAnimationStep(int viewWidth, int viewHeight, float borderW) {
        int back = Math.min(viewWidth, viewHeight);
        // For example, a 100 by 80 view at density 2 has a border of 4: back is 80, front is 72,
        // and the overlay hole has radius 36 at (50, 40).
        int front = (int) (back - 2 * borderW);
        Bitmap background = createBackground(viewWidth, viewHeight);
        // A null background from an override skips the overlay, but the inner layers are still
        // resized.
        if (background != null) {
            Bitmap overlay = background.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLEAR punches a fully transparent circle into a copy of the background, leaving
            // frameColor only around it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            new Canvas(overlay).drawCircle(viewWidth / 2f, viewHeight / 2f, front / 2f, paint);
            imgView.setImageBitmap(overlay);
        }
        resizeAvatar(front, back);
    }

    protected Bitmap createBackground(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(frameColor);
        return bitmap;
    }

    /**
     * Hook for subclasses; the base sizes the inner layers to front and does not use back.
     */
    protected void resizeAvatar(int front, int back) {
        scaleAvatar(front, back, 1.0f);
    }

    protected void scaleAvatar(int front, int back, float scale) {
        // Each of the three inner layers becomes a size-by-size square; for example, front 72 at
        // scale 0.5 gives 36.
        int size = (int) (front * scale);
        for (View view : new View[]{emptyAvatarImage, avatarView, textureParent}) {
            if (view != null && view.getLayoutParams() != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = size;
                params.height = size;
                view.setLayoutParams(params);
            }
        }
    }

    protected int getBorderSize() {
        // Two density-independent pixels, truncated: density 2.625 gives 5.
        return (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setFrameColor(int color) {
        frameColor = color;
        // Uses the measured size, so before the first measure this only stores the colour;
        // onSizeChanged draws with it later.
        onSizeChanged(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setdisplayName(String name) {
        displayName = name;
        // A shown picture is kept, and the name is only stored for a later placeholder.
        if (avatarPath == null) {
            showPlaceholder(name);
        }
    }

    public void showPlaceholder(String name) {
        displayName = name;
        // Clearing both paths means a following start does nothing until a new video path is
        // bound.
        avatarPath = null;
        videoPath = null;
        avatarView.setVisibility(INVISIBLE);
        emptyAvatarImage.setVisibility(VISIBLE);
        AssetManager store = FlowController.getInstance().getImageStore();
        if (name != null && name.length() > 0 && store != null) {
            // Takes the first code point rather than the first char, so a character outside the
            // basic plane, such as many emoji, is kept whole.
            String letter = name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
            emptyAvatarImage.setImageBitmap(store.getLetterBitmap(letter));
        } else {
            // An empty name or a missing image store clears the placeholder image.
            emptyAvatarImage.setImageBitmap(null);
        }
    }

    protected void loadAvatar() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, to learn the picture's width without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(avatarPath, options);
            // At least 1, so an unmeasured view cannot give a zero target, which the loop below
            // would never pass.
            int target = Math.max(getMeasuredWidth(), 1);
            options.inSampleSize = 1;
            // The sample size doubles while the halved width stays at or above the target. For
            // example, a 1000-wide picture in a 200-wide view goes 1, 2, 4 and stops because
            // 1000/8 = 125 is below 200, so it decodes 250 wide.
            while (options.outWidth / (options.inSampleSize * 2) >= target) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap picture = BitmapFactory.decodeFile(avatarPath, options);
            // A failed decode leaves whatever was shown before; Throwable is caught, so an
            // out-of-memory error during decoding is only logged.
            if (picture != null) {
                avatarView.setImageBitmap(picture);
                avatarView.setVisibility(VISIBLE);
                emptyAvatarImage.setVisibility(INVISIBLE);
            }
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
    }

    public void showPicture(String path) {
        avatarPath = path;
        // A null path falls back to the letter placeholder for the current display name.
        if (path != null) {
            loadAvatar();
        } else {
            showPlaceholder(displayName);
        }
    }

    public void loadMedia(Class tag, Activity activity, String picturePath, String videoPath) {
        this.activity = activity;
        // Stops before the paths change, so removePlayer receives the old video path.
        stop(tag);
        showPicture(picturePath);
        // Set after showPicture, because the placeholder branch clears videoPath.
        this.videoPath = videoPath;
        start(tag);
    }

    public void loadFacett(Activity activity, ExecutorService executor, Facett facett, boolean playVideo) {
        // Networks resolve their assets with the group type, and other facetts with the facett
        // type.
        loadAssets(activity, facett.getFid(), facett.getDisplayName(), facett.isNetwork() ? FacettType.group : FacettType.facett,
                ProfileUtils.getAvatarAsset(facett), ProfileUtils.getVideoAsset(facett), playVideo);
    }

    public void loadFacett(Activity activity, ExecutorService executor, Service service, boolean playVideo) {
        loadAssets(activity, service.getFid(), service.getDisplayName(), FacettType.facett,
                findAsset(service.getBinaryAssets(), BinaryType.AVATAR), findAsset(service.getBinaryAssets(), BinaryType.VIDEO), playVideo);
    }

    /**
     * Returns the first asset of the requested type, or null when none matches.
     */
    private static BinaryAsset findAsset(List<BinaryAsset> assets, BinaryType type) {
        for (BinaryAsset asset : assets) {
            if (asset.getBinaryType() == type) {
                return asset;
            }
        }
        return null;
    }

    private void loadAssets(Activity activity, String id, String name, FacettType type, BinaryAsset avatar, BinaryAsset video, boolean playVideo) {
        this.activity = activity;
        displayName = name;
        bindAssets(id, type, avatar, video);
        // Playback is tagged with the activity's class, as is any later start triggered by a
        // delayed video arriving.
        if (playVideo) {
            start(activity.getClass());
        }
    }

    public void loadChatRoom(Activity activity, ExecutorService executor, ChatRoom chatRoom) {
        loadChatRoom(activity, executor, chatRoom, FacettType.group);
    }

    public void loadChatRoom(Activity activity, ExecutorService executor, ChatRoom chatRoom, FacettType type) {
        this.activity = activity;
        // Chat rooms bind only a picture, so videoPath becomes null and start does nothing for
        // them.
        bindAssets(chatRoom.getGid(), type, chatRoom.getBinaryAsset(), null);
    }

    private void bindAssets(String id, FacettType type, BinaryAsset avatar, BinaryAsset video) {
        AssetManager store = FlowController.getInstance().getImageStore();
        // A null path from the store for a given asset is treated as not yet available, and the
        // listener below waits for it.
        String newVideoPath = video != null ? store.getImageFile(id, type, video.getBinaryKey(), video.getBinaryToken(), MediaType.VIDEO) : null;
        String newAvatarPath = avatar != null ? store.getImageFile(id, type, avatar.getBinaryKey(), avatar.getBinaryToken(), MediaType.IMAGE) : null;
        if (dataListener != null) {
            store.removeListener(dataListener.key, dataListener);
            dataListener = null;
        }
        // && binds tighter than ||, so a listener is added when a given avatar or a given video
        // has no path yet; it watches for the store's binary paths of those keys.
        if (avatar != null && newAvatarPath == null || video != null && newVideoPath == null) {
            dataListener = new AvatarDataListener(this, id, avatar != null ? store.getBinaryPath(avatar.getBinaryKey()) : null,
                    video != null ? store.getBinaryPath(video.getBinaryKey()) : null);
            store.addListener(id, dataListener);
        }
        // Playback stops unless the same video stays bound, so rebinding the same item keeps its
        // player running.
        if (newVideoPath == null || !newVideoPath.equals(videoPath)) {
            stop(null);
        }
        // The picture is shown before videoPath is replaced, because showPicture(null) clears
        // videoPath through the placeholder.
        showPicture(newAvatarPath);
        videoPath = newVideoPath;
    }

    /**
     * Runs on the view's thread through the posted runnable. A video arrival starts playback only
     * when an activity is bound, while a picture replaces the current one.
     */
    final void onAssetLoaded(String path, boolean video) {
        if (video) {
            videoPath = path;
            if (activity != null) {
                start(activity.getClass());
            }
        } else {
            showPicture(path);
        }
    }

    public void start(Class tag) {
        // Returns early with no video, no activity or a player already running.
        if (videoPath == null || activity == null || isPlaying) {
            return;
        }
        // Without a measured width the player cannot be sized, so the tag is parked until layout.
        if (getMeasuredWidth() > 0) {
            isPlaying = true;
            playingTag = tag;
            MediaPlayerPool.getInstance().addPlayer(tag, activity, textureParent, avatarView, imgView, videoPath,
                    getMeasuredWidth(), this, true);
        } else {
            pendingTag = tag;
        }
    }

    public void stop(Class tag) {
        // Clears any deferred start, even when nothing is playing.
        pendingTag = null;
        // Removal ignores the argument and uses the tag from start, keyed by its class name.
        if (isPlaying && playingTag != null && videoPath != null) {
            MediaPlayerPool.getInstance().removePlayer(playingTag.getName(), videoPath);
        }
        // Cleared whether or not a player was removed.
        isPlaying = false;
    }

    /**
     * Lets outside code change the flag; clearing it allows the next start to add a player.
     */
    public void setIsPlaying(boolean playing) {
        isPlaying = playing;
    }
}
