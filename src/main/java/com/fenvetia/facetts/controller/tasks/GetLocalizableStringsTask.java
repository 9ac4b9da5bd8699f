/*
 * Downloads the localization strings file for the device language and stores the raw text in the
 * default shared preferences under a key per language. It then signals completion with
 * onDone(null), so callers read the strings from preferences rather than from the callback. The
 * task arguments are ignored. Failures are logged and reported through onError, and the connection
 * is released in every case.
 */
package com.fenvetia.facetts.controller.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import com.fenvetia.facetts.util.ServerAddress;

public class GetLocalizableStringsTask extends AsyncTask<String, Void, Void> {

	private Callback callback;

    public GetLocalizableStringsTask(Callback callback){
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(String... params)
	{
        String version = "v1";
        // Lower-cased language code, for example "fr", used in both the URL path and the
        // preference key.
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String os = "android";
        String host = ServerAddress.of("https://strings.example");

        // For "fr" this gives host + "/i18n/fr/v1.android.strings".
        String urlString = host + "/i18n/" + language + "/" + version + "." + os + ".strings";



		HttpURLConnection urlConnection = null;
		try
		{
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			// 50000 ms, that is 50 seconds, for connecting only; no read timeout is set here.
			urlConnection.setConnectTimeout(50000);

			InputStream in = urlConnection.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(in);

			ByteArrayBuffer baf = new ByteArrayBuffer(64);
			int current = 0;
			// Reads one byte at a time through the buffered stream into a buffer that starts at 64
			// bytes and grows as needed, until end of stream (-1).
			while ((current = bis.read()) != -1)
			{
				baf.append((byte) current);
			}
			byte[] allBytes = baf.toByteArray();

			// The whole body is decoded as UTF-8 only after it has been fully read, so multi-byte
			// characters are never split.
			String json = new String(allBytes, "UTF-8");

			SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(FlowController.getInstance().getContext()).edit();
			// Stored as "facetts_localization_" plus the language, so each language keeps its own
			// entry; apply() writes to disk asynchronously.
			preferencesEditor.putString("facetts_localization_" + language, json).apply();

			callback.onDone(null);

		}
		catch (Exception e)
		{
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
			callback.onError(e.getMessage(), e);
		}
		finally
		{
			// Runs after both success and failure, so the connection is released either way; an
			// exception from disconnect is only logged and does not replace the callback already
			// sent.
			if (urlConnection != null)
			{
				try
				{
					urlConnection.disconnect();
				}
				catch (Exception e)
				{
					Log.e(this.getClass().getName(), "" + e.getMessage(), e);
				}

			}
		}

		return null;
	}
}
