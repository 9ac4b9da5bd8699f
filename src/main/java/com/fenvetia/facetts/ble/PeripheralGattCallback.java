/*
 * Handles the GATT server events of a BLE peripheral. Reads of three characteristics are answered
 * from PeripheralManager state and the ConversationManager queue, and writes to two other
 * characteristics are passed to the manager. Connection changes create or drop a per-device
 * DeviceSession, reset that device's payload size, and activate or update its conversation
 * entries. State moves between callbacks through the manager's maps, which are keyed by
 * BluetoothDevice and hold sessions, payload sizes, pending messages and buffers. A status read
 * that builds a message uses the session and payload size stored at connect.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.fenvetia.facetts.codec.MessageEncoder;
import com.fenvetia.facetts.ble.gatt.ConnectionMode;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.conversation.NextMessage;
import com.fenvetia.facetts.ble.json.JsonMessages;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Keeps no state beyond the manager reference. Every callback reads or changes the manager's maps
 * directly, then calls the base-class method.
 */
class PeripheralGattCallback extends BluetoothGattServerCallback
{

    final PeripheralManager manager;

    PeripheralGattCallback(PeripheralManager peripheralManager)
    {
        manager = peripheralManager;
    }

    /**
     * Each branch slices its byte array from the requested offset, so a client that reads a long
     * value at increasing offsets gets consecutive chunks of it. A read of any other
     * characteristic gets no response from this method.
     */
    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic)
    {
        boolean success;
        Log.d(PeripheralManager.TAG, "Our gatt characteristic was read. " + characteristic.getUuid().toString() + "requestId=" + requestId + " offset=" + offset);
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);

        // Encoded with type 0 on every read, whatever characteristic is asked for, though only the
        // request-characteristic branch sends it.
        byte[] fidlistPayload = MessageEncoder.encode(0, JsonMessages.buildNamedListMessage(manager.localFid, manager.token, manager.version));

        if (GattUuids.textChar.equals(characteristic.getUuid())) {

            // return the local fid
            byte[] payload = manager.localFid.getBytes();
            Log.d(getClass().getName(), "Our gatt old fid was read. " + (new String(Arrays.copyOfRange(payload, offset, payload.length))));
            // If the offset equals the fid's byte length, the response value is empty.
            success = manager.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, Arrays.copyOfRange(payload, offset, payload.length));

        } else if (GattUuids.requestChar.equals(characteristic.getUuid())) {

            // return fids as json
            Log.d(PeripheralManager.TAG, "Our gatt fid was read. " + (new String(Arrays.copyOfRange(fidlistPayload, offset, fidlistPayload.length))));
            success = manager.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, Arrays.copyOfRange(fidlistPayload, offset, fidlistPayload.length));

            Log.i(PeripheralManager.TAG, "peripheral - sendResponse: nope");

        } else if (GattUuids.notifyChar.equals(characteristic.getUuid())) {

            // return status
            ConversationManager conversations = ConversationManager.getInstance();
            HashMap entries = manager.getFidsForDevice(device);

            // A device with no fids, or an empty map, gets emptyPacket(1) at offset 0 and nothing
            // is queued for it.
            if (entries == null || entries.size() == 0) {
                success = manager.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, MessageEncoder.emptyPacket(1));

                Log.i(PeripheralManager.TAG, "peripheral - sendResponse: " + success);
            } else {


                // Attempt to fetch existing status packet for the request.
                PendingMessage peripheralMessage = (PendingMessage) manager.pendingMessages.get(device);
                // A pending message is reused while it exists, so follow-up reads at higher
                // offsets slice the same encoded bytes and a new one is not built mid-transfer.
                if (peripheralMessage == null) {

                    // Check if there are messages in queue
                    for (Object o : manager.getFidsForDevice(device).keySet()) {
                        String fid = (String) o;
                        NextMessage nextMessage = conversations.getNextMessageToSend(fid);

                        if (nextMessage != null) {

                            peripheralMessage = new PendingMessage(manager);
                            peripheralMessage.messageType = nextMessage.messageId;

                            // An unacknowledged message is sent as a type 2 status packet carrying
                            // its text and timestamp. An acknowledged one is sent as a type 3
                            // index packet carrying only its id.
                            if (!nextMessage.acknowledged) {

                                peripheralMessage.payload = MessageEncoder.encode(2,
                                    JsonMessages
                                        .buildStatusMessage(manager.findValueByKey(((DeviceSession) manager.deviceSessions.get(device)).fids, fid), manager.version, nextMessage.messageId, nextMessage.text, nextMessage.timestamp));
                            } else {

                                // Send the acknowledgment and remove
                                peripheralMessage.payload = MessageEncoder.encode(3, JsonMessages.buildIndexMessage(nextMessage.messageId));
                                // The acknowledged message is removed from the conversation as
                                // soon as its packet is built, so a later scan will not pick it
                                // again.
                                conversations.removeAcknowledgedMessage(nextMessage.messageId);
                            }
                            // The message stays stored until the check below finds that a read
                            // reached its end.
                            manager.pendingMessages.put(device, peripheralMessage);
                            break;
                        }
                    }
                }

                if (peripheralMessage != null) {

                    // Send the status message
                    int nbBytes = peripheralMessage.payload.length;
                    Log.i(PeripheralManager.TAG, "peripheral - sendMessage: " + peripheralMessage.messageType);
                    success = manager.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, Arrays.copyOfRange(peripheralMessage.payload, offset, peripheralMessage.payload.length));

                    // A read counts as final when the payload size plus the offset covers the
                    // whole payload. For example, with 40 bytes and a size of 18, offsets 0 and 18
                    // give 18 and 36, so the message is kept. Offset 36 gives 54, which is at
                    // least 40, so the message is removed.
                    if (success && ((int) (manager.mtuPayloadSizes.get(device)) + offset) >= nbBytes) {

                        Log.i(PeripheralManager.TAG, "peripheral - setMessageSend: " + peripheralMessage.messageType);
                        manager.pendingMessages.remove(device);
                    } else {
                        Log.i(PeripheralManager.TAG, "peripheral - setMessageSend: false");
                    }
                } else {
                    // The device has fids but none has a queued message, so it gets emptyPacket(5)
                    // instead of emptyPacket(1).
                    success = manager.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, MessageEncoder.emptyPacket(5));

                    Log.i(PeripheralManager.TAG, "peripheral send deux: " + success);
                }
            }
        }
    }


    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value)
    {
        Log.d(PeripheralManager.TAG, "We have received a write request for one of our hosted characteristics");

        // The manager receives the offset and the responseNeeded flag, so it must send any
        // response. Writes to other characteristics are not handled here.
        if (GattUuids.writeChar.equals(characteristic.getUuid())) {
            manager.handleMessageWrite(value, requestId, responseNeeded, device, offset);
        } else if (GattUuids.oldChar.equals(characteristic.getUuid())) {
            manager.handleFidWrite(value, requestId, responseNeeded, device, offset);
        }

        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState)
    {
        Log.d(PeripheralManager.TAG, "Our gatt server connection state changed, new state ");
        if (newState == BluetoothGatt.STATE_CONNECTED) {

            // The new session's fids are computed and passed to activateEntries even if an
            // existing session is kept below.
            DeviceSession session = new DeviceSession(manager,device);

            session.fids = ConversationManager.getInstance().getEntries(device.getAddress(),ConnectionMode.PERIPHERAL);

            // If the device already has a session, it is kept and not replaced.
            if(!manager.deviceSessions.containsKey(device)) {
                manager.deviceSessions.put(device, session);
            }
            if (manager.mtuPayloadSizes.containsKey(device)) {
                manager.mtuPayloadSizes.remove(device);
            }
            // The payload size starts at 18 until onMtuChanged reports a negotiated MTU. 18
            // matches the value that callback derives from an MTU of 23.
            manager.mtuPayloadSizes.put(device,18);


            // The return value only decides whether the connection is logged. The rest of the
            // connect handling runs either way.
            if(ConversationManager.getInstance().activateEntries(session.fids,ConnectionMode.PERIPHERAL)){
                Log.d("connection_mart","peripheral connect direct"+device.getAddress()+" fid="+session.fids);
            }


            // The device address is added here and removed again on disconnect.
            ConversationManager.getInstance().getArchived().add(device.getAddress());


            Log.d(PeripheralManager.TAG, "Our gatt server connection state changed, Connected " + device.getAddress());

        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {

            // Per-device payload size and buffered write data are dropped, so a reconnect starts
            // from the default size with no leftover data.
            if (manager.mtuPayloadSizes.containsKey(device)) {
                manager.mtuPayloadSizes.remove(device);
            }
            if (manager.pendingBuffers.containsKey(device)) {
                manager.pendingBuffers.remove(device);
            }

            if(manager.deviceSessions.containsKey(device)) {
                // The fids are taken before the session is removed, so the entries can still be
                // passed to updateEntriesStatus.
                DeviceSession session = (DeviceSession)manager.deviceSessions.get(device);
                HashMap entries = session.fids;

                manager.deviceSessions.remove(device);
                ConversationManager.getInstance().updateEntriesStatus(entries,ConnectionMode.PERIPHERAL);

               Log.d("connection_mart","peripheral disconnect"+device.getAddress()+" fid="+entries);
            }

            ConversationManager.getInstance().getArchived().remove(device.getAddress());

            Log.d(PeripheralManager.TAG, "Our gatt server connection state changed, Disconnected " + device.getAddress());

        }

        super.onConnectionStateChange(device, status, newState);
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor)
    {
        Log.d(PeripheralManager.TAG, "Our gatt server descriptor was read.");
        super.onDescriptorReadRequest(device, requestId, offset, descriptor);
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value)
    {
        Log.d(PeripheralManager.TAG, "Our gatt server descriptor was written.");
        try {
            // The descriptor value is decoded as UTF-8 only for logging. A failure is logged and
            // does not stop the base-class call.
            Log.d("GattServer", "Writted:" + new String(value, "UTF-8"));
        } catch (Exception e) {
            Log.e(PeripheralManager.TAG, "" + e.getMessage());
        }
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute)
    {
        Log.d(PeripheralManager.TAG, "Our gatt server on execute write.");
        super.onExecuteWrite(device, requestId, execute);
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu)
    {
        Log.d(PeripheralManager.TAG, "onMtuChanged mtu=" + mtu);
        manager.mtuPayloadSizes.remove(device);
        // The stored size is the MTU minus 5. For example, an MTU of 185 gives 180, and that is
        // the size the status-read check uses to decide when a pending message has been read in
        // full.
        manager.mtuPayloadSizes.put(device, mtu - 5);
        super.onMtuChanged(device, mtu);
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status)
    {
        Log.d(PeripheralManager.TAG, "onNotificationSent");
        super.onNotificationSent(device, status);
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service)
    {
        Log.d(PeripheralManager.TAG, "Our gatt server service was added.");
        super.onServiceAdded(status, service);
    }
}
