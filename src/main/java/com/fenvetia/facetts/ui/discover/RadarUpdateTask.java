/*
 * UI-thread task that builds and installs the radar list adapter the first time crossed results
 * are available, then always updates the crossed banner. Once radarAdapter is set it is left
 * alone, so later runs only refresh the banner.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

import com.fenvetia.facetts.controller.FlowController;

import io.realm.RealmResults;

class RadarUpdateTask implements Runnable {

    final RadarUpdateListener listener;

    RadarUpdateTask(RadarUpdateListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        RealmResults results = listener.fragment.queryCrossed();
        if (results != null) {
            // Builds an adapter only when none exists. RadarToggleListener nulls it when the radar
            // is switched off.
            if (listener.fragment.radarAdapter == null) {
                try{
                    listener.fragment.radarAdapter = new RadarListAdapter(listener.fragment.getActivity(), results, listener.fragment.facettId, listener.fragment, listener.fragment.executor, FlowController.getInstance().getDataAccess().getNetworkContacts(listener.fragment.facettId));
                }catch(Throwable th){
                    // On failure the field stays null and setAdapter(null) leaves the list empty,
                    // so the next event tries again.
                    th.printStackTrace();
                }
                listener.fragment.fillScreen.setVisibility(View.VISIBLE);
                listener.fragment.listView.setAdapter(listener.fragment.radarAdapter);
                listener.fragment.listView.setOnItemClickListener(listener.fragment);
            }
        }
        //always update the banner
        listener.fragment.updateCrossedBanner();
    }
}
