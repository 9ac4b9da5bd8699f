/*
 * Sends a request for the friending fragment's entityId with the entered text. It first records
 * the request through the data access layer, logging rather than rethrowing any failure, then
 * starts FriendingReqTask with the parameters entityId followed by message.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;

import java.util.ArrayList;
import java.util.List;

class FriendRequestListener2 implements MessageEntryListener {
	
	final FriendingFragment3 fragment;
	
	FriendRequestListener2(final FriendingFragment3 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onMessageEntered(final String message) { // send friendship request
		
		try {
			FlowController.getInstance().getDataAccess().addSentFriendingRequest(fragment.entityId, message);
		} catch (Throwable t) {
			Log.e(getClass().getName(), "" + t.getMessage(), t);
		}
		
		final List<String> params = new ArrayList<String>();
		params.add(fragment.entityId);
		params.add(message);
		FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);
	}
	
}
