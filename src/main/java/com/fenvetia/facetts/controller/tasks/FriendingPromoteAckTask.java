/*
 * Sends a promote-friending acknowledgement off the main thread: the first three arguments, fid,
 * dts and lts, go to FlowController.promoteFriendingAck with the caller's callback, and any throw,
 * including one from a missing argument, is reported through that callback's onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class FriendingPromoteAckTask extends AsyncTask<String, Void, Void> {
  private Callback callback;

  public FriendingPromoteAckTask(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(String... strings) {

    try {
      String fid = strings[0];
      String dts = strings[1];
      String lts = strings[2];
      FlowController.getInstance().promoteFriendingAck(fid, dts, lts, callback);
    } catch (Throwable throwable) {
      callback.onError(throwable.getMessage(), throwable);

    }

    return null;
  }

}
