/*
 * Row click handler for the header strip of facetts, with three outcomes: add a facett, open
 * settings for the centered one, or select another one.
 */
package com.fenvetia.facetts.ui.single;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.AddFacettActivity;
import com.fenvetia.facetts.ui.settings.SettingsActivity;

class HeaderItemClickListener implements AdapterView.OnItemClickListener {
    final SingleHeaderFragment fragment;

    HeaderItemClickListener(SingleHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of view type 2 open AddFacettActivity with request code 5843 before any facett
        // lookup.
        if (fragment.adapter.getItemViewType(position) == 2) {
            fragment.getActivity().startActivityForResult(new Intent(fragment.getActivity(), AddFacettActivity.class), 5843);
            return;
        }
        Facett facett = fragment.adapter.getFacettAt(position);
        if (facett == null) {
            // Positions with no facett are ignored.
            return;
        }
        // A tap on the row at the fragment's current position opens SettingsActivity for that
        // facett with request 1244 and a slide-up animation; a tap on any other row selects that
        // facett.
        if (position == fragment.position) {
            Intent intent = new Intent(fragment.getActivity(), SettingsActivity.class);
            intent.putExtra("fid", facett.getFid());
            fragment.getActivity().startActivityForResult(intent, 1244);
            fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
        } else {
            fragment.selectFacett(facett.getFid());
        }
    }
}
