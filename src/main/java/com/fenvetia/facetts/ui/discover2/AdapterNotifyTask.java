/*
 * UI-thread task posted by AdapterChangeListener that tells the fragment's event adapter its data
 * changed.
 */
package com.fenvetia.facetts.ui.discover2;

class AdapterNotifyTask implements Runnable {
    final AdapterChangeListener listener;

    AdapterNotifyTask(AdapterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.eventAdapter.notifyDataSetChanged();
    }
}
