/*
 * Plays back the recorded story clips and lets the user keep, retake or discard them. onCreate
 * reads the clip paths from the path_tag extra, shows a non-cancellable progress dialog, and runs
 * a VideoProcessTask on a single-thread executor, handing it the two effect menu items to update.
 * Playback starts when the TextureView surface is available and a video path is set. A looping
 * MediaPlayer draws on that surface, and the isPlaying flag keeps the play overlay in step with
 * pause and resume. Texture taps, menu items and the bottom buttons are handled by listener
 * classes given this activity.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.ExpandableMenu;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.GestureTextureView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraStoryPreview extends FacettActivity implements TextureView.SurfaceTextureListener {

    private GestureTextureView previewTexture;
    private LinearLayout playButton;
    private ExecutorService executor;

    /**
     * True while the player runs; kept in step with the play overlay, which is visible whenever
     * playback is paused.
     */
    boolean isPlaying;

    /**
     * Chooses the scaling mode for the next applyAspectTransform call: false fills the view and
     * crops, true fits the whole frame; each call toggles it.
     */
    private boolean flipped;

    LinearLayout validButton;
    private LinearLayout cancelButton;

    boolean surfaceReady;

    LinearLayout bottomBar;

    MediaPlayer mediaPlayer;

    String moviePath;
    String picturePath;
    TextView paramsText;
    /**
     * Path that startPlayback opens; while it is null or empty, playback does not start.
     */
    String videoPath;
    ArrayList<String> clipPaths;
    ExpandableMenu effectsMenu;

    private View.OnClickListener menuItemClickListener = new ConvertClickListener(this);

    /**
     * Builds a name unique to the millisecond in the temp cache folder: IMG_<timestamp>.jpg for
     * pictures, MOV_<timestamp>.mp4 otherwise. The file itself is not created.
     */
    final File createMediaFile(OutputType type) {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS").format(new Date());
        return new File(getTempDirPath() + File.separator +
                ((OutputType.PICTURE == type) ? "IMG_" : "MOV_") +
                timestamp +
                ((OutputType.PICTURE == type) ? ".jpg" : ".mp4"));

    }

    final void applyAspectTransform(int sourceWidth, int sourceHeight) {
        int width = previewTexture.getWidth();
        int height = previewTexture.getHeight();


        // aspect is source height over width, so width * aspect is the height the frame needs when
        // it spans the full view width.
        double aspect = (double) sourceHeight / (double) sourceWidth;

        int calculatedWidth, calculatedHeight;
        // Example: a 1080x1920 view and a 640x480 source give aspect 0.75, and 1080 * 0.75 = 810 <
        // 1920. Unflipped fills the height at 2560 x 1920 with x offset (1080 - 2560) / 2 = -740.
        // Flipped fits the width at 1080 x 810 with y offset 555.
        if (height > ((int) ((double) width * aspect))) {
            if (!flipped) {
                calculatedHeight = height;
                calculatedWidth = (int) ((double) calculatedHeight / aspect);
            } else {
                calculatedWidth = width;
                calculatedHeight = (int) ((double) width * aspect);
            }
        } else {
            if (!flipped) {
                calculatedWidth = width;
                calculatedHeight = (int) ((double) width * aspect);
            } else {
                calculatedHeight = height;
                calculatedWidth = (int) ((double) calculatedHeight / aspect);
            }

        }

        int xOff = (width - calculatedWidth) / 2;
        int yOff = (height - calculatedHeight) / 2;

        flipped = !flipped;

        // setScale replaces whatever getTransform copied in, so the result does not stack on
        // earlier transforms. Scaling is about the origin, and the translate then centres the
        // scaled frame.
        Matrix matrix = new Matrix();
        previewTexture.getTransform(matrix);
        matrix.setScale((float) calculatedWidth / width, (float) calculatedHeight / height);
        matrix.postTranslate(xOff, yOff);
        previewTexture.setTransform(matrix);

    }

    /**
     * Creates a new player on the texture's surface and prepares it synchronously, so the video
     * size is known before the view is sized. flipped is reset so the first transform fills the
     * view. Any failure is only logged, and isPlaying is not set.
     */
    final void startPlayback() {
        try {
            if (videoPath != null && videoPath.length() > 0) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(new Surface(previewTexture.getSurfaceTexture()));
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
                flipped = false;
                applyAspectTransform(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                playButton.setVisibility(View.INVISIBLE);
                isPlaying = true;
            }
        } catch (Throwable error) {
            Log.e(getClass().getSimpleName(), error.getMessage() + "");

        }
    }

    /**
     * Returns the cache temp folder, creating it if needed; returns null when it cannot be
     * created.
     */
    final String getTempDirPath() {
        File mediaStorageDir = new File(getCacheDir(), "temp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Camera Guide", "Required media storage does not exist");
                return null;
            }
        }
        return mediaStorageDir.getPath();
    }

    /**
     * Deletes the tempstory cache folder and closes without a result, so CameraStory gets
     * RESULT_CANCELED for code 1847 and closes too.
     */
    final void discardAndExit() {
        CameraStory.clearTempStory(this);
        finish();
    }

    /**
     * Has no effect until a player exists.
     */
    public void togglePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
            mediaPlayer.pause();
            isPlaying = false;
        } else if (mediaPlayer != null) {
            playButton.setVisibility(View.INVISIBLE);
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    @Override
    protected void onCreate(Bundle a_savedInstanceState) {
        super.onCreate(a_savedInstanceState);
        setContentView(R.layout.activity_camera_story_preview);

        setupWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        previewTexture = (GestureTextureView) findViewById(R.id.snapsnap);
        playButton = (LinearLayout) findViewById(R.id.play);
        validButton = (LinearLayout) findViewById(R.id.valid);
        cancelButton = (LinearLayout) findViewById(R.id.cancel);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

        paramsText = (TextView) findViewById(R.id.parms);
        previewTexture.setSurfaceTextureListener(this);


        effectsMenu = (ExpandableMenu) findViewById(R.id.fx);
        // The effects menu is shown only from API 18; below that it stays invisible but still
        // takes layout space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            effectsMenu.setVisibility(View.VISIBLE);
        } else {
            effectsMenu.setVisibility(View.INVISIBLE);
        }

        ImageView fxBubble = new ImageView(this);
        fxBubble.setImageResource(R.drawable.boarding_fx);
        effectsMenu.setMainView(fxBubble);

        ImageView playVideoButton = new ImageView(this);
        playVideoButton.setImageResource(R.drawable.play_video);
        playVideoButton.setClickable(false);
        // Both items start unclickable, and the play item is dimmed to half opacity; both are
        // handed to VideoProcessTask below.
        playVideoButton.setAlpha(0.5f);
        effectsMenu.addMenuItem(playVideoButton, menuItemClickListener);

        ImageView reverseButton = new ImageView(this);
        reverseButton.setImageResource(R.drawable.reverse);
        reverseButton.setClickable(false);
        effectsMenu.addMenuItem(reverseButton, menuItemClickListener);

        executor = Executors.newSingleThreadExecutor();
        Bundle bundleGot = getIntent().getExtras();
        // Clip file names passed by CameraStory.openPreview.
        clipPaths = bundleGot.getStringArrayList("path_tag");

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
        // The dialog runs from 0 to 100 and cannot be cancelled by the user while the task works.
        VideoProcessTask processTask = new VideoProcessTask(this, progressDialog, reverseButton, playVideoButton);
        processTask.executeOnExecutor(executor);

        cancelButton.setOnClickListener(new DiscardClickListener(this));


        playButton.setOnClickListener(new RetakeClickListener(this));
        previewTexture.setOnTextureTap(new PreviewPlaybackListener(this));
    }

    @Override
    protected void onDestroy() {

        // shutdownNow interrupts the processing task if it is still running. The player is stopped
        // only when playing, then released.
        if (executor != null) {
            executor.shutdownNow();
        }
        if (mediaPlayer != null) {
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing leaves isPlaying false, which onResume reads to restart the video, so a video
        // the user paused by hand also restarts on resume.
        if (isPlaying && mediaPlayer != null) {
            playButton.setVisibility(View.VISIBLE);
            mediaPlayer.pause();
            isPlaying = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isPlaying && mediaPlayer != null) {
            playButton.setVisibility(View.INVISIBLE);
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
        startPlayback();

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
