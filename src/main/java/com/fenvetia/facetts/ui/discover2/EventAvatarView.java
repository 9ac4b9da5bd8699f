/*
 * A square frame that inflates the video-viewer layout and shows either a decoded avatar bitmap or
 * a drawable of the name's first letter. loadAvatar is the entry point. It cancels the previous
 * pending callback and stores the activity and listener. It then asks the image store for the
 * picture using a new callback. A non-null request ID is read as a file path and decoded at once.
 * Otherwise the display name is kept and its initial is drawn. Only one callback is held at a
 * time, in avatarLoader.
 */
package com.fenvetia.facetts.ui.discover2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.EmojiDrawableFactory;
import com.fenvetia.facetts.ui.common.SquareHeightLayoutForVideoPreview;
import com.fenvetia.facetts.util.ImageUtils;

import java.util.concurrent.ExecutorService;

public class EventAvatarView extends SquareHeightLayoutForVideoPreview {

    String displayName; // null while an avatar image is shown

    protected FrameLayout textureParent;
    protected ImageView avatarView;
    protected ImageView imageView;
    protected Handler handler;
    protected ImageView emptyAvatarImg;

    Activity activity;
    CardActionListener listener;

    public EventAvatarView(Context context) {
        super(context);
        initViews();
    }

    public EventAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View root = inflate(getContext(), R.layout.frame_video_viewer, null);
        addView(root);
        handler = new Handler();
        imageView = (ImageView) root.findViewById(R.id.imgView);
        avatarView = (ImageView) root.findViewById(R.id.avatarView);
        // These lookups run on this view rather than root, which works only because root was added
        // at the addView call above.
        textureParent = (FrameLayout) findViewById(R.id.texture_parent);
        emptyAvatarImg = (ImageView) findViewById(R.id.empty_avatar_img);
        // Both image views stay hidden until loadAvatar chooses what to show.
        avatarView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
    }

    private void showInitialAvatar() {
        // Does nothing while displayName is null, which loadAvatar sets when a picture path was
        // returned.
        if(displayName != null) {
            String initialFacett = "";
            // An empty name leaves the initial as "", and a name like "anna" gives "A".
            if(displayName.length() > 0) {
                initialFacett += displayName.toUpperCase().charAt(0);
            }
            Drawable drawable = EmojiDrawableFactory
                    .getInstance()
                    .createDrawable(initialFacett,
                            getResources().getColor(R.color.avatar_grey),
                            ImageUtils.dp(100));

            avatarView.setVisibility(VISIBLE);
            avatarView.setImageDrawable(drawable);
            // Moves the letter drawable above the frame's other children so it is not covered.
            avatarView.bringToFront();
            emptyAvatarImg.setVisibility(View.INVISIBLE);
        }
    }

    private AvatarBitmapCallback avatarLoader;

    private void cancelPendingLoad() {
        // Clearing the field after cancel means a given callback is cancelled at most once.
        if(avatarLoader != null) {
            avatarLoader.cancel();
            avatarLoader = null;
        }
    }

    public void loadAvatar(Activity activity, String displayName, String avatarKey, ExecutorService executor, CardActionListener callback) {

        cancelPendingLoad();

        this.activity = activity;
        this.listener = callback;
        this.avatarLoader = new AvatarBitmapCallback(this);

        String requestID = null;
        // A null key skips the image store, so the request ID stays null and the initial is shown.
        if(avatarKey != null) {
            requestID = FlowController.getInstance().getImageStore().fetchPicture(avatarKey, avatarLoader, executor);
        }

        // A non-null ID is passed to decodeFile as the path of an image file.
        if(requestID != null) {

            this.displayName = null;

            try {
                    Bitmap bitmap = BitmapFactory.decodeFile(requestID);
                    bitmap = ImageUtils.downscale(bitmap, 2);
                    avatarView.setImageBitmap(bitmap);

            } catch (Throwable t) {
                t.printStackTrace();
            }

            emptyAvatarImg.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.VISIBLE);

        } else {

            this.displayName = displayName;

            showInitialAvatar();
        }
    }
}
