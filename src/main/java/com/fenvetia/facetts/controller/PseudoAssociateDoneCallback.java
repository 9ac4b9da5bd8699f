/*
 * Second step of the pseudonym association: once the facett details are saved, it updates the
 * facett with the parent's flags, and it passes errors to the parent's callback.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;

class PseudoAssociateDoneCallback extends Callback {

	final PseudoAssociateResponse parent;
	
	PseudoAssociateDoneCallback(PseudoAssociateResponse parent) {
		this.parent = parent;
	}
	
	@Override
	public void onDone(String facettId) {
		parent.controller.updateFacett(parent.facettId, parent.acceptFlag, parent.notifyFlag, parent.callback);
	}
	
	@Override
	public void onError(String message, Throwable t) {
		parent.callback.onError(message, t);
	}
	
}
