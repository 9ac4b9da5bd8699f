/*
 * Description page for network queries: it reuses the parent queries-description view wiring
 * through initViews and only swaps in the network-specific layout.
 */
package com.fenvetia.facetts.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;

public class NetworkQueriesDescriptionFragment extends QueriesDescriptionFragment {

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_network_queries_desc,
				container, false);
		
		initViews(rootView);
		
		return rootView;
	
	}
	
	
	
}
