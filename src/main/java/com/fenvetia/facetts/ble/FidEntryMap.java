/*
 * A map preloaded with one fid-to-number pair, used to hand a single peer entry to
 * ConversationManager.activateEntries.
 */
package com.fenvetia.facetts.ble;

import java.util.HashMap;

class FidEntryMap extends HashMap
{

    final PeripheralManager owner;
    final String fid;
    final int fidValue;

    FidEntryMap(PeripheralManager peripheralManager, String fid, int fidValue)
    {
        super();
        owner = peripheralManager;
        this.fid = fid;
        this.fidValue = fidValue;
        put(fid, fidValue);
    }
}
