/*
 * Drives the snap flow end to end under Robolectric. A front camera and the camera permission are
 * faked, then alice opens a chat with bob, records two clips in the camera screen and sends them
 * through the tick and the preview. Bob's peer must then have been pushed a sendMessage whose
 * binaryType is Snap. That pushed JSON is sent back as bob's own snap, with fid and dest swapped
 * to bob and alice and markedID removed. The resulting Message in the local Realm must carry the
 * same encrypted binary token.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.CameraStory;
import com.fenvetia.facetts.ui.CameraStoryPreview;
import com.fenvetia.facetts.ui.common.CameraView;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SendSnapTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @After
    public void noCamera() {
        // The fake front camera is kept in ShadowCamera's static state until it is cleared, so
        // clearing it after each test stops it from leaking into later tests.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void twoShortClipsAreSentThroughTheTickAsOneSnapAndOneIsReceived() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);

        chat.findViewById(R.id.snapsnap_rel).performClick();
        Activity story = AppHost.follow(chat, CameraStory.class);
        CameraView cameraView = (CameraView) story.findViewById(R.id.camera_view);
        View tick = story.findViewById(R.id.valid_snap);
        // The camera view must be laid out with a non-zero width before AppHost.surface is called
        // on it.
        AppHost.await("the camera view laid out", () -> cameraView.isLaidOut() && cameraView.getWidth() > 0);
        AppHost.surface(cameraView);
        // An alpha of exactly 0 is the test's sign that the send tick is hidden, because no clip
        // has been kept yet.
        assertEquals("the tick hidden before a clip is kept", 0f, tick.getAlpha(), 0f);
        String clip = null;
        // The loop makes three passes but records only on the first two. Each pass waits for a
        // video file name that differs from the previous one, so the third pass only checks that
        // the recorder moved to a fresh file after the second clip.
        for (int i = 0; i < 3; i++) {
            String last = clip;
            // The previous name is copied into last because the lambda can capture only an
            // effectively final local, and clip changes on every pass.
            AppHost.await("the recorder ready for a clip", () -> cameraView.getVideoFilename() != null && !cameraView.getVideoFilename().equals(last));
            clip = cameraView.getVideoFilename();
            if (i < 2) {
                // a short clip that the recorder writes, one second long
                try (InputStream in = story.getAssets().open("intro.mp4")) {
                    // Files.copy without a replace option throws if the target already exists, so
                    // the copy depends on the recorder not having written its file yet.
                    Files.copy(in, Paths.get(clip));
                }
                long now = SystemClock.uptimeMillis();
                // Both events use now as their down time, and the up event is stamped 900 ms
                // later, so the button sees one press held for 900 ms.
                story.findViewById(R.id.buttonClick).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                story.findViewById(R.id.buttonClick).dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 10, 10, 0));
            }
        }
        // The tick counts as ready only when it is fully opaque and has a click listener, which
        // the test uses as the sign that the clips were accepted.
        AppHost.await("the send tick shown", () -> tick.getAlpha() == 1f && tick.hasOnClickListeners());

        tick.performClick();
        Activity preview = AppHost.follow(story, CameraStoryPreview.class);
        AppHost.await("the merged snap's preview", () -> preview.findViewById(R.id.valid).hasOnClickListeners());
        String merged = ((TextView) preview.findViewById(R.id.parms)).getText().toString();
        // Two one-second clips add up to 2.0 seconds, so a preview text starting with 2.0s shows
        // that both clips went into the merged snap and not just one.
        assertTrue("both clips in the snap: " + merged, merged.startsWith("2.0s"));
        preview.findViewById(R.id.valid).performClick();
        AppHost.follow(preview, chat.getClass());

        JSONObject sent = bob.push("sendMessage");
        assertNotNull(bob.pushes.toString(), sent);
        assertEquals("Snap", sent.getString("binaryType"));

        // Rebuilding the object from its string gives a separate JSONObject, so the edits for
        // bob's reply leave sent unchanged, and its token is compared below.
        JSONObject snap = new JSONObject(sent.toString()).put("fid", bob.fid).put("dest", AppHost.me());
        snap.remove("markedID");
        bob.request("sendMessage", snap);
        // A one-slot array lets the lambda hand the found Message back out, because the lambda
        // cannot assign to a local variable.
        Message[] received = {null};
        AppHost.await("bob's snap", () -> (received[0] = FlowController.getInstance().getRealm().where(Message.class)
                .equalTo("sender.fid", bob.fid).findFirst()) != null);
        // The received asset's token must equal the one alice sent, so the round trip keeps the
        // encrypted token unchanged.
        assertEquals(sent.getString("encryptedSnapBinaryToken"), received[0].getSnapBinaryAsset().getEncryptBinaryToken());
    }
}
