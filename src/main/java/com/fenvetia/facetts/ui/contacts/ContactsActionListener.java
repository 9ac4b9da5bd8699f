/*
 * Callback contract with one method each for Ble ready, stopped and refresh.
 */
package com.fenvetia.facetts.ui.contacts;

public interface ContactsActionListener {
    void onBleReady();
    void onBleStopped();
    void onBleRefresh();
}
