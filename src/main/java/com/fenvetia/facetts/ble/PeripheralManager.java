/*
 * Runs the device as a BLE GATT peripheral: one static instance opens a GATT server, publishes one
 * service and advertises it, and client writes are fed into handleFidWrite and handleMessageWrite.
 * Each write chunk is appended to a per-device buffer in pendingBuffers until the chunk size or
 * the decoded packet marks the data complete; the buffer is then interpreted and removed. Fid-list
 * packets register remote peers with ConversationManager and store them in the device's
 * DeviceSession, which later message writes and PoolListenerImpl look up. start must run before
 * any write is handled, and stop releases the server and advertiser and unregisters the pool
 * listener.
 */
package com.fenvetia.facetts.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvetia.facetts.codec.ByteOutput;
import com.fenvetia.facetts.codec.CodecTables;
import com.fenvetia.facetts.codec.MessageDecoder;
import com.fenvetia.facetts.codec.Packet;
import com.fenvetia.facetts.ble.gatt.ConnectionMode;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.conversation.MessageListener;
import com.fenvetia.facetts.ble.json.StatusMessage;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PeripheralManager
{
    /**
     * Log tag shared with AdvertiseListener.
     */
    static final String TAG = PeripheralManager.class.getSimpleName();

    //Singleton class
    private static PeripheralManager instance;

    /**
     * Read once from preferences in the constructor; decides whether setupGattServices adds the
     * three extra characteristics.
     */
    private boolean offlineEnabled;
    /**
     * Package-visible so PoolListenerImpl can notify through it; null before advertising starts
     * and after a successful releaseResources.
     */
    BluetoothGattServer gattServer;
    protected BluetoothManager bluetoothManager;
    protected BluetoothAdapter bluetoothAdapter;
    private Context context;

    private BluetoothLeAdvertiser advertiser;

    // BLE management maps
    HashMap mtuPayloadSizes = new HashMap();
    /**
     * Maps each connected device to its DeviceSession; handleMessageWrite and PoolListenerImpl
     * search it to connect a device with its peer fids.
     */
    HashMap deviceSessions = new HashMap();
    /**
     * Own fid: entries with this peer id are skipped in received fid lists, and it is the first
     * party in every recorded crossing.
     */
    String localFid;
    String token;
    int version;

    // Advertise / gatt callbacks
    private final BluetoothGattServerCallback gattCallback = new PeripheralGattCallback(this);
    /**
     * The same callback object is passed again to stopAdvertising in releaseResources, which uses
     * it to identify the advertisement.
     */
    private AdvertiseCallback advertiseCallback = new AdvertiseListener(this);

    // The pendingMessages hash keeps track of messages sent through reads of the notify char.
    // The notify char is used to communicate which device has messages pending.
    // {RequestId:PendingMessage}
    HashMap pendingMessages = new HashMap();

    // The pendingBuffers hash keeps track of pending data that have been writen from the client using the write chars
    // {Device:ByteOutput}
    HashMap pendingBuffers = new HashMap();

    // the pool listener notifies connected devices of messages addded to the pool.
    MessageListener poolListener = new PoolListenerImpl(this);

    /**
     * Linear scan for an exact key match that returns the mapped int, or -1 when the key is
     * absent, e.g. {"a":3} with "b" gives -1; values must be Integers or the cast throws.
     */
    int findValueByKey(HashMap map, String key)
    {
        for (String mapKey : (Set < String > ) map.keySet()) {

            if (mapKey.equals(key)) {
                return (int) map.get(mapKey);
            }
        }
        return -1;
    }

    /**
     * Reverse lookup that returns the first key, in HashMap iteration order, whose int value
     * equals the argument, or null when none does; with duplicate values, which key wins is
     * unspecified.
     */
    private String findKeyByValue(HashMap map, int value)
    {
        for (Object o : map.keySet()) {
            String key = (String) o;

            if ((int) map.get(key) == value) {
                return key;
            }
        }
        return null;
    }

    /**
     * Returns null both for an unknown device and for a session that has no fid list stored yet,
     * and callers treat null as an unknown device.
     */
    final HashMap getFidsForDevice(BluetoothDevice device)
    {

        if (deviceSessions.containsKey(device)) {
            return ((DeviceSession) deviceSessions.get(device)).fids;
        } else {
            return null;
        }
    }


    /**
     * The instance reference is kept, but isRunning reports false once releaseResources has nulled
     * the advertiser.
     */
    public static void stop()
    {
        if (instance != null) {
            instance.releaseResources();
            ConversationManager.getInstance().removeMessageListener(instance.poolListener);
        }
    }

    /**
     * Builds a new manager, whose constructor opens the GATT server and starts advertising, then
     * registers its pool listener so queued messages trigger notifications.
     */
    public static void start(String fid, String token, int version, Context context)
    {
        instance = new PeripheralManager(fid, token, version, context);
        ConversationManager.getInstance().addMessageListener(instance.poolListener);
    }

    /**
     * Reassembles a remote fid written in chunks and, once a chunk shorter than the full size ends
     * the data, records a crossing with that fid.
     */
    final void handleFidWrite(byte[] value, int requestId, boolean responseNeeded, BluetoothDevice device, int offset)
    {
        ByteOutput payload = (ByteOutput) pendingBuffers.get(device);
        if (payload == null) {
            payload = new ByteOutput();
            pendingBuffers.put(device, payload);
        }

        payload.write(value);
        // Chunk size for this device; it must already be in mtuPayloadSizes, because unboxing a
        // missing entry throws.
        int payloadSize = (int) mtuPayloadSizes.get(device);

        boolean success;
        // A buffer that is an exact multiple of the chunk size, or an empty write, is treated as
        // incomplete: with payloadSize 20, a 40-byte buffer gets GATT_INVALID_ATTRIBUTE_LENGTH and
        // keeps growing, while a 45-byte buffer takes the final branch. Writes that need no
        // response get no reply and stay buffered.
        if (responseNeeded && (payload.size() % payloadSize == 0 || value.length == 0)) {

            success = gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, offset, value);
            Log.i(getClass().getName(), "peripheral write GATT_INVALID_ATTRIBUTE_LENGTH: " + success);

        } else if (responseNeeded) {

            // Final chunk: the reply goes out before the buffer is interpreted, with
            // GATT_WRITE_NOT_PERMITTED whatever happens next.
            success = gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, value);
            Log.i(getClass().getName(), "peripheral write GATT: " + success);


            // The whole buffer, decoded with the platform default charset, is taken as the peer's
            // fid.
            String fid = new String(payload.toByteArray());


            try {

                // A crossing that already exists only gets its timestamp refreshed, otherwise a
                // new one is recorded, and both calls pass the same "p" marker.
                boolean alreadyCross = FlowController.getInstance().getDataAccess().hasCrossedFacett(localFid,fid);

                if(alreadyCross){
                    Log.i(getClass().getName(), "update Crossed TimeStamp fid=" + fid);
                    FlowController.getInstance().getDataAccess().updateCrossedTimestamp(localFid,fid,System.currentTimeMillis(),"p");
                }else {
                    Log.i(getClass().getName(), "add Crossed fid=" + fid);
                    FlowController.getInstance().getDataAccess().recordCrossedPath(localFid,fid,"p");
                }
            } catch (Throwable t) {
                // Storage errors are logged and swallowed, so the buffer below is still cleared.
                Log.e(getClass().getName(), "" + t.getMessage(), t);
            }


            // Removing the buffer makes the next write from this device start a new fid.
            if (pendingBuffers.containsKey(device)) {
                pendingBuffers.remove(device);
            }
        }

    }

    /**
     * Reassembles a framed packet from chunked writes, decoding the whole buffer again after each
     * chunk, then acts on its type: 0 fid list, 2 incoming message, 3 acknowledgement.
     */
    final void handleMessageWrite(byte[] value, int requestId, boolean responseNeeded, BluetoothDevice device, int offset)
    {
        try {
            String address = device.getAddress();

            ByteOutput payload = (ByteOutput) pendingBuffers.get(device);
            if (payload == null) {
                payload = new ByteOutput();
                pendingBuffers.put(device, payload);
            }

            payload.write(value);
            // The extra field of the decoded packet decides below whether the buffer is kept for
            // more chunks.
            Packet msgPacket = MessageDecoder.decode(payload.toByteArray());

            boolean success;
            // While extra is above zero the reply is GATT_INVALID_ATTRIBUTE_LENGTH and the buffer
            // is kept; writes that need no response are buffered but never acted on.
            if (responseNeeded && msgPacket.extra > 0) {

                success = gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, offset, value);
                Log.i(TAG, "peripheral write GATT_INVALID_ATTRIBUTE_LENGTH: " + success);

            } else if (responseNeeded) {
                ConversationManager conversations = ConversationManager.getInstance();
                // Looked up before dispatch; null means no fid list has been stored for this
                // device.
                HashMap entries = getFidsForDevice(device);

                // fid list packet
                if (msgPacket.type == 0) {

                    // Type 0 is checked before the unknown-device test because a fid list is what
                    // makes a device known.
                    success = gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, value);

                    if (success) {
                        try {
                            // Built fresh, so the stored session map holds only the latest list
                            // and replaces any earlier entries.
                            HashMap newEntries = new HashMap();

                            JSONObject fidlistJson = msgPacket.body;
                            if (fidlistJson.has(CodecTables.EntriesKey.get())) {
                                JSONArray fidlistEntries = fidlistJson.getJSONArray(CodecTables.EntriesKey.get());

                                for (int i = 0; i < fidlistEntries.length(); i++) {
                                    JSONObject entryJson = fidlistEntries.getJSONObject(i);

                                    // Register each remote fid entry for this peripheral connection
                                    String peerId = entryJson.getString(CodecTables.PeerIdKey.get());
                                    String alias = entryJson.getString(CodecTables.ValueKey.get());
                                    int fid = entryJson.getInt(CodecTables.FidKey.get());

                                    // The list may contain this device's own fid, which is skipped
                                    // so no conversation with itself is created.
                                    if (!peerId.equals(localFid)) {
                                        // Each peer gets a conversation and an entry that binds
                                        // its fid number to this device address in peripheral
                                        // mode, and that entry is then activated.
                                        conversations.addConversation(peerId, alias);
                                        conversations.addEntry(peerId, fid, address, ConnectionMode.PERIPHERAL);
                                        conversations.activateEntries(new FidEntryMap(this, peerId, fid), ConnectionMode.PERIPHERAL);
                                        Log.d("connection_mart","peripheral connect"+device.getAddress()+" fid="+peerId+" "+fid);
                                        newEntries.put(peerId, fid);
                                    }
                                }
                            }

                            // store the fid entries in the session of the device
                            for (Object o : deviceSessions.keySet()) {
                                // Linear search for the device's session; if none exists, the
                                // peers stay registered with ConversationManager but are not
                                // stored, so later message writes from the device are still
                                // refused.
                                BluetoothDevice key = (BluetoothDevice) o;
                                DeviceSession session = (DeviceSession) deviceSessions.get(key);

                                if (session.device.equals(device)) {
                                    session.fids = newEntries;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "" + e.getMessage());
                        }
                    }
                } else if (entries == null) {
                    // Device is unknown
                    Log.e(TAG, "peripheral unknown device: " + address);
                    // Any non-zero type from a device without stored fids is rejected with
                    // GATT_REQUEST_NOT_SUPPORTED, and its buffer is still cleared below.
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, offset, value);
                } else if (msgPacket.type == 2) {

                    success = gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, value);

                    // received message. send acknowledgement
                    if (success && entries != null) {
                        // Received message
                        StatusMessage msg = new StatusMessage(msgPacket.body);

                        // msg.type is matched against this device's fid numbers to find the peer
                        // id, e.g. fids {"peerA":7} with type 7 give "peerA".
                        String correspondentFid = findKeyByValue(getFidsForDevice(device), msg.type);

                        // A message whose count is already known is not delivered again.
                        if ((correspondentFid != null) && (conversations.findMessage(msg.count) == null)) {
                            conversations.receiveMessage(msg, correspondentFid);
                        }

                        Log.i(TAG, "peripheral received: " + msg.label);

                        // Acknowledge it if it's recognized.
                        if (correspondentFid != null) {
                            // The ack is sent whenever the peer is recognized, including for
                            // duplicates that were skipped above.
                            conversations.sendAckMessage(msg.count, correspondentFid);
                            Log.i(TAG, "onCharacteristicRead -  write char added to pool: " + GattUuids.writeChar);
                        }
                    }
                } else if (msgPacket.type == 3) {
                    // The reply goes out before the body is read, and a type-3 body without a
                    // message id is ignored.
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, value);

                    if (msgPacket.body.has(CodecTables.MessageIdKey.get())) {
                        int messageId = msgPacket.body.getInt(CodecTables.MessageIdKey.get());

                        // Confirm message received
                        ConversationManager.getInstance().acknowledgeMessage(messageId);
                    }
                }
                // Reached for every type, unknown ones included, so each complete packet ends its
                // buffer.
                if (pendingBuffers.containsKey(device)) {
                    pendingBuffers.remove(device);
                }
            }
        } catch (Throwable t) {
            // Any failure, such as a decode error or a missing JSON key, is only logged, and in
            // that case the buffer is not cleared.
            Log.e(TAG, "" + t.getMessage());
        }
    }


    /**
     * True only while an instance exists and its advertiser was obtained and has not been
     * released.
     */
    public static boolean isRunning()
    {
        return (null != instance && null != instance.advertiser);
    }

    /**
     * offlineEnabled, which defaults to true, must be read before startAdvertising because the
     * service layout built there depends on it.
     */
    private PeripheralManager(String fid, String token, int version, Context context)
    {
        this.context = context;
        localFid = fid;
        this.token = token;
        this.version = version;

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        offlineEnabled = prefs.getBoolean("offline_activation", true);
        startAdvertising();

    }

    /**
     * Does nothing when the adapter or advertiser is unavailable; the platform returns no
     * advertiser when Bluetooth is off or LE advertising is unsupported, which leaves isRunning
     * false.
     */
    private void startAdvertising()
    {
        if (bluetoothAdapter != null) {

            if (advertiser == null) {
                advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            }

            if (advertiser != null) {

                // The GATT server and its service are set up before advertising starts, so a
                // connecting client finds them.
                gattServer = bluetoothManager.openGattServer(context, gattCallback);
                setupGattServices();

                AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
                settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
                settingsBuilder.setConnectable(true);
                settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM);

                AdvertiseSettings advSettings = settingsBuilder.build();
                AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
                dataBuilder.addServiceUuid(GattUuids.serviceParcelUuid);
                // This renames the local adapter for the whole device, and that name is included
                // in the advertisement along with the service UUID.
                bluetoothAdapter.setName("f7");
                dataBuilder.setIncludeDeviceName(true);

                AdvertiseData advData = dataBuilder.build();
                // The result arrives asynchronously in AdvertiseListener, which only logs it.
                advertiser.startAdvertising(advSettings, advData, advertiseCallback);
            }
        }
    }

    /**
     * Removing an existing service with the same UUID first keeps a repeated setup from
     * registering it twice.
     */
    private void setupGattServices()
    {
        if (gattServer != null) {
            BluetoothGattService oldService = gattServer.getService(GattUuids.serviceUuid);
            if (oldService != null) {
                gattServer.removeService(oldService);
            }

            // Two characteristics are always published, each with a fixed initial byte value.
            BluetoothGattCharacteristic oldTextChar = new BluetoothGattCharacteristic(GattUuids.textChar, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            BluetoothGattCharacteristic oldWriteChar = new BluetoothGattCharacteristic(GattUuids.oldChar, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);

            BluetoothGattService service = new BluetoothGattService(GattUuids.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);//service id


            oldTextChar.setValue(new String("2.0.0").getBytes());
            oldWriteChar.setValue(new String("3.0.0").getBytes());

            service.addCharacteristic(oldTextChar);
            service.addCharacteristic(oldWriteChar);
            // With offline enabled, three more are added, including the readable notify
            // characteristic that PoolListenerImpl signals when messages are queued.
            if (this.offlineEnabled) {
                Log.i(this.getClass().getSimpleName(), "offline on");
                BluetoothGattCharacteristic newTextChar = new BluetoothGattCharacteristic(GattUuids.requestChar, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
                BluetoothGattCharacteristic newWriteChar = new BluetoothGattCharacteristic(GattUuids.writeChar, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
                BluetoothGattCharacteristic newReadChar = new BluetoothGattCharacteristic(GattUuids.notifyChar, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);


                newTextChar.setValue(new String("1.0.0").getBytes());
                newReadChar.setValue(new String("4.0.0").getBytes());
                newWriteChar.setValue(new String("5.0.0").getBytes());

                service.addCharacteristic(newTextChar);
                service.addCharacteristic(newReadChar);
                service.addCharacteristic(newWriteChar);
            } else {
                Log.i(this.getClass().getSimpleName(), "offline off");
            }

            // addService completes asynchronously on Android, and the result is reported to the
            // server callback.
            gattServer.addService(service);
        }
    }

    /**
     * Each resource is closed in its own try block, so a failure on the server still lets
     * advertising stop; a field is nulled only if its shutdown did not throw.
     */
    protected void releaseResources()
    {
        if (null != gattServer) {
            try {
                gattServer.clearServices();
                gattServer.close();
                gattServer = null;
            } catch (Throwable t) {
                Log.e(TAG, "" + t.getMessage());
            }
        }

        if (null != advertiser) {
            try {
                advertiser.stopAdvertising(advertiseCallback);
                advertiser = null;
            } catch (Throwable t) {
                Log.e(TAG, "" + t.getMessage());
            }
        }
    }
}
