package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;

import org.json.JSONObject;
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
        PeerChat.befriend(bob);
        Activity chat = PeerChat.open(bob);
        ((EditText) chat.findViewById(R.id.txtChat)).setText("oops");
        chat.findViewById(R.id.rel_send_btn).performClick();
        AppHost.run(1500);
        assertNotNull(bob.push("sendMessage"));

        ListView messages = (ListView) chat.findViewById(R.id.list_view);
        messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.firstLine).performLongClick();
        AppHost.run(300);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recall).performClick();
        AppHost.run(1500);

        JSONObject recall = bob.push("sendMessageEdit");
        assertNotNull(bob.pushes.toString(), recall);
    }
}
