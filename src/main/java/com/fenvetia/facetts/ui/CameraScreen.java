/*
 * Shows a camera preview through a circular window: when the CameraView reports it is ready, a
 * half-size black overlay bitmap is drawn with a transparent hole and a white ring over the circle
 * view, and the CameraView is sized and placed behind that hole. Capture touches go to
 * RecordTouchListener and close taps go to CameraScreenBackClickListener, both of which receive
 * this activity. A worker thread, when non-null and alive, is interrupted on back press and on
 * pause. Permission and activity results use request code 12655, and most failure paths end with
 * RESULT_CANCELED.
 */
package com.fenvetia.facetts.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.CameraView;
import com.fenvetia.facetts.ui.common.CameraViewListener;
import com.fenvetia.facetts.ui.common.FacettActivity;

public class CameraScreen extends FacettActivity implements CameraViewListener {

    ImageView captureButton;
    ProgressBar progressBar;
    RelativeLayout closeLayout;
    CameraView cameraView;
    /**
     * Margins computed once in setupCameraOverlay and reapplied on every later ready callback.
     */
    private int cameraTopMargin;
    private int cameraLeftMargin;
    private ImageView camOverlay;
    private RelativeLayout cameraLayout;

    @Override
    public void onCameraEvent(int eventType) {
        // Only event type 3 is handled; every other type is ignored.
        switch (eventType) {
            case 3: // recording stopped
                resetCamera();
                break;
        }
    }

    @Override
    public void onCameraReady() {
        setupCameraOverlay();
        // cameraLayout is assigned only near the end of a successful setup, so this returns when
        // setup failed early and the activity is already finishing.
        if (cameraLayout == null) {
            return;
        }
        // Reapplies the cached margins so the preview stays aligned with the hole even on ready
        // callbacks after the first, when setup is skipped.
        RelativeLayout.LayoutParams camLp = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
        camLp.topMargin = cameraTopMargin;
        camLp.leftMargin = cameraLeftMargin;
        cameraView.setLayoutParams(camLp);

        captureButton = (ImageView) findViewById(R.id.buttonClick);
        captureButton.forceLayout();
        captureButton.setOnTouchListener(captureTouchListener);
        closeLayout.setOnClickListener(closeClickListener);

        // Stacking order: the overlay goes above the camera view, and the capture button goes
        // above the overlay so it stays touchable.
        cameraLayout.bringChildToFront(camOverlay);
        cameraLayout.bringChildToFront(captureButton);
    }

    @Override
    public void requestCameraPermission() {
        // Runtime permission checks exist only from API 23; on earlier versions nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            12655);


                }
            } catch (Exception err) {
                // Concatenating "" turns a null exception message into the string "null" before it
                // is logged.
                Log.e(getClass().getSimpleName(), err.getMessage() + "");
            }

        }
    }

    Thread worker;

    private final int delayMillis = 3000;

    @Override
    public void onBackPressed() {
        // Setting the field to null after interrupting means a later pause or back press skips the
        // thread.
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
            worker = null;
        }
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle a_savedInstanceState) {
        super.onCreate(a_savedInstanceState);
        setContentView(R.layout.activity_camera_screen);

        closeLayout = (RelativeLayout) findViewById(R.id.rel_close_btn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        cameraView = (CameraView) findViewById(R.id.camera_view);
        cameraView.setCameraViewListener(this);
        // The progress bar starts determinate at 0, the same state onPause restores.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        setupWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        if (worker != null && worker.isAlive()) {
            worker.interrupt();
            worker = null;
        }

        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);

        super.onPause();
        cameraView.stopRecording();
    }

    private boolean needsLayout = true;

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground leaves the view in its paused state.
        cameraView.pauseRecording();
    }

    public void resetCamera() {
        cameraView.pauseRecording();
        // Posting through the view's handler defers ShowProgressRunnable until after the current
        // callback returns.
        cameraView.mainHandler.post(new ShowProgressRunnable(this));
    }

    View.OnClickListener closeClickListener = new CameraScreenBackClickListener(this);

    View.OnTouchListener captureTouchListener = new RecordTouchListener(this);


    public void setupCameraOverlay() {
        // Guard so the overlay is drawn and the camera sized only once, after the views have real
        // sizes.
        if (needsLayout) {
            try {
                camOverlay = (ImageView) findViewById(R.id.cam_view);
                // The bitmap is half the overlay's width and height, so every coordinate below is
                // halved. For example, a 1080x1920 overlay gives a 540x960 bitmap, and a circle
                // centre at (540, 800) is drawn at (270, 400).
                Bitmap originalImage = Bitmap.createBitmap(camOverlay.getWidth() / 2, camOverlay.getHeight() / 2, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(originalImage);
                Paint paint = new Paint();
                paint.setColor(Color.TRANSPARENT);
                Paint paint2 = new Paint();
                paint2.setAntiAlias(true);
                paint2.setFilterBitmap(true);
                paint2.setColor(getResources().getColor(android.R.color.transparent));
                // CLEAR sets the pixels under the circle to fully transparent, which cuts the hole
                // through the black fill.
                PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                paint2.setXfermode(pdMode);
                Bitmap blackRectBitmap = Bitmap.createBitmap(camOverlay.getWidth() / 2, camOverlay.getHeight() / 2, Bitmap.Config.ARGB_8888);
                blackRectBitmap.eraseColor(Color.BLACK);


                // A new ARGB_8888 bitmap starts transparent, so copying the black bitmap in makes
                // the whole overlay opaque before the hole is cut.
                canvas.drawBitmap(blackRectBitmap, 0, 0, new Paint());

                TextView circle = (TextView) findViewById(R.id.cam_circle);
                float circleX = (float) (circle.getX() + (circle.getWidth() / 2.0));
                float circleY = (float) (circle.getY() + (circle.getHeight() / 2.0));

                // The radius uses integer division, so a 601-pixel circle height gives a radius of
                // 150.
                canvas.drawCircle(circleX / 2, circleY / 2, circle.getHeight() / 4, paint2);

                Paint p = new Paint();
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.WHITE);
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setStrokeWidth(10);

                // White outline around the cleared circle
                PorterDuffXfermode pdMode2 = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                // SRC_IN draws only where the destination already has alpha, so only the half of
                // the white stroke that lies on the black is visible, and nothing shows inside the
                // cleared hole.
                p.setXfermode(pdMode2);
                canvas.drawCircle(circleX / 2, circleY / 2, circle.getHeight() / 4, p);

                camOverlay.setImageBitmap(originalImage);

                // The black bitmap served only as a drawing source and can be released once it has
                // been copied.
                blackRectBitmap.recycle();
                cameraLayout = (RelativeLayout) findViewById(R.id.cam_layout);

                // The preview is as wide as the circle is tall and is stretched vertically by the
                // camera ratio. For example, a 600-pixel circle with ratio 1.333 gives an 800x600
                // preview.
                int camHeight = (int) (cameraView.getRatioCamera() * circle.getHeight());
                int camWidth = (int) circle.getHeight();

                RelativeLayout.LayoutParams camLp = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();

                // This centres the taller preview vertically on the circle: with the numbers
                // above, the top margin is circleY minus 300 minus 100, that is, circleY minus
                // 400. The left margin lines up the left edge with the circle's.
                cameraTopMargin = (int) (circleY - (circle.getHeight() / 2.0) - ((camHeight - circle.getHeight()) / 2.0));
                camLp.topMargin = cameraTopMargin;
                cameraLeftMargin = (int) (circleX - (circle.getHeight() / 2.0));
                camLp.leftMargin = cameraLeftMargin;

                camLp.height = camHeight;
                camLp.width = camWidth;
                cameraView.setLayoutParams(camLp);

                captureButton = (ImageView) findViewById(R.id.buttonClick);
                captureButton.forceLayout();
                captureButton.setOnTouchListener(captureTouchListener);

                cameraLayout.bringChildToFront(camOverlay);
                cameraLayout.bringChildToFront(captureButton);
                // Cleared only after every step succeeds, so a failed attempt is not marked as
                // done.
                needsLayout = false;

            } catch (Throwable throwable) {
                // Any failure during setup logs the error and closes the screen with
                // RESULT_CANCELED.
                Log.e("CameraScreen", "creation" + throwable.getMessage(), throwable);
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The preview restarts only when the camera permission is granted; a denial leaves the
        // screen as it is.
        if (requestCode == 12655 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraView.restartPreview();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 12655 with RESULT_OK keeps the screen open; any other result or
        // request code finishes it with RESULT_CANCELED.
        if (requestCode == 12655) {
            if (resultCode == RESULT_OK) {
                cameraView.restartPreview();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
