/*
 * Checks picture messages end to end. A PNG served from a content URI is picked through the
 * gallery intent, confirmed in the preview dialog, and sent as an encrypted binary token with its
 * info. The same token sent back by the peer arrives as a received picture that is downloaded only
 * when tapped. A later text from the peer, recalled by its marked id, must vanish while the
 * picture stays. lastPicture reads the list's last row and received reads the peer's first stored
 * message.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SendPictureTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userSendsAGalleryPictureAndReceivesOne() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);

        // a picture of the phone's gallery
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAcElEQVR4Xu3NQQrAMAwDQf//Zf1Vel9osORQaNGAbsm6KiLii9ZV62l8exSP7ca/YzzQGRsjjHfGho1hZWxZGFXGloVRZWzJGFTHnoVRZWxZGFXGloVRZWzZGO6MjRHGO2NjjAd249+jeOy1wxHxSzfnUxorIrsW6QAAAABJRU5ErkJggg==");
        // The URI is only a key for the shadow content resolver, which serves the PNG bytes
        // through PictureSupplier.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, new PictureSupplier(png));
        chat.findViewById(R.id.gallery_rel).performClick();
        // Takes the activity-for-result that the gallery button started and answers it as a
        // gallery would, with the URI as data.
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        DialogFragment[] preview = {null};
        // The preview is a support DialogFragment tagged dialog; its view must exist before valid
        // can be clicked.
        AppHost.await("the picture's preview", () -> (preview[0] = (DialogFragment) ((FragmentActivity) chat).getSupportFragmentManager()
                .findFragmentByTag("dialog")) != null && preview[0].getView() != null);
        preview[0].getView().findViewById(R.id.valid).performClick();

        JSONObject sent = bob.push("sendMessage");
        // On failure the messages print all of the peer's pushes and the server's state.
        assertNotNull(bob.pushes.toString(), sent);
        assertTrue(sent.toString(), sent.getString("encryptedBinaryToken").length() > 0);
        assertTrue(AppHost.server().toString(), sent.getString("binaryInfo").length() > 0);
        ListView messages = (ListView) chat.findViewById(R.id.list_view);
        AppHost.await("the sent picture in alice's row", () -> messages.getCount() > 0 && lastPicture(messages) != null);

        // binaryToken is empty while the user's encrypted token and info are reused, so the peer
        // sends back the user's own upload.
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me()).put("binaryToken", "")
                .put("encryptedBinaryToken", sent.getString("encryptedBinaryToken")).put("binaryInfo", sent.getString("binaryInfo")));
        // Holds only when the peer's message is the adapter's last item, so the row tapped below
        // is the peer's.
        AppHost.await("bob's picture in the chat", () -> received(bob) != null && received(bob) == messages.getAdapter().getItem(messages.getCount() - 1));
        assertEquals(sent.getString("encryptedBinaryToken"), received(bob).getBinaryAsset().getEncryptBinaryToken());
        // A received binary starts as LEFT_NOT_DOWNLOADED; the tap below must move it to
        // LEFT_DOWNLOADED_NOT_RED.
        assertEquals(MessageStatus.LEFT_NOT_DOWNLOADED, received(bob).getStatus());

        // the user taps bob's picture to download it
        messages.getAdapter().getView(messages.getCount() - 1, null, messages).findViewById(R.id.assetPic).performClick();
        AppHost.await("bob's picture downloaded", () -> received(bob).getStatus() == MessageStatus.LEFT_DOWNLOADED_NOT_RED);
        // Once downloaded, the image store gives both a message path and a binary path for the
        // asset's key.
        assertNotNull(FlowController.getInstance().getImageStore().getMessagePath(received(bob).getBinaryAsset().getBinaryKey()));
        assertNotNull(FlowController.getInstance().getImageStore().getBinaryPath(received(bob).getBinaryAsset().getBinaryKey()));

        // bob recalls a text he sent after it: the pictures stay
        String markedID = bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me()).put("MyMsg", "oops"))
                .getJSONObject("sendMessage").getString("markedID");
        // The recall is sent only after the text shows, so the deletion acts on a row already
        // displayed.
        AppHost.shows(chat, "oops");
        // The delete edit names the markedID the server returned when the peer sent the text.
        bob.request("sendMessageEdit", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me()).put("markedID", markedID)
                .put("eType", "delete").put("eID", "0"));
        AppHost.await("bob's text gone", () -> !AppHost.screen(chat).contains("oops"));
        // The picture must still be drawn in the last row after the later text is removed.
        assertNotNull("bob's picture after his recall", lastPicture(messages));
    }

    /**
     * Builds the last row's view fresh from the adapter; returns null while assetPic holds no
     * bitmap drawable, which the waits treat as not ready.
     */
    private static Bitmap lastPicture(ListView messages) {
        ImageView picture = (ImageView) messages.getAdapter().getView(messages.getCount() - 1, null, messages).findViewById(R.id.assetPic);
        return picture.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) picture.getDrawable()).getBitmap() : null;
    }

    /**
     * First stored message whose sender is the peer; before the peer's text is sent, that message
     * is the picture.
     */
    private static Message received(Peer bob) {
        return FlowController.getInstance().getRealm().where(Message.class).equalTo("sender.fid", bob.fid).findFirst();
    }

    /**
     * Opens a new stream over the same bytes on each get, so every read of the URI starts at the
     * first byte.
     */
    static class PictureSupplier implements Supplier<InputStream> {
        private final byte[] bytes;

        PictureSupplier(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public InputStream get() {
            return new ByteArrayInputStream(bytes);
        }
    }
}
