/*
 * Sends a friending request in the background with fid and dts from the first two arguments and
 * lts from the optional third, which defaults to an empty string; the result or any throw goes to
 * the caller's callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class FriendingReqTask extends AsyncTask<String, Void, Void> {
  private Callback callback;

  public FriendingReqTask(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(String... strings) {

    try {
      String fid = strings[0];
      String dts = strings[1];
      String lts = "";
      if (strings.length > 2) {
        lts = strings[2];
      }
      FlowController.getInstance().friendingRequest(fid, dts, lts, callback);
    } catch (Throwable throwable) {
      callback.onError(throwable.getMessage(), throwable);
    }

    return null;
  }

}
