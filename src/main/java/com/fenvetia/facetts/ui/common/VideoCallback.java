/*
 * Notified by the player on error or completion, with the player's tag and index.
 */
package com.fenvetia.facetts.ui.common;

public interface VideoCallback {

	public void onVideoError(String tag, int index);
	public void onVideoCompleted(String tag, int index);
	
}
