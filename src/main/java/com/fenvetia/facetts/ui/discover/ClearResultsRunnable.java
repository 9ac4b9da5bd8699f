/*
 * Empties the friending fragment's result list on the UI thread after a failed discovery lookup,
 * then refreshes the adapter and hides the hashtags text.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

class ClearResultsRunnable implements Runnable {
	
	final FriendListCallback callback;
	
	ClearResultsRunnable(final FriendListCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.task.fragment.items.clear();
		callback.task.fragment.adapter.notifyDataSetChanged();
		callback.task.fragment.hashtagsText.setVisibility(View.GONE);
	}
}
