/*
 * Runs the FlowController promo community list request off the main thread, using the first string
 * parameter as the type. An anonymous forwarder relays the result or error to the caller's
 * callback, which may be null.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class CommunityListPromoTask extends AsyncTask<String, Void, Void> {

	Callback callback;

	public CommunityListPromoTask(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			String type = params[0];
			// An exception thrown before the controller reports back lands in the catch below and
			// reaches onError with its message.
			FlowController.getInstance().communityListPromo(type, new Callback() {
				@Override
				public void onError(String mess, Throwable throwable) {
					if (callback != null) {
						callback.onError(mess, throwable);
					}
				}

				@Override
				public void onDone(String data) {
					if (callback != null) {
						callback.onDone(data);
					}
				}
			});

		} catch (Throwable t) {
			if (callback != null) {
				callback.onError(t.getMessage(), t);
			}
		}

		return null;
	}
}
