/*
 * Fetches a facett snapshot by id in the background and, when a body arrives, parses it as JSON
 * and hands it to FlowController.updateDiscoverFacett before passing the raw string to the caller.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFacettDetailsForEventsTask extends AsyncTask<String, Void, Void> {
  Callback callback;

  public GetFacettDetailsForEventsTask(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected Void doInBackground(String... strings) {
    try {
      final String fid = strings[0];
      FlowController.getInstance().fetchFacettSnapshot(fid, new Callback() {
        @Override
        public void onDone(String s) {
          // A null body skips the update but still reaches onDone; a parse failure goes to
          // onError, and onDone is then called as well.
          if (s != null) {
            try {
              JSONObject json = new JSONObject(s);
              FlowController.getInstance().updateDiscoverFacett(fid, json);
            } catch (JSONException e) {
              callback.onError(e.getMessage(), e);
            }
          }
          callback.onDone(s);
        }

        @Override
        public void onError(String message, Throwable t) {
          callback.onError(message, t);
        }
      });
    } catch (Throwable t) {
      callback.onError(t.getMessage(), t);
    }
    return null;
  }
}
