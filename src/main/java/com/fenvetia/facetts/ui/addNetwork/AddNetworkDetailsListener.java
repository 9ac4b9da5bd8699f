package com.fenvetia.facetts.ui.addNetwork;

public interface AddNetworkDetailsListener {

	/**
	 * Called when the done button is clicked
	 */
	void onDoneClicked();

}
