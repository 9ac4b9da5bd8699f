package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.FriendingPromoteAckTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges the promoted facett once its details are stored, and acknowledges the promotion
 */
class FriendingPromoteCallback extends Callback {

	final String dest;
	final String fid;
	final String fidPromote;

	FriendingPromoteCallback(String dest, String fid, String fidPromote) {
		this.dest = dest;
		this.fid = fid;
		this.fidPromote = fidPromote;
	}

	@Override
	public void onDone(String data) {
		FlowController.getInstance().getDataAccess().mergeFacetts(dest, fid, fidPromote);

		// ... and acknowledge the promotion to the server
		List<String> params = new ArrayList<String>();
		params.add(dest);
		params.add(fid);
		params.add(fidPromote);
		FlowController.getInstance().startAsyncTask(FriendingPromoteAckTask.class, params);
	}
}
