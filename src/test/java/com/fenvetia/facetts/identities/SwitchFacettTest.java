/*
 * Creates a second identity and switches to it by clicking its avatar in the header carousel. The
 * test then waits for the header's currentFid to become the new fid and for the new identity's
 * display name to be shown.
 */
package com.fenvetia.facetts.identities;

import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.single.FacettCarouselAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchFacettTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void tappingAnotherAvatarInTheHeaderShowsThatFacettsTabs() throws Exception {
        HeaderActivity header = AppHost.signUp("alice");
        // The signed-up identity's fid, used to tell the new one apart.
        String first = header.currentFid;
        FlowController.getInstance().createFacett("bob secret", "#secret", "Secret", false, false, "bob.secret", null, false, Callback.DO_NOTHING);

        AdapterView<?> carousel = (AdapterView<?>) header.findViewById(R.id.header_roll).findViewById(R.id.list_view);
        FacettCarouselAdapter adapter = (FacettCarouselAdapter) carousel.getAdapter();
        // The one-element array lets the lambda leave the found position for use after the wait.
        int[] position = {0};
        AppHost.await("the second identity in the header", () -> {
            // Each poll scans every position from 0, skipping null entries, and stops at the first
            // facett whose fid differs from first.
            for (position[0] = 0; position[0] < adapter.getCount(); position[0]++) {
                Facett facett = adapter.getFacettAt(position[0]);
                if (facett != null && !facett.getFid().equals(first)) {
                    return true;
                }
            }
            return false;
        });
        // position[0] still points at the match because the loop returned before incrementing.
        Facett second = adapter.getFacettAt(position[0]);
        carousel.performItemClick(carousel, position[0], position[0]);

        // currentFid changing to the new fid shows the switch took place.
        AppHost.await("the second identity's tabs", () -> second.getFid().equals(header.currentFid));
        AppHost.shows(header, second.getDisplayName());
    }
}
