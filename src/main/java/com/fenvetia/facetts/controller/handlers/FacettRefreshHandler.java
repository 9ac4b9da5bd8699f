/*
 * Starts a FacettRefreshTask with the payload's one-time token as its only argument. Any
 * exception, such as a failure to start the task, is logged rather than passed on.
 */
package com.fenvetia.facetts.controller.handlers;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FacettRefreshTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Starts a facett refresh with the received one-time token
 */
public class FacettRefreshHandler {


	public void handle(IncomingMessage message) {
		
		try {
			JSONObject p = message.payload;

			String oneTimeToken = p.optString("oneTimeToken");
			if (oneTimeToken != null) {
				List<String> params = new ArrayList<String>();
				params.add(oneTimeToken);
				FlowController.getInstance().startAsyncTask(FacettRefreshTask.class, params);
			}
		} catch(Exception e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}
	}
}
