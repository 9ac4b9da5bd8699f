package com.fenvetia.facetts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.SplashScreenActivity;

import facetts.server.FacettsServer;

/**
 * Plays the host for the start command and the tests: the server replacement on this machine, and the app's
 * activities started one after the other, as Android starts them.
 */
public class AppHost {

    private static FacettsServer server;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    public static synchronized FacettsServer server() throws Exception {
        if (server == null) {
            server = FacettsServer.start();
            System.setProperty("facetts.server", server.address());
        }
        return server;
    }

    /** Lets the app run (its main looper, its background tasks, the server's answers) for a while. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Tells the app that the network is up, as Android does when it starts and when the network comes. */
    public static void networkUp() throws InterruptedException {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        run(500);
        for (int i = 0; i < 100 && !FlowController.getInstance().isSocketOpen(); i++) {
            run(100);
        }
    }

    /** Opens the app from its launcher and follows it to the screen it settles on, the network up. */
    public static Activity launch() throws Exception {
        server();
        Activity activity = follow(start(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)), 1000);
        networkUp();
        return follow(activity, 1000);
    }

    /**
     * A new user of the app with a first identity of that pseudonym, through the boarding and add-first-facett
     * screens: returns the main screen it lands on.
     */
    public static Activity signUp(String pseudo) throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.start_buttton).performClick();
        for (int wait = 0; wait < 30 && activity.findViewById(R.id.edit_name) == null; wait++) {
            activity = follow(activity, 1000);
        }
        ((EditText) activity.findViewById(R.id.edit_name)).setText(pseudo);
        for (int step = 0; step < 4; step++) {
            activity.findViewById(R.id.lin_done_btn).performClick();
            run(1000);
            // the pseudonym check of the second step waits for the server's answer
            for (int wait = 0; step == 0 && wait < 30 && activity.findViewById(R.id.username) != null
                    && ((TextView) activity.findViewById(R.id.username)).length() == 0; wait++) {
                run(500);
            }
        }
        for (int wait = 0; wait < 30 && !(activity instanceof HeaderActivity); wait++) {
            activity = follow(activity, 1000);
        }
        return activity;
    }

    /** Starts the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user leaves an activity: Android pauses, stops and destroys it. */
    public static void close(Activity activity) throws InterruptedException {
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        controller.pause();
        run(200);
        controller.stop().destroy();
        run(200);
    }

    /** Runs the app from an activity and starts each activity it asks for, until it settles on one. */
    public static Activity follow(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity previous = activity;
                activity = start(next);
                if (previous.isFinishing() && controllers.containsKey(previous)) {
                    close(previous);
                }
                end = System.currentTimeMillis() + millis;
            }
        }
        return activity;
    }

    /** What the screen shows: the activity, then its visible texts and buttons. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The user taps the visible view of an activity that shows that text (a button without id). */
    public static void tap(Activity activity, String text) {
        if (!tap(activity.getWindow().getDecorView(), text)) {
            throw new AssertionError("no \"" + text + "\" on " + screen(activity));
        }
    }

    private static boolean tap(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
