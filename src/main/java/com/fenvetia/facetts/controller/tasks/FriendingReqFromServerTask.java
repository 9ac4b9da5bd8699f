/*
 * Handles a friend request pushed by the server: it first fetches the destination facett by id,
 * and only once that fetch succeeds does it hand the request to FriendRequestHandler, then report
 * the fetch result to the caller.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.handlers.FriendRequestHandler;
import com.fenvetia.facetts.controller.handlers.IncomingMessage;

public class FriendingReqFromServerTask extends AsyncTask<String, Void, Void> {
  Callback callback;

  public FriendingReqFromServerTask(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(String... strings) {
    try {
      final String fid = strings[0];
      final String dest = strings[1];
      final String rdNbr = strings[2];

      // The fourth argument is a JSON message parsed up front, so a malformed one fails here
      // before any fetch starts.
      final IncomingMessage mes = IncomingMessage.fromJson(strings[3]);

      Log.i("mamama", "FriendingReqFromServerTask : " + dest);
      FlowController.getInstance().fetchFacettById(dest, new Callback() {
        @Override
        public void onDone(String s) {
          try {
            FriendRequestHandler.handleContactRequest(fid, dest, rdNbr, mes);
          } catch (Throwable throwable) {
            throwable.printStackTrace();
          }
          callback.onDone(s);
        }

        @Override
        public void onError(String message, Throwable t) {
          callback.onError(message, t);
        }
      });

    } catch (Throwable th) {
      callback.onError(th.getMessage(), th);
    }
    return null;

  }
}
