/*
 * Fetches group chat details on the worker thread. The arguments are group chat id, chat token id,
 * and an event name that ChatRoomEvent.fromString turns into an event value. All three go to
 * getGroupChatDetails, and anything thrown goes to onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class GroupChatGetDetailsTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public GroupChatGetDetailsTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			String groupChatId = params[0];
			String chatTokenId = params[1];
			// The third argument must be a string that fromString accepts; an exception from it
			// ends in the catch.
			ChatRoomEvent town = ChatRoomEvent.fromString(params[2]);
			
			FlowController.getInstance().getGroupChatDetails(groupChatId,chatTokenId,town,callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
