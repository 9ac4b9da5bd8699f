/*
 * Requests the community list for a user id on a background thread through FlowController, which
 * gets the caller's callback directly, so results arrive there.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class CommunityListTask extends AsyncTask<String, Void, Void> {

	private Callback callback;

	public CommunityListTask(Callback callback) {
		this.callback = callback;
		// A null callback becomes DO_NOTHING, so no later call needs a null check.
		if (this.callback == null) {
			this.callback = Callback.DO_NOTHING;
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			String uid = params[0];
			FlowController.getInstance().communityList(uid, this.callback);
		} catch (Throwable t) {
			this.callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
