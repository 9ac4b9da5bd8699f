/*
 * Public-field entry tying a device address to a UUID, an index and a connection mode. The
 * constructor does not set notify, so it starts false.
 */
package com.fenvetia.facetts.ble.gatt;

public class DeviceEntry {
    public String address;
    public ConnectionMode mode;
    public String uuid;
    public int index;
    public boolean notify;

    public DeviceEntry(String address, int index, String uuid, ConnectionMode mode) {
        this.address = address;
        this.mode = mode;
        this.uuid = uuid;
        this.index = index;
    }
}
