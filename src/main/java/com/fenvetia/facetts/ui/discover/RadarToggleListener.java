/*
 * Turns the radar on or off when its switch changes. Switching on stores the fragment's facett id
 * as the active radar. It then starts the application's compatibility layers and BLE, and shows a
 * RadarListAdapter built over the crossed query and the network contacts, with a toast if BLE is
 * unavailable. Switching off detaches and drops the adapter, hides the bottom bar, removes the
 * stored id and re-runs the compatibility layers.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;
import android.widget.CompoundButton;

import com.fenvetia.facetts.controller.FlowController;

import io.realm.RealmResults;

// toggle the radar
///////////////////////////////////////////////////
class RadarToggleListener implements CompoundButton.OnCheckedChangeListener{

    final RadarFragment fragment;

    RadarToggleListener(RadarFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

        // Turning on without a facett id throws, so nothing is stored or started.
        if (fragment.facettId == null && isChecked) {
            throw new RuntimeException(" we have a issue here");
        }

        if (isChecked) {
            // commit writes synchronously, so the active id is saved before BLE starts. The off
            // branch uses apply instead.
            fragment.preferences.edit().putString("activated.radar.fid", fragment.facettId).commit();
            if (fragment.application != null) {
                fragment.application.initCompatLayers();
                fragment.application.initBle(false);
                //update the adapter
                RealmResults results = fragment.queryCrossed();
                if (results != null) {
                    try {
                        // If the adapter cannot be built, radarAdapter keeps its previous value,
                        // and that value is still set on the list below.
                        fragment.radarAdapter = new RadarListAdapter(fragment.getActivity(), results, fragment.facettId, fragment, fragment.executor, FlowController.getInstance().getDataAccess().getNetworkContacts(fragment.facettId));
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    fragment.fillScreen.setVisibility(View.VISIBLE);
                    fragment.listView.setAdapter(fragment.radarAdapter);
                    fragment.listView.setOnItemClickListener(fragment);
                    fragment.updateCrossedBanner();
                }

                if(!fragment.application.isBleAvailable()){
                    if(fragment.getActivity() != null){
                        fragment.getActivity().runOnUiThread(new BluetoothCompatToast(this));
                    }
                }
            }
            // Runs even when application or the query result is null, so the banner always
            // reflects the new state.
            fragment.updateCrossedBanner();
        } else {
            fragment.listView.setAdapter(null);
            fragment.radarAdapter = null;
            fragment.bottomBar.setVisibility(View.GONE);
            fragment.preferences.edit().remove("activated.radar.fid").apply();
            if (fragment.application != null) {
                fragment.application.initCompatLayers();
            }

        }
    }
}
