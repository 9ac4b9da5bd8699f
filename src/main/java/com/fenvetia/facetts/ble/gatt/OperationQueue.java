/*
 * Runs queued BLE GATT operations one at a time across all device connections. Callers append
 * GattOperation entries, and executeNext takes the head and starts it unless another operation is
 * still marked as running. The busyAddress field works as the lock. It is set when an operation
 * starts and cleared when a request is rejected at once, on releaseAddress, or when
 * removeConnection drops the device that holds it. After a release, nothing else starts until
 * executeNext is called again.
 */
package com.fenvetia.facetts.ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.fenvetia.facetts.ble.ClientGattCallback;
import com.fenvetia.facetts.ble.GattUuids;

import java.util.ArrayList;
import java.util.Iterator;

@TargetApi(21)
public class OperationQueue extends ArrayList {
    private static final String TAG = OperationQueue.class.getSimpleName();
    // address of the device whose operation is running; null while the queue is idle
    private String busyAddress;

    private GattOperation peekHead() {
        return size()>0? (GattOperation) get(0): null;
    }

    private void removeHead() {
        if (size()>0) remove(0);
    }

    public void executeNext() {
        GattOperation operation = peekHead();
        // Only one GATT request is outstanding at a time across every connection, because nothing
        // starts while busyAddress is set.
        if (operation!=null && busyAddress==null) {
            removeHead();
            busyAddress = operation.getConnection().gatt.getDevice().getAddress();
            Log.i("executing", "executeNext - start "+operation.getType()+" "+operation.getConnection().gatt.getDevice().getAddress()+" "+(operation.getUuid()!=null?operation.getUuid().toString():""));
            switch (operation.getType()) {
                case writeDescriptor: {
                    if (operation.getConnection().gatt.writeDescriptor(operation.getDescriptor())) {
                        Log.i(TAG, "writeDescriptor success");
                    } else {
                        Log.e(TAG, "writeDescriptor failed");
                        // A false return means the request was never issued, so no callback will
                        // release the lock. The lock is cleared here and the next entry is tried
                        // at once, and each consecutive failure adds one level of recursion.
                        busyAddress = null;
                        executeNext();
                    }
                    break;
                }

                case writeCharacteristic: {
                    Log.i(TAG, "writeCharacteristic");
                    // The lock stays held after the message is sent. Only releaseAddress or
                    // removeConnection frees it.
                    operation.getConnection().loadOperation(operation);
                    operation.getConnection().sendMessage(operation.getUuid());
                    break;
                }

                case writeOldCharacteristic: {
                    Log.i(TAG, "writeOldCharacteristic");
                    operation.getConnection().loadText(operation.getValue());
                    operation.getConnection().sendMessage(operation.getUuid());
                    break;
                }

                case mtuChange: {
                    // The result of the 256-byte MTU request is not inspected, so the lock stays
                    // held until it is released elsewhere.
                    operation.getConnection().gatt.requestMtu(256);
                    break;
                }

                case readCharacteristic: {
                    BluetoothGattService service = operation.getConnection().gatt.getService(GattUuids.serviceUuid);
                    // A missing service or characteristic is handled the same way as a rejected
                    // read.
                    BluetoothGattCharacteristic characteristic = service!=null? service.getCharacteristic(operation.getUuid()): null;
                    if (characteristic!=null && operation.getConnection().gatt.readCharacteristic(characteristic)) {
                        Log.i(TAG, "readCharacteristic "+operation.getUuid().toString()+" success");
                    } else {
                        Log.e(TAG, "readCharacteristic "+operation.getUuid().toString()+" failed");
                        busyAddress = null;
                        executeNext();
                    }
                    break;
                }
            }
            remove(operation);
        }
    }

    /**
     * Entries are matched by connection object identity. Freeing the lock here does not start the
     * next entry.
     */
    public void removeConnection(ClientGattCallback connection) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            if (((GattOperation) iterator.next()).getConnection()==connection) {
                iterator.remove();
            }
        }
        if (busyAddress!=null && busyAddress.equals(connection.gatt.getDevice().getAddress())) {
            busyAddress=null;
            Log.i("executing", "removeGattConnection - stop " + connection.gatt.getDevice().getAddress());
        }
    }

    /**
     * The running operation was already removed from the list, so only writes that have not yet
     * started are matched.
     */
    public boolean hasPendingWrite(int handle) {
        for (GattOperation operation: (Iterable<GattOperation>) this) {
            if (operation.getType()==OperationType.writeCharacteristic && operation.getHandle()==handle) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the lock without starting anything, so executeNext must follow for the queue to
     * advance.
     */
    public void releaseAddress() {
        busyAddress = null;
    }
}
