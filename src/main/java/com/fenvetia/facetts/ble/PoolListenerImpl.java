/*
 * Signals a connected BLE client that a message is waiting for one of its peers. onMessageQueued
 * acts only when ConversationManager has no central-mode entry for the fid and the GATT server is
 * open. It then finds the session holding the fid and sends an indication on the notify
 * characteristic.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.fenvetia.facetts.codec.MessageEncoder;
import com.fenvetia.facetts.ble.gatt.ConnectionMode;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.conversation.MessageListener;

import java.util.Iterator;

class PoolListenerImpl implements MessageListener
{

    final PeripheralManager manager;

    PoolListenerImpl(PeripheralManager peripheralManager)
    {
        manager = peripheralManager;
    }

    @Override
    public void onMessageQueued(String fid, String messageId)
    {
        // The peripheral path is used only when no central-mode entry exists for the fid.
        if (ConversationManager.getInstance().getEntryValue(fid, ConnectionMode.CENTRAL, true) == null) {

            if (manager.gattServer != null) {

                // find the device id associated with that fid.
                Iterator iterator = manager.deviceSessions.keySet().iterator();
                DeviceSession session;
                // Returns without notifying when no session holds the fid; sessions are checked in
                // HashMap order and the first match wins.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    BluetoothDevice bluetoothDevice = (BluetoothDevice) iterator.next();
                    session = (DeviceSession) manager.deviceSessions.get(bluetoothDevice);
                } while (!session.fids.containsKey(fid));

                BluetoothGattService service = manager.gattServer.getService(GattUuids.serviceUuid);
                if (service != null) {
                    BluetoothGattCharacteristic readChar = service.getCharacteristic(GattUuids.notifyChar);
                    if (readChar != null) {
                        // The characteristic's value is replaced by MessageEncoder.emptyPacket(4)
                        // before the client is signalled.
                        readChar.setValue(MessageEncoder.emptyPacket(4));
                        // Passing true sends an indication, which the client must confirm, rather
                        // than a plain notification.
                        manager.gattServer.notifyCharacteristicChanged(session.device, readChar, true);
                    }
                }
            }
        }
    }
}
