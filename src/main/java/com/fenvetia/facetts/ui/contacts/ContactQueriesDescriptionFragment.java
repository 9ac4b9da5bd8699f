/*
 * Inflates the contact-queries description layout without attaching it to the container, lets the
 * inherited initViews bind it, and returns it as the fragment's view.
 */
package com.fenvetia.facetts.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;

public class ContactQueriesDescriptionFragment extends QueriesDescriptionFragment {
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_queries_desc,
                container, false);

        initViews(view);

        return view;
    }
}
