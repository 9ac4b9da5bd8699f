/*
 * Asks FlowController to remove a friending in the background, passing fid and dts from the first
 * two arguments along with the caller's callback; too few arguments or any other throw reach the
 * callback's onError instead.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class FriendingRemoveTask extends AsyncTask<String, Void, Void> {
  private Callback callback;

  public FriendingRemoveTask(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(String... strings) {

    try {
      String fid = strings[0];
      String dts = strings[1];
      FlowController.getInstance().friendingRemove(fid, dts, callback);
    } catch (Throwable throwable) {
      callback.onError(throwable.getMessage(), throwable);
    }

    return null;
  }

}
