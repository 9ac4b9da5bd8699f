/*
 * Fetches a binary asset by key, type and fid. The optional fifth param is a chat type. It checks
 * that videos are valid MP4 data and images decode, then caches the bytes. Success is reported in
 * onPostExecute on the main thread through the image store and the callback. A 404 removes the
 * asset record on the main thread and reports done without caching anything.
 */
package com.fenvetia.facetts.controller.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvetia.facetts.common.media.FacettType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.util.HttpFetcher;
import com.fenvetia.facetts.util.HttpResponse;
import com.fenvetia.facetts.util.VideoMp4Utils;

import java.net.URL;

public class DownloadBinaryAssetTask extends AsyncTask<String, Void, Void> {

	String binary_key;
	private String binary_token;
	private String type;
	private Callback callback;
	/**
	 * Set true only after caching; onPostExecute relies on it, so error paths fire only onError.
	 */
	private boolean result = false;
	String fid;
	private Handler mHandler;

	public DownloadBinaryAssetTask(Callback callback) {
		this.callback = callback;
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			this.binary_key = params[0];// key
			binary_token = params[1];//uri
			type = params[2];
			fid = params[3];
			String chatType = "";
			// When omitted, the empty chat type sends a 404 to removeBinaryAsset.
			if (params.length > 4) {
				chatType = params[4];
			}

			String token = FlowController.getInstance().getUserToken();
			String asset_tocken = HttpFetcher.buildUrl(binary_token, token);
			Log.i(getClass().getName(), asset_tocken);

			HttpResponse hr = HttpFetcher.fetch(new URL(asset_tocken), 450000);

			// Treated as a gone asset rather than an error: onDone receives a non-null value here,
			// and onPostExecute stays silent because result is false.
			if (hr.statusCode == 404) {
				Log.e(getClass().getSimpleName(), "404 error");
				if (chatType.equals(FacettType.group.toString())
						|| chatType.equals(FacettType.live.toString())) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							FlowController.getInstance().getDataAccess().removeGroupBinaryAsset(binary_key, fid);
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							FlowController.getInstance().getDataAccess().removeBinaryAsset(binary_key, fid);
						}
					});
				}
				callback.onDone("pwet");
				return null;
			}

			byte[] fin;
			fin = hr.body;

			// A type other than VIDEO or IMAGE skips validation and is cached as VIDEO below.
			if (type.equals(MediaType.VIDEO.toString())) {
				if (!VideoMp4Utils.isValidVideo(fin)) {
					result = false;
					callback.onError("Mp4 not valid", null);
					return null;
				}
			} else if (type.equals(MediaType.IMAGE.toString())) {
				try {
					Bitmap bmp = BitmapFactory.decodeByteArray(fin, 0, fin.length);
					if (bmp == null) {
						callback.onError("invalid pic", null);
						return null;
					}
				} catch (Throwable t) {
					callback.onError("invalid pic", null);
					return null;
				}
			}

			FlowController.getInstance().getImageStore().getCache().putBinary(
					binary_key, type.equals(MediaType.IMAGE.toString()) ? MediaType.IMAGE : MediaType.VIDEO, fin);

			result = true;
		} catch (Throwable t) {
			// Appending "" turns a null message into the text "null".
			callback.onError(t.getMessage() + "", null);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		if (result) {
			// Runs on the UI thread after doInBackground returns.
			FlowController.getInstance().getImageStore().notifyDataChange(fid, this.binary_key, type);

			callback.onDone(null);
		}
	}
}
