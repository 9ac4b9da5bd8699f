/*
 * Callback receiving a single string, such as the facett id passed by AddFriendClickListener.
 */
package com.fenvetia.facetts.ui.discover;

public interface MessageEntryListener {
	public void onMessageEntered(final String message);
}
