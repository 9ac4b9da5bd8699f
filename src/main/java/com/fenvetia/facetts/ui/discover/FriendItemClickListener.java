/*
 * Opens GenericDescriptionActivity for a tapped discovery result. It hides the keyboard and finds
 * the Facett behind the row. It passes the fragment's entityId as mother_fid, plus the item's id,
 * display name, pseudonym, network flag, title and description details and first image token, as
 * extras, then slides the screen up.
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

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final FriendListUpdateRunnable runnable;
	
	FriendItemClickListener(final FriendListUpdateRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		runnable.callback.task.fragment.hideKeyboard(runnable.callback.task.fragment.getView());
		
		// The adapter index is one lower than the list position, so tapping position 3 reads
		// adapter item 2. A null item skips the launch entirely.
		final Facett item = (Facett)runnable.callback.task.fragment.adapter.getItem(position - 1);
		if (item != null) {
			final Intent intent = new Intent(runnable.callback.task.fragment.getActivity().getApplicationContext(),
					GenericDescriptionActivity.class);
			intent.putExtra("mother_fid", runnable.callback.task.fragment.entityId);
			intent.putExtra("fid", item.getFacettId());
			intent.putExtra("displayName", item.getDisplayName());
			
			// Both values stay empty strings when no detail entry has a matching key, and a later
			// matching entry overwrites an earlier one.
			String description = "";
			String title = "";
			for (final DetailEntry entry : item.getDetails()) {
				if (entry.getKey() != null && entry.getKey().equals("description")) {
					description = entry.getValue();
				} else if (entry.getKey() != null && entry.getKey().equals("title")) {
					title = entry.getValue();
				}
			}
			
			// Only the first IMAGE token is used; without one, the extra is an empty string.
			String binaryToken = "";
			for (final MediaToken token : item.getMediaTokens()) {
				if (token.getType() == MediaType.IMAGE) {
					binaryToken = token.getToken();
					break;
				}
			}
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("binaryToken", binaryToken);
			intent.putExtra("network", item.isNetwork());
			intent.putExtra("pseudo", item.getPseudonym());
			intent.putExtra("type_avatar", 1);
			
			runnable.callback.task.fragment.getActivity().startActivityForResult(intent, 4854);
			runnable.callback.task.fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
		}
	}
}
