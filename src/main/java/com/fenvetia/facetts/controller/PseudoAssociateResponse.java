/*
 * Handles the reply to a pseudonym association and starts a chain of calls. On an OK status it
 * stores the pseudonym locally and sends the new facett details; PseudoAssociateDoneCallback then
 * updates the facett with acceptFlag and notifyFlag. The fields carry every value the later steps
 * need, so the whole chain reports to the one callback held here.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class PseudoAssociateResponse implements ResponseCallback {

	final FlowController controller;
	final String facettId;
	final String pseudonym;
	final String displayName;
	final String description;
	final String title;
	final String acr;
	final boolean acceptFlag;
	final boolean notifyFlag;
	/**
	 * Receives the final result of the chain and every error, whether it comes from this reply or
	 * from a later step.
	 */
	final Callback callback;
	
	PseudoAssociateResponse(FlowController controller, String facettId, String pseudonym, 
			String displayName, String description, String title, String acr, 
			boolean acceptFlag, boolean notifyFlag, Callback callback) {
		this.controller = controller;
		this.facettId = facettId;
		this.pseudonym = pseudonym;
		this.displayName = displayName;
		this.description = description;
		this.title = title;
		this.acr = acr;
		this.acceptFlag = acceptFlag;
		this.notifyFlag = notifyFlag;
		this.callback = callback;
	}
	
	@Override
	public void onResponse(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			if (reply.getString("status").equals("OK")) {
				// Sync is done, lets go dump this in the object store
				controller.dataAccess.updatePseudonym(facettId, pseudonym);
				
				JSONObject details = new JSONObject();
				details.put("displayName", displayName);
				details.put("pseudonym", pseudonym);
				details.put("description", description);
				details.put("title", this.title);
				// acr is added only when set, so a null acr leaves the key out of the details.
				if (acr != null)
					details.put("acr", this.acr);
				
				// Errors from this step reach callback through
				// PseudoAssociateDoneCallback.onError.
				controller.updateFacettDetails(facettId, details, new PseudoAssociateDoneCallback(this));
			} else {
				callback.onError("pseudoAssociate status KO", null);
			}
		} catch(Throwable t) {
			callback.onError(t.getMessage(), t);
		}
	}
	
	@Override
	public void onFailure(String message) {
		callback.onError(message, null);
	}
}
