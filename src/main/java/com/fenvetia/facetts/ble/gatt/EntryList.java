/*
 * Raw ArrayList of DeviceEntry items with lookups by UUID or by address, each filtered by
 * connection mode, and an insert-or-update keyed on address plus mode.
 */
package com.fenvetia.facetts.ble.gatt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntryList extends ArrayList {

    /**
     * An entry matches only when its UUID string is equal and its mode is the same. The result is
     * a new list, empty when nothing matches, and keeps list order.
     */
    public List<DeviceEntry> findByUuid(String uuid, ConnectionMode mode) {
        List<DeviceEntry> matches = new ArrayList<>();
        // Casting to Iterable<DeviceEntry> assumes every element is a DeviceEntry, so any other
        // element throws ClassCastException during the loop.
        for (DeviceEntry entry : (Iterable<DeviceEntry>) this) {
            if (entry.uuid.equals(uuid) && entry.mode == mode) {
                matches.add(entry);
            }
        }
        return matches;
    }

    public List<DeviceEntry> filterByAddresses(HashMap addresses, ConnectionMode mode) {
        List<DeviceEntry> matches = new ArrayList<>();
        for (DeviceEntry entry : (Iterable<DeviceEntry>) this) {
            // A null map yields an empty result. Only the map's keys are checked, and the contains
            // test skips an entry that was already added.
            if (addresses != null && addresses.containsKey(entry.address) && entry.mode == mode && !matches.contains(entry)) {
                matches.add(entry);
            }
        }
        return matches;
    }

    public void addOrUpdate(String address, int index, String uuid, ConnectionMode mode) {
        for (DeviceEntry entry : (Iterable<DeviceEntry>) this) {
            // A matching address and mode only replaces uuid, keeping the old index. For example,
            // adding ("A",2,"u2",CENTRAL) after ("A",1,"u1",CENTRAL) leaves one entry with index 1
            // and uuid u2.
            if (entry.address.equals(address) && entry.mode == mode) {
                entry.uuid = uuid;
                return;
            }
        }
        add(new DeviceEntry(address, index, uuid, mode));
    }
}
