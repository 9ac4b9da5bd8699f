/*
 * Starts a live from ChatRoomsOthersActivity in live_create mode, giving it a name and a text,
 * then taps start. The test checks that the facett's first live chat is owned by the user, that it
 * gets the name "Concert", and that the screen finishes.
 */
package com.fenvetia.facetts.lives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.groups.Members;
import com.fenvetia.facetts.model.ChatRoom;

@RunWith(RobolectricTestRunner.class)
public class CreateLiveTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userNamesAndStartsALive() throws Exception {
        // The screen returned by signUp is closed before the creation screen opens.
        AppHost.close(AppHost.signUp("alice"));
        // The gid is empty because no chat room exists yet.
        Activity activity = Members.open("live_create", "");
        ((EditText) activity.findViewById(R.id.live_name)).setText("Concert");
        ((EditText) activity.findViewById(R.id.edit_text)).setText("tonight");
        activity.findViewById(R.id.start_btn).performClick();

        AppHost.await("the live", () -> !FlowController.getInstance().getFacett(FlowController.getInstance().getRealm(), AppHost.me())
                .getLiveChats().isEmpty());
        // The facett's only live is the one just created, so first() is that live.
        ChatRoom live = FlowController.getInstance().getFacett(FlowController.getInstance().getRealm(), AppHost.me())
                .getLiveChats().where().findAll().first();
        assertEquals(AppHost.me(), live.getOwner());
        // The name is awaited on its own, apart from the room showing up.
        AppHost.await("the live's name", () -> "Concert".equals(FlowController.getInstance().getDataAccess().getChatRoomNameByGid(live.getGid())));
        AppHost.await("the screen to close", activity::isFinishing);
    }
}
