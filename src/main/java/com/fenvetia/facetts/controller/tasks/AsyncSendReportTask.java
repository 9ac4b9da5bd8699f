package com.fenvetia.facetts.controller.tasks;

import a.ak;
import a.al;
import a.at;
import a.au;
import a.az;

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
            al client = new al();
            String token;

            try {
                token = FlowController.getInstance().getUserToken();
            } catch (Throwable e) {
                token = "toto";
            }

            JSONObject json = new JSONObject();
            json.put("report", report).put("token", token);

            au body = au.a(ak.a("application/x-data"), json.toString().getBytes("UTF-8"));
            at rb = new at();
            az response = client.a(rb.a(ServerAddress.of("https://reports.example/control/crash")).a(body).a()).a().e();

            String answer = new String(response.d(), "UTF-8");
            json = new JSONObject(answer);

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
        if (success && prefs != null) {
           prefs.edit().remove("report.report.sender").apply();
        }
    }
}
