/*
 * Reloads the user's facetts from Realm and switches the MyFacetts screen between the grid and its
 * empty view. The grid adapter is created lazily, on the first run that finds results while the
 * empty view is showing.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.grid.GridContactAdapter;

import io.realm.RealmResults;
import io.realm.Sort;

class RefreshFacettsRunnable implements Runnable {
    final FacettsRefreshListener owner;

    RefreshFacettsRunnable(FacettsRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Keeps active facetts plus inactive ones that are hidden, oldest timestamp first.
        RealmResults filtered = FlowController.getInstance().getDataAccess().getSelf(owner.facetts.getRealm()).getFacetts().where()
                .equalTo("active", true).or().beginGroup().equalTo("active", false).equalTo("hidden", true).endGroup()
                .findAllSorted("timestamp", Sort.ASCENDING);
        // The adapter is built only when the empty view is visible. If it is not, the adapter
        // stays null, but videos are still stopped and the listener is re-registered.
        if (owner.facetts.adapter == null && filtered.size() > 0) {
            if (owner.facetts.emptyView.getVisibility() == View.VISIBLE) {
                owner.facetts.emptyView.setVisibility(View.INVISIBLE);
                owner.facetts.gridView.setVisibility(View.VISIBLE);
                owner.facetts.adapter = new GridContactAdapter(owner.facetts.activity, filtered, owner.facetts.gridView, owner.facetts.handler);
                owner.facetts.gridView.setAdapter(owner.facetts.adapter);
                Log.i("MyFacetts", "newActive - stopVideos");
            }
            owner.facetts.stopVideos();
            // Removing before adding keeps repeated runs from registering the layout listener
            // twice.
            owner.facetts.gridView.removeOnLayoutChangeListener(owner.facetts.layoutChangeListener);
            owner.facetts.gridView.addOnLayoutChangeListener(owner.facetts.layoutChangeListener);
        } else if (owner.facetts.adapter != null && filtered.size() > 0 && owner.facetts.emptyView.getVisibility() == View.VISIBLE) {
            owner.facetts.emptyView.setVisibility(View.INVISIBLE);
            owner.facetts.gridView.setVisibility(View.VISIBLE);
        } else if (owner.facetts.adapter != null && filtered.size() == 0) {
            owner.facetts.emptyView.setVisibility(View.VISIBLE);
            owner.facetts.gridView.setVisibility(View.INVISIBLE);
        }
    }
}
