package com.fenvetia.facetts.identities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        HeaderActivity header = (HeaderActivity) AppHost.signUp("alice");
        String first = header.currentFid;
        FlowController.getInstance().createFacett("bob secret", "#secret", "Secret", false, false, "bob.secret", null, false, Callback.DO_NOTHING);
        AppHost.run(2000);

        AdapterView<?> carousel = (AdapterView<?>) header.findViewById(R.id.header_roll).findViewById(R.id.list_view);
        FacettCarouselAdapter adapter = (FacettCarouselAdapter) carousel.getAdapter();
        int position = 0;
        while (adapter.getFacettAt(position) == null || adapter.getFacettAt(position).getFid().equals(first)) {
            position++;
        }
        Facett second = adapter.getFacettAt(position);
        carousel.performItemClick(carousel, position, position);
        AppHost.run(1000);

        assertEquals(second.getFid(), header.currentFid);
        String screen = AppHost.screen(header);
        assertTrue(screen, screen.contains(second.getDisplayName()));
    }
}
