/*
 * The activity hosting RemoveGroupDialogFragment implements this to receive the yes click.
 */
package com.fenvetia.facetts.ui.dialog;

public interface RemoveGroupListener {

	public void onRemoveGroupConfirmed();

}
