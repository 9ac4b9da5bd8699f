package com.fenvetia.facetts.messaging;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

/** The chat of the app's user with a Peer made a contact, opened as the contacts list opens it. */
public class PeerChat {

    /**
     * This returns the room of the user with the peer, creating it if absent, so every call gives
     * the same gid.
     */
    public static String gid(Peer peer) {
        return FlowController.getInstance().getDataAccess().getOrCreateChatRoom(FlowController.getInstance().getRealm(), AppHost.me(), peer.fid).getGid();
    }

    /** The chat screen with that peer. */
    public static Activity open(Peer peer) throws Exception {
        // These extras match what the contacts list passes: the user's own fid, the room's gid and
        // the message mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomsOthersActivity.class);
        intent.putExtra("fid", AppHost.me());
        intent.putExtra("gid", gid(peer));
        intent.putExtra("mode_open", "message");
        Activity chat = AppHost.start(intent);
        // The chat is returned only once its text box exists, so callers can type at once.
        AppHost.await("the chat's text box", () -> chat.findViewById(R.id.txtChat) != null);
        return chat;
    }
}
