/*
 * Alice types a text and sends it to bob. Bob's peer must receive it under alice's fid, encrypted
 * with LinkTextCipher in MyEncrMsg. Bob then answers in the same encrypted format, and the chat
 * must show both the sent text and the reply.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.util.LinkTextCipher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendTextTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userAndContactExchangeTextMessages() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);

        ((EditText) chat.findViewById(R.id.txtChat)).setText("hello bob");
        chat.findViewById(R.id.rel_send_btn).performClick();
        JSONObject sent = bob.push("sendMessage");
        assertEquals(AppHost.me(), sent.getString("fid"));
        // The text reaches bob only as cipher text, and decrypting it with a new LinkTextCipher
        // must give back exactly what was typed.
        assertEquals("hello bob", new LinkTextCipher().decrypt(sent.getString("MyEncrMsg")));

        // The reply matches the app's format: MyMsg holds only the word Encrypted, and the real
        // text, encrypted, goes in MyEncrMsg.
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me())
                .put("MyMsg", "Encrypted").put("MyEncrMsg", new LinkTextCipher().encrypt("hi alice")));
        AppHost.shows(chat, "hello bob", "hi alice");
    }
}
