/*
 * Sends a community notification setting update to FlowController on a background thread, taking
 * three string parameters and reporting through the callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class CommunityUpdateNotifTask extends AsyncTask<String, Void, Void> {

	private Callback callback;

	public CommunityUpdateNotifTask(Callback callback) {
		this.callback = callback;
		if (this.callback == null) {
			this.callback = Callback.DO_NOTHING;
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			String actif = params[0];
			String userTopic = params[1];
			String commTopic = params[2];
			// Parameters arrive as actif, userTopic, commTopic, but this call passes commTopic
			// before userTopic.
			FlowController.getInstance().communityUpdateNotif(actif, commTopic, userTopic, this.callback);
		} catch (Throwable t) {
			this.callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
