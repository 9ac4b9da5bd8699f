/*
 * Sends a crash report string to a server in the background. If the server answers with status
 * "OK", the stored report entry is removed from the given preferences. doInBackground builds a
 * JSON body holding the report and a token, posts it and parses the JSON reply. onPostExecute then
 * receives the Boolean result on the main thread.
 */
package com.fenvetia.facetts.controller.tasks;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONObject;
import com.fenvetia.facetts.util.ServerAddress;

public class AsyncSendReportTask extends AsyncTask<String, Void, Boolean> {

    private SharedPreferences prefs = null;

    public AsyncSendReportTask(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String report = params[0];

        try {
            OkHttpClient client = new OkHttpClient();
            String token;

            try {
                // Any failure while fetching the token falls back to a fixed literal, so the
                // report is still sent.
                token = FlowController.getInstance().getUserToken();
            } catch (Throwable e) {
                token = "toto";
            }

            JSONObject json = new JSONObject();
            json.put("report", report).put("token", token);

            RequestBody body = RequestBody.create(MediaType.parse("application/x-data"), json.toString().getBytes("UTF-8"));
            Request.Builder rb = new Request.Builder();
            ResponseBody response = client.newCall(rb.url(ServerAddress.of("https://reports.example/control/crash")).post(body).build()).execute().body();

            String answer = new String(response.bytes(), "UTF-8");
            json = new JSONObject(answer);

            // A reply without a "status" key throws here, and so does any network or parse error;
            // all of them end in the catch below and give false.
            if (json.getString("status").equals("OK")) {
                return true;
            }
        } catch (Throwable e) {
            Log.e(AsyncSendReportTask.class.getSimpleName(), "throwable " + e.getMessage());
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // When prefs is null nothing is removed, even on success.
        if (success && prefs != null) {
           prefs.edit().remove("report.report.sender").apply();
        }
    }
}
