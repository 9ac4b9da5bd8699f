/*
 * Edits the description of the signed-up identity through its settings screen, reached from the
 * header carousel. A second peer then checks that the server holds the new description. Switching
 * the discovery toggle off must take alice out of bob's keyword search.
 */
package com.fenvetia.facetts.identities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.settings.SettingsActivity;

import org.json.JSONArray;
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
        HeaderActivity header = AppHost.signUp("alice");
        String fid = header.currentFid;
        AdapterView<?> carousel = (AdapterView<?>) header.findViewById(R.id.header_roll).findViewById(R.id.list_view);
        // The adapter can return null at the first positions, and the first non-null item is the
        // identity to open. For example, if items 0 and 1 are null, position ends at 2.
        int position = 0;
        while (carousel.getAdapter().getItem(position) == null) {
            position++;
        }
        carousel.performItemClick(carousel, position, position);
        Activity settings = AppHost.follow(header, SettingsActivity.class);

        // The same button first turns editing on; its second click at the end of the edit saves.
        settings.findViewById(R.id.rel_edit_btn).performClick();
        AppHost.await("the description's field", () -> settings.findViewById(R.id.description_edit).isShown());
        ((EditText) settings.findViewById(R.id.description_edit)).setText("I paint on sundays");
        settings.findViewById(R.id.rel_edit_btn).performClick();

        Peer bob = Peer.create("bob");
        // optString gives "" while no description is stored, so the wait goes on until the server
        // has the new text.
        AppHost.await("the new description on the server", () -> "I paint on sundays".equals(bob.request("getFacettDetails",
                new JSONObject().put("fid", fid)).getJSONObject("getFacettDetails").getJSONObject("details").optString("description")));

        JSONObject search = new JSONObject().put("orKeywords", new JSONArray().put("alice"));
        // found is used twice: it must hold before the toggle and stop holding after it.
        AppHost.Condition found = () -> bob.request("searchDiscovery", search).getJSONObject("searchDiscovery").getJSONArray("results").toString().contains(fid);
        assertTrue(found.holds());
        CompoundButton discovery = settings.findViewById(R.id.sb_ios);
        discovery.performClick();
        // The switch's checked state flips at once on the click, while its effect on the server is
        // awaited next.
        assertFalse(discovery.isChecked());
        AppHost.await("alice out of bob's search", () -> !found.holds());
    }
}
