/*
 * Checks the services directory. The hub's "service" page must list Facetts Help, Ask the Facetts
 * team and Facetts News. The first entry opens a profile, and its talk button must start a chat
 * titled Facetts Help whose gid is the user's fid followed by "_svc-help".
 */
package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class ServicesDirectoryTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userBrowsesTheServicesAndTalksToOne() throws Exception {
        AppHost.signUp("alice");
        Activity activity = Hub.open("service");
        AppHost.shows(activity, "Services", "Facetts Help", "Ask the Facetts team", "Facetts News");

        ListView list = Hub.page(activity).findViewById(R.id.list_view);
        // Position 0 is the first service, whose profile must read "Questions about Facetts? Ask
        // here."
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity profile = AppHost.follow(activity, GenericDescriptionActivity.class);
        AppHost.shows(profile, "Questions about Facetts? Ask here.");
        profile.findViewById(R.id.ok_btn_talk).performClick();
        Activity chat = AppHost.follow(profile, ChatRoomsOthersActivity.class);
        // The gid is built from the user's fid, so a fid abc gives "abc_svc-help" and two users
        // never share this chat's gid.
        assertEquals(AppHost.me() + "_svc-help", chat.getIntent().getStringExtra("gid"));
        AppHost.shows(chat, "Facetts Help");
    }
}
