/*
 * Opens the description screen for a tapped member of the others list.
 */
package com.fenvetia.facetts.ui.live;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class LiveOthersItemClickListener implements AdapterView.OnItemClickListener {
    final LiveModificationOthersFragment fragment;

    LiveOthersItemClickListener(LiveModificationOthersFragment owner) {
        fragment = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Facett selectedFacett = fragment.membersAdapter.getItem(position);
        // Null or invalid entries are skipped, so taps on them do nothing.
        if (selectedFacett != null && selectedFacett.isValid()) {
            // The extras carry the fragment's facettId as mother_fid and the member's fid, with
            // type_avatar 0; the result comes back to the activity under request code 12555, and
            // the screen slides up from the bottom.
            Intent inte = new Intent(fragment.getActivity().getApplicationContext(), GenericDescriptionActivity.class);
            inte.putExtra("mother_fid", fragment.facettId);
            inte.putExtra("fid", selectedFacett.getFid());
            inte.putExtra("type_avatar", 0);
            fragment.getActivity().startActivityForResult(inte, 12555);
            fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
        }
    }

}
