/*
 * The activity hosting RemoveContactDialogFragment implements this to receive the yes click.
 */
package com.fenvetia.facetts.ui.dialog;

public interface RemoveContactListener {

	public void onRemoveContactConfirmed();

}
