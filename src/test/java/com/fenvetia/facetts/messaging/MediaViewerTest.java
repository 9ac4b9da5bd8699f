package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.ui.viewer.ViewerActivity;
import com.fenvetia.facetts.util.LinkTextCipher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userOpensAPictureOfTheChatFullScreenAndSwipesToAReceivedSnap() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG, small but decodable, serves both as the stored pictures and as the snap's
        // picture.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Two pictures plus bob's snap make three media, hence the ranks "2/3" and "3/3" below.
        for (int i = 0; i < 2; i++) {
            String key = RealmDataController.newBinaryKey();
            // as the download of a received picture stores it
            FlowController.getInstance().getImageStore().getCache().putPicture(key, MediaType.IMAGE, png.toByteArray());
            FlowController.getInstance().getDataAccess().addPictureMessageForUser(AppHost.me(), PeerChat.gid(bob), key);
        }

        // bob's phone sends a snap: its picture and its video, each encrypted and uploaded
        byte[] mp4;
        try (InputStream in = chat.getAssets().open("intro.mp4")) {
            mp4 = in.readAllBytes();
        }
        String[] picture = upload(bob, png.toByteArray());
        String[] video = upload(bob, mp4);
        // binaryToken stays empty. Each file travels as its uploaded token plus the key header
        // from upload.
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me()).put("binaryToken", "")
                .put("encryptedBinaryToken", picture[0]).put("binaryInfo", picture[1]).put("binaryType", "Snap")
                .put("encryptedSnapBinaryToken", video[0]).put("snapBinaryInfo", video[1]));

        ListView messages = (ListView) chat.findViewById(R.id.list_view);
        // At least 3 rows means the two pictures and the snap are listed, with the snap as the
        // last row.
        AppHost.await("bob's snap in the chat", () -> messages.getCount() >= 3
                && messages.getAdapter().getView(messages.getCount() - 1, null, messages).findViewById(R.id.snap) != null);
        // the user taps bob's snap to download it
        messages.getAdapter().getView(messages.getCount() - 1, null, messages).performClick();
        AppHost.await("the snap's picture in its row", () -> ((BitmapDrawable) ((ImageView) messages.getAdapter()
                .getView(messages.getCount() - 1, null, messages).findViewById(R.id.avatarView)).getDrawable()).getBitmap() != null);
        // The row before the snap is the second picture, which the viewer ranks 2 of 3.
        messages.getAdapter().getView(messages.getCount() - 2, null, messages).performClick();
        Activity viewer = AppHost.follow(chat, ViewerActivity.class);
        AppHost.await("the picture's rank", () -> "2/3".equals(((TextView) viewer.findViewById(R.id.nbr)).getText().toString()));
        AppHost.await("the picture shown", () -> ((ImageView) viewer.findViewById(R.id.touchImage)).getDrawable() != null);

        // the user swipes to the snap, past the screen's edge: the host draws no frames, so that a shorter swipe's
        // settling scroll would never end
        View pager = viewer.findViewById(R.id.pager);
        long now = SystemClock.uptimeMillis();
        // Five events 20 ms apart at x = width × (0.9 − 0.4 × min(i, 3)): 0.9, 0.5, 0.1, −0.3 and
        // −0.3 of the width, so the finger lifts past the left edge.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, pager.getWidth() * (0.9f - Math.min(i, 3) * 0.4f), 100, 0));
        }
        AppHost.await("the snap's rank", () -> "3/3".equals(((TextView) viewer.findViewById(R.id.nbr)).getText().toString()));
        // the host stands in for the phone's player (Robolectric's plays only what a test registered: any file here is
        // a one-second clip) and for its compositor, which gives the page's view its texture
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] player = {null};
        // The shadow of the player the page creates is kept, so its playing state can be polled.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        TextureView page = (TextureView) viewer.findViewById(R.id.snapsnap);
        AppHost.surface(page);
        AppHost.await("the snap's video playing on its page", () -> player[0] != null && player[0].isReallyPlaying());
    }

    /** What bob's phone does with a file it sends: encrypts it, uploads it under a token of the server; the token and key header. */
    public static String[] upload(Peer bob, byte[] data) throws Exception {
        LinkTextCipher cipher = new LinkTextCipher();
        // Each file gets its own random key. The 16-byte IV is passed along with that key into the
        // header.
        byte[] key = cipher.randomBytes();
        byte[] iv = new byte[16];
        byte[] encrypted = cipher.encryptBytes(key, iv, data);
        String token = bob.request("allocateBinary", new JSONObject()).getJSONObject("allocateBinary").getString("binarytoken");
        // The upload goes to the second comma-separated entry of the server's address, under the
        // allocated token.
        HttpURLConnection post = (HttpURLConnection) new URL("https://" + AppHost.server().address().split(",")[1] + "/control/upload/" + token).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(encrypted);
        // Reading the response code sends the request. Only a 200 answer counts as uploaded.
        assertEquals(200, post.getResponseCode());
        // Index 0 is the token and index 1 the header, matching the encryptedBinaryToken and
        // binaryInfo fields.
        return new String[]{token, cipher.buildHeader(key, iv)};
    }
}
