/*
 * Header view that shows a contact's picture, falling back to an initial letter or an empty
 * placeholder. bind picks the source in this order: an image file the store resolves for
 * imageKeyB64, then a binary path for assetKey, then the first letter of fallbackText, then the
 * placeholder. Cached bitmaps are shown at once, and other images load on the supplied executor
 * through AvatarBitmapLoadTask. While an image file is still unavailable, AvatarUploadListener
 * stays registered with the store under the contact id. reset unregisters it and cancels any
 * pending load whenever the binding changes.
 */
package com.fenvetia.facetts.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.media.DataChangeListener;
import com.fenvetia.facetts.common.media.FacettType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.SquareHeightLayoutForVideoPreview;

import java.util.concurrent.ExecutorService;

public class HeaderPictureAvatar extends SquareHeightLayoutForVideoPreview {

    protected FrameLayout textureParent;
    protected ImageView imageView;
    protected ImageView avatarView;
    protected ImageView emptyAvatarView;
    /**
     * Supplied by bind. updateImage submits loads only while this executor is neither shut down
     * nor terminated.
     */
    ExecutorService executor;
    /**
     * bind compares this value to decide whether to rebind. It is normally the image key,
     * otherwise the fallback text or "".
     */
    private String identifier;
    private AvatarBitmapLoadTask loadTask;

    private String contactId;
    /**
     * Holds the store key or binary path of the picture resolved last, and updateImage reads it.
     */
    String imageKey;
    /**
     * Text used for initials. It is set to null whenever a picture is shown or requested, which
     * turns showInitials into a no-op.
     */
    String displayName;
    Activity activity;

    /**
     * Registered with the image store under contactId only while a picture file is not yet
     * available.
     */
    DataChangeListener imageListener = new AvatarUploadListener(this);

    public HeaderPictureAvatar(Context context) {
        super(context);
        initViews();
    }

    public HeaderPictureAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeaderPictureAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shows the cached bitmap when the store has one, otherwise starts a background load. A null
     * imageKey changes nothing. Both branches clear displayName so that initials are not drawn
     * afterwards.
     */
    final void updateImage() {
        if (imageKey != null && FlowController.getInstance().getImageStore().getCachedBitmap(imageKey) != null) {
            Log.i("NewAvatarView", "image cached " + imageKey);
            displayName = null;
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageBitmap(FlowController.getInstance().getImageStore().getCachedBitmap(imageKey));
            emptyAvatarView.setVisibility(View.INVISIBLE);
        } else if (imageKey != null && !executor.isTerminated() && !executor.isShutdown()) {
            Log.i("NewAvatarView", "image not cached " + imageKey);
            displayName = null;
            loadTask = new AvatarBitmapLoadTask(this);
            loadTask.executeOnExecutor(executor, imageKey);
        }
    }

    /**
     * Draws the upper-cased first character through the store's letter bitmap, so "abc" shows "A"
     * and an empty name shows a space.
     */
    private void showInitials() {
        if (displayName != null) {
            String text = displayName.length() > 0 ? Character.toString(displayName.toUpperCase().charAt(0)) : " ";

            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageBitmap(FlowController.getInstance().getImageStore().getLetterBitmap(text));

            emptyAvatarView.setVisibility(View.INVISIBLE);
        }
    }

    private void showPlaceholder() {
        displayName = null;
        emptyAvatarView.setVisibility(View.VISIBLE);
        avatarView.setImageBitmap(null);
        avatarView.setVisibility(View.INVISIBLE);
    }

    /**
     * Drops the previous binding's listener and pending load. It changes no visibility, and
     * contactId and imageKey keep their old values until bind overwrites them.
     */
    private void reset() {
        if (contactId != null)
            FlowController.getInstance().getImageStore().removeListener(contactId, imageListener);

        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        identifier = null;
        displayName = null;
    }

    /**
     * The inflated child is added to this view, which is why the lookups on this view also find
     * textureParent and emptyAvatarView.
     */
    protected void initViews() {
        View view = inflate(getContext(), R.layout.frame_video_viewer, null);
        addView(view);

        imageView = (ImageView) view.findViewById(R.id.imgView);
        avatarView = (ImageView) view.findViewById(R.id.avatarView);
        textureParent = (FrameLayout) findViewById(R.id.texture_parent);
        emptyAvatarView = (ImageView) this.findViewById(R.id.empty_avatar_img);

        avatarView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
    }

    public void bind(Activity activity, ExecutorService executor, String facettId, String fallbackText, String assetKey, String imageKeyB64) {
        // A call with the same imageKeyB64 does nothing. A call with a null imageKeyB64 always
        // rebinds, because equals(null) is false.
        if ((this.identifier == null) || !this.identifier.equals(imageKeyB64)) {

            reset();

            this.executor = executor;
            this.contactId = facettId;
            this.identifier = imageKeyB64;
            this.activity = activity;
            this.displayName = fallbackText;

            // The listener is added before getImageFile and removed as soon as a key comes back,
            // so it stays attached only when the file is missing.
            if (imageKeyB64 != null) {
                FlowController.getInstance().getImageStore().addListener(facettId, imageListener);

                String key = FlowController.getInstance().getImageStore().getImageFile(facettId, FacettType.facett, assetKey, imageKeyB64, MediaType.IMAGE);
                // With no file and no fallbackText, the view keeps whatever it showed before,
                // because reset touches no views.
                if (key != null) {
                    FlowController.getInstance().getImageStore().removeListener(facettId, imageListener);
                    displayName = null;
                    imageKey = key;
                    updateImage();
                } else if (fallbackText != null)
                    showInitials();
            } else if (imageKeyB64 == null && assetKey != null) {
                // No listener is registered on the asset path, so a missing path goes straight to
                // the initials.
                String key = FlowController.getInstance().getImageStore().getBinaryPath(assetKey);
                if (key != null) {
                    displayName = null;
                    imageKey = key;
                    updateImage();
                } else if (fallbackText != null)
                    showInitials();
            } else if (fallbackText != null) {
                identifier = fallbackText;
                showInitials();
            } else {
                identifier = "";
                showPlaceholder();
            }
        }
    }

    /**
     * The argument is used as display text and becomes both identifier and displayName. A changed
     * value resets the binding first, while the same value only redraws. A null argument leaves
     * displayName null, so nothing is drawn.
     */
    public void setdisplayName(String imageKeyB64) {
        if (((this.identifier != null) && !this.identifier.equals(imageKeyB64))
                || (this.identifier == null)) {

            reset();

            identifier = imageKeyB64;
            displayName = imageKeyB64;
            showInitials();
        } else {
            displayName = imageKeyB64;
            showInitials();
        }
    }
}
