/*
 * Checks recalling a sent message. The user sends text to a contact and waits for the server's
 * marked id on the stored message. The test then long-presses the message's row and taps recall in
 * the popup window, expecting a sendMessageEdit pushed to the peer.
 */
package com.fenvetia.facetts.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userRecallsASentMessageFromItsLongPressMenu() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);
        ((EditText) chat.findViewById(R.id.txtChat)).setText("oops");
        chat.findViewById(R.id.rel_send_btn).performClick();
        bob.push("sendMessage");
        // Waits for a non-empty marked id before the menu is opened, so the recall acts on a
        // message the server has marked.
        AppHost.await("the server's mark on the message", () -> {
            Message sent = FlowController.getInstance().getRealm().where(Message.class).equalTo("text", "oops").findFirst();
            return sent != null && sent.getMarkedId() != null && sent.getMarkedId().length() > 0;
        });

        ListView messages = (ListView) chat.findViewById(R.id.list_view);
        AppHost.shows(chat, "oops");
        // The long press goes to the firstLine view of the last visible row, where shows has just
        // found the sent text.
        messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.firstLine).performLongClick();
        AppHost.await("the message's menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recall).performClick();

        // The test ends on this push: a sendMessageEdit that reaches the peer is the evidence of
        // the recall.
        bob.push("sendMessageEdit");
    }
}
