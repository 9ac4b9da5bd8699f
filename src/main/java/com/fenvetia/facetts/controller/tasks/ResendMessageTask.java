/*
 * Asks FlowController to resend message msgId for fid, the first two params, and forwards the
 * result or error to the callback. Each forward is null-guarded, so this task also accepts a null
 * callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class ResendMessageTask extends AsyncTask<String, Void, Void> {

  Callback callback;

  public ResendMessageTask(Callback callback) {
    super();
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(String... params) {
    try {
      // Missing params throw here and go through the guarded catch below.
      final String fid = params[0];
      final String msgId = params[1];
      FlowController fc = FlowController.getInstance();
   		fc.resendMessage(fid, msgId, new Callback() {
   			@Override
   			public void onDone(String result) {
          if (callback != null) callback.onDone(result);
   			}
   
   			@Override
   			public void onError(String message, Throwable t) {
   				Log.e(getClass().getName(), "" + message);
   				if(callback != null) callback.onError(message, t);
   			}
   		});
    } catch (Throwable e) {
    	if(callback != null) callback.onError(e.getMessage(), e);
    }
    return null;
  }

}
