/*
 * Downloads a binary asset on a background thread. HttpFetcher combines the first parameter with
 * the current user token into a URL and fetches it, and the response body or a failure goes to the
 * image callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.common.media.ImageCallback;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.util.HttpFetcher;
import com.fenvetia.facetts.util.HttpResponse;

import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadSimpleBinaryAssetTask extends AsyncTask<String, Void, Void> {

	private ImageCallback callback;

	public DownloadSimpleBinaryAssetTask(ImageCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			String binary_token = params[0];// asset uri

			String token = FlowController.getInstance().getUserToken();
			String asset_tocken = HttpFetcher.buildUrl(binary_token, token);
			Log.i(getClass().getName(), asset_tocken);
			HttpResponse hr = HttpFetcher.fetch(new URL(asset_tocken), 450000);

			// Only a response flagged as successful yields bytes. Any other response, and any
			// exception thrown while building the URL or fetching, ends in the argument-less
			// onError.
			if (hr.success) {
				callback.onBytes(hr.body);
			} else {
				callback.onError();
			}
		} catch (Throwable t) {
			callback.onError();
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					Log.e(getClass().getName(), "" + e.getMessage(), e);
				}
			}
		}
		return null;
	}
}
