/*
 * Downloads one message picture on a worker thread, checks that it decodes as a bitmap, caches it
 * under a newly generated binary key, then attaches that key to the message and marks it
 * downloaded. The params are url, thumbKey, thumb and message id, in that order. A non-empty thumb
 * is fetched instead of url, and only those bytes are decrypted with thumbKey. Database writes are
 * posted to the main looper through mHandler. Progress shares currentValue between the download
 * loop and a main-thread throttle that writes at most once per 200 ms.
 */
package com.fenvetia.facetts.controller.tasks;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.util.HttpFetcher;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadAssetForMessageTask extends AsyncTask<String, Void, Void> {

    /**
     * Message id from params[3], read later by main-thread runnables; it stays null if the task
     * fails before it is assigned.
     */
    String mid;
    private Callback callback;

    public DownloadAssetForMessageTask(Callback callback) {
        this.callback = callback;
        // Main-looper handler, so refreshProgress and the status updates can be triggered from the
        // worker thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected Void doInBackground(String... params) {
        String asset_token = null;
        try {

            String token = FlowController.getInstance().getUserToken();
            String url = params[0];
            String thumbKey = params[1];
            String thumb = params[2];
            mid = params[3];
            boolean isThumb;

            // Only both being null is rejected; an empty thumb with a non-null url still downloads
            // the url.
            if (url == null && thumb == null) {
                Log.e(getClass().getName(), " empty token dropping it");
                callback.onError("invalid pic", null);
                return null;
            } else {
                FlowController.getInstance().getDataAccess();
                // A fresh key is made on every run but is only stored once the picture passes
                // validation.
                String binaryKey = RealmDataController.newBinaryKey();

                // Thumb takes priority, for example thumb "" and url set means the plain url is
                // fetched without decryption.
                isThumb = thumb != null && thumb.length() > 0;

                String asset_token_raw = isThumb ? thumb : url;
                asset_token = HttpFetcher.buildUrl(asset_token_raw, token);


                Log.i(getClass().getName(), asset_token);

                HttpURLConnection c = (HttpURLConnection) new URL(asset_token).openConnection();
                c.setRequestMethod("GET");
                c.setConnectTimeout(45000);

                Log.i("DwdAssetFrMsgTask", "connect");
                c.connect();
                Log.i("DwdAssetFrMsgTask", "after connect");

                // Content length is -1 when the server omits it; the buffer then starts at 1024
                // and grows, and progress stays at 0.
                int bufferSizeTmp = c.getContentLength();
                DataInputStream is = new DataInputStream(c.getInputStream());
                ByteArrayBuffer baf = new ByteArrayBuffer(bufferSizeTmp > 0 ? bufferSizeTmp : 1024);
                byte[] buffer = new byte[1024];
                int buffer_size = 0;
                int read;

                currentValue = 0;

                refreshProgress();

                while ((read = is.read(buffer)) != -1) {
                    baf.append(buffer, 0, read);
                    buffer_size += read;
                    // Float math avoids integer truncation: with 2000 bytes expected and 500 read,
                    // 100/2000*500 gives 25.
                    currentValue = bufferSizeTmp > 0 ? (int) ((100f / bufferSizeTmp) * buffer_size) : 0;
                    refreshProgress();
                }

                byte[] fin;
                fin = baf.toByteArray();
                if (isThumb) {
                    fin = FlowController.getInstance().getDataAccess().getClient().decryptBytes(thumbKey, fin);
                }

                // A null from decryption is treated the same as an undecodable picture.
                if (fin == null) {
                    callback.onError("invalid pic", null);
                    return null;
                } else {
                    try {
                        // The bitmap is only a validity check and is discarded; catching Throwable
                        // also covers out-of-memory errors on large images.
                        if (BitmapFactory.decodeByteArray(fin, 0, fin.length) == null) {
                            callback.onError("invalid pic", null);
                            return null;
                        }
                    } catch (Throwable t) {
                        callback.onError("invalid pic", null);
                        return null;
                    }

                    // Cached before the message is updated, so the key the message points to
                    // already resolves.
                    FlowController.getInstance().getImageStore().getCache().putPicture(binaryKey, MediaType.IMAGE, fin);

                    final String binaryKey_final = binaryKey;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FlowController.getInstance().getDataAccess().updateMessageBinaryKey(mid, binaryKey_final, BinaryType.AVATAR);
                            FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                        }
                    });
                    // Runs on the worker thread right away, so it can fire before the posted
                    // message updates have run.
                    callback.onDone(null);
                    return null;

                }
            }

        } catch (Throwable t) {
            // Any failure marks the message as failed to download, provided its id was read.
            try {
                if (mid != null) {
                    final String midd = mid;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FlowController.getInstance().getDataAccess().updateMessageStatus(midd, MessageStatus.LEFT_FAILED_TO_DOWNLOAD);
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Log.e(getClass().getSimpleName(), "" + t.getMessage());
            callback.onError(t.getMessage(), t);
        }
        return null;
    }

    Handler mHandler;
    /**
     * Written by the worker and read on the main thread; lastValue and hasToRefresh are only
     * touched inside main-thread runnables.
     */
    int currentValue;
    int lastValue = -1;
    boolean hasToRefresh = true;

    /**
     * The first call writes progress and closes the gate for 200 ms, and calls in between return
     * early. After the delay it re-runs itself to write the latest value, and the chain stops once
     * the value is unchanged. For example, 10, 20 and 30 within 200 ms write 10, then 30.
     */
    final void refreshProgress() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasToRefresh || currentValue == lastValue) {
                    return;
                }
                hasToRefresh = false;
                try {
                    FlowController.getInstance().getDataAccess().setMessageProgress(mid, currentValue);
                } catch (Throwable t) {
                    Log.e(DownloadSnapForMessageTask.class.getSimpleName(), "" + t.getMessage());
                }
                lastValue = currentValue;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hasToRefresh = true;
                        refreshProgress();
                    }
                }, 200);
            }
        });
    }
}
