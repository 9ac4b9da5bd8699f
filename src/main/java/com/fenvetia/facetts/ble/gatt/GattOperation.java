/*
 * Holds the parameters of one GATT operation: the ClientGattCallback it belongs to, an
 * OperationType, and optional target and data fields. These are a UUID, a handle, a descriptor, a
 * string value and a JSON payload with its length. All of them except the connection are set after
 * construction through setters.
 */
package com.fenvetia.facetts.ble.gatt;

import android.bluetooth.BluetoothGattDescriptor;

import com.fenvetia.facetts.ble.ClientGattCallback;

import java.util.UUID;

import org.json.JSONObject;

public class GattOperation {
    private OperationType type;
    private ClientGattCallback connection;
    private UUID uuid;
    /**
     * The handle defaults to -1, outside the unsigned 16-bit range of GATT attribute handles,
     * until setHandle is called.
     */
    private int handle=-1;
    private BluetoothGattDescriptor descriptor;
    private String value;
    private JSONObject payload;
    private int payloadLength;

    /**
     * The connection is fixed here and has no setter. The other fields stay null, or 0 for
     * payloadLength, until set.
     */
    public GattOperation(ClientGattCallback connection) {
        this.connection = connection;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setDescriptor(BluetoothGattDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * The payload and its length are set together, and payloadLength is stored as given rather
     * than computed from the object.
     */
    public void setPayload(JSONObject payload, int payloadLength) {
        this.payload = payload;
        this.payloadLength = payloadLength;
    }

    public OperationType getType() {
        return type;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public String getValue() {
        return value;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public ClientGattCallback getConnection() {
        return connection;
    }

    public int getHandle() {
        return handle;
    }

    public int getPayloadLength() {
        return payloadLength;
    }
}
