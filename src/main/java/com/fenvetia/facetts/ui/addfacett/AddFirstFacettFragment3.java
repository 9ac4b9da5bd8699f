/*
 * Records a short video avatar behind a circular camera window and switches between a record state
 * and a playback state. After the first layout pass, onGlobalLayout draws the mask once. onResume
 * and un-hiding call showRecordState, which shows the camera when videoFilename is null and the
 * recorded avatar otherwise. onPause and hiding call stopRecordState, which stops recording and
 * cancels the handler's pending countdown. CameraView reports readiness, events and permission
 * needs through the CameraViewListener methods, and buildData packs the resulting paths into
 * RecordingPaths.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.boarding.VideoAvatarView;
import com.fenvetia.facetts.ui.common.CameraView;
import com.fenvetia.facetts.ui.common.CameraViewListener;
import com.fenvetia.facetts.ui.common.FacettFragment;

public class AddFirstFacettFragment3 extends FacettFragment implements ViewTreeObserver.OnGlobalLayoutListener , CameraViewListener {

    CameraView cameraView;
    String pictureFilename;
    private View.OnClickListener clickListener = new RecordStartClickListener(this);
    private ImageView camImage;
    private View fakeView;
    TextView explosionText;
    LinearLayout recordButton;
    boolean recording;
    Thread recordThread;
    TextView doneButton;
    // Container Activity must implement this interface
    RecordingCallback listener;
    private RelativeLayout backButton;
    VideoAvatarView avatarView;
    int countdownMillis = 4000;
    ImageView removeAvatarButton;
    ProgressBar progressBar;
    int elapsedCount = 0;
    /**
     * Null means nothing has been recorded yet; showRecordState chooses its branch on this.
     * pictureFilename also starts as null.
     */
    String videoFilename;
    private View rootView;
    /**
     * Created in onCreateView; stopRecordState removes countdownRunnable from it.
     */
    Handler handler;
    Runnable countdownRunnable = new CountdownRunnable(this);
    RelativeLayout camLayout;
    @SuppressWarnings("deprecation")
    private void makeCircleMask() {


        // The overlay is half the size of camImage. It needs a finished layout, because a zero
        // width or height makes createBitmap throw.
        Bitmap bmOverlay = Bitmap.createBitmap(camImage.getWidth()/2, camImage.getHeight()/2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        Paint color = new Paint();
        color.setColor(0);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(getResources().getColor(android.R.color.transparent));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Paint test = new Paint();
        Bitmap blabla = Bitmap.createBitmap(camImage.getWidth()/2, camImage.getHeight()/2, Bitmap.Config.ARGB_8888);
        // Fills a scratch bitmap with the active_icon colour and copies it into the overlay, which
        // becomes the masked backdrop.
        blabla.eraseColor(getResources().getColor(R.color.active_icon));
        canvas.drawBitmap(blabla, 0, 0, test);
        // Centre of fakeView. Example: x=340, y=600, width and height 400 give a centre of (540,
        // 800).
        float x = (float) (fakeView.getX()+fakeView.getWidth()/2.0);
        float y = (float) (fakeView.getY()+fakeView.getHeight()/2.0);
        // Coordinates are halved to match the half-size bitmap, so the example gives (270, 400).
        // The radius is fakeView height/4 in integer division, 100 here. CLEAR punches a fully
        // transparent disc.
        canvas.drawCircle(x/2, y/2, fakeView.getHeight()/4, paint);

        Paint paint2 = new Paint();

        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(Color.WHITE);
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setStrokeWidth(10);
        // SRC_IN keeps the source only where the destination is opaque. Inside the cleared disc
        // nothing is drawn, so only the outer half of the 10-px stroke shows.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //Draw a stroke around the circle
        canvas.drawCircle(x/2, y/2, fakeView.getHeight()/4, paint2);

        camImage.setImageBitmap(bmOverlay);
        // The scratch bitmap can be recycled because its pixels were already drawn into bmOverlay.
        blabla.recycle();
    }

    final void showRecordState() {
        // Does nothing until onCreateView has bound cameraView.
        if(cameraView!=null) {
            recording = false;
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
            // No recording yet shows the live camera, hides the avatar and labels the done button
            // skip. Otherwise the recorded avatar plays and the label becomes next.
            if(videoFilename==null){
                cameraView.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                explosionText.setVisibility(View.INVISIBLE);
                avatarView.setVisibility(View.INVISIBLE);
                removeAvatarButton.setVisibility(View.INVISIBLE);
                cameraView.pauseRecording();
                // doneButton lives in the activity's layout, so this text change is visible
                // outside the fragment.
                doneButton.setText(getResources().getString(R.string.skip));
            }else {
                cameraView.setVisibility(View.INVISIBLE);
                recordButton.setVisibility(View.INVISIBLE);
                explosionText.setVisibility(View.INVISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                removeAvatarButton.setVisibility(View.VISIBLE);
                avatarView.startVideo();
                doneButton.setText(getResources().getString(R.string.next));
            }
        }
    }
    private void stopRecordState() {
        if(cameraView!=null) {
            cameraView.stopRecording();
            // Drops a pending countdown so it cannot fire while the fragment is hidden or paused.
            handler.removeCallbacks(countdownRunnable);
            recording = true;
            // The avatar is paused only while it is showing.
            if(avatarView.getVisibility()==View.VISIBLE)
                avatarView.pause();
        }
    }
    public RecordingPaths buildData() {
        // Either path may be null when nothing was recorded or captured.
        return new RecordingPaths(this, videoFilename, pictureFilename);
    }


    @Override
    public void onCameraEvent(int step) {
        // Only step 3 is acted on; runOnUiThread makes ProcessVideoRunnable touch the views on the
        // UI thread, whatever thread reports the event.
        switch(step){
            case 3:
                getActivity().runOnUiThread(new ProcessVideoRunnable(this));
        }
    }

    @Override
    public void onCameraReady() {
        // Taps on the camera area start recording only after the camera reports it is ready.
        camLayout.setOnClickListener(clickListener);

    }

    @Override
    public void requestCameraPermission() {
        // The runtime permission check runs only from Android M on. Any exception is logged and
        // not rethrown.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            try {

                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(new String[] {Manifest.permission.CAMERA}, 12655);
            } catch (Exception e) { Log.e(getClass().getSimpleName(), "" + e.getMessage()); }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same code, 12655, pairs this result with the request. A denial, or an empty result
        // from a cancelled dialog, leaves the preview untouched.
        if (requestCode == 12655 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraView.restartPreview();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (activity instanceof RecordingCallback) {
            listener = (RecordingCallback) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenent OnListener");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater
                .inflate(R.layout.fragment_add_first_facett3, container, false);

        initView(rootView);

        // Handler() binds to the looper of the calling thread, which here is the UI thread running
        // onCreateView.
        handler = new Handler();
        backButton = (RelativeLayout) rootView.findViewById(R.id.rel_back_button);
        cameraView = (CameraView) rootView.findViewById(R.id.camera_view);
        camLayout = (RelativeLayout) rootView.findViewById(R.id.cam_layout);
        camImage = (ImageView) rootView.findViewById(R.id.cam_view);
        fakeView = rootView.findViewById(R.id.fake);
        cameraView.setCameraViewListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        removeAvatarButton = (ImageView) rootView.findViewById(R.id.remove_avatar);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        // Looked up in the activity, not in rootView, so it is the host's shared done button.
        doneButton = (TextView) getActivity().findViewById(R.id.done_btn);
        explosionText = (TextView) rootView.findViewById(R.id.explosion);
        recordButton = (LinearLayout) rootView.findViewById(R.id.record_btn);
        avatarView = (VideoAvatarView)  rootView.findViewById(R.id.avatar);
        backButton.setOnClickListener(new RecordBackClickListener(this));
        // The mask needs measured sizes, so it is drawn from the first global layout callback.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        removeAvatarButton.setOnClickListener(new RetakeClickListener(this));


        return rootView;
    }


    @Override
    public void onDestroy() {
        // Releases the avatar view's resources when the fragment is destroyed.
        if(avatarView!=null)
            avatarView.destroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Unregisters first so the mask is drawn only once. Older API levels use the deprecated
        // method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        makeCircleMask();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment stops recording; showing it restores the state that matches
        // videoFilename.
        if (hidden)
            stopRecordState();
        else
            showRecordState();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops any recording and cancels the countdown.
        stopRecordState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming re-applies the record or playback state.
        showRecordState();
    }



}
