/*
 * Checks, under Robolectric against the host's server, that pressing back while a live's media
 * panel is shown returns to the live's screen instead of finishing the activity. A user signs up,
 * befriends a peer who blasts a live, opens that live through Members, opens the media panel and
 * then presses back.
 */
package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.groups.Members;

@RunWith(RobolectricTestRunner.class)
public class LiveMediasBackTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void memberGoesBackFromTheLiveMediasToTheLive() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        String cid = Members.blastedLive(bob, "Jazz night");

        Activity activity = Members.open("live_modif_others", cid);
        AppHost.await("the live's screen", () -> activity.findViewById(R.id.medias) != null);
        activity.findViewById(R.id.medias).performClick();
        // The panel counts as open only when its fragment is attached under this tag and the
        // medias button has left the screen, so the back press below acts on the panel and not on
        // the live's screen.
        AppHost.await("the live's media", () -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("media_settings_tag_live") != null
                && !activity.findViewById(R.id.medias).isShown());
        activity.onBackPressed();
        // Read straight after onBackPressed, before any waiting, so a back press that closed the
        // activity fails here rather than as a timeout.
        assertFalse("back from the media closed the live's screen", activity.isFinishing());
        AppHost.await("the live's screen again", () -> activity.findViewById(R.id.medias).isShown());
    }
}
