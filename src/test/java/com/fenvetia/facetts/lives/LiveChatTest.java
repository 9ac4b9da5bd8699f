/*
 * Drives a live community chat end to end. Alice opens a live that bob blasted and sends a line;
 * bob's push is checked for the cid and fid, and the server's member count for the live is checked
 * too. Alice then hearts bob's message, the server's count is checked, and the heart's colour must
 * still show after another message arrives. Next, bob posts a snap built from an uploaded picture
 * and video, and alice's tap must get the video into the image cache under its binary key. Last, a
 * live created directly on the server must still open its screen.
 */
package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.messaging.MediaViewerTest;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.groups.Members;

@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userJoinsALiveAndWritesInIt() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        String cid = Members.blastedLive(bob, "Jazz night");

        Activity live = Members.open("live_message", cid);
        // The text box is polled for because the live screen may not have built it right after
        // opening.
        AppHost.await("the live's text box", () -> live.findViewById(R.id.txtChat) != null);
        ((EditText) live.findViewById(R.id.txtChat)).setText("hello jazz");
        live.findViewById(R.id.rel_send_btn).performClick();

        JSONObject message = bob.push("sendMessage");
        assertEquals(cid, message.getString("cid"));
        assertEquals(AppHost.me(), message.getString("fid"));
        // Two users are counted because the live holds bob, who blasted it, and alice, who joined
        // by writing in it.
        assertEquals(2, bob.request("communityGetDetails", new JSONObject().put("fid", bob.fid).put("cid", cid))
                .getJSONObject("communityGetDetails").getInt("nbu"));

        // alice's heart on bob's message is counted by the server and stays on his row when the live goes on
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", cid).put("MyMsg", "welcome"));
        AppHost.shows(live, "welcome");
        row(live, "welcome").findViewById(R.id.heart_rel).performClick();
        // One kif, because alice's heart is the only one given.
        assertEquals(1, bob.push("sendMessageKif").getInt("nbKif"));
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", cid).put("MyMsg", "next song"));
        AppHost.shows(live, "next song");
        // The row is looked up again by its text, since a new message can rebuild the list's child
        // views. GradientDrawable.getColor returns a ColorStateList, so its default colour is
        // compared as an ARGB int.
        assertEquals("the heart_full colour", 0xFFE53935, ((GradientDrawable) ((ImageView) row(live, "welcome").findViewById(R.id.heart)).getDrawable()).getColor().getDefaultColor());

        // bob's snap in the live: alice taps it to download its picture and its video
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 bitmap compressed to PNG gives small but valid image bytes; PNG is lossless,
        // so the quality value has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The upload result is read as a pair: element 0 is the token and element 1 is the info,
        // both passed on in the snap message below.
        String[] picture = MediaViewerTest.upload(bob, png.toByteArray());
        String[] video;
        // try-with-resources closes the asset stream even if the upload throws.
        try (InputStream in = live.getAssets().open("intro.mp4")) {
            video = MediaViewerTest.upload(bob, in.readAllBytes());
        }
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", cid).put("binaryToken", "")
                .put("encryptedBinaryToken", picture[0]).put("binaryInfo", picture[1]).put("binaryType", "Snap")
                .put("encryptedSnapBinaryToken", video[0]).put("snapBinaryInfo", video[1]));
        ListView messages = live.findViewById(R.id.list_view);
        // Rows are built through the adapter with a null convertView, so the check works even when
        // the last row is not laid out as a child.
        AppHost.await("bob's snap in the live", () -> messages.getCount() > 0
                && messages.getAdapter().getView(messages.getCount() - 1, null, messages).findViewById(R.id.snap) != null);
        messages.getAdapter().getView(messages.getCount() - 1, null, messages).performClick();
        // The adapter item at the same position is the snap's Message, and its snap binary key is
        // what the cache is checked for.
        Message snap = ((Message) messages.getAdapter().getItem(messages.getCount() - 1));
        AppHost.await("the snap's video on the phone", () -> FlowController.getInstance().getImageStore().getCache()
                .hasSnap(snap.getSnapBinaryAsset().getBinaryKey()));

        // a live opened before the app has stored it: its screen opens
        String other = bob.request("communityCreate", new JSONObject().put("fid", bob.fid)
                .put("details", new JSONObject().put("name", "Blues night").put("description", ""))).getJSONObject("communityCreate").getString("cid");
        // This live is made with communityCreate rather than blasted, so the app has no stored
        // copy when it opens the screen.
        Activity unknown = Members.open("live_message", other);
        // The isFinishing check fails the wait if the screen finishes itself instead of staying
        // open.
        AppHost.await("the live's text box", () -> unknown.findViewById(R.id.txtChat) != null && !unknown.isFinishing());
    }

    /**
     * Scans only the rows currently laid out as children, and matches the firstLine text with
     * contentEquals so styled CharSequences compare by content.
     */
    private static View row(Activity live, String text) {
        ListView messages = live.findViewById(R.id.list_view);
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView line = messages.getChildAt(i).findViewById(R.id.firstLine);
            if (line != null && text.contentEquals(line.getText())) {
                return messages.getChildAt(i);
            }
        }
        // Throwing AssertionError makes a missing row fail the test instead of returning null.
        throw new AssertionError("no row " + text);
    }
}
