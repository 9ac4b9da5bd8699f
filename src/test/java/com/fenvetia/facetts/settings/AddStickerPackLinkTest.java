package com.fenvetia.facetts.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.messaging.PeerChat;
import com.fenvetia.facetts.model.StickerPack;
import com.fenvetia.facetts.util.LinkTextCipher;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddStickerPackLinkTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void tappingAStickerPackLinkInAMessageAddsThePack() throws Exception {
        AppHost.signUp("alice");
        // the user has not got the pack, nor has the app stored it (the event list adds it as a default one)
        AppHost.await("the default packs", () -> StickerManager.hasCurrentStickerPack("basics"));
        // The pack is dropped both from the current list and from the store, so accepting the link
        // must fetch it from the server again.
        StickerManager.removeStickerPackFromCurrent("basics");
        Realm realm = FlowController.getInstance().getRealm();
        realm.beginTransaction();
        realm.where(StickerPack.class).equalTo("packID", "basics").findAll().deleteAllFromRealm();
        realm.commitTransaction();
        assertFalse(StickerManager.hasCurrentStickerPack("basics"));

        // a contact sends the link, which the user taps in the chat
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity activity = PeerChat.open(bob);
        // The link travels encrypted like any message.
        bob.request("sendMessage", new JSONObject().put("fid", bob.fid).put("dest", AppHost.me())
                .put("MyMsg", "Encrypted").put("MyEncrMsg", new LinkTextCipher().encrypt("get these f7://addstickers?set=basics")));
        AppHost.shows(activity, "get these f7://addstickers?set=basics");
        ListView messages = activity.findViewById(R.id.list_view);
        // The tap is on the link's text in the last row, which is the newest message.
        AppHost.tap((TextView) messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.firstLine), "f7://addstickers?set=basics");

        // The offer is a fragment tagged "dialog" in the framework manager. It is awaited until
        // its view exists.
        AppHost.await("the pack's offer", () -> activity.getFragmentManager().findFragmentByTag("dialog") != null
                && activity.getFragmentManager().findFragmentByTag("dialog").getView() != null);
        // the offer names the pack: by the link's id, its name not known yet
        AppHost.showsDialog("basics");
        activity.getFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.ok).performClick();
        // the pack the server describes, with its stickers, is what the panel now shows
        AppHost.await("the pack with its stickers", () -> {
            StickerPack pack = FlowController.getInstance().getRealm().where(StickerPack.class).equalTo("packID", "basics").findFirst();
            // Three stickers and the display name "Basics" come from the server's description,
            // unlike the id "basics" the offer shows.
            return StickerManager.hasCurrentStickerPack("basics") && pack != null && pack.getStickers().size() == 3;
        });
        assertEquals("Basics", FlowController.getInstance().getRealm().where(StickerPack.class).equalTo("packID", "basics").findFirst().getDisplayName());
    }
}
