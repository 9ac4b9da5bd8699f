/*
 * Holds one address-to-index entry in a raw HashMap and also keeps the listener, address and index
 * as final fields.
 */
package com.fenvetia.facetts.ble;

import java.util.HashMap;

class AddressIndexMap extends HashMap {
    final SendMessageListener listener;
    final String address;
    final int index;

    AddressIndexMap(SendMessageListener listener,String address,int index){

        this.listener = listener;
        this.address = address;
        this.index = index;
        this.

                put(address,index);
    }
}
