/*
 * Adds a second identity from the MyFacetts screen. The user types a name, accepts the pseudonym
 * the screen offers, fills in a title and a tag, and presses done. The test then waits for the
 * screen to finish and for the local self record to hold two active facetts.
 */
package com.fenvetia.facetts.identities;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.AddFacettActivity;
import com.fenvetia.facetts.ui.MyFacetts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddFacettTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userAddsASecondFacettFromMyFacetts() throws Exception {
        Activity main = AppHost.signUp("alice");
        // The header's menu entry leads to MyFacetts, whose + button leads to AddFacettActivity.
        AppHost.tap(main, "\u2630");
        Activity myFacetts = AppHost.follow(main, MyFacetts.class);
        AppHost.tap(myFacetts, "+");
        Activity activity = AppHost.follow(myFacetts, AddFacettActivity.class);

        EditText name = (EditText) activity.findViewById(R.id.name);
        name.setText("alice work");
        // The keyboard's done action is what makes the screen offer a pseudonym, and "alice work"
        // is expected to give "alice.work".
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.await("the pseudonym offered", () -> "alice.work".equals(((EditText) activity.findViewById(R.id.username)).getText().toString()));
        activity.findViewById(R.id.lin_done_btn).performClick();
        // The details step appears only after lin_done_btn, so edit_title must be both present and
        // shown.
        AppHost.await("the identity's details", () -> activity.findViewById(R.id.edit_title) != null && activity.findViewById(R.id.edit_title).isShown());
        ((EditText) activity.findViewById(R.id.edit_title)).setText("Work");
        ((EditText) activity.findViewById(R.id.editText)).setText("#job");
        activity.findViewById(R.id.rel_done_btn).performClick();

        AppHost.await("the screen to close", activity::isFinishing);
        // Two active facetts means the one from signUp plus the new one.
        AppHost.await("the second identity", () -> FlowController.getInstance().getDataAccess().getSelf(FlowController.getInstance().getRealm())
                .getFacetts().where().equalTo("active", true).count() == 2);
    }
}
