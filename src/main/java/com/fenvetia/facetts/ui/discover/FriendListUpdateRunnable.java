/*
 * Applies freshly loaded discovery results on the UI thread. With results it shows the hashtags
 * text and installs the item click handler; with none it hides that text. The adapter is notified
 * in both cases.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

class FriendListUpdateRunnable implements Runnable {
	
	final FriendListCallback callback;
	
	FriendListUpdateRunnable(final FriendListCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		if (callback.task.fragment.items.size() > 0) {
			try {
				callback.task.fragment.hashtagsText.setVisibility(View.VISIBLE);
				callback.task.fragment.listView.setOnItemClickListener(new FriendItemClickListener(this));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			callback.task.fragment.hashtagsText.setVisibility(View.GONE);
		}
		callback.task.fragment.adapter.notifyDataSetChanged();
	}
}
