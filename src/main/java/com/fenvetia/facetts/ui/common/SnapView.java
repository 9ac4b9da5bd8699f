/*
 * Shows a circular video snap preview: a square view that stacks the sender's avatar, a white mask
 * with a transparent circle cut out, and a coloured ring, and hands video playback to the shared
 * SnapPool. Layout happens later than construction, so the circle bitmaps and playback wait until
 * the view has a non-zero measured size. onGlobalLayout then applies a border colour set earlier
 * and any start recorded in pendingStart. setSnap switches the view to a new file key: it stops
 * the previous video, loads the avatar and resolves the video path through FlowController's image
 * store. setEmpty returns the view to the placeholder state, and isPlaying keeps startVideo from
 * registering a second player.
 */
package com.fenvetia.facetts.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.util.ImageUtils;

public class SnapView extends SquareHeightLayoutForVideoPreview implements ViewTreeObserver.OnGlobalLayoutListener {


    protected ImageView avatarImage;
    protected ImageView avatarView;
    protected ImageView emptyAvatarImage;
    protected ImageView circleMaskView;
    protected FrameLayout textureParent;

    /**
     * Stays -1 until setBorderColor is called; onGlobalLayout only redraws the ring when the value
     * differs from -1.
     */
    private int borderColor = -1;
    protected Activity activity;
    /**
     * videoPath and snapKey are set together by setSnap and cleared together when the path can't
     * be resolved or setEmpty runs; a non-null videoPath is one of startVideo's preconditions.
     */
    protected String videoPath = null;
    protected String snapKey = null;
    protected String snapSender;
    /**
     * isPlaying becomes true once a player is registered with SnapPool and blocks a second
     * registration; pendingStart records a start request that could not run yet.
     */
    public boolean isPlaying = false;
    public boolean pendingStart = false;

    public SnapView(Context context) {
        super(context);
        initViews();
    }

    public SnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SnapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Both circle bitmaps are drawn at the view size divided by this, so a 400 px view gets 200 by
     * 200 bitmaps, a quarter of the pixels.
     */
    protected final static float circleScale = 2F;

    /**
     * Draws the coloured ring into circleMaskView as a stroked circle whose stroke is the scaled
     * border size and whose radius is pulled in by half the stroke, so the whole stroke stays
     * inside the bitmap. Example: a 400 px view, divider 2 and a 12 px border give a 200 px
     * bitmap, stroke 6, centre 100 and radius 100 - 3 = 97, so the ring covers 94 to 100.
     */
    private void drawRoundedIcon(int current_width, int current_height, float sizeDivider, int color) {
        current_width = (int) (current_width/sizeDivider);
        current_height = (int) (current_height/sizeDivider);

        float centerX = (float) (current_width/2.0);
        float centerY = (float) (current_height/2.0);

        // Any failure, such as a zero size making createBitmap throw, is logged and the previous
        // ring is left in place.
        try {
            Bitmap bitmap = Bitmap.createBitmap(current_width, current_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStrokeWidth(getBorderSize()/sizeDivider);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            canvas.drawCircle(centerX, centerY, (current_width/2) - (getBorderSize()/sizeDivider)/2, paint);
            circleMaskView.setImageBitmap(bitmap);

            Log.i("blabla", "dataSize roundedIcon=" + bytesToMegabytes(bitmap.getByteCount()) + " current_width="+current_width);

        } catch (Throwable e1) {Log.e(getClass().getName(), "" + e1.getMessage(), e1);}
    }

    private float bytesToMegabytes(int bytes) {
        return bytes / 8.0f / 1024.0f / 1024.0f;
    }

    /**
     * Returns an opaque white bitmap that drawCircularImage uses as the background of the mask.
     */
    protected Bitmap createBlankBitmap(int width, int height) {
        Bitmap blankBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blankBitmap.eraseColor(Color.WHITE);
        return blankBitmap;
    }


    /**
     * Inflates frame_snap_viewer into this view and hides both avatar layers until an avatar or a
     * mask has been drawn.
     */
    protected void initViews() {

        final View view = inflate(getContext(), R.layout.frame_snap_viewer, null);
        addView(view);

        avatarImage = (ImageView) view.findViewById(R.id.imgView);

        avatarView = (ImageView) view.findViewById(R.id.avatarView);
        textureParent = (FrameLayout) findViewById(R.id.texture_parent);

        emptyAvatarImage = (ImageView) findViewById(R.id.empty_avatar_img);

        circleMaskView =(ImageView) findViewById(R.id.circleMask);

        avatarView.setVisibility(INVISIBLE);
        avatarImage.setVisibility(INVISIBLE);


        // The listener is removed before it is added, so running initViews again does not register
        // it twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Stores the colour so that onGlobalLayout can apply it later; if the view is already
     * measured, both the white mask and the ring are redrawn at once.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        if(getMeasuredHeight()>0 && getMeasuredWidth()>0){
            final int current_width = getMeasuredWidth();
            final int current_height = getMeasuredHeight();
            drawCircularImage(current_width, current_height, circleScale);
            drawRoundedIcon(current_width, current_height, circleScale, color);
        }
    }

    /**
     * Builds the white mask for avatarImage: a white bitmap is copied into _bmp and a CLEAR-mode
     * circle then erases a transparent hole, so the avatar underneath shows through as a disc. The
     * hole radius is half the height minus the whole scaled border, e.g. 100 - 6 = 94 for a 400 px
     * view with a 12 px border, so its edge sits under the ring that drawRoundedIcon draws from 94
     * to 100.
     */
    @SuppressLint("ResourceAsColor")
    protected void drawCircularImage(int current_width, int current_height, float sizeDivider) {

        current_width = (int) (current_width/sizeDivider);
        current_height = (int) (current_height/sizeDivider);

        float centerX = (float) (current_width/2.0);
        float centerY = (float) (current_height/2.0);

        try {
            Bitmap _bmp = Bitmap.createBitmap(current_width, current_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(_bmp);

            final int color = Color.TRANSPARENT;
            final Paint paint = new Paint();

            paint.setColor(color);

            paint.setColor(getResources().getColor(android.R.color.transparent));
            // CLEAR mode makes the circle zero every pixel it covers instead of painting over
            // them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            Bitmap bitmap = createBlankBitmap(current_width, current_height);

            if (bitmap != null) {

                canvas.drawBitmap(bitmap, 0, 0, new Paint());
                // Punch a transparent circle out of the white background
                canvas.drawCircle(centerX, centerY, (current_height / 2) - (getBorderSize()/sizeDivider), paint);
                avatarImage.setImageBitmap(_bmp);
                // The white source is only needed for the copy, so it is recycled at once; _bmp
                // stays with avatarImage.
                bitmap.recycle();
                avatarImage.setVisibility(VISIBLE);
            }

            Log.i("blabla", "dataSize bitmap=" + bytesToMegabytes(_bmp.getByteCount()) + " current_width="+current_width);
        } catch (Throwable e1) {
            Log.e(getClass().getName(), "" + e1.getMessage(), e1);
        }
    }

    /**
     * Returns false only when the file key has no stored binary, and in that case snapKey and
     * videoPath are cleared. Passing the key already shown does nothing and returns true. For a
     * new key, the running video is stopped, the placeholder is shown until setAvatar replaces it,
     * and a start requested earlier is retried.
     */
    public boolean setSnap(String snapSender, Activity activity, String senderAvatar, String fileKey) {
        boolean hasToPLay = true;
        if (snapKey == null || !snapKey.equals(fileKey)) {
            // Stopping a playing video also clears pendingStart, so in that case the new snap is
            // not started by the check further down.
            if (videoPath != null && isPlaying) {
                Log.i("SnapView", "setSnap stopVideoOfActivity");
                SnapPool.getInstance().removeVideosOf(videoPath);
                isPlaying = false;
                pendingStart=false;
            }
            snapKey = fileKey;
            this.snapSender = snapSender;
            this.activity = activity;
            avatarView.setImageBitmap(null);
            emptyAvatarImage.setVisibility(VISIBLE);
            String avatarPath = FlowController.getInstance().getImageStore().getBinaryPath(senderAvatar);
            if(avatarPath!=null){
                setAvatar(avatarPath);
            }
            videoPath = FlowController.getInstance().getImageStore().getBinaryPath(fileKey);
            if (videoPath == null) {
                snapKey = null;
                videoPath = null;
                hasToPLay =false;
            } else {
                if(pendingStart){
                    Log.i("SnapView","setSnap startVideo");
                    startVideo();
                }
            }
        }
        return hasToPLay;
    }

    /**
     * Registers a player with SnapPool only when there is a path, an activity and a measured
     * width, and nothing is playing yet. The measured width and border size are passed so the pool
     * can fit the video to the circle. Otherwise the request is kept in pendingStart and retried
     * by onGlobalLayout or by the next setSnap.
     */
    public void startVideo() {
        if (videoPath != null && activity != null && !isPlaying && getMeasuredWidth()>0) {
            isPlaying = true;
            SnapPool.getInstance()
                    .addPlayer(activity, textureParent, avatarView, avatarImage, videoPath,
                            getMeasuredWidth(), getBorderSize(), new PlayerSurface(SnapView.this), true);
        }else{
            Log.i("SnapView","hasToPLay startVideo");
            pendingStart = true;
        }
    }


    /**
     * Stops playback and clears the snap, so the next setSnap call loads its key again, even the
     * key that was shown before.
     */
    public void setEmpty() {
        if (videoPath != null && isPlaying) {
            Log.i("SnapView", "setEmpty stopVideoOfActivity");
            SnapPool.getInstance().removeVideosOf(videoPath);
            isPlaying = false;
        }
        snapKey = null;
        avatarView.setImageBitmap(null);
        emptyAvatarImage.setVisibility(VISIBLE);
        videoPath = null;
    }

    /**
     * Border width in pixels for 4 dp; it sets the ring stroke, the inset of the mask hole and the
     * size handed to SnapPool.
     */
    protected int getBorderSize() {
        return ImageUtils.dpToPx(4);
    }

    /**
     * Runs after each layout pass until the view first has a non-zero size. It then unregisters
     * itself so the bitmaps are not rebuilt on every layout, and applies the stored border colour
     * and any pending start.
     */
    @Override
    public void onGlobalLayout() {
        final int current_width = getMeasuredWidth();
        final int current_height = getMeasuredHeight();
        if(current_width>0 && current_height>0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            if (borderColor != -1) {
                setBorderColor(borderColor);
            }

            if (pendingStart) {
                startVideo();
            }
        }
    }

    /**
     * Decodes the avatar file, rotates it by its EXIF orientation so it shows upright, and passes
     * it through ImageUtils.scaleBitmap before showing it. The placeholder is hidden after the try
     * block, so it disappears even when reading or decoding throws.
     */
    protected void setAvatar(String avatarPath){

        try{
            int orientation = ImageUtils.exifOrientationToDegrees(new ExifInterface(avatarPath).getAttribute(ExifInterface.TAG_ORIENTATION));

            Bitmap bmImg = BitmapFactory.decodeFile(avatarPath);
            Matrix matrix = new Matrix();
            // A rotated copy is made only when EXIF reports a non-zero angle, such as 90 for a
            // photo stored sideways.
            if (orientation != 0) {
                matrix.preRotate(orientation);
                bmImg = Bitmap.createBitmap(bmImg, 0, 0, bmImg.getWidth(),
                        bmImg.getHeight(), matrix, true);
            }
            bmImg = ImageUtils.scaleBitmap(bmImg, 2);
            avatarView.setVisibility(VISIBLE);
            avatarView.setImageBitmap(bmImg);
        }catch (Throwable e1) {
            Log.e(getClass().getName() + "avatarForAnimated", "" + e1.getMessage(), e1);
        }

        emptyAvatarImage.setVisibility(INVISIBLE);

    }


}
