/*
 * UI-thread task that reloads the network contacts for the fragment's facett id into the radar
 * adapter, then redraws the list and banner. It does nothing while radarAdapter is null.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.controller.FlowController;

class RadarContactsUpdateTask implements Runnable {

    final RadarContactsListener listener;

    RadarContactsUpdateTask(RadarContactsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(listener.fragment.radarAdapter != null) {
            try{
                listener.fragment.radarAdapter.setNetworkList(FlowController.getInstance().getDataAccess().getNetworkContacts(listener.fragment.facettId));
            }catch(Throwable th){
                th.printStackTrace();
            }
            listener.fragment.radarAdapter.notifyDataSetChanged();
            listener.fragment.updateCrossedBanner();
        }
    }
}
