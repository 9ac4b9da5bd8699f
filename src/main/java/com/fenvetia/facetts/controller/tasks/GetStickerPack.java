/*
 * Fetches a sticker pack by id, taken from the first argument, on the worker thread. The caller's
 * callback is wrapped in an adapter that forwards onDone and onError. Every forward, including the
 * one in the catch, is skipped when the callback is null, so the task can be started without one.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class GetStickerPack extends AsyncTask<String, Void, Void> {

	Callback callback;
	
	public GetStickerPack(final Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(final String... params)
	{
		try
		{
			// Only the first argument is read; a missing one throws and is reported through the
			// null-checked catch.
			String packId = params[0];
			FlowController.getInstance().stickersPack(packId,new Callback(){

				@Override
				public void onDone(String json)
				{
					if (callback != null)
						callback.onDone(json);
				}

				@Override
				public void onError(final String error, final Throwable ex)
				{
					if (callback != null)
						callback.onError(error,ex);
				}				
			});
			
			
		}
		catch (Throwable t)
		{
			if (callback != null)
				callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
