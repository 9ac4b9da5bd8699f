/*
 * Records the avatar video of a new identity through the camera screen under Robolectric. A front
 * camera and the CAMERA permission are faked, then CameraScreen is opened from AddFacettActivity.
 * The recorder's output file is filled with a bundled mp4, with registered metadata and a frame.
 * After the shutter is pressed, the result must carry the video and a picture file, and exactly
 * one IMG_ file must sit beside the video. The same AddFacettActivity must then show an
 * AnimatedAvatarView preview.
 */
package com.fenvetia.facetts.identities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.ui.AddFacettActivity;
import com.fenvetia.facetts.ui.CameraScreen;
import com.fenvetia.facetts.ui.MyFacetts;
import com.fenvetia.facetts.ui.addfacett.AnimatedAvatarView;
import com.fenvetia.facetts.ui.common.CameraView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class CaptureAvatarTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @After
    public void noCamera() {
        // ShadowCamera keeps camera info in static state, so it is cleared after each test to keep
        // it from reaching others.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void userRecordsTheAvatarOfANewFacett() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // One camera, id 0, is registered as facing front, so the screen has a device to open.
        ShadowCamera.addCameraInfo(0, front);
        // The permission is granted up front, so no permission request stands in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Activity main = AppHost.signUp("carol");
        AppHost.tap(main, "\u2630");
        Activity myFacetts = AppHost.follow(main, MyFacetts.class);
        AppHost.tap(myFacetts, "+");
        Activity activity = AppHost.follow(myFacetts, AddFacettActivity.class);
        // Tapping the preview frame opens the camera screen.
        activity.findViewById(R.id.framelayout).performClick();
        Activity camera = AppHost.follow(activity, CameraScreen.class);

        // the camera device: the view's texture once it is laid out, and the video the recorder writes
        CameraView cameraView = (CameraView) camera.findViewById(R.id.camera_view);
        // The texture is handed over only once both views have a size.
        AppHost.await("the camera view laid out", () -> cameraView.isLaidOut() && camera.findViewById(R.id.cam_view).getWidth() > 0);
        AppHost.surface(cameraView);
        // A non-null video filename means the recorder has picked its output path; the asset is
        // copied there next, as if it had been recorded.
        AppHost.await("the recorder prepared", () -> cameraView.getVideoFilename() != null);
        String video = cameraView.getVideoFilename();
        try (InputStream in = camera.getAssets().open("intro.mp4")) {
            Files.copy(in, Paths.get(video));
        }
        // Robolectric's retriever answers only what is registered for the path. Here that is
        // 160x284 and 1000 ms, plus a blank frame at 500 000 microseconds, half way into the clip.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "284");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(video, 500_000, Bitmap.createBitmap(160, 284, Bitmap.Config.ARGB_8888));

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (10, 10) is sent, with no ACTION_UP. The wait below expects that
        // alone to end the capture and finish the screen.
        camera.findViewById(R.id.buttonClick).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppHost.await("the camera screen's result", camera::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String picture = shadowOf(camera).getResultIntent().getStringExtra("pictureFilename");
        assertEquals(video, shadowOf(camera).getResultIntent().getStringExtra("videoFilename"));
        assertTrue(new File(video).exists() && new File(picture).exists());
        // Exactly one file named IMG_ may be written next to the video for this capture.
        String[] pictures = new File(video).getParentFile().list((dir, file) -> file.startsWith("IMG_"));
        assertEquals("pictures made", 1, pictures.length);

        // Following the result must land back on the same AddFacettActivity instance, not on a new
        // one.
        assertSame(activity, AppHost.follow(camera, AddFacettActivity.class));
        ViewGroup preview = (ViewGroup) activity.findViewById(R.id.framelayout);
        // The preview frame must hold exactly one child, a visible AnimatedAvatarView.
        AppHost.await("the avatar preview", () -> preview.getChildCount() == 1 && preview.getChildAt(0) instanceof AnimatedAvatarView
                && preview.getChildAt(0).isShown());
    }
}
