/*
 * Told when the soft keyboard hides or shows, with its height.
 */
package com.fenvetia.facetts.ui.stickers;

public interface KeyboardHeightListener {

	void onKeyboardHidden();
	void onKeyboardShown(int height);
	
}
