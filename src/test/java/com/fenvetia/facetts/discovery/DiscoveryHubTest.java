/*
 * Checks the hub's pager and tabs. Opened with the action "discover", the hub must sit on page 3
 * of six tabs, the first of them labelled "QR Code". Selecting tab 5 must move the pager there and
 * show "Facetts Help", and the back button must finish the activity.
 */
package com.fenvetia.facetts.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryHubTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void hubShowsItsPagesAndSwitchesOnATab() throws Exception {
        AppHost.signUp("alice");
        Activity activity = Hub.open("discover");
        ViewPager pager = activity.findViewById(R.id.pager);
        // The action extra picks the starting page, and "discover" must map to index 3.
        assertEquals(3, pager.getCurrentItem());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("QR Code", tabs.getTabAt(0).getText().toString());

        // Selecting the last tab, index 5, must also move the pager, which is checked only after
        // that page's content shows.
        tabs.getTabAt(5).select();
        AppHost.shows(activity, "Facetts Help");
        assertEquals(5, pager.getCurrentItem());

        activity.findViewById(R.id.rel_back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
