/*
 * The activity hosting RemoveFacettsDialogFragment implements this to receive the ok click.
 */
package com.fenvetia.facetts.ui.dialog;

public interface RemoveFacettsListener {

	public void onRemoveFacettsConfirmed();

}
