/*
 * Handles the create-network button. When the preference create_network_enable is true, it opens
 * AddNetworkActivity for the fragment's fid with a push-left transition; otherwise it shows a
 * warning dialog with a localized title and content. Nothing happens while the fragment is
 * detached from its activity.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.AddNetworkActivity;
import com.fenvetia.facetts.ui.common.FacettWarningDialog;

class CreateNetworkClickListener implements android.view.View.OnClickListener {
	
	final NetworksSearchFragment fragment;
	
	CreateNetworkClickListener(final NetworksSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.getActivity() != null) {
			
			// The flag defaults to false, so a missing preference leads to the warning dialog.
			if (fragment.prefs.getBoolean("create_network_enable", false)) {
				final Intent intent = new Intent(fragment.getActivity(), AddNetworkActivity.class);
				intent.putExtra("fid", fragment.fid);
				
				fragment.getActivity().startActivityForResult(intent, 5542);
				fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				
				final FacettWarningDialog warningDialog = new FacettWarningDialog();
				
				final Bundle args = new Bundle();
				args.putString("title", fragment.getResources().getString(R.string.network_creation_warn_title));
				args.putString("content", fragment.getResources().getString(R.string.network_creation_warn_content));
				warningDialog.setArguments(args);
				
				warningDialog.show(fragment.getActivity().getFragmentManager());
			}
		}
		
	}
	
}
