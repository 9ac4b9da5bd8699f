/*
 * Checks that muting a live through its notification chooser is kept by the server and not only on
 * the device. The user picks the none option, then the local mode is overwritten with all and the
 * live's details are fetched again, and the fetch must bring none back.
 */
package com.fenvetia.facetts.lives;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        String cid = Members.blastedLive(bob, "Jazz night");

        ChatRoomsOthersActivity live = (ChatRoomsOthersActivity) Members.open("live_message", cid);
        live.openLiveNotifChooser(cid);
        AppHost.shows(live, "Toutes les notifications", "Une notification", "Aucune notification");
        AppHost.tap(live, "Aucune notification");
        // Closes the chooser; the wait then requires the locally stored room to show none.
        live.onBackPressed();
        AppHost.await("the live muted", () -> Members.room(cid).getModeNotif() == NotifMode.none);

        // what the server keeps: the live read again from it
        FlowController.getInstance().getDataAccess().setLiveNotifMode(cid, NotifMode.all);
        // Because the line above reset the local copy to all, the next wait can pass only if this
        // fetch writes none back from the server; DO_NOTHING leaves the result to that wait.
        FlowController.getInstance().communityDetails(AppHost.me(), cid, false, Callback.DO_NOTHING);
        AppHost.await("the server's mode", () -> Members.room(cid).getModeNotif() == NotifMode.none);
    }
}
