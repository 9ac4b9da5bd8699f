package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.groups.Members;
import com.fenvetia.facetts.common.NotifMode;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveNotifModeTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userMutesALive() throws Exception {
        Members.signUp("alice");
        Peer bob = Peer.create("bob");
        Members.befriend(bob);
        String cid = Members.blastedLive(bob, "Jazz night");

        ChatRoomsOthersActivity live = (ChatRoomsOthersActivity) Members.open("live_message", cid);
        live.openLiveNotifChooser(cid);
        AppHost.run(1000);
        live.findViewById(R.id.lin_radio3).performClick();
        live.onBackPressed();
        AppHost.run(2000);

        assertEquals(NotifMode.none, Members.room(cid).getModeNotif());
        // what the server keeps: the live read again from it
        FlowController.getInstance().getDataAccess().setLiveNotifMode(cid, NotifMode.all);
        FlowController.getInstance().communityDetails(Members.me(), cid, false, Callback.DO_NOTHING);
        AppHost.run(2000);
        assertEquals(NotifMode.none, Members.room(cid).getModeNotif());
    }
}
