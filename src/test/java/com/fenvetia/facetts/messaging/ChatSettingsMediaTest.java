/*
 * Checks the chat settings panel of a chat with a contact that holds one picture message. The plus
 * button shows the settings entries, pausing the chat is confirmed through the server, and the
 * shared media panel removes the picture after a confirmation dialog. The ChatRoom read from Realm
 * is re-read by the waits to judge both the pause and the removal.
 */
package com.fenvetia.facetts.messaging;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.ChatRoom;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingsMediaTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userOpensChatSettingsAndRemovesASharedPicture() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);
        // Stores a picture message under a new key, so the media panel has one item to select.
        FlowController.getInstance().getDataAccess().addPictureMessageForUser(AppHost.me(), PeerChat.gid(bob), RealmDataController.newBinaryKey());

        chat.findViewById(R.id.rel_plus_btn).performClick();
        AppHost.shows(chat, "@bob", "Médias partagés", "Voir le profil", "Mettre en pause");
        // Read before pausing; isPaused and getMessages are later called on this same managed
        // Realm object, which reads the stored state at each call.
        ChatRoom room = FlowController.getInstance().getRealm().where(ChatRoom.class).equalTo("gid", PeerChat.gid(bob)).findFirst();
        AppHost.tap(chat, "Mettre en pause");
        AppHost.await("the chat paused, as the server answered", room::isPaused);
        AppHost.tap(chat, "Médias partagés");
        View[] medias = {null};
        AppHost.await("the chat's media", () -> {
            Fragment fragment = ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("media_settings_tag");
            return fragment != null && (medias[0] = fragment.getView()) != null;
        });
        // Pressed before an item is chosen; the item click and the remove button below follow it.
        medias[0].findViewById(R.id.action_button).performClick();
        ListView sections = (ListView) medias[0].findViewById(R.id.list_view);
        AdapterView<?> grid = null;
        // Builds section views from position 0 until the first one that holds a grid view, whose
        // first item is clicked next.
        for (int i = 0; grid == null; i++) {
            grid = (AdapterView<?>) sections.getAdapter().getView(i, null, sections).findViewById(R.id.grid_view);
        }
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        medias[0].findViewById(R.id.remove).performClick();
        // The confirmation is a framework DialogFragment on getFragmentManager, not on the support
        // manager, and its dialog can come after the fragment, hence both checks.
        AppHost.await("the removal's confirmation", () -> chat.getFragmentManager().findFragmentByTag("facetts_dialog") != null
                && ((DialogFragment) chat.getFragmentManager().findFragmentByTag("facetts_dialog")).getDialog() != null);
        ((DialogFragment) chat.getFragmentManager().findFragmentByTag("facetts_dialog")).getDialog().findViewById(R.id.ok).performClick();

        // Success is judged on stored data: no PICTURE message is left in the room.
        AppHost.await("the picture removed", () -> room.getMessages().where().equalTo("type", "PICTURE").count() == 0);
    }
}
