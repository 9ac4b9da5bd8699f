package com.fenvetia.facetts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: the server replacement starts on this machine, Robolectric creates
 * FacettsApplication and launches SplashScreenActivity, and the screen the app reaches is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server replacement must be up before the launch, or the app's first connection
        // fails.
        AppHost.server();
        System.out.println(AppHost.screen(AppHost.launch()));
    }
}
