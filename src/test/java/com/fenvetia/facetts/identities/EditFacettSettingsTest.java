package com.fenvetia.facetts.identities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.settings.SettingsActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditFacettSettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userEditsHisFacettDescriptionFromTheHeaderAvatarAndOthersSeeIt() throws Exception {
        HeaderActivity header = (HeaderActivity) AppHost.signUp("alice");
        String fid = header.currentFid;
        AdapterView<?> carousel = (AdapterView<?>) header.findViewById(R.id.header_roll).findViewById(R.id.list_view);
        int position = 0;
        while (carousel.getAdapter().getItem(position) == null) {
            position++;
        }
        carousel.performItemClick(carousel, position, position);
        Activity settings = AppHost.follow(header, 500);
        assertTrue(settings instanceof SettingsActivity);

        settings.findViewById(R.id.rel_edit_btn).performClick();
        AppHost.run(300);
        ((EditText) settings.findViewById(R.id.description_edit)).setText("I paint on sundays");
        settings.findViewById(R.id.rel_edit_btn).performClick();
        AppHost.run(1500);

        JSONObject details = Peer.create("bob").request("getFacettDetails", new JSONObject().put("fid", fid))
                .getJSONObject("getFacettDetails").getJSONObject("details");
        assertEquals("I paint on sundays", details.getString("description"));
    }
}
