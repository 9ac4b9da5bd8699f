/*
 * Alice starts a Shifumi challenge with rock in bob's chat. Bob's peer must receive a
 * challengeCreateNotif carrying alice's fid, and the chat must show the pending line. Bob's
 * answer, sent to the challenge's id, must turn that into the result line.
 */
package com.fenvetia.facetts.messaging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShifumiChallengeTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userChallengesAContactWithRockAndTheContactIsNotified() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);

        chat.findViewById(R.id.shifumi_rel).performClick();
        chat.findViewById(R.id.rock).performClick();

        JSONObject challenge = bob.push("challengeCreateNotif");
        assertEquals(AppHost.me(), challenge.getString("fid"));
        // Until bob answers, the chat must show the pending challenge line.
        AppHost.shows(chat, "Shifumi : en attente de réponse");

        // Bob addresses his answer to the challengeID taken from the notification, not to alice.
        // With response 2, the chat must then read Pierre contre Ciseaux.
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", challenge.getString("challengeID")).put("response", "2"));
        AppHost.shows(chat, "Shifumi : Pierre contre Ciseaux");
    }
}
