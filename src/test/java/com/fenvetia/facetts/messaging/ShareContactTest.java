/*
 * Alice, who is friends with both bob and carol, opens bob's chat and shares carol through the
 * contact picker fragment tagged message_share_contact. Bob's peer must be pushed a
 * friendingForward whose reco is carol's fid. The last row of the chat list must then show carol's
 * name as a card.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.model.Facett;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareContactTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userSharesAContactIntoAChat() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        Peer carol = Peer.create("carol");
        AppHost.befriend(bob);
        AppHost.befriend(carol);
        Activity chat = PeerChat.open(bob);
        // The chat's message list is looked up before the picker opens, so that list is the one
        // checked for carol's card at the end.
        ListView messages = (ListView) chat.findViewById(R.id.list_view);

        chat.findViewById(R.id.contact_rel).performClick();
        // The picker is searched only after carol shows on screen, so its list already holds her
        // row.
        AppHost.shows(chat, "carol");
        View picker = ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("message_share_contact").getView();
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        for (int i = 0; i < list.getCount(); i++) {
            // Carol's row is found by fid and not by position, so the order of contacts does not
            // matter. The item click passes child i, which matches row i only while the list is
            // scrolled to its top.
            if (carol.fid.equals(((Facett) list.getItemAtPosition(i)).getFid())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        picker.findViewById(R.id.send).performClick();

        JSONObject forward = bob.push("friendingForward");
        assertEquals(carol.fid, forward.getString("reco"));
        // The card is expected as the last child of the chat list, read from its firstLine text.
        AppHost.await("carol's card in the chat", () -> "carol".contentEquals(
                ((TextView) messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.firstLine)).getText()));
    }
}
