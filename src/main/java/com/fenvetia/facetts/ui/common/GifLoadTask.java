/*
 * Downloads one GIF in the background and, back on the main thread, shows it in the holder that
 * requested it and caches it in the shared image store.
 */
package com.fenvetia.facetts.ui.common;

import android.os.AsyncTask;
import android.view.View;

import com.fenvetia.facetts.common.FetchResult;
import com.fenvetia.facetts.common.UrlFetcher;
import com.fenvetia.facetts.controller.FlowController;

class GifLoadTask extends AsyncTask {

	final GifGridAdapter adapter;
	private GifViewHolder holder;
	private String url;

	public GifLoadTask(GifGridAdapter adapter, GifViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	protected byte[] downloadBytes(String... params) {
		url = params[0];
		try {
			FetchResult result = UrlFetcher.fetch(url);
			// Only status 0 counts as success; any other status or a thrown exception yields null.
			if (result.status == 0) {
				return result.data;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	protected void onBytesLoaded(byte[] result){
		if (result != null) {
			// The holder may have been rebound to another url while downloading; then the bytes
			// are only cached, not shown.
			if(holder.url.equals(url)){
				holder.progressBar.setVisibility(View.INVISIBLE);
        		holder.imageView.setBytes(result);
        		holder.imageView.startGif();
				holder.loaded = true;
			}
			FlowController.getInstance().getImageStore().putBytes(url, result);
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadBytes((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onBytesLoaded((byte[])result);
	}

}
