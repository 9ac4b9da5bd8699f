/*
 * Supplies one description page for each FacettQuery in a Realm result set, choosing a contact or
 * a network description fragment based on the query's facett. Each page receives the facett fid
 * and the mother fid as arguments and is given the shared QueryStateListener.
 */
package com.fenvetia.facetts.ui.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvetia.facetts.model.FacettQuery;

import io.realm.RealmResults;

/**
 * Adapter to show the fragment with the description of the contacts
 */

public class FacettQueriesPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Elements are untyped here and are cast to FacettQuery in getItem.
     */
    private RealmResults results;
    private String motherFid;
    private QueryStateListener listener;

    public FacettQueriesPagerAdapter(FragmentManager fragmentManager ,RealmResults results, String motherFid, QueryStateListener listener) {
        super(fragmentManager);
        this.results = results;
        this.motherFid = motherFid;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The page count follows the current size of the results.
        return (int)results.size();
    }

    @Override
    public Fragment getItem(int position) {

        QueriesDescriptionFragment frag = null;
        // Facetts that are not networks get a ContactQueriesDescriptionFragment, and networks get
        // a NetworkQueriesDescriptionFragment.
        if (results.get(position) != null && ((FacettQuery) results.get(position)).getFacett() != null && !((FacettQuery) results.get(position)).getFacett().isNetwork()) {
            Bundle b = new Bundle();
            b.putString("fid", ((FacettQuery) results.get(position)).getFacett().getFid());
            b.putString("mother_fid", motherFid);
            frag = new ContactQueriesDescriptionFragment();
            frag.setDescListener(listener);
            frag.setArguments(b);
        } else if (results.get(position) != null && ((FacettQuery) results.get(position)).getFacett() != null) {
            Bundle b = new Bundle();
            b.putString("fid", ((FacettQuery) results.get(position)).getFacett().getFid());
            b.putString("mother_fid", motherFid);
            frag = new NetworkQueriesDescriptionFragment();
            frag.setDescListener(listener);
            frag.setArguments(b);
        }

        return (Fragment) frag;
    }
}
