/*
 * Opens GenericDescriptionActivity for a tapped network search result. It passes the fragment's
 * fid as mother_fid, plus the item's id, display name, title and description details, first image
 * token, network flag and pseudonym as extras. It does nothing when no adapter is set, as after an
 * empty search, or when the item or its id is null. Here the list position is used directly as the
 * adapter index.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.common.model.DetailEntry;
import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class NetworkItemClickListener implements AdapterView.OnItemClickListener {
	
	final ShowSearchResultsRunnable resultsRunnable;
	
	NetworkItemClickListener(final ShowSearchResultsRunnable resultsRunnable) {
		this.resultsRunnable = resultsRunnable;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (resultsRunnable.callback.task.fragment.adapter != null) {
			final Facett item = (Facett)resultsRunnable.callback.task.fragment.adapter.getItem(position);
			
			if (item != null && item.getFacettId() != null) {
				resultsRunnable.callback.task.fragment.hideKeyboard(resultsRunnable.callback.task.fragment.getView());
				
				final Intent intent = new Intent(resultsRunnable.callback.task.fragment.getActivity().getApplicationContext(),
						GenericDescriptionActivity.class);
				intent.putExtra("mother_fid", resultsRunnable.callback.task.fragment.fid);
				intent.putExtra("fid", item.getFacettId());
				intent.putExtra("displayName", item.getDisplayName());
				intent.putExtra("type_avatar", 1);
				
				// Null detail and token lists are tolerated here, and title and description fall
				// back to empty strings.
				String description = "";
				String title = "";
				if (item.getDetails() != null) {
					for (final DetailEntry entry : item.getDetails()) {
						if (entry.getKey() != null && entry.getKey().equals("description")) {
							description = entry.getValue();
						} else if (entry.getKey() != null && entry.getKey().equals("title")) {
							title = entry.getValue();
						}
					}
				}
				
				// binaryToken starts as null, so the extra is left out entirely when there is no
				// IMAGE token; otherwise the first IMAGE token is used.
				String binaryToken = null;
				if (item.getMediaTokens() != null) {
					for (final MediaToken token : item.getMediaTokens()) {
						if (token.getType() == MediaType.IMAGE) {
							binaryToken = token.getToken();
							break;
						}
					}
				}
				intent.putExtra("title", title);
				intent.putExtra("description", description);
				if (binaryToken != null) {
					intent.putExtra("binaryToken", binaryToken);
				}
				intent.putExtra("network", item.isNetwork());
				intent.putExtra("pseudo", item.getPseudonym());
				
				resultsRunnable.callback.task.fragment.getActivity().startActivityForResult(intent, 7245);
				resultsRunnable.callback.task.fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
			}
		}
	}
}
