/*
 * Single-element list of scan filters, prefilled with an address filter; startLeScanWithFilters
 * later adds the service filter to it.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.le.ScanFilter;

import java.util.ArrayList;

class FilterList extends ArrayList<ScanFilter>{
    final SendMessageListener listener;
    final ScanFilter filter;

    FilterList(SendMessageListener listener, ScanFilter filter){
        super();
        this.listener = listener;
        this.filter = filter;
        add(filter);
    }
}
