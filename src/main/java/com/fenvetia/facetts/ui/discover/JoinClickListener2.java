/*
 * Click handler for a radar row's join action that asks before acting. It builds a FacettsDialog
 * with the join title and content strings and attaches a JoinDialogCallback, which engages the
 * entry only on confirm.
 */
package com.fenvetia.facetts.ui.discover;

import android.os.Bundle;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettsDialog;

class JoinClickListener2 implements View.OnClickListener {

    final RadarListAdapter adapter;
    final RadarViewHolder holder;
    final Facett entry;

    JoinClickListener2(RadarListAdapter adapter, RadarViewHolder holder, Facett entry) {
        this.adapter = adapter;
        this.holder = holder;
        this.entry = entry;
    }



    @Override
    public void onClick(View view) {
        final FacettsDialog dialog = new FacettsDialog();
        Bundle bndl = new Bundle();
        bndl.putString("title", adapter.activity.getResources().getString(R.string.join_popup_title));
        bndl.putString("content", adapter.activity.getResources().getString(R.string.join_popup_content));
        // Arguments must be set before the dialog is shown, since a fragment cannot take arguments
        // once added.
        dialog.setArguments(bndl);
        // The callback keeps this listener to reach holder, adapter and entry later.
        dialog.setListener(new JoinDialogCallback(this, dialog));
        dialog.showIn(adapter.activity.getFragmentManager());
    }
}
