/*
 * Queries the Giphy GIF search API with the first param as search text, the constructor's key and
 * a pg-13 rating. The raw UTF-8 JSON response goes to callback.onDone, and failures go to onError
 * with the exception's message. The task's own return value is null in every path.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.callback.Callback;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import com.fenvetia.facetts.util.ServerAddress;

public class SearchOnGiphyTask extends AsyncTask<String, Void, String> {

	private Callback callback;
	private String gkey;

	public SearchOnGiphyTask(String gkey, Callback callback) {
		this.callback = callback;
		this.gkey = gkey;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection u = null;
		final String t = params[0];
		final String query = ServerAddress.of("https://api.giphy.com/v1/gifs/search?q=") + t
				+ "&api_key=" + gkey + "&rating=pg-13";

		try {
			URL url = new URL(query);
			u = (HttpURLConnection) url.openConnection();
			// Connect timeout is 5 seconds; no read timeout is set.
			u.setConnectTimeout(5000);
			InputStream in = u.getInputStream();
			BufferedInputStream buffer = new BufferedInputStream(in);

			ByteArrayBuffer baf = new ByteArrayBuffer(64);
			int data;
			// Reads through a BufferedInputStream into a growable buffer, decoding only after the
			// whole body has arrived.
			while ((data = buffer.read()) != -1) {
				baf.append((byte) data);
			}
			byte[] allBytes = baf.toByteArray();
			String json = new String(allBytes, "UTF-8");
			// onDone runs on the background thread with the unparsed response text.
			callback.onDone(json);

		} catch (Exception e) {
			callback.onError(e.getMessage(), e);
		}

		return null;
	}

}
