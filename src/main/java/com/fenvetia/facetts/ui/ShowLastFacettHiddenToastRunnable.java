/*
 * Shows the long hide_facett toast on MyFacetts. The menu listener posts it when hiding would
 * leave no active visible facett.
 */
package com.fenvetia.facetts.ui;

import android.widget.Toast;

import com.facetts.messaging.R;

class ShowLastFacettHiddenToastRunnable implements Runnable {
    final FacettMenuItemClickListener owner;

    ShowLastFacettHiddenToastRunnable(FacettMenuItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.facetts, owner.facetts.getResources().getString(R.string.hide_facett), Toast.LENGTH_LONG).show();
    }
}
