/*
 * Handles a tap on a read-only detail value by notifying the adapter's dismiss listener, when one
 * was given.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.View;

class DetailsValueClickListener implements View.OnClickListener {

    final AvatarDetailsAdapter adapter;

    DetailsValueClickListener( AvatarDetailsAdapter detailsAdapter ) {
        this.adapter = detailsAdapter;
    }

    @Override
    public void onClick( View view ) {
        if ( adapter.listener != null ) {
            adapter.listener.onDismiss();
        }
    }
}
