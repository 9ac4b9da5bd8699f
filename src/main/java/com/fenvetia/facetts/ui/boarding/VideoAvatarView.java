/*
 * Shows a looping, muted video inside a circular mask: the TextureView's surface, once available,
 * receives a MediaPlayer built from the stored video path, and an ImageView on top holds a bitmap
 * filled with the active icon color that has a transparent circle punched out of it. setVideo
 * records the path and rebuilds the player only when the surface already exists; otherwise
 * onSurfaceTextureAvailable builds it later. startVideo plays only when a player exists, prepared
 * is set and the surface is ready, and otherwise records a pending start. After layout, the
 * texture is resized from the video's dimensions so it fills the view's width and is centered
 * vertically.
 */
package com.fenvetia.facetts.ui.boarding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.CustomTextureView;
import com.fenvetia.facetts.ui.common.SnapView;

public class VideoAvatarView extends SnapView implements TextureView.SurfaceTextureListener {


    /**
     * Gates startVideo, pause and onGlobalLayout; releasePlayer clears it, and nothing in this
     * class sets it to true.
     */
    boolean prepared = false;

    MediaPlayer mediaPlayer;
    private CustomTextureView textureView;

    /**
     * Both listeners get this view so their callbacks can act on its player state.
     */
    private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);
    private MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);


    public VideoAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public VideoAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAvatarView(Context context) {
        super(context);
    }




    /**
     * Nulls the mediaPlayer field whichever player is passed in, and resets both flags even if
     * release throws, so no later call sees a stale player as ready.
     */
    void releasePlayer(MediaPlayer player){

        try {
            if(player != null) {
                player.release();
                mediaPlayer = null;
            }
        }catch(Throwable mt){
            Log.e("VideoAvatarView", "releaseMediaPlayer " + mt.getMessage(), mt);
        }
        prepared = false;
        isPlaying = false;

    }

    /**
     * Needs textureView's SurfaceTexture to exist, which is why it runs only from
     * onSurfaceTextureAvailable or from setVideo once the texture is marked prepared.
     */
    private void initVideo(){

        try{


            mediaPlayer = new MediaPlayer();

            final Surface s = new Surface(textureView.getSurfaceTexture());
            mediaPlayer.setSurface(s);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setDataSource(videoPath);
            // Synchronous prepare; any failure in the steps above lands in the catch, which
            // releases the half-built player.
            mediaPlayer.prepare();
        }catch(Throwable mt){
            mt.printStackTrace();

            Log.e("VideoAvatarView", "initVideo " + mt.getMessage(), mt);

            releasePlayer(mediaPlayer);
        }
    }

    /**
     * Both branches compute b / a, so the result is always height over width: a 640x480 video
     * gives 0.75, a 480x640 one about 1.333.
     */
    protected float aspectRatio(float a, float b) {
        float result = 0f;
        if (b > a) {
            result = b / a;
        }else {
            result = b / a;
        }
        return result;
    }


    @Override
    protected Bitmap createBlankBitmap(int w, int h){
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(getResources().getColor(R.color.active_icon));
        return bitmap;
    }

    @Override
    protected void initViews() {
        // Removing the global layout listener before adding it keeps the view from being
        // registered twice if initViews runs again.
        View parent = inflate(getContext(), R.layout.frame_boarding_video, null);
        addView(parent);
        avatarImage = (ImageView)parent.findViewById(R.id.imgView);
        textureView = (CustomTextureView) findViewById(R.id.texture_parent);
        circleMaskView = (ImageView) findViewById(R.id.circleMask);
        textureView.setSurfaceTextureListener(this);

        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void drawCircularImage(int width, int height, float scale) {

        float radius_x = (float)(width / 2.0);
        float radius_y = (float)(height / 2.0);
        try{
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint_color = new Paint();
            paint_color.setColor(Color.TRANSPARENT);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(getResources().getColor(android.R.color.transparent));
            // The CLEAR mode makes the circle below erase pixels, leaving a transparent hole over
            // the video inside the colored frame.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Bitmap frame = createBlankBitmap(width, height);
            if (frame == null) return;

            canvas.drawBitmap(frame, 0, 0, new Paint());
            // The radius is taken from the height, and height / 2 is integer division, so a height
            // of 301 gives 150.
            canvas.drawCircle(radius_x, radius_y, height / 2, paint);
            if (avatarImage.getDrawable() != null && avatarImage.getDrawable() instanceof BitmapDrawable) {
                final Bitmap bitmap = ((BitmapDrawable) avatarImage.getDrawable()).getBitmap();
                // The previous mask bitmap is recycled before the new one replaces it.
                bitmap.recycle();
            }
            avatarImage.setImageBitmap(output);
        } catch (Throwable tw) {
            Log.e(getClass().getName(), ""+tw.getMessage(), tw);
        }
    }


    public void setVideo(Activity activity, String videoUrl, boolean isPlaying){

        this.activity = activity;
        this.videoPath = videoUrl;
        // If the surface is not ready yet, only the path is stored and onSurfaceTextureAvailable
        // builds the player later.
        if(textureView.isPrepared()) {
            releasePlayer(mediaPlayer);
            initVideo();
        }
        this.pendingStart = isPlaying;

    }

    @Override
    public void startVideo(){
        // Any failed condition turns the call into a pending start instead of a play.
        if(!isPlaying && mediaPlayer != null && prepared && textureView.isPrepared()){
            setBorderColor(Color.WHITE);
            mediaPlayer.setLooping(true);
            // Zero volume on both channels keeps the avatar silent.
            mediaPlayer.setVolume(0.0f, 0.0f);
            mediaPlayer.start();
            isPlaying = true;

        }else{
            pendingStart = true;
        }
    }

    public void show(){
        setVisibility(VISIBLE);
        startVideo();
    }

    public void hide(){
        pause();
        setVisibility(INVISIBLE);
    }

    public boolean isPlaying(){
        return isPlaying;
    }

    public void pause(){
        // Cleared first so a pause also cancels a start that was only pending.
        pendingStart = false;
        if(isPlaying && mediaPlayer != null && prepared){
            mediaPlayer.pause();
            isPlaying = false;
        }
    }


    public void destroy(){
        // stop is tried only while playing; each step has its own catch so release still runs if
        // stop throws.
        if(mediaPlayer != null){
            if(isPlaying)
                try{ mediaPlayer.stop(); } catch(Throwable ia){ ia.printStackTrace(); }
            try{ mediaPlayer.release(); } catch(Throwable aa){ aa.printStackTrace(); }
            mediaPlayer = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        setBorderColor(Color.WHITE);
        // Video dimensions are read only once the player is flagged prepared.
        if(mediaPlayer != null && prepared){
            setTextureSize(mediaPlayer);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for the height too, so the view measures as a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        textureView.setIsPrepared(true);
        initVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }




    /**
     * For a 300-pixel-wide view and a 640x480 video, the ratio 0.75 gives a height of 225 and a Y
     * offset of 37.5, centering it; a 480x640 video gives 400 and -50, so the overflow is cropped
     * evenly.
     */
    protected void setTextureSize(MediaPlayer player){

        if(textureView != null && player != null) {
            float aspectRatio = aspectRatio((float) player.getVideoWidth(), (float) player.getVideoHeight());
            int newWidth = (int) (aspectRatio * getMeasuredWidth());
            textureView.setX(0);
            textureView.setY(-(float) (newWidth - getMeasuredWidth()) / 2);

            FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(getMeasuredWidth(), newWidth);
            textureView.setLayoutParams(lpView);
        }
    }
}
