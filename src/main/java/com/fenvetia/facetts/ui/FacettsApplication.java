/*
 * Runs once per process start: it sets up preferences, Realm, ACRA crash reporting with a custom
 * sender and FlowController, listens for Bluetooth adapter state changes, and then starts BLE
 * advertising and scanning for the stored radar fid. Static fields hold process-wide state that
 * other classes read through static getters: the instance, preferences, visibility flags, BLE
 * readiness and the cache directory. Other code sets the visibility and BLE-ready flags; this
 * class only stores them. sendReport gathers device details and an optional stack trace into a
 * JSON object and hands it to AsyncSendReportTask. Failures in startup and in BLE setup are
 * caught, then logged or reported.
 */
package com.fenvetia.facetts.ui;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppBuildConfig;
import com.fenvetia.facetts.ble.BleScanHelper;
import com.fenvetia.facetts.ble.PeripheralManager;
import com.fenvetia.facetts.common.CrashReportSender;
import com.fenvetia.facetts.common.DebugLog;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.AsyncSendReportTask;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.model.Facett;

import io.realm.Realm;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.json.JSONObject;

/**
 * ACRA.init in onCreate reads these settings: a toast with the crash text on a crash, and reports
 * typed as JSON for HTTP. onCreate later replaces the report sender with CrashReportSender.
 */
@ReportsCrashes(
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text,
        mailTo = "reports@mail.example",
        reportType = HttpSender.Type.JSON,
        formUri = ""
)
public class FacettsApplication extends Application {
    public final static String TAG = FacettsApplication.class.getSimpleName();
    public static final Callback callbacks = new ErrorReportCallback();
    /**
     * onCreate assigns this before initBle, which reads the field directly. getPreferences also
     * fills it lazily.
     */
    static SharedPreferences preferences = null;
    /**
     * Set first thing in onCreate, so getInstance and getPreferences return null before the
     * application has been created.
     */
    static FacettsApplication instance = null;
    static Hashtable<String, Long> stateTable = new Hashtable<>();
    static Hashtable<String, Integer> settingsTable = new Hashtable<>();
    /**
     * Assigned at the end of onCreate, outside the try, so it is set even when startup throws. It
     * is null until then.
     */
    static File cacheDirectory;
    /**
     * Changed only through markBleReady and markBleNotReady; initBle does not touch it.
     */
    private static boolean bleReady = false;
    private static boolean activityVisible;
    private static boolean appVisible;
    /**
     * Registered on the application context in onCreate, so every adapter on/off change reaches
     * BluetoothStateReceiver, which holds this application.
     */
    private IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    private BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);

    static public FacettsApplication getInstance() {

        return instance;
    }

    /**
     * Convenience form: the failure is not marked swallowed and no extra message is added.
     */
    public static void sendReport(Throwable throwable, SharedPreferences preferences) {
        sendReport(throwable, false, null, preferences);
    }

    /**
     * The report carries a fixed version name, the device model, brand and OS release, and the
     * time the report is built. It adds SWALLOWED_EXCEPTION only when swallowed is true, EXTRA_MSG
     * only for a non-null msg, and STACK_TRACE only for a non-null throwable. Any exception while
     * building or starting the task is logged and never rethrown to the caller.
     */
    public static void sendReport(Throwable throwable, boolean swallowed, String msg, SharedPreferences preferences) {

        try {
            JSONObject reportInfos = new JSONObject();
            reportInfos.put("APP_VERSION_NAME", "0.10.149.187");
            reportInfos.put("PHONE_MODEL", Build.MODEL);
            reportInfos.put("ANDROID_VERSION", Build.VERSION.RELEASE);
            reportInfos.put("BRAND", Build.BRAND);
            reportInfos.put("USER_APP_START_DATE", new Date(System.currentTimeMillis()));

            if (swallowed) {
                reportInfos.put("SWALLOWED_EXCEPTION", true);
            }
            if (msg != null) {
                reportInfos.put("EXTRA_MSG", msg);
            }
            if (throwable != null) {
                StringWriter writer = new StringWriter();
                PrintWriter printer = new PrintWriter(writer);
                // The trace is printed into the StringWriter; closing the PrintWriter flushes it
                // before toString reads the text.
                throwable.printStackTrace(printer);
                printer.close();
                reportInfos.put("STACK_TRACE", writer.toString());
                writer.close();

            }

            // The task receives the whole report as a single JSON string, plus the caller's
            // preferences.
            new AsyncSendReportTask(preferences).execute(reportInfos.toString());

        } catch (Exception e) {
            Log.e("sendReportByHttp", "" + throwable, e);

        }

    }

    public static void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    /**
     * Created on first use with the application as context, then the same object is returned on
     * every later call.
     */
    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getInstance());

        }
        return preferences;
    }

    public static void setAppVisible(boolean visible) {
        appVisible = visible;
    }

    public static boolean isBleReady() {
        return bleReady;
    }

    public static void markBleReady() {
        bleReady = true;

    }

    public static void markBleNotReady() {
        bleReady = false;

    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static boolean isAppVisible() {
        return appVisible;
    }

    public static File getCacheDirectory() {
        return cacheDirectory;
    }

    /**
     * Stops the peripheral on API 21+ and the scanner on API 18+. These are the same version gates
     * under which initBle starts them. initCompatLayers has an identical body.
     */
    final void initPlatformSupport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PeripheralManager.stop();

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleScanHelper.stop();

        }

    }

    /**
     * Starts BLE only when the API is at least 18, the adapter exists and is on, and a fid is
     * stored under "activated.radar.fid". Otherwise it does nothing beyond logging. On failure,
     * createNewToken true sends a report; false only logs the message.
     */
    public void initBle(boolean createNewToken) {
        try {
            DebugLog.log("FacettsApplication - initBle", "start");
            // BluetoothManager is a system service from API 18 onward, hence the gate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                BluetoothManager bluetoothManager
                        = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                DebugLog.log("FacettsApplication - initBle", "bluetoothManager ok");
                if (bluetoothManager != null) {
                    DebugLog.log("FacettsApplication - initBle", "bluetoothManager!=null");
                    BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                    DebugLog.log("FacettsApplication - initBle", "bluetoothAdapter ok");
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) //if bluetooth is on
                    {
                        DebugLog.log("FacettsApplication - initBle", "bluetooth ON");
                        String fid = preferences.getString("activated.radar.fid", null);
                        if (fid != null) {
                            Log.i(this.getClass().getName(), "fid Ble Bluetoothe=" + fid);
                            String nickName = "";
                            // The Realm is closed in finally, so it is released even when the
                            // lookup throws.
                            Realm realm = FlowController.initInstance(this, false).getRealm();
                            try {
                                Facett facett = FlowController.getInstance().getDataAccess().getFacett(realm, fid);
                                if (facett != null) {
                                    // When no facett matches the fid, nickName stays empty and BLE
                                    // is started with an empty name.
                                    nickName = facett.getDisplayName();

                                }

                            } finally {
                                realm.close();
                            }
                            DebugLog.log("FacettsApplication - initBle", "displayName =" + nickName);
                            ConversationManager.getInstance().setContext(getApplicationContext());
                            // The peripheral is started before the scanner, so the isBleAvailable
                            // value passed to BleScanHelper is read after that start. Below
                            // Lollipop no peripheral is started here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                PeripheralManager.start(fid, nickName, 0, getApplicationContext());

                            }
                            BleScanHelper.start(fid, nickName, 0, getApplicationContext(), isBleAvailable());

                        }

                    }

                }

            }
            DebugLog.log("FacettsApplication - initBle", "end");
        } catch (Throwable ex) {
            if (createNewToken)
                sendReport(ex, preferences);
            else

                Log.e(this.getClass().getSimpleName(), "" + ex.getMessage());

        }

    }

    public void initCompatLayers() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PeripheralManager.stop();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleScanHelper.stop();
        }

    }

    /**
     * Reflects only whether PeripheralManager is running, not the adapter state.
     */
    public boolean isBleAvailable() {
        return (PeripheralManager.isRunning());

    }

    /**
     * The order matters. The instance is set before anything can call getInstance, preferences
     * before initBle reads them, Realm.init before FlowController and initBle open Realms, and
     * ACRA and its sender before later failures need reporting.
     */
    @Override
    public void onCreate() {
        instance = this;
        try {
            super.onCreate();

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Realm.init(this);
            Log.i(TAG, "rinit");
            ACRA.init(this);
            org.acra.ACRAConfiguration config = ACRA.getConfig();
            config.setBuildConfigClass(AppBuildConfig.class);
            // Set up the crash report sender
            ACRA.getErrorReporter().setReportSender(new CrashReportSender());
            FlowController.initInstance(this, false);
            getApplicationContext().registerReceiver(bluetoothStateReceiver, bluetoothStateFilter);
            DebugLog.log("FacettsApplication - onCreate", "register BT filter");
            initBle(true);
            DebugLog.log("FacettsApplication - onCreate", "initBle");
            Log.i(TAG, "intit ble");

        } catch (Throwable ex) {
            // If the failure happened before the preferences line ran, the static field passed on
            // here may still be null.
            Log.e(TAG, "" + ex.getMessage());
            sendReport(ex, preferences);

        }
        cacheDirectory = getCacheDir();

    }
}
