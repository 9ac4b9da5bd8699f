/*
 * Pairs a message type code with the raw payload bytes of a pending message.
 */
package com.fenvetia.facetts.ble;

class PendingMessage
{

    final PeripheralManager owner;
    public int messageType;
    public byte[] payload;

    PendingMessage(PeripheralManager peripheralManager)
    {
        super();
        owner = peripheralManager;
    }
}
