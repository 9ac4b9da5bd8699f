/*
 * Detaches the live fragment's list adapter; LiveRemovedListener posts it to the UI thread when
 * the live is removed.
 */
package com.fenvetia.facetts.ui.live;

class ClearAdapterRunnable implements Runnable {
final LiveRemovedListener listener;
ClearAdapterRunnable(LiveRemovedListener listener){
    this.listener = listener;
}
@Override
public void run() {
    listener.fragment.listView.setAdapter(null);
}
    }
