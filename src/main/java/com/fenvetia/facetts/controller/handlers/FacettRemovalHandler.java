/*
 * Removes the active facett named by the payload's "fid" from the local store; exceptions are
 * logged and never reach the caller.
 */
package com.fenvetia.facetts.controller.handlers;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONObject;

/**
 * Handles the removal of a facett
 */
public class FacettRemovalHandler {


	public void handle(IncomingMessage message) {
		
		try {
			JSONObject p = message.payload;
			String fid = p.optString("fid");
			if (fid != null)
				FlowController.getInstance().getDataAccess().removeActiveFacett(fid);
		
		} catch(Exception e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}
	}
}
