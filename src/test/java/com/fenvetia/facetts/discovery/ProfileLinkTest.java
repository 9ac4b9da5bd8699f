/*
 * Checks that a profile link opened as a view intent shows the named peer's profile, and that
 * clicking the last row sends that peer a friending request carrying the user's own fid. Once the
 * peer accepts, it sends an encrypted message that mentions a third user. The test then checks
 * that tapping that mention opens a description screen showing that user's name.
 */
package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenvetia.facetts.messaging.PeerChat;
import com.fenvetia.facetts.ui.EngageSingleActivity;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;
import com.fenvetia.facetts.util.LinkTextCipher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;

@RunWith(RobolectricTestRunner.class)
public class ProfileLinkTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class, before any test signs up or creates peers.
        AppHost.server();
    }

    @Test
    public void linkOpensTheProfileAndUserJoinsWithHisFacett() throws Exception {
        AppHost.signUp("alice");
        // The peer is created before the link is opened so that the pseudo in the link's query
        // names an existing user.
        Peer carla = Peer.create("carla");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://profile.example/engage?pseudo=carla"));
        // Pinning the intent to one activity class means the test does not depend on how the URL
        // would be resolved.
        link.setClass(RuntimeEnvironment.getApplication(), EngageSingleActivity.class);
        Activity activity = AppHost.start(link);
        AppHost.shows(activity, "carla", "alice");

        ListView list = activity.findViewById(R.id.list_view);
        // The last row of the list is the one clicked, and its global_layout is the view that
        // takes the click.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.global_layout).performClick();
        JSONObject request = carla.push("friendingReq");
        assertEquals(AppHost.me(), request.getString("fid"));

        // carla accepts and names somebody the user does not know in a message: a tap on the name looks it up and opens the profile
        carla.request("friendingAck", new JSONObject().put("fid", carla.fid).put("dest", AppHost.me()).put("accept", true));
        // The returned peer is not kept because only nina's name appears in the message; she is
        // never befriended.
        Peer.create("nina");
        carla.request("sendMessage", new JSONObject().put("fid", carla.fid).put("dest", AppHost.me())
                .put("MyMsg", "Encrypted").put("MyEncrMsg", new LinkTextCipher().encrypt("connais-tu @nina ?")));
        Activity chat = PeerChat.open(carla);
        AppHost.shows(chat, "connais-tu @nina ?");
        ListView messages = chat.findViewById(R.id.list_view);
        TextView text = messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.firstLine);
        // Only the "@nina" part of the last message row is tapped.
        AppHost.tap(text, "@nina");
        AppHost.shows(AppHost.follow(chat, GenericDescriptionActivity.class), "nina");
    }
}
