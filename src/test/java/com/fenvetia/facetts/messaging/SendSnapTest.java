package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.CameraStory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SendSnapTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void theRecordedSnapIsUploadedAndSentAndOneIsReceived() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);

        chat.findViewById(R.id.snapsnap_rel).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CameraStory.class.getName(), camera.intent.getComponent().getClassName());
        // what the camera screen hands back once the clips are recorded and merged
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "snap.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File video = new File(dir, "snap.mp4");
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("fxtest.mp4"), video.toPath());
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent()
                .putExtra("videoFilename", video.getPath()).putExtra("pictureFilename", picture.getPath()));

        JSONObject sent = bob.push("sendMessage");
        assertNotNull(bob.pushes.toString(), sent);
        assertEquals("Snap", sent.getString("binaryType"));

        JSONObject snap = new JSONObject(sent.toString()).put("fid", bob.fid).put("dest", AppHost.me());
        snap.remove("markedID");
        bob.request("sendMessage", snap);
        Message[] received = {null};
        AppHost.await("bob's snap", () -> (received[0] = FlowController.getInstance().getRealm().where(Message.class)
                .equalTo("sender.fid", bob.fid).findFirst()) != null);
        assertEquals(sent.getString("encryptedSnapBinaryToken"), received[0].getSnapBinaryAsset().getEncryptBinaryToken());
    }
}
