/*
 * Records a story as a series of short video clips on a CameraView and hands them to
 * CameraStoryPreview. The view reports stop events through onCameraEvent. When the recording flag
 * is set, a stop event opens the preview at once. When it is clear, the clip's MP4 duration is
 * checked, clips over 0.8 s are kept, and the progress bar grows toward a 10 s total. Capture
 * touches are attached only in onCameraReady. The preview's result decides whether this activity
 * closes with its file names or stays open.
 */
package com.fenvetia.facetts.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.coremedia.iso.IsoFile;
import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.CameraView;
import com.fenvetia.facetts.ui.common.CameraViewListener;
import com.fenvetia.facetts.ui.common.FacettActivity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CameraStory extends FacettActivity implements CameraViewListener {

    ProgressBar progressBar;
    ImageView rearButton;

    Button captureButton;

    ImageView validSnap;
    private RelativeLayout closeLayout;
    private ImageView reuseButton;
    ImageView muteButton;

    Handler handler;

    private Toast toast;


    CameraView cameraView;

    /**
     * Decides how a stop event (type 3) is handled: when set, the clip is appended and the preview
     * opens at once; when clear, the clip's length is checked first.
     */
    boolean recording;

    /**
     * Background thread, if any; onPause interrupts it and drops the reference.
     */
    Thread worker;
    boolean hasPendingStop;
    boolean finishedFlag = false;

    /**
     * File names of accepted clips, in recording order; passed whole to the preview as the
     * path_tag extra.
     */
    private ArrayList storyClips = new ArrayList();
    /**
     * Total story length that the 0–100 progress bar stands for: 100 means 10 000 ms of accepted
     * video.
     */
    private final int maxStoryMillis = 10000;

    private View.OnClickListener closeClickListener = new CameraStoryBackClickListener(this);
    private View.OnClickListener rearClickListener = new CameraStoryHideClickListener(this);
    private View.OnClickListener muteClickListener = new MuteToggleClickListener(this);

    /**
     * Running percent of maxStoryMillis used by accepted clips; it is private and only ever grows
     * in this class.
     */
    private int accumulatedProgress = 0;
    /**
     * Value that showLongPressHint restores the bar to; this class only reads it.
     */
    int savedProgress = 0;


    /**
     * Deletes the whole tempstory folder in the app cache with its contents; a failed delete is
     * only printed, so callers go on as if it succeeded.
     */
    public static void clearTempStory(Context ctx) {
        File cameraDirectory = new File(ctx.getCacheDir(), "tempstory");
        if (cameraDirectory.exists()) {
            try {
                FileUtils.deleteDirectory(cameraDirectory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCameraEvent(final int eventType) {
        switch (eventType) {
            case 3: // recording stopped
                // Recording flag set: keep this clip without a length check, stop taking capture
                // touches, and go straight to the preview.
                if (recording) {
                    storyClips.add(cameraView.getVideoFilename());
                    captureButton.setOnTouchListener(null);
                    openPreview();
                } else {
                    // Cancels the pending timeout so it cannot fire after this clip has already
                    // ended.
                    handler.removeCallbacks(timeoutRunnable);
                    String filename = cameraView.getVideoFilename();
                    boolean valid = false;

                    try {
                        IsoFile isoFile = new IsoFile(filename);
                        // Length in seconds is the movie header duration divided by its timescale,
                        // both read with the mp4parser IsoFile.
                        double lengthInSecond = (double) isoFile.getMovieBox().getMovieHeaderBox().getDuration() /
                                isoFile.getMovieBox().getMovieHeaderBox().getTimescale();
                        // Clips of 0.8 s or less are dropped. Progress is percent of
                        // maxStoryMillis, truncated: 2.5 s gives 2500 / 10000 * 100 = 25, and 0.85
                        // s gives 8.5, stored as 8.
                        if (lengthInSecond > 0.8) {
                            valid = true;
                            accumulatedProgress += (int) (lengthInSecond * 1000 / ((float) maxStoryMillis) * 100);
                            currentProgress = accumulatedProgress;
                            progressBar.setProgress(currentProgress);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        valid = false;
                    }

                    if (valid) {
                        storyClips.add(filename);
                        // Both outcomes touch views, so they are posted to the UI thread.
                        runOnUiThread(new ShowCameraIconRunnable(this));
                    } else {
                        runOnUiThread(new CameraStoryRunnable(this));
                    }
                }
                break;
        }
    }

    @Override
    public void onCameraReady() {


        // Capture touches are enabled only once the camera reports ready, so recording cannot
        // begin earlier. Rear and mute buttons get listeners only when fully opaque, which
        // showLongPressHint sets while no clip has been kept.
        captureButton.setOnTouchListener(captureTouchListener);
        closeLayout.setOnClickListener(closeClickListener);
        if (rearButton.getAlpha() == 1) {
            rearButton.setOnClickListener(rearClickListener);
        }
        if (muteButton.getAlpha() == 1) {
            muteButton.setOnClickListener(muteClickListener);
        }
    }

    @Override
    public void requestCameraPermission() {
        // Runtime permission checks exist from API 23; older versions grant the camera at install.
        // The answer arrives in onRequestPermissionsResult under code 12655.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            12655);


                }
            } catch (Exception err) {
                Log.e(getClass().getSimpleName(), err.getMessage() + "");
            }

        }
    }

    private View.OnTouchListener captureTouchListener = new RecordPressTouchListener(this);

    Runnable timeoutRunnable = new CameraStoryUiRunnable(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12655 is the camera permission request; a refusal here closes the camera with
        // RESULT_CANCELED.
        if (requestCode == 12655) {
            if (resultCode == RESULT_OK) {
                cameraView.restartPreview();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if ((requestCode == 1847 || requestCode == 1849) && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putExtra("videoFilename", data.getExtras().getString("videoFilename"));
            intent.putExtra("pictureFilename", data.getExtras().getString("pictureFilename"));

            setResult(RESULT_OK, intent);
            finish();
        } else if(requestCode == 1849 && resultCode == RESULT_CANCELED) {
            // stay on the camera
        } else {
            // Every other outcome, including backing out of the preview (1847 cancelled), ends
            // this activity as cancelled.
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving by back discards all recorded clips; no result is set, so the caller receives
        // RESULT_CANCELED.
        clearTempStory(this);
        finish();
    }

    @Override
    protected void onCreate(final Bundle a_savedInstanceState) {
        super.onCreate(a_savedInstanceState);
        setContentView(R.layout.activity_camera_story);

        setupWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        handler = new Handler();
        closeLayout = (RelativeLayout) findViewById(R.id.rel_close_btn);
        rearButton = (ImageView) findViewById(R.id.rear_button);

        captureButton = (Button) findViewById(R.id.buttonClick);
        validSnap = (ImageView) findViewById(R.id.valid_snap);
        muteButton = (ImageView) findViewById(R.id.mute);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        cameraView = (CameraView) findViewById(R.id.camera_view);
        cameraView.setCameraViewListener(this);

        reuseButton = (ImageView) findViewById(R.id.reuse);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        // The reuse button shows only when the SnapReuse query finds at least one entry.
        if (SnapReuse.buildSnapQuery(getRealm()).count() > 0) {
            reuseButton.setOnClickListener(new OpenSnapReuseClickListener(this));
        } else {
            reuseButton.setVisibility(View.GONE);
        }

        // Close works from the start; onCameraReady attaches the same listener again.
        closeLayout.setOnClickListener(closeClickListener);
    }

    @Override
    protected void onDestroy() {
        if (toast != null) {
            toast.cancel();
        }
        super.onDestroy();
    }

    void openPreview() {
        Intent previewIntent = new Intent(this, CameraStoryPreview.class);
        previewIntent.putExtra("path_tag", storyClips);
        startActivityForResult(previewIntent, 1847);
    }

    @Override
    protected void onPause() {
        // The worker is interrupted before the pause completes, and recording is stopped after
        // super.onPause.
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
            worker = null;
        }


        super.onPause();
        cameraView.stopRecording();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 12655: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraView.restartPreview();
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.pauseRecording();
    }

    int currentProgress = 0;

    /**
     * Restores the bar to savedProgress. While no clip has been kept, it fades the mute and rear
     * buttons in over 600 ms and enables them. Any previous toast is cancelled first so hints do
     * not queue up.
     */
    final void showLongPressHint() {
        currentProgress = savedProgress;
        progressBar.setProgress(currentProgress);
        if (storyClips.size() == 0) {
            AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
            animation1.setDuration(600);
            muteButton.setAlpha(1.0f);
            muteButton.startAnimation(animation1);
            muteButton.setOnClickListener(muteClickListener);
            AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
            animation2.setDuration(600);
            rearButton.setAlpha(1.0f);
            rearButton.startAnimation(animation2);
            rearButton.setOnClickListener(rearClickListener);
        }

        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, getResources().getString(R.string.long_press), Toast.LENGTH_SHORT);
        toast.show();
        captureButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.camera_icon));
        cameraView.showCamera();
    }

    View.OnClickListener reuseClickListener = new CameraStoryClickListener(this);

}
