/*
 * Entry screen that decides where the app starts. onCreate clears some stored notification keys
 * and saves any notif_notif extra. Unless the app is already visible, it shows the splash layout,
 * sets up FlowController, posts SplashInitRunnable after splashDelayMs and also starts
 * SplashInitTask. routeToNextScreen then opens boarding, the first-facett screen or
 * HeaderActivity, or closes the splash when the controller is sleeping. Setup failures are
 * reported and shown in a dialog.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.DebugLog;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GetLocalizableStringsTask;

import io.realm.exceptions.RealmError;

public class SplashScreenActivity extends Activity {

    private static final String TAG = "SplashScreenActivity";
    // default delay time
    private static int splashDelayMs = 500;
    boolean launched = false;

    /**
     * Whichever branch is taken, including the early returns and any exception, the finally block
     * finishes the splash.
     */
    final void routeToNextScreen() {
        try {
            DebugLog.log(TAG, " - starty  start");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            FlowController control = FlowController.getInstance();
            // The checks run in order and the first match wins. A store that is not ready opens
            // boarding and sets sentTokenToServer to false.
            if (!control.isStoreReady()) {
                DebugLog.log(TAG, " - starty  user not existing");
                Intent intent = new Intent(this, BoardingActivity.class);
                sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                Log.i(getClass().getName(), "NewOnBoarding");
                startActivity(intent);
                DebugLog.log(TAG, " - starty  startActivity");
                return;
            } else if (control.getDataAccess().getOldestActiveFacettId() == null) {
                DebugLog.log(TAG, " - starty  first facett not existing");
                Intent intent = new Intent(this, AddFirstFacettActivity.class);
                intent.putExtra("is_first_facetts", true);
                Log.i(getClass().getName(), "AddFacett");
                startActivity(intent);
                DebugLog.log(TAG, " - starty  startActivity");
                return;
            } else if (control.isSleeping()) {
                DebugLog.log(TAG, " - starty  isSchemeURLCalled");
                Log.i(getClass().getName(), "urlCalled - onBackPressed");
                onBackPressed();
                DebugLog.log(TAG, " - starty  onBackPressed");
                return;
            }

            DebugLog.log(TAG, " - starty  run header");
            // load localized strings in background
            control.startAsyncTask(GetLocalizableStringsTask.class);

            Intent intent = new Intent(this, HeaderActivity.class);
            Log.i(getClass().getName(), "HeaderActivity");
            startActivity(intent);

            DebugLog.log(TAG, " - starty  startActivity");
        } finally {
            Log.i(getClass().getName(), "finish splash");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(TAG, " - onCreate super");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            DebugLog.log(TAG, " - onCreate ranslucent status");
        }

        launched = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        DebugLog.log(TAG, " - onCreate  sharedPreferences instance");
        // commit() writes at once, unlike the apply() calls elsewhere here, so these keys are gone
        // before onCreate goes on.
        sharedPreferences.edit().remove("checkMessageNotified").remove("random_keys").commit();
        DebugLog.log(TAG, " - onCreate  sharedPreferences remove notifs");

        // A notification id in the launch extras is saved under the same notif_notif key. Launches
        // without extras, or without that key, leave the stored value unchanged.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String notificationId = getIntent().getExtras().getString("notif_notif");
            if (notificationId != null) {
                DebugLog.log(TAG, "TODO : ouvrir la bonne conversation " + notificationId);
                sharedPreferences.edit().putString("notif_notif", notificationId).apply();
            }
        }

        FacettsApplication application = (FacettsApplication) getApplication();

        // check if an instance of HeaderActivity is already running
        if (FacettsApplication.isActivityVisible()) {
            DebugLog.log(TAG, " - onCreate  isHeaderActivityLoaded - onBackPressed");
            // In this branch no layout is set and FlowController is not set up; the activity just
            // closes.
            super.onBackPressed();
        } else {

            // set custom layout
            DebugLog.log(TAG, " - onCreate setView");

            setContentView(R.layout.activity_splash_screen);

            try {
                DebugLog.log(TAG, "front");
                // Both the delayed runnable and the task are created after this call, so a failure
                // here skips both and goes to the catch.
                FlowController.initInstance(getApplicationContext(), true);

                // run next task after a specified delay
                DebugLog.log(TAG, " - onCreate setView");
                // The Handler is bound to the main thread that runs onCreate. The runnable fires
                // after 500 ms by default, while SplashInitTask starts at once, so the two run
                // independently.
                new Handler().postDelayed(new SplashInitRunnable(this), splashDelayMs);
                DebugLog.log(TAG, " - onCreate postDelayed " + splashDelayMs);

                new SplashInitTask(this).execute(new Void[0]);
                DebugLog.log(TAG, " - onCreate  AsyncTask execute");

            } catch (Throwable e) {
                // Any Throwable is caught and reported together with the preferences. A RealmError
                // gets its own dialog; anything else gets a prompt whose OK button goes to
                // SplashExitListener.
                FacettsApplication.sendReport(e, sharedPreferences);

                if (e instanceof RealmError) {
                    // onCreate already runs on the UI thread, so runOnUiThread runs the dialog
                    // runnable at once.
                    runOnUiThread(new RealmErrorDialogRunnable(this));
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new SplashExitListener(this));
                    builder.setTitle("Lancement de Facetts");
                    builder.setMessage("Veuillez v\u00e9rifier que Facetts est bien \u00e0 jour sur le Store.\n" +
                            "Si ce message apparait encore apr\u00e8s la mise \u00e0 jour," +
                            " ou qu'il n'en existe pas, merci de contacter le support: support@chatapp.example");

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }
}
