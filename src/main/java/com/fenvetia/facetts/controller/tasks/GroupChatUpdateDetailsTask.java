/*
 * Updates a group chat's name and, optionally, its avatar. The arguments are name, group token id
 * and avatar binary token. They are packed into a JSON object and sent with the token id to
 * updateGroupChatDetails, and errors go to onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import org.json.JSONObject;

public class GroupChatUpdateDetailsTask extends AsyncTask<String, Void, Void> {

	private Callback callback;
	
	public GroupChatUpdateDetailsTask(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			String groupName = params[0];
			String groupTokenId = params[1];
			String binaryToken = params[2];
			
			JSONObject json = new JSONObject();
			// With a null name, JSONObject.put stores no "name" key.
			json.put("name", groupName);
			// The avatar key is added only for a non-null, non-empty token, so passing "" leaves
			// the current avatar out of the update.
			if(binaryToken!=null && binaryToken.length()>0)
				json.put("avatarBinaryToken", binaryToken);
			
			FlowController.getInstance().updateGroupChatDetails(groupTokenId,json,callback);
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
