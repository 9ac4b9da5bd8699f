/*
 * Handles a queued message for a peer identifier. If a connection owns that identifier and its
 * GATT link is connected, it takes the next message and, when no write for that message id is
 * pending, queues a characteristic write: a status message if the message is unacknowledged,
 * otherwise an index message. Then it runs the write queue. If not, it drops any stale connection
 * and reports its status. Unless a peripheral entry exists, it then restarts scanning, narrowed to
 * the stored central address when one is known.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.util.Log;

import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.conversation.MessageListener;
import com.fenvetia.facetts.conversation.NextMessage;
import com.fenvetia.facetts.ble.gatt.ConnectionMode;
import com.fenvetia.facetts.ble.gatt.GattOperation;
import com.fenvetia.facetts.ble.gatt.OperationType;
import com.fenvetia.facetts.ble.json.JsonMessages;

import java.util.ArrayList;

class SendMessageListener implements MessageListener {

    final BleScanHelper helper;

    SendMessageListener(BleScanHelper helper){
        this.helper = helper;
    }
    @Override
    public void onMessageQueued(String fid, String direction) {
        Log.i(ClientGattCallback.class.getName(), "onSendMessageTo - dest: " + fid + " from= " + direction);
        ConversationManager cm = ConversationManager.getInstance();
        ClientGattCallback conn =helper.findConnectionByAddress(fid);
        // Needs a matching connection, a non-null fids map and a connected GATT state as reported
        // by BluetoothManager; if any of these fails, control goes to the reconnect path.
        if ( (conn!=null) && (conn.fids!=null) && (helper.bluetoothManager.getConnectionState(conn.gatt.getDevice(), BluetoothProfile.GATT)==BluetoothProfile.STATE_CONNECTED)){
            int intIndex = helper.getIndexByKey(conn.fids ,fid);
            NextMessage nextMessage = cm.getNextMessageToSend(fid);
            // The pending-write check keyed on messageId stops repeated calls from queueing the
            // same message twice.
            if ((nextMessage!=null) && (helper.writeQueue.hasPendingWrite(nextMessage.messageId)==false)){
                // An identifier that is missing from fids gives -1, and nothing is written.
                if (intIndex!=-1) {
                    GattOperation op = new GattOperation(conn);
                    op.setType(OperationType.writeCharacteristic);
                    if (nextMessage.acknowledged == false) {
                        op.setPayload(JsonMessages.buildStatusMessage(intIndex, helper.mode,nextMessage.messageId, nextMessage.text, nextMessage.timestamp), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    }else{

                        op.setPayload(JsonMessages.buildIndexMessage(nextMessage.messageId), 3);
                    }
                    op.setHandle(nextMessage.messageId);
                    op.setUuid(GattUuids.writeChar);
                    helper.writeQueue.add(op);
                    Log.i(ClientGattCallback.class.getName(), "onSendMessageTo - write char added to pool: " + GattUuids.writeChar + " message= " +  nextMessage.text);
                    helper.writeQueue.executeNext();
                }
            }
        }else{

            // The status is reported and the connection removed from the write queue and the
            // connections list before the GATT is closed, so later lookups never find a closed
            // connection.
            if (conn!=null && (conn.fids!=null)){
                int intIndex = helper.getIndexByKey(conn.fids ,fid);
                Log.i(ClientGattCallback.class.getName(), "onSendMessageTo - not connected");
                ConversationManager.getInstance().updateEntriesStatus(new AddressIndexMap(this, fid, intIndex), ConnectionMode.CENTRAL);
                helper.writeQueue.removeConnection(conn);
                helper.connections.remove(conn);
                conn.gatt.close();

            }
            String deviceAdress =cm.getEntryValue(fid,ConnectionMode.CENTRAL,false);
            // If a peripheral entry is found, scanning is left as it is.
            if (cm.getEntryValue(fid,ConnectionMode.PERIPHERAL,true) == null) {
                try {
                    // Stopping first cancels the timers and clears the found addresses, so the
                    // target can be found and connected again.
                    helper.stopScan();
                } catch (Exception ex) {
                    Log.e(BleScanHelper.TAG, "onSendMessageTo - " + ex.getMessage());
                }
                if (deviceAdress != null) {
                    if (helper.leScanner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // An address filter exists only on the Lollipop scanner; the legacy path
                        // falls back to the plain service-UUID scan.
                        ScanFilter scanFilter = new ScanFilter.Builder().setDeviceAddress(deviceAdress).build();
                        Log.i(ClientGattCallback.class.getName(), "onSendMessageTo - start scan with filer on: " + deviceAdress);
                        helper.startLeScanWithFilters(new FilterList(this, scanFilter));
                    } else {
                        helper.startLegacyScan();
                    }

                }else{
                    if ( helper.leScanner !=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        helper.startLeScanWithFilters(new ArrayList());
                    }else {
                        helper.startLegacyScan();
                    }
                    Log.i(ClientGattCallback.class.getName(), "onSendMessageTo - deviceAdress is null");
                }
            }
        }
    }
}
