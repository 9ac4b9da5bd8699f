/*
 * Sends a request for the network search fragment's fid with the entered text, reaching the
 * fragment through the results runnable that created it. The request is recorded through the data
 * access layer, with failures only logged, and FriendingReqTask is then started with fid followed
 * by message.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;

import java.util.ArrayList;
import java.util.List;

class NetworkRequestListener implements MessageEntryListener {
	
	final ShowSearchResultsRunnable resultsRunnable;
	
	NetworkRequestListener(final ShowSearchResultsRunnable resultsRunnable) {
		this.resultsRunnable = resultsRunnable;
	}
	
	@Override
	public void onMessageEntered(final String message) { // send friendship request
		
		try {
			FlowController.getInstance().getDataAccess().addSentFriendingRequest(resultsRunnable.callback.task.fragment.fid, message);
		} catch (Throwable t) {
			Log.e(getClass().getName(), "" + t.getMessage(), t);
		}
		
		final List<String> params = new ArrayList<String>();
		params.add(resultsRunnable.callback.task.fragment.fid);
		params.add(message);
		FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
	}
}
