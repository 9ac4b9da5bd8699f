/*
 * Downloads an event JSON document over HTTP, decodes it as UTF-8 and passes it to
 * StickerManager.addPacksFromJson, then signals onDone(""). Any failure while connecting, reading
 * or parsing is logged and reported through onError with an empty message. The connection is
 * disconnected whenever one was opened.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.ui.discover2.DiscoverFragment;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import com.fenvetia.facetts.util.ServerAddress;

public class RefreshEventListTask extends AsyncTask<String, Void, Void> {

    private Callback callback;


    public RefreshEventListTask(Callback callback) {
        super();
        this.callback = callback;
    }


    @Override
    protected Void doInBackground(String... params) {

        URL url = null;
        HttpURLConnection u = null;
        try {
            String sUrl = ServerAddress.of("https://events.example/ev.json");
            Log.i(DiscoverFragment.class.getSimpleName(), "doInBackground: url=" + sUrl);
            url = new URL(sUrl);
            u = (HttpURLConnection) url.openConnection();

            // Only the connect phase is limited, to 50 seconds; no read timeout is set here.
            u.setConnectTimeout(50000);
            InputStream in = u.getInputStream();
            BufferedInputStream buffer = new BufferedInputStream(in);
            ByteArrayBuffer baf = new ByteArrayBuffer(64);
            int data;
            // Reads byte by byte into a growable buffer that starts at 64 bytes; the
            // BufferedInputStream keeps this from reaching the socket for each byte.
            while((data = buffer.read()) != -1){
                baf.append((byte) data);
            }
            byte[] allBytes = baf.toByteArray();
            // Decoding happens only after the whole body is read, so multi-byte UTF-8 characters
            // split across reads stay intact.
            String json = new String(allBytes, "UTF-8");

            StickerManager.addPacksFromJson(json);

            // The callback runs on this background thread, not the UI thread.
            callback.onDone("");
        } catch (Exception e) {
            Log.e("IOException", e.toString());
            e.printStackTrace();
            callback.onError("",e);
        } finally {
            // u stays null if building the URL or opening the connection failed, so disconnect is
            // skipped then.
            if (u != null) {
                try {
                    u.disconnect();
                } catch (Exception e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);
                }
            }
        }
        return null;
    }

}
