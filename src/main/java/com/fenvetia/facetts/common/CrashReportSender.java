/*
 * ACRA report sender that copies six fields of a crash report into a JSON object. It saves that
 * text in default shared preferences under "report.report.sender", then hands the same text to
 * AsyncSendReportTask.
 */
package com.fenvetia.facetts.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvetia.facetts.controller.tasks.AsyncSendReportTask;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportSender implements ReportSender {

    @Override
    public void send(Context context, CrashReportData report) throws ReportSenderException {
        try {
            JSONObject reportInfos = new JSONObject();
            reportInfos.put("APP_VERSION_NAME", report.getProperty(ReportField.APP_VERSION_NAME));
            reportInfos.put("PHONE_MODEL", report.getProperty(ReportField.PHONE_MODEL));
            reportInfos.put("ANDROID_VERSION", report.getProperty(ReportField.ANDROID_VERSION));
            reportInfos.put("BRAND", report.getProperty(ReportField.BRAND));
            reportInfos.put("USER_APP_START_DATE", report.getProperty(ReportField.USER_APP_START_DATE));
            reportInfos.put("STACK_TRACE", report.getProperty(ReportField.STACK_TRACE));
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // commit() writes synchronously, so the stored copy exists before the asynchronous
            // task is started.
            preferences.edit().putString("report.report.sender", reportInfos.toString()).commit();
            // Besides the JSON text, which is its single execute argument, the task also receives
            // the preferences.
            new AsyncSendReportTask(preferences).execute(reportInfos.toString());
        } catch (JSONException e) {
            // JSON errors are rethrown as ReportSenderException; the string concatenation turns a
            // null message into the text "null".
            throw new ReportSenderException("" + e.getMessage(), e);
        }
    }
}
