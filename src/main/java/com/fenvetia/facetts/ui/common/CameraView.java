/*
 * Shows a live camera preview and records it to an MP4 file in the app cache. When the texture
 * surface becomes available, onSurfaceTextureAvailable opens the front or back camera
 * (initCamera), picks a preview size and resizes the view to its aspect ratio, then
 * initPreviewAndRecorder starts the preview and prepareMediaRecorder builds a ready-to-start
 * MediaRecorder. initCamera must run before prepareMediaRecorder, because the recorder reads
 * optimalSize, camera and cameraId from it. Most public controls post work to the main-thread
 * handler, so they run later and in posting order. The listener receives onCameraReady and numeric
 * events 2 and 3 from startRecording, resumeRecording and stopRecording.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.ui.camera.PreviewSizes;
import com.fenvetia.facetts.util.CameraHelper;
import com.fenvetia.facetts.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraView extends TextureView implements TextureView.SurfaceTextureListener {
    final String logTag = CameraView.class.getSimpleName();

    /**
     * Copied from optimalSize each time prepareMediaRecorder runs; -1 until then.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    /**
     * Set by openCamera from CameraHelper, and -1 until a camera is looked up; getOrientation and
     * prepareMediaRecorder's getCameraInfo both depend on it.
     */
    private int cameraId = -1;
    boolean useFrontCamera = true;

    MediaRecorder mediaRecorder;
    Camera camera;
    Camera.Size optimalSize;

    String videoFilePath;

    boolean previewStarted;
    boolean cameraStarted;
    boolean cameraConfigured;

    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whatever thread
     * calls the public method.
     */
    public Handler mainHandler;

    /**
     * Read only inside prepareMediaRecorder, so a change takes effect when the recorder is rebuilt
     * (see refreshAudio).
     */
    private boolean muted = false;

    /**
     * Filled only by initCamera on API levels below 23, when the camera's current preview ratio
     * differs from the view's ratio by more than 0.1.
     */
    int fallbackPreviewWidth = -1;
    int fallbackPreviewHeight= -1;
    int measuredWidthSnapshot= -1;
    int measuredHeightSnapshot= -1;

    CameraViewListener listener;

    private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusCallbackImpl(this);

    public CameraView(Context context) {
        super(context);
        init();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shifts a centre coordinate in the camera's -1000..1000 area space to the rect's left or top
     * edge; when the half-size would cross 1000 it returns 1000 - size/2 for positive values and
     * size/2 - 1000 for negative ones. Example with size 300: 0 gives -150, 950 gives 850.
     */
    private int clampFocusCoordinate(int value, int focusAreaSize) {
        int focusAreaLimit=1000;
        if (Math.abs(value) + focusAreaSize/2 > focusAreaLimit)
        {
            if(value >0) {
                value = focusAreaLimit - focusAreaSize/2;
            }
            else {
                value = focusAreaSize/2 - focusAreaLimit;
            }
        }
        else {
            value -= focusAreaSize / 2;
        }
        return value;
    }

    /**
     * Maps a touch point in view pixels to a 300-unit focus rect. Example: x=540 on a 1080-wide
     * view gives 540/1080*2000-1000 = 0, so left = -150 and right = 150.
     */
    private Rect getFocusRect(float x, float y) {
        float width= getWidth();
        float height=getHeight();
        int focusAreaSize =300;
        int left = clampFocusCoordinate(Float.valueOf(x / width * 2000 - 1000).intValue(),focusAreaSize);
        int top = clampFocusCoordinate(Float.valueOf(y / height * 2000 - 1000).intValue(), focusAreaSize);
        return new Rect(left, top, left+focusAreaSize, top+focusAreaSize);
    }

    /**
     * Stores the chosen id in cameraId before calling getOrientation, which reads it. Returns null
     * when no camera of that facing exists or Camera.open throws, for example because another app
     * holds the camera.
     */
    private Camera openCamera(boolean front) {
        Camera c = null;
        if(front)
            cameraId = CameraHelper.getFrontCameraId();
        else
            cameraId = CameraHelper.getBackCameraId();
        if (cameraId != -1) {
            try {
                c = Camera.open(cameraId);
                c.setDisplayOrientation(getOrientation());
            } catch (RuntimeException e) {
                Log.e(logTag, "Camera failed to open: "
                        + (e.getLocalizedMessage() != null? e.getLocalizedMessage() : ""));
                c = null;
            }
        }
        return c;
    }

    /**
     * Returns null if the "tempstory" cache folder can't be created. The name has millisecond
     * precision, so each call yields a new file, e.g. MOV_<date>_<time>.mp4.
     */
    private File createOutputFile(MediaType type) {
        File mediaStorageDir = new File(getContext().getCacheDir(), "tempstory");
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d(logTag, "Required media storage does not exist");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                (MediaType.IMAGE == type ? "IMG_" : "MOV_")+ timeStamp + (MediaType.IMAGE == type ? ".jpg" : ".mp4"));

        return mediaFile;
    }


    /**
     * Runs after a successful initCamera. Any exception aborts the remaining steps with only a
     * log, so previewStarted stays false and onCameraReady is not sent.
     */
    void initPreviewAndRecorder(SurfaceTexture surface) {
        try {
            Log.i(logTag, "initPreviewAndRecorder setPreviewTexture");
            camera.setPreviewTexture(surface);

            Log.i(logTag, "initPreviewAndRecorder startPreview");
            camera.startPreview();

            setOnTouchListener(new TouchFocusListener(this));

            Log.i(logTag,"initPreviewAndRecorder prepareMediaRecorder");
            prepareMediaRecorder();

            previewStarted = true;
            // prepareMediaRecorder has just unlocked the camera for the recorder; reconnect
            // reacquires the lock for this process.
            camera.reconnect();
            if (listener != null) {
                listener.onCameraReady();
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage() + "");
        }
    }

    /**
     * Acts only if the camera supports FOCUS_MODE_AUTO. Any pending autofocus is cancelled first,
     * then a single focus area of weight 800 (the API range is 1..1000) is set around the touch
     * before autoFocus runs.
     */
    void focusOnTouch(MotionEvent event) {
        if (camera != null) {
            try {
                Camera.Parameters parameters =camera.getParameters();
                if (parameters != null && parameters.getSupportedFocusModes() != null &&
                        parameters.getSupportedFocusModes().contains(
                                Camera.Parameters.FOCUS_MODE_AUTO)) {
                    camera.cancelAutoFocus();
                    Log.i(this.getClass().getSimpleName(), "fancy !");
                    Rect focusRect = getFocusRect(event.getX(), event.getY());
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    focusAreas.add(new Camera.Area(focusRect, 800));
                    parameters.setFocusAreas(focusAreas);
                    camera.setParameters(parameters);
                    camera.autoFocus(autoFocusCallback);
                }
            } catch (Throwable e) {
                Log.e(logTag,""+e.getMessage());
            }
        }
    }

    private void init() {
        setSurfaceTextureListener(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Opens the camera, records a fallback size on a ratio mismatch, picks optimalSize through
     * PreviewSizes (targeting 640x480, with the current preview size as the default), resizes this
     * view, and sets the preview size. Returns true only when all of this succeeds.
     */
    final boolean initCamera() {
        try {
            camera = openCamera(useFrontCamera);
            if (camera != null) {

                // Short side over long side of the view, so orientation doesn't matter; 1080x1920
                // gives 0.5625.
                float prevRatio = this.getHeight() > this.getWidth() ?
                        (float) this.getWidth() / (float) this.getHeight() :
                        (float) this.getHeight() / (float) this.getWidth()
                        ;

                float cameraRatio = camera.getParameters().getPreviewSize().height >
                        camera.getParameters().getPreviewSize().width ?
                        (float) camera.getParameters().getPreviewSize().width /
                                (float) camera.getParameters().getPreviewSize().height
                        : (float) camera.getParameters().getPreviewSize().height /
                        (float) camera.getParameters().getPreviewSize().width;

                Log.i(logTag, "cameraRatio=" + cameraRatio + " prevRatio=" + prevRatio);
                if (Math.abs(prevRatio - cameraRatio)> 0.1 && Build.VERSION.SDK_INT<23) {
                    Log.wtf(logTag, "ratio between camera preview and screen is different");
                    fallbackPreviewWidth = camera.getParameters().getPreviewSize().width;
                    fallbackPreviewHeight = camera.getParameters().getPreviewSize().height;
                    measuredWidthSnapshot = this.getMeasuredWidth();
                    measuredHeightSnapshot = this.getMeasuredHeight();
                }

                optimalSize = PreviewSizes.getBestPreviewSizeWithLog(
                        camera.getParameters().getSupportedVideoSizes(),
                        camera.getParameters().getSupportedPreviewSizes(),
                        640, 480,
                        camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height);

                // Resize the view to the aspect ratio of the chosen size
                float screenRatio = ((float) this.getHeight() / (float) this.getWidth());
                // Long side over short side of the chosen size, always at least 1. Note that
                // screenRatio above is height/width and is not normalized the same way.
                float surfaceRatio = optimalSize.height > optimalSize.width?
                        (float) optimalSize.height / (float) optimalSize.width :
                        (float) optimalSize.width / (float) optimalSize.height;
                if (Math.abs(screenRatio-surfaceRatio) > 0.1) {
                    // Example: a 1080x1920 view with a 640x480 size gives screenRatio 1.78 and
                    // surfaceRatio 1.33. Because 1920 > 1440, the width becomes 0.75*1920 = 1440
                    // and the view grows sideways.
                    if (this.getHeight() > (int) (surfaceRatio * (float) this.getWidth())) {
                        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                        layoutParams.width = (int) ((optimalSize.height > optimalSize.width ?
                                (float) optimalSize.width / (float) optimalSize.height :
                                (float) optimalSize.height / (float) optimalSize.width)
                                * (float) this.getHeight());
                    } else {
                        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                        // Example: a 1080x1200 view gives height 1.33*1080 = 1440, and
                        // setY(-(1440-1200)/2) = -120 keeps the enlarged view vertically centred.
                        layoutParams.height = (int) (surfaceRatio * (float) this.getWidth());
                        this.setY(-((layoutParams.height - this.getHeight()) / 2));
                    }
                    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                    setLayoutParams(layoutParams);
                }

                Camera.Parameters cParams = camera.getParameters();
                cParams.setPreviewSize(optimalSize.width, optimalSize.height);
                camera.setParameters(cParams);
                cameraConfigured = true;
                return true;
            } else {
                // A null listener throws here, which the catch below logs, and false is still
                // returned.
                listener.requestCameraPermission();
            }
        } catch (Throwable e) {
            Log.e(logTag, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Needs camera and optimalSize from initCamera. The setter order follows MediaRecorder's state
     * machine: sources before output format, format before size and encoders, and everything
     * before prepare. On any failure the recorder is released and false is returned.
     */
    final boolean prepareMediaRecorder() {
        try {
            Log.i(logTag, "optimalSize w="+optimalSize.width+" h="+optimalSize.height);

            mediaRecorder = new MediaRecorder();
            // The camera must be unlocked before the recorder can take it via setCamera.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // Step 2: Set sources
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            // When muted, no audio source is set, so every audio setter below is skipped too; they
            // would fail without a source.
            if (!muted)
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            videoWidth = optimalSize.width;
            videoHeight = optimalSize.height;
            mediaRecorder.setVideoSize(videoWidth,videoHeight);
            // Video about 1 Mbit/s; audio is mono AAC at 128 kbit/s and 44.1 kHz.
            mediaRecorder.setVideoEncodingBitRate(1024000);
            if (!muted) {
                mediaRecorder.setAudioChannels(1);
                mediaRecorder.setAudioEncodingBitRate(128000);
                mediaRecorder.setAudioSamplingRate(44100);
            }
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (!muted)
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Step 4: Set output file
            videoFilePath = createOutputFile(MediaType.VIDEO).getAbsolutePath();
            mediaRecorder.setOutputFile(videoFilePath);

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            // Tags the file with the sensor orientation of cameraId, so players rotate the video
            // rather than the frames being rotated.
            mediaRecorder.setOrientationHint(cameraInfo.orientation);

            // Step 6: Prepare configured MediaRecorder
            if (optimalSize.height <= 640) {
                // The preview surface is handed to the recorder only when the chosen height is at
                // most 640.
                mediaRecorder.setPreviewDisplay(new Surface(getSurfaceTexture()));
            }
            mediaRecorder.prepare();

        } catch (Exception e) {
            Log.e(logTag, e.getMessage() + "");
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * cameraConfigured is cleared even if release throws, which blocks startRecording. In that
     * case the camera field keeps its old object.
     */
    final void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
                camera = null;
            } catch (Exception e) {
                Log.e(logTag, "ReleaseCamera"+e.getMessage(), e);
            }
        }
        cameraConfigured = false;
    }

    /**
     * Clears previewStarted only on success. If reset or release throws, the camera is released
     * instead and the mediaRecorder field is left set.
     */
    final void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                previewStarted = false;
            } catch (Exception e) {
                Log.e(logTag, "RealeaseMediaRecorder"+e.getMessage(), e);
                releaseCamera();
            }
        }
    }

    public void startRecording() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "camera=" + camera + " mediaRecorder=" + mediaRecorder+
                    "cameraConfigured:"+cameraConfigured);
                // Does nothing, without logging, unless initCamera succeeded and a prepared
                // recorder exists.
                if (cameraConfigured && mediaRecorder != null) {
                    try {
                        mediaRecorder.start();
                        if (listener != null) {
                            listener.onCameraEvent(2);
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "startRecording" + e.getMessage(), e);
                    }
                }
            }
        });
    }

    public void notifyPreviewStarted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCameraReady();
                }
            }
        });
    }

    /**
     * Only relocks the camera and sends event 3; the recorder is stopped by pauseRecording, not
     * here.
     */
    public void stopRecording() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    try {
                        camera.lock();
                    } catch (Exception e) {
                        Log.e(logTag, "stopRecording" + e.getMessage(), e);
                    }
                }
                if (listener != null) {
                    listener.onCameraEvent(3);
                }
            }
        });
    }

    public void pauseRecording() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Keeps the stopped recorder object, so resumeRecording's null check still passes
                // afterwards.
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.stop();
                    } catch (Exception e) {
                        Log.e(logTag, "pauseRecording" + e.getMessage(), e);
                    }
                }
            }
        });
    }

    public void resumeRecording() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaRecorder != null) {
                    try {
                        // A stopped MediaRecorder can't be restarted, so a new one is built. Its
                        // new output file means each resume writes a separate video and
                        // videoFilePath points only to the latest one.
                        releaseMediaRecorder();
                        if (!prepareMediaRecorder()) {
                            return;
                        }
                        mediaRecorder.start();
                        if (listener != null) {
                            listener.onCameraEvent(2);
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "resumeRecording" + e.getMessage(), e);
                    }
                }
            }
        });
    }

    public void restartRecording() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseMediaRecorder();
                if (camera != null) {
                    try {
                        Log.i(logTag, "startRecording optimalSize="+optimalSize
                        + " preview width="+camera.getParameters().getPreviewSize().width+" preview height="+camera.getParameters().getPreviewSize().height);
                        // startRecording posts again, so recording starts on a later pass of the
                        // main loop, not inside this Runnable.
                        if (prepareMediaRecorder()) {
                            startRecording();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "Restart preview:" + e.getMessage(), e);
                    }
                }
            }
        });
    }

    public void showCamera() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseMediaRecorder();
                if (camera != null) {
                    try {
                        camera.reconnect();
                    } catch (Exception e) {
                        Log.e(logTag, "Restart preview:" + e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * With cameraId still -1 this passes -1 to CameraHelper.
     */
    public int getOrientation() {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        return CameraHelper.getDisplayRotation(cameraId, wm);
    }

    /**
     * Builds a JPEG thumbnail of the most recent video next to it. Returns null if there is no
     * video path or the save throws, including when createOutputFile returned null.
     */
    public String getPictureFilename() {
        String filename = null;
        File pictureTarget = createOutputFile(MediaType.IMAGE);
        boolean pictureSaved = false;
        if (videoFilePath != null && !pictureSaved) {
            Bitmap videoPreview = ThumbnailUtils.createVideoThumbnail(videoFilePath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            try {
                FileUtils.saveBitmap(videoPreview,pictureTarget.getPath());
                pictureSaved = true;
                filename = pictureTarget.getPath();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return filename;
    }

    /**
     * Long side over short side of the current preview size, e.g. 640x480 gives 1.333. Throws if
     * no camera is open.
     */
    public float getRatioCamera() {
        float w = camera.getParameters().getPreviewSize().height;
        float h = camera.getParameters().getPreviewSize().width;
        return w > h ?
                w / h
                : h / w
        ;
    }

    public String getVideoFilename() {
        return videoFilePath;
    }

    public void restartPreview() {
        // The 0x0 size is ignored by onSurfaceTextureAvailable; this reruns the full
        // open-and-prepare sequence on the existing texture.
        onSurfaceTextureAvailable(getSurfaceTexture(), 0,0);
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        previewStarted = false;
                        releaseMediaRecorder();
                        // Only on API 21 and above is the existing camera released before
                        // initCamera opens one again.
                        if (Build.VERSION.SDK_INT >= 21) {
                            releaseCamera();
                        }
                        if (initCamera()) {
                            CameraView.this.initPreviewAndRecorder(surface);
                        }
                    }
                }
        );
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        previewStarted = false;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.release();
            } catch (Exception e) {
            }
        }
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
            } finally {
                camera.release();
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Flips useFrontCamera before reopening, so each call switches between front and back cameras
     * through restartPreview.
     */
    public void release() {
        useFrontCamera = !useFrontCamera;
        releaseMediaRecorder();
        releaseCamera();
        restartPreview();
    }

    /**
     * Rebuilding the recorder is how a setMuted change is applied.
     */
    public void refreshAudio() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseMediaRecorder();
                if (camera != null) {
                    prepareMediaRecorder();
                }
            }
        });
    }

    public void refreshPreview() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    try {
                        camera.reconnect();
                    } catch (Exception e) {
                        Log.e(logTag, "refreshPreview" + e.getMessage(), e);
                    }
                }
            }
        });
    }

    public void resume() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    try {
                        camera.startPreview();
                    } catch (Exception e) {
                        Log.e(logTag, "resume" + e.getMessage(), e);
                    }
                }
            }
        });
    }

    public void setCameraViewListener(CameraViewListener listener) {
        this.listener = listener;
    }

    public void setMuted(boolean value) {
        muted = value;
    }
}
