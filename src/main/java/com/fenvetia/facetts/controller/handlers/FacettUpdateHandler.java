/*
 * Starts a GetFacettDetailsTask to reload one facett's details when the server reports a change to
 * it. A payload without "fid" makes getString throw, which is logged and skips the task.
 */
package com.fenvetia.facetts.controller.handlers;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FacettUpdateHandler {


	public void handle(IncomingMessage message) {
		
		try {
			JSONObject p = message.payload;
			String fid = p.getString("fid");
			
			List<String> params = new ArrayList<String>();
			params.add(fid);
			
			Log.i("mamama", "FacettUpdateNotifHandler : " + fid);
			FlowController.getInstance().startAsyncTask(GetFacettDetailsTask.class, params);
		} catch(Exception e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}
	}
}
