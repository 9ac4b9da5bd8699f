/*
 * Adds a member to a group chat on the worker thread. The arguments are user id, group chat id and
 * member id, in that order, and go to groupChatAddMember with the caller's callback. Fewer than
 * three arguments throw, and the error is reported through onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class GroupChatAddMemberTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public GroupChatAddMemberTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			String userId = params[0];
			String groupChatId = params[1];
			String memberId = params[2];
			
			FlowController.getInstance().groupChatAddMember(userId, groupChatId, memberId, callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
	
	
}
