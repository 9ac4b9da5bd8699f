/*
 * Downloads the discovery service list over HTTP in the background and syncs it into local data
 * access on the main thread. doInBackground returns the body as UTF-8 text, or null on any
 * failure, which leaves onPostExecute with nothing to do. For each facett item onPostExecute
 * stores its list position and starts a details task on the shared executor whose callback stores
 * service data, the talk action and translations; it then deletes stored services missing from the
 * new list.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import com.fenvetia.facetts.util.ServerAddress;

public class GetDiscoveryServicesTask extends AsyncTask<Void, Integer, String> {

  /**
   * Shared with every details task; once it is shut down, no new details tasks are started.
   */
  private ExecutorService executorService;

  public GetDiscoveryServicesTask(ExecutorService executorService) {
    this.executorService = executorService;
  }

  @Override
  protected String doInBackground(Void... params) {
    HttpURLConnection urlConnection = null;
    try {
      URL url = new URL(ServerAddress.of("https://discovery.example/services.json"));
      urlConnection = (HttpURLConnection) url.openConnection();
      // The timeout is in milliseconds, so the connect attempt gives up after 50 seconds.
      urlConnection.setConnectTimeout(50000);

      InputStream in = urlConnection.getInputStream();
      BufferedInputStream bis = new BufferedInputStream(in);
      // The buffer starts at 64 bytes and grows as the body is read one byte at a time.
      ByteArrayBuffer baf = new ByteArrayBuffer(64);
      int current = 0;
      while ((current = bis.read()) != -1) {
        baf.append((byte) current);
      }
      byte[] bytes = baf.toByteArray();
      String response = new String(bytes, "UTF-8");
      return response;


    } catch (Exception e) {
      Log.e("IOException", e.toString());
      e.printStackTrace();
    } finally {
      try {
        if (urlConnection != null)
          urlConnection.disconnect();
      } catch (Exception e) {
        Log.e(getClass().getName(), "" + e.getMessage(), e);
      }
    }
    return null;
  }

  @Override
  protected void onPostExecute(String s) {
    if (s != null) {
      try {
        final JSONObject json = new JSONObject(s);
        List<String> serves = new ArrayList<>();
        // Position is the index in the full items array, so non-facett items leave gaps: items
        // facett A, other, facett B store A at 0 and B at 2.
        for (int i = 0; i < json.getJSONArray("items").length(); i++) {
          final JSONObject jo = json.getJSONArray("items").getJSONObject(i);
          // A missing itemType or facettID throws JSONException, which ends the whole pass and
          // skips the stale-record cleanup below.
          if (jo.getString("itemType").equals("facett")) {
            final String facettID = jo.getString("facettID");
            serves.add(facettID);
            try {
              // Insert or update keeps one position record per facett id; a failure here is logged
              // and the details fetch still starts.
              if (!FlowController.getInstance().getDataAccess().hasFidRecord(facettID)) {
                FlowController.getInstance().getDataAccess().addPosition(facettID, i);
              } else {
                FlowController.getInstance().getDataAccess().updatePosition(facettID, i);
              }
            } catch (Throwable throwable) {
              Log.e(getClass().getName(), "" + throwable.getMessage(), throwable);
            }

            if (!executorService.isShutdown())
              new GetFacettDetailsForServicesTask(new Callback() {
                @Override
                public void onDone(String s) {
                  try {
                    FlowController.getInstance().getDataAccess().updateService(facettID, new JSONObject(s));
                    // Talk is only ever set to true here; an item without the talk action leaves
                    // any earlier value in place.
                    if (jo.has("action") && jo.getString("action").equals("talk")) {
                      FlowController.getInstance().getDataAccess().updateActionTalk(facettID, true);
                    }
                    if (jo.has("titleI18n") && jo.has("descriptionI18n")) {
                      FlowController.getInstance().getDataAccess().updateServiceTranslations(facettID,
                              jo.getJSONObject("descriptionI18n"),
                              jo.getJSONObject("titleI18n"));
                    }
                  } catch (Throwable throwable) {
                    Log.e(getClass().getName(), "" + throwable.getMessage(), throwable);
                  }
                }

                @Override
                public void onError(String msg, Throwable t) {
                  Log.e(getClass().getName(), "" + msg, t);
                }
              }).executeOnExecutor(executorService, facettID);
          }
        }
        try {
          // Runs right after the loop, while details tasks may still be pending, and deletes every
          // stored service id absent from this response.
          List<String> servIds = FlowController.getInstance().getDataAccess().getServiceFids();
          for (String id : servIds) {
            if (!serves.contains(id)) {
              FlowController.getInstance().getDataAccess().deleteFidRecords(id);
            }
          }
        } catch (Throwable throwable) {
          Log.e(getClass().getName(), "" + throwable.getMessage(), throwable);
        }
      } catch (JSONException e) {
        Log.e(getClass().getName(), "" + e.getMessage(), e);
      }
    }
  }
}
