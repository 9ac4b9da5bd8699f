/*
 * Fetches a sticker pack and then starts downloading a single sticker from it. The arguments are
 * the icon, then the pack id. Once the pack arrives, StickerManager supplies two local URLs for
 * the icon, and a DownloadStickerTask is started with icon, pack id and those two URLs. Only after
 * that does the caller get onDone with the pack JSON. Unlike GetStickerPack, the callback is not
 * null-checked.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class GetStickerPackForSticker extends AsyncTask<String, Void, Void> {

	Callback callback;
	
	public GetStickerPackForSticker(Callback callback){
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(final String... params)
	{
		try
		{
			final String icon =params[0];;
			final String packId = params[1];
			
			FlowController.getInstance().stickersPack(packId,new Callback(){

				@Override
				public void onDone(String json)
				{
					// Looked up only after the pack fetch succeeds, so the pack's sticker info is
					// available for the icon.
					String[] localUrls = StickerManager.getStickerInfo(packId, icon);
					if (localUrls != null)
					{
						List<String> params = new ArrayList<String>();
	                    params.add(icon);
	                    params.add(packId);
	                    // Assumes localUrls holds at least two entries, because both index 0 and
	                    // index 1 are read.
	                    params.add(localUrls[0]);
	                    params.add(localUrls[1]);
	                    
	                    // The download runs as its own task, so onDone on the next line fires
	                    // without waiting for the sticker bytes.
	                    FlowController.getInstance().startAsyncTask(DownloadStickerTask.class, params);
	                    callback.onDone(json);
					}
					else
					{
						// No exception accompanies this error, so the throwable argument is null.
						callback.onError("na pas", null);
					}
				}

				@Override
				public void onError(final String error, final Throwable ex)
				{
					callback.onError(error,ex);
				}				
			});
			
			
		}
		catch (Throwable t)
		{
			callback.onError(t.getMessage(), t);
		}
		return null;
	}
}
