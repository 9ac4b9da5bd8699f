/*
 * The host implements this to learn which FriendingQRDialogFragment button was pressed.
 */
package com.fenvetia.facetts.ui.dialog;

public interface FriendingQRListener {
	public void onCancel();
	public void onConfirm();
}
