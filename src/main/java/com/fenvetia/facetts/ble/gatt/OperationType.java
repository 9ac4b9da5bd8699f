/*
 * Kinds of GATT operation that a GattOperation can carry, read back through its getType.
 */
package com.fenvetia.facetts.ble.gatt;

public enum OperationType {
    writeDescriptor, writeCharacteristic, readCharacteristic, mtuChange, writeOldCharacteristic
}
