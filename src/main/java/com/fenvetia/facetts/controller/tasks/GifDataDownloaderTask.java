/*
 * Downloads a GIF from a URL and caches its bytes under a binary token, recording progress as a
 * binary state in the data controller. The arguments are the URL, then the binary token. The state
 * is read on the worker thread, but every state change is posted to the main looper. A download
 * happens only when no state exists or the last one is FAILED or NOT_DOWNLOADED. The fetch status
 * maps to OK, FAILED or FORBIDDEN.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.FetchResult;
import com.fenvetia.facetts.common.UrlFetcher;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.FlowController;

public class GifDataDownloaderTask extends AsyncTask<String, Void, Void>
{
	private static final String TAG = "GifDataDownloader";
	
    /**
     * Bound to the main looper, so each updateBinaryState posted through it runs on the main
     * thread instead of this worker.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
	
	public GifDataDownloaderTask(){
	}
	
	@Override
	protected Void doInBackground(final String... params)
	{
		final String token = params[0];
		final String binToken = params[1];
		Log.i(TAG, " inside gif dwd  " + token + " --> \"" + binToken + "\"");
		
        // A null URL does nothing, and the stored state is left unchanged.
        if (token  != null)
        {

            String fixedToken = token.trim();          
            final RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
            
            try
            {
	            BinaryState binState = dataAccess.getBinaryState2(binToken);
	            // Only download when there is no state yet, the last download failed or it was never downloaded
	            if(binState==null || binState==BinaryState.FAILED
	            		|| binState==BinaryState.NOT_DOWNLOADED)
	            {
	            	// DOWNLOADING is posted, not applied at once, so it lands on the main thread
	            	// some time after this check.
	            	mHandler.post(new Runnable(){
						@Override
						public void run(){
							dataAccess.updateBinaryState(binToken, BinaryState.DOWNLOADING);
						}
					});

		            Log.i(TAG, " dwd " + fixedToken);
		            

		            
		            if (fixedToken != null)
		            {
		            	// Drops any query string, so "a.gif?x=1" becomes "a.gif"; the index must
		            	// be above 0, so a string starting with "?" is kept whole.
		            	int indexOfTokenSign = fixedToken.indexOf("?");
		            	if(indexOfTokenSign>0)
		            	{
		            		Log.i(TAG, "  removing response " + fixedToken);
		            		fixedToken = fixedToken.substring(0,indexOfTokenSign);
		            	}
		            }
		            
		            FetchResult fResult = UrlFetcher.fetch(fixedToken);
		            
		            Log.i("GIF", " GIF - CT  " + fResult.headers.get("content-type"));
		            
		            // Status 0 caches the body and marks OK, -1 marks FAILED, and any other status
		            // marks FORBIDDEN.
		            if (fResult.status == 0)
		            {
		                final byte[] response = fResult.body;
		                // Stored under the binary token, not the URL, so readers find the GIF by
		                // binary token.
		                FlowController.getInstance().getImageStore().getCache().putGif(binToken, MediaType.GIF, response);
	
		                mHandler.post(new Runnable(){
							@Override
							public void run(){
								dataAccess.updateBinaryState(binToken, BinaryState.OK);
							}
						});
		            }
		            else if(fResult.status == -1)
		            {
		            	mHandler.post(new Runnable(){
							@Override
							public void run(){
								dataAccess.updateBinaryState(binToken, BinaryState.FAILED);
							}
						});
		            }
		            else
		            {
		            	mHandler.post(new Runnable(){
							@Override
							public void run(){
								dataAccess.updateBinaryState(binToken, BinaryState.FORBIDDEN);
							}
						});
		            }
	            }
	            else
	            {
	            	Log.i(TAG, " skipping dwd ");
	            }

            }
            catch (Throwable error) {

                // Any throwable, including running out of memory while holding the body, ends here
                // and marks the token FAILED.
                Log.e(TAG, "GifDecode OOM: " + fixedToken, error);

                mHandler.post(new Runnable(){
					@Override
					public void run(){
						// Guarded so that an exception while writing the state cannot escape the
						// runnable on the main thread.
						try {
							dataAccess.updateBinaryState(binToken, BinaryState.FAILED);
						} catch (Throwable e) {
						}
					}
				});

            }

        }
		
		return null;
	}

}
