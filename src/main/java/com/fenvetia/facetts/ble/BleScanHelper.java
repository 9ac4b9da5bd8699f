/*
 * Runs Bluetooth LE discovery through one static instance that start creates and stop tears down.
 * The constructor begins scanning at once: it uses the Lollipop scanner filtered by service UUID
 * when one is available, and otherwise the legacy adapter scan. Each scan start posts a timeout
 * that stops scanning after scanDuration, and that timeout posts a restart after restartDelay, so
 * discovery runs in cycles. Found devices go through onDeviceFound, which skips repeats and
 * archived addresses and posts a GATT connect on the handler. The connections list and writeQueue
 * are shared with SendMessageListener.
 */
package com.fenvetia.facetts.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.conversation.MessageListener;
import com.fenvetia.facetts.ble.gatt.OperationQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@TargetApi(18)
public class BleScanHelper {
    /**
     * Set by start and read by stop; stop leaves it set.
     */
    private static BleScanHelper instance = null;
    static final String TAG = BleScanHelper.class.getSimpleName();
    BluetoothLeScanner leScanner;
    /**
     * Posted only by ScanTimeoutRunnable, and cancelled by every scan start or stop so that at
     * most one restart is pending.
     */
    Runnable restartScanRunnable = new ScanRestartRunnable(this);
    /**
     * Addresses already handed to a connect during the current scan round; stopScan empties it so
     * the next round can reconnect.
     */
    List discoveredAddresses = new ArrayList<>();
    MessageListener messageListener = new SendMessageListener(this);

    public BleScanHelper(String sessionId,String deviceName,int mode
            ,Context context,boolean central) {
        this.context = context;
        this.sessionId = sessionId;
        this.deviceName = deviceName;
        this.mode = mode;
        connections = new ArrayList();
        // Handler() binds to the constructing thread's Looper, so the constructor must run on a
        // thread that has one, and the posted connects and timers run there.
        handler = new Handler();
        this.central = central;
        offlineActivation = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("offline_activation", true);

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter  = bluetoothManager.getAdapter();
        if ( bluetoothAdapter !=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Log.i(TAG, "constructor BleInternalHelper startLeScan");
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        // leScanner is null below Lollipop or when the adapter has no scanner, and the legacy path
        // is then used.
        if ( leScanner !=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            scanCallback = new ScanResultCallback(this);

            startLeScanWithFilters(new ArrayList());
        }else{
            if ( bluetoothAdapter !=null ) {
                startLegacyScan();
            }
        }
    }

    /**
     * Linear key lookup that returns -1 instead of null when absent; for example, {"A"=2} gives 2
     * for "A" and -1 for "B".
     */
    int getIndexByKey(HashMap hmap,String findFid){
        if (hmap!=null){
            for (String fid:(Set<String>) hmap.keySet()){
                if (fid.equals(findFid)){
                    return (int) hmap.get(fid);
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first connection whose fids map has address as a key, skips connections with
     * null fids, and returns null when none match.
     */
    ClientGattCallback findConnectionByAddress(String address){
        ClientGattCallback ret = null;
        for (ClientGattCallback gattCallback:(List<ClientGattCallback>)connections) {
            if(gattCallback.fids!=null) {
                if (gattCallback.fids.containsKey(address)) {
                    ret = gattCallback;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Reverse lookup by value; if several keys share the index, HashMap iteration order decides
     * which one comes back, and null means none.
     */
    String findKeyByIndex(HashMap hmap,int intIndex){
        if (hmap!=null){
            for (String fid:(Set<String>) hmap.keySet()){
                if ((int) hmap.get(fid) ==intIndex){
                    return fid;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing if start was never called.
     */
    public static void stop() {
        if (instance != null) {
            instance.disconnectAll();
            ConversationManager.getInstance().removeMessageListener(instance.messageListener);
        }
    }

    void onDeviceFound(BluetoothDevice device){
        String address = device.getAddress();

        // The duplicate check covers only the current round, because stopScan clears
        // discoveredAddresses.
        if (discoveredAddresses.contains(address) || ConversationManager.getInstance().getArchived().contains(address)){
            Log.i(TAG, "onLeScan on saute: " + address);
            return;
        }
        discoveredAddresses.add(address);
        // Connecting is posted rather than run inline, so it runs on the handler's thread instead
        // of inside the scan callback.
        handler.post(new GattConnectRunnable(this,device));
        Log.i(TAG, "onLeScan to connect: " + address);
    }

    public static void start(String sessionId, String deviceName, int mode,
                             Context context, boolean central) {


        // Building the helper already starts a scan, and the message listener is registered only
        // after that.
        instance = new BleScanHelper(sessionId,deviceName,mode,context,central);
        ConversationManager.getInstance().addMessageListener(instance.messageListener);

    }

    /**
     * Appends the service UUID filter to the caller's list, so an address filter passed in a
     * FilterList ends up alongside it. Any exception is logged and swallowed, and the timeout is
     * then not scheduled.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void startLeScanWithFilters(List scanFilters) {
        try {

            Log.i(TAG, "mScanner startScan start");
            // Cancel the scan timeout timer set previously, because we restart it here.
            handler.removeCallbacks(stopScanRunnable);
            // Both timers are cleared first so that a scan start never leaves a stale stop or
            // restart pending.
            handler.removeCallbacks(restartScanRunnable);

            ScanFilter.Builder builderFilter = new ScanFilter.Builder();
            builderFilter.setServiceUuid(GattUuids.serviceParcelUuid);

            scanFilters.add(builderFilter.build());

            ScanSettings.Builder settings = new ScanSettings.Builder();
            settings.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);

            ScanSettings builderSettings = settings.build();

            // The timeout is posted only after startScan returns; scanDuration is 10000 ms.
            leScanner.startScan(scanFilters, builderSettings,scanCallback);

            // Schedule a runnable to stop scanning if the timeout elapses.
            handler.postDelayed(stopScanRunnable, scanDuration);
        }catch (Exception ex){
            Log.e(TAG, "startLeScanWithFilter - " + ex.getMessage() );
        }
    }

    private Runnable stopScanRunnable = new ScanTimeoutRunnable(this);

    private void removeScanCallbacks(){
        handler.removeCallbacks(stopScanRunnable);
        handler.removeCallbacks(restartScanRunnable);
    }
    /**
     * Uses the same leScanner and version test as the start paths to choose which API to stop.
     */
    final void stopScan(){
        Log.i(TAG, "onLeScan stop");
        // Cancel the scan timeout timer set previously.
        handler.removeCallbacks(stopScanRunnable);
        handler.removeCallbacks(restartScanRunnable);
        try {
            if ( leScanner !=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                leScanner.stopScan(scanCallback);
            }else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }catch (Exception ex){
            Log.e(TAG, "stopLeScan - " + ex.getMessage(),ex );
        }
        // Forgetting the found addresses lets devices seen in this round be connected again after
        // a restart.
        discoveredAddresses.clear();
    }



    ScanCallback scanCallback = null;



    /**
     * Pre-Lollipop path: the adapter filters by the single service UUID and uses the same timeout
     * as the filtered scan.
     */
    final void startLegacyScan() {
        try {
            Log.i(getClass().getName(), "mBTAdapter onLeScan start");



            UUID[] formatedUUID = new UUID[1];
            formatedUUID[0] = GattUuids.serviceUuid;

            // Cancel the scan timeout timer set previously, because we restart it here.
            handler.removeCallbacks(stopScanRunnable);
            handler.removeCallbacks(restartScanRunnable);

            bluetoothAdapter.startLeScan(formatedUUID, leScanCallback);
            // Schedule a runnable to stop scanning if the timeout elapses.
            handler.postDelayed(stopScanRunnable, scanDuration);
        }catch (Exception ex){
            Log.e(TAG, "startScan - " + ex.getMessage() );
        }
    }
    private BluetoothAdapter.LeScanCallback leScanCallback =
            new LeScanCallbackImpl(this);

    /**
     * Does nothing without an adapter. It stops the scan, then disconnects each GATT and empties
     * the list; a failing disconnect is logged and the loop goes on to the next connection.
     */
    protected void disconnectAll()
    {
        if (bluetoothAdapter != null) {
            removeScanCallbacks();
            try {
                stopScan();
                if (connections != null) {
                    for (ClientGattCallback conn : (List<ClientGattCallback>) connections) {
                        try {
                            Log.e(TAG, "stopBle ");
                            conn.gatt.disconnect();
                        } catch (Exception ex2) {
                            Log.e(TAG, "stopBle - 2 - " + ex2.getMessage());
                        }
                    }
                    connections.clear();
                }
            } catch (Exception ex1) {
                Log.e(TAG, "stopBle - 1 - " + ex1.getMessage());
            }
        }
    }


    Context context;
    String deviceName;
    protected BluetoothManager bluetoothManager;
    protected BluetoothAdapter bluetoothAdapter;
    List connections;
    Handler handler;
    /**
     * In milliseconds; together with restartDelay, the default cycle is 10 s of scanning and 30 s
     * of pause, 40 s in all.
     */
    private int scanDuration = 10000;
    int restartDelay = 30000;
    private boolean offlineActivation;


    UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * One write queue shared by every connection, filled and drained by SendMessageListener.
     */
    OperationQueue writeQueue  = new OperationQueue();
    boolean central;

    int mode;
    String sessionId;
}
