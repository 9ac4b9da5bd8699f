/*
 * Turns a tap on a member cell into onMemberSelected on the activity listener, passing the member
 * fid, the network id held in dest and the cell position.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.model.Facett;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final NetworkMembersFragment fragment;

    MemberItemClickListener(NetworkMembersFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Facett facett = (Facett) fragment.membersAdapter.getItem(i);
        // Items that are null or no longer valid Realm objects are ignored.
        if (facett != null && facett.isValid()) {
            fragment.activityListener.onMemberSelected(facett.getFid(), fragment.dest, i);
        }
    }
}
