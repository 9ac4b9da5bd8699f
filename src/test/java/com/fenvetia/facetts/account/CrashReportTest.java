/*
 * Checks that the same error reported twice through FacettsApplication.callbacks reaches the
 * server as a single report. The server's received reports are read by reflection through the
 * private fields control, state and reports, and the test waits for the list to fill before
 * counting.
 */
package com.fenvetia.facetts.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void anErrorIsReportedToTheServerOnceEveryFourHours() throws Exception {
        AppHost.signUp("carl");
        // The same message and exception type twice in a row; the second call must not produce a
        // report of its own.
        FacettsApplication.callbacks.onError("pseudoCheck failed", new IllegalStateException("no answer"));
        FacettsApplication.callbacks.onError("pseudoCheck failed", new IllegalStateException("no answer"));

        // The live list is held, so the await below sees reports that arrive after this line.
        List<?> reports = (List<?>) field(field(field(AppHost.server(), "control"), "state"), "reports");
        AppHost.await("the crash report", () -> !reports.isEmpty());
        // Exactly one entry proves the second onError was not sent separately.
        assertEquals(reports.toString(), 1, reports.size());
        assertTrue(reports.toString(), reports.get(0).toString().contains("pseudoCheck failed (report 1 occurence(s))"));
    }

    /** The server replacement keeps what it received to itself: read it as its console would show it. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
