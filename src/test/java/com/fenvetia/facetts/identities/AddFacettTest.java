package com.fenvetia.facetts.identities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.AddFacettActivity;
import com.fenvetia.facetts.ui.MyFacetts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class AddFacettTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userAddsASecondFacettFromMyFacetts() throws Exception {
        Activity activity = AppHost.signUp("alice");
        AppHost.tap(activity, "\u2630");
        activity = AppHost.follow(activity, 500);
        assertTrue(activity instanceof MyFacetts);
        AppHost.tap(activity, "+");
        activity = AppHost.follow(activity, 500);
        assertTrue(activity instanceof AddFacettActivity);

        EditText name = (EditText) activity.findViewById(R.id.name);
        name.setText("alice work");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.run(1000);
        assertEquals("alice.work", ((EditText) activity.findViewById(R.id.username)).getText().toString());
        activity.findViewById(R.id.lin_done_btn).performClick();
        AppHost.run(500);
        ((EditText) activity.findViewById(R.id.edit_title)).setText("Work");
        ((EditText) activity.findViewById(R.id.editText)).setText("#job");
        activity.findViewById(R.id.rel_done_btn).performClick();
        AppHost.run(2000);

        assertTrue(activity.isFinishing());
        RealmResults<Facett> facetts = FlowController.getInstance().getDataAccess().getSelf(FlowController.getInstance().getRealm())
                .getFacetts().where().equalTo("active", true).findAll();
        System.out.println(facetts);
        assertEquals(2, facetts.size());
    }
}
