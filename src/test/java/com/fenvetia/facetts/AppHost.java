package com.fenvetia.facetts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.ui.AddFirstFacettActivity;
import com.fenvetia.facetts.ui.HeaderActivity;
import com.fenvetia.facetts.ui.SplashScreenActivity;
import com.fenvetia.facetts.ui.common.FacettActivity;

import facetts.server.FacettsServer;

/**
 * Plays the host for the start command and the tests: the server replacement on this machine, and the app's
 * activities started one after the other, as Android starts them. Each step waits for the condition it needs, and
 * fails with the screen when it has not come after {@link #CAP_MILLIS}, however slow the machine.
 */
public class AppHost {

    /** How long a test waits for what it needs before it fails. */
    public static final long CAP_MILLIS = 90_000;
    private static final long STEP_MILLIS = 20;

    private static FacettsServer server;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private static final Map<Activity, Activity> callers = new HashMap<>();
    private static Activity shown;

    /** What a test waits for: a screen, a push, an open socket. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Started once per JVM; the address is in the system property before any app code that reads
     * it runs, so tests call this before launching.
     */
    public static synchronized FacettsServer server() throws Exception {
        if (server == null) {
            server = FacettsServer.start();
            System.setProperty("facetts.server", server.address());
        }
        return server;
    }

    /** Lets the app run for that long on its own clock (its main looper, its background tasks, the server's answers). */
    public static void run(long millis) throws InterruptedException {
        // run(200) is ten steps.
        for (long ran = 0; ran < millis; ran += STEP_MILLIS) {
            step();
        }
    }

    /**
     * Each step moves the main looper's clock 20 ms and also sleeps 20 ms, so background threads
     * and the server advance alongside.
     */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        Thread.sleep(STEP_MILLIS);
    }

    /** Runs the app until the condition holds: fails with what was awaited and the screen if it does not come. */
    public static void await(String what, Condition condition) throws Exception {
        // The deadline is wall-clock time, not looper time, so a slow machine gets the same 90 s.
        long end = System.currentTimeMillis() + CAP_MILLIS;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                // The message names the wait and, once an activity was started, the latest one
                // with its screen.
                throw new AssertionError("waited " + CAP_MILLIS / 1000 + " s for " + what + (shown == null ? "" : " on " + screen(shown)));
            }
            step();
        }
    }

    /** Waits until the activity's screen shows each of these texts. */
    public static void shows(Activity activity, String... texts) throws Exception {
        // Every text must be on screen at the same check; their order does not matter.
        await(String.join(", ", texts), () -> {
            String screen = screen(activity);
            for (String text : texts) {
                if (!screen.contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Plays the phone's compositor: hands the view its texture, as Android does once the view is on screen. */
    public static void surface(TextureView view) {
        // The listener gets the view's current size as the texture size.
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
    }

    /** Waits until the latest dialog shows that text: the one the user's tap opens, not one left open before it. */
    public static void showsDialog(String text) throws Exception {
        await("a dialog showing " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            StringBuilder shown = new StringBuilder();
            // A dismissed dialog counts as showing nothing, even when it is the latest.
            if (dialog != null && dialog.isShowing()) {
                describe(dialog.getWindow().getDecorView(), shown);
            }
            return shown.toString().contains(text);
        });
    }

    /**
     * Tells the app that the network is up, as Android does when it starts and when the network comes (a change only:
     * not while the socket is open), and waits for its socket to open.
     */
    public static void networkUp() throws Exception {
        // Broadcast only while the socket is closed, as a connected device sends none; the wait
        // runs either way.
        if (!FlowController.getInstance().isSocketOpen()) {
            Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        }
        await("the socket to open", () -> FlowController.getInstance().isSocketOpen());
    }

    /** Opens the app from its launcher and follows the splash to the screen it routes to, the network up. */
    public static Activity launch() throws Exception {
        server();
        // Follows from the splash to the first FacettActivity after it; the network is brought up
        // only once there.
        Activity activity = follow(start(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)), FacettActivity.class);
        networkUp();
        return activity;
    }

    /**
     * A new user of the app with a first identity of that pseudonym, through the boarding and add-first-facett
     * screens: returns the main screen it lands on.
     */
    public static HeaderActivity signUp(String pseudo) throws Exception {
        return signUp(pseudo, null);
    }

    /** {@link #signUp(String)}, the identity described by these hashtags. */
    public static HeaderActivity signUp(String pseudo, String hashtags) throws Exception {
        Activity activity = launch();
        String offline = activity.getString(R.string.connection_issue);
        // Up to five taps on start: each one the app answers with the offline toast brings the
        // network up and tries again. The toast is reset before each tap so an earlier one cannot
        // end the wait.
        for (int attempt = 0; !(activity instanceof AddFirstFacettActivity); attempt++) {
            if (attempt == 5) {
                throw new AssertionError("the app stays offline: " + screen(activity));
            }
            ShadowToast.reset();
            activity.findViewById(R.id.start_buttton).performClick();
            Activity[] current = {activity};
            // next runs on every check, so an activity started meanwhile is followed into.
            await("the new user's first screen", () -> (current[0] = next(current[0])) instanceof AddFirstFacettActivity
                    || offline.equals(ShadowToast.getTextOfLatestToast()));
            activity = current[0];
            if (!(activity instanceof AddFirstFacettActivity)) {
                networkUp();
            }
        }
        ((EditText) activity.findViewById(R.id.edit_name)).setText(pseudo);
        // Steps 1 to 4 are passed in order, each waited for first; hashtags go in at step 4 only
        // and are left out when null.
        for (int step = 1; step <= 4; step++) {
            awaitStep(activity, step);
            if (step == 4 && hashtags != null) {
                ((EditText) activity.findViewById(R.id.editText)).setText(hashtags);
            }
            activity.findViewById(R.id.lin_done_btn).performClick();
        }
        return follow(activity, HeaderActivity.class);
    }

    /** Waits until the add-first-facett screen shows that step (1 to 4), its done button enabled (the pseudonym checked). */
    public static void awaitStep(Activity activity, int step) throws Exception {
        View done = activity.findViewById(R.id.lin_done_btn);
        await("step " + step + " of the first identity, ready", () -> {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("fragment_" + step);
            // Done at full alpha stands for enabled; the tags run from fragment_1 to fragment_4.
            return fragment != null && fragment.isVisible() && done.getAlpha() == 1f;
        });
    }

    /** The oldest identity of the app's user. */
    public static String me() {
        return FlowController.getInstance().getDataAccess().getOldestActiveFacettId();
    }

    /** The app's user asks the peer to be a contact (as the main screen joins a referrer), and the peer accepts. */
    public static void befriend(Peer peer) throws Exception {
        String me = me();
        // Older pushes are cleared so what follows sees only what this request brings.
        peer.pushes.clear();
        FlowController.getInstance().getDataAccess().addSentFriendingRequest(me, peer.fid);
        List<Object> params = new ArrayList<>();
        params.add(me);
        params.add(peer.fid);
        FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
        peer.push("friendingReq");
        // The acceptance goes from the peer with its own fid and the user's as dest.
        peer.request("friendingAck", new JSONObject().put("fid", peer.fid).put("dest", me).put("accept", true));
        await(peer.fid + " among the contacts", () -> FlowController.getInstance().getDataAccess().getContactFids(me).contains(peer.fid));
    }

    /** Starts the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so implicit intents cannot be started
            // here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() creates, starts and resumes; the controller is kept so close and leave can
            // finish the lifecycle.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            // The latest started activity, used only to describe the screen when a wait fails.
            shown = controller.get();
            return shown;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user leaves an activity: Android pauses, stops and destroys it, handing its result to the activity that
     * started it for one.
     */
    public static void close(Activity activity) throws InterruptedException {
        // Paused first, as leaving does; leave then stops and destroys.
        controllers.get(activity).pause();
        leave(activity);
    }

    /** After its pause: hands the activity's result to the activity that started it for one, then stops and destroys it. */
    private static void leave(Activity activity) throws InterruptedException {
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        Activity caller = callers.remove(activity);
        // The result reaches the caller before this activity is stopped, as Android delivers it
        // before the caller resumes.
        if (caller != null) {
            shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        // Lets the app settle around the stop and destroy, ten steps on each side.
        run(200);
        controller.stop().destroy();
        run(200);
    }

    /** Runs the app from an activity, starting each activity it asks for, until another one of that type is shown. */
    public static <T extends Activity> T follow(Activity activity, Class<T> type) throws Exception {
        Activity[] current = {activity};
        await("a " + type.getSimpleName() + " after " + activity.getClass().getSimpleName(),
                () -> (current[0] = next(current[0])) != activity && type.isInstance(current[0]));
        return type.cast(current[0]);
    }

    /**
     * Starts the activity that this one asked for, if any, closing this one if it finished (paused before the next one
     * starts, as Android does): the activity shown (the one that started it for a result, when it finished without
     * starting another).
     */
    private static Activity next(Activity activity) throws InterruptedException {
        // Peeked before getNextStartedActivity consumes the intent; the two match by identity only
        // when this start was for a result.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // No start, or an intent without component: the activity stays, unless it finished after
        // being started for a result; then it closes and its caller is shown.
        if (next == null || next.getComponent() == null) {
            Activity caller = callers.get(activity);
            if (caller != null && activity.isFinishing() && controllers.containsKey(activity)) {
                close(activity);
                return caller;
            }
            return activity;
        }
        // A finishing activity is paused before the next starts and stopped only after, in
        // Android's order; containsKey skips one already closed.
        boolean finished = activity.isFinishing() && controllers.containsKey(activity);
        if (finished) {
            controllers.get(activity).pause();
        }
        Activity started = start(next);
        if (forResult != null && forResult.intent == next) {
            // Consumes the for-result record so a later start cannot match it again.
            shadowOf(activity).getNextStartedActivityForResult();
            // A negative request code starts without a result, as with startActivityForResult, so
            // no caller is recorded.
            if (forResult.requestCode >= 0) {
                callers.put(started, activity);
            }
        }
        if (finished) {
            leave(activity);
        }
        return started;
    }

    /** What the screen shows: the activity, then its visible texts and buttons. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Clickable texts go in brackets, so tests can tell buttons and tabs from labels.
            out.append("\n  ").append(view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            out.append("\n  [").append(view.getContentDescription()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The user taps the visible view of an activity that shows that text (a button without id, or a row's label). */
    public static void tap(Activity activity, String text) {
        if (!tap(activity.getWindow().getDecorView(), text)) {
            throw new AssertionError("no \"" + text + "\" on " + screen(activity));
        }
    }

    /** The user taps a word of a text where the screen draws it (a link in a message). */
    public static void tap(TextView view, String word) {
        // Aims at the middle character of the word's first occurrence.
        int offset = view.getText().toString().indexOf(word) + word.length() / 2;
        Layout layout = view.getLayout();
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // One pixel above the baseline keeps the point inside that line.
        float y = view.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean tap(View view, String text) {
        // The whole text must match, not a part; the first match in depth-first order is tapped.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // as a touch does, the tap reaches the first view from there up that takes clicks
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            // When no click listener runs, the search goes on to later views.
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
