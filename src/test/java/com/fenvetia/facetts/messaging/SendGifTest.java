/*
 * Checks GIF messages both ways. In GIF mode the text box works as a search query, and the single
 * result is sent to the peer as an encrypted URL. A URL the peer sends back is stored as a GIF
 * binary asset and drawn in the chat's last row.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.common.GifViewHolder;
import com.fenvetia.facetts.util.LinkTextCipher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendGifTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userSearchesGiphySendsAGifAndReceivesOne() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);

        chat.findViewById(R.id.gif_rel).performClick();
        ((EditText) chat.findViewById(R.id.txtChat)).setText("kitten");
        // With the GIF panel open, the send button submits the typed word as a search rather than
        // as a message.
        chat.findViewById(R.id.rel_send_btn).performClick();
        GridView gifs = (GridView) chat.findViewById(R.id.grid_gif);
        // Waits for the first cell's holder to be loaded, so the click below hits a loaded image;
        // exactly one result is expected from the host's search.
        AppHost.await("the GIF found and loaded", () -> gifs.getChildCount() > 0 && ((GifViewHolder) gifs.getChildAt(0).getTag()).loaded);
        assertEquals(1, gifs.getCount());
        gifs.performItemClick(gifs.getChildAt(0), 0, 0);

        JSONObject sent = bob.push("sendMessage");
        // The chosen GIF goes out as its URL, encrypted in MyEncrMsg.
        String url = new LinkTextCipher().decrypt(sent.getString("MyEncrMsg"));
        assertEquals("https://media.giphy.com/gifs/cat.gif", url);

        // The reply puts hello in place of cat in the same URL, so a plain encrypted text whose
        // content is a GIF URL must be stored as a GIF.
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me())
                .put("MyMsg", "Encrypted").put("MyEncrMsg", new LinkTextCipher().encrypt(url.replace("cat", "hello"))));
        AppHost.await("bob's GIF", () -> {
            Message received = FlowController.getInstance().getRealm().where(Message.class).equalTo("sender.fid", bob.fid).findFirst();
            return received != null && received.getBinaryAsset() != null && received.getBinaryAsset().getBinaryType() == BinaryType.GIF;
        });
        ListView messages = (ListView) chat.findViewById(R.id.list_view);
        // Requires the list to be scrolled to its last item before the last child's assetPic
        // drawable is read.
        AppHost.await("bob's GIF shown in its row", () -> messages.getLastVisiblePosition() == messages.getAdapter().getCount() - 1 && ((ImageView) messages
                .getChildAt(messages.getChildCount() - 1).findViewById(R.id.assetPic)).getDrawable() != null);
    }
}
