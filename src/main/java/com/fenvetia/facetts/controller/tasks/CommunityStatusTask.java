/*
 * Parses a JSON array of communities from the first parameter on a background thread and asks
 * FlowController for their status, reporting through the callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import org.json.JSONArray;

public class CommunityStatusTask extends AsyncTask<String, Void, Void> {

	private Callback callback;

	public CommunityStatusTask(Callback callback) {
		this.callback = callback;
		if (this.callback == null) {
			this.callback = Callback.DO_NOTHING;
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			String commList = params[0];
			if (commList != null) {
				JSONArray jsonCommList = new JSONArray(commList);
				FlowController.getInstance().communityStatus(jsonCommList, this.callback);
			} else {
				// A null list goes to onDone with a fixed message, not to onError.
				this.callback.onDone("no communities");
			}
		} catch (Throwable t) {
			// Malformed JSON or a missing first parameter throws inside the try and ends here as
			// onError.
			this.callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
