/*
 * Sends a snap message by uploading an image asset, then a video asset, and then sending a message
 * that refers to both uploads. doInBackground chains these steps through CustomCallback: the
 * image's onDone starts the video upload, and the video's onDone calls sendMessage. Each upload
 * first obtains a binary token from FlowController, then UploadTask encrypts the file with a fresh
 * key and IV and posts it. If the socket is closed, sendBinaryAsset parks the asset in shared
 * fields, registers a connection listener and a five-minute timeout, and resumes when the
 * connection opens. Status and progress writes are posted to the main thread, and failures mark
 * the message RIGHT_FAILED_TO_SEND before the caller's Callback is notified.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.ProgressInputStreamEntity;
import com.fenvetia.facetts.controller.ProgressListener;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import com.fenvetia.facetts.util.ServerAddress;

public class SendSnapTask extends AsyncTask<String, Void, Void> {
    /**
     * The image upload fills progress 0 to 20, and the video fills the remaining 20 to 100.
     */
    private final int MAX_PIC = 20;
    Callback callback;
    /**
     * Set from params in doInBackground and only read by sendMessage.
     */
    private String fid = "", dest = "";
    /**
     * mid is the local message whose status and progress are updated. The current_ fields hold one
     * pending asset while the connection is restored; a second wait would overwrite them.
     */
    String mid = "", current_binaryKey = "";
    CustomCallback currentCallback;
    MediaType current_type;
    /**
     * Bound to the main looper, so the timeout, status writes and progress writes all run on the
     * main thread even when posted from background threads.
     */
    Handler mHandler;
    private boolean resendMode;

    /**
     * Gives up waiting for the connection to be restored and marks the message as failed.
     */
    Runnable runneTimeout = new Runnable() {
        @Override
        public void run() {
            // The listener is removed first so that a later connection cannot resume an upload
            // already reported as failed.
            FlowController.getInstance().removeListener(openedListener);
            errorMessageSend();
            callback.onError("no network", null);
        }
    };

    /**
     * Registered only while waiting for a connection; it cancels the timeout before acting so that
     * both outcomes cannot fire.
     */
    ConnectionListener openedListener = new ConnectionListener() {
        @Override
        public void onOpenConnection() {
            mHandler.removeCallbacks(runneTimeout);
            FlowController.getInstance().removeListener(openedListener);
            // Resumes with the asset stored by sendBinaryAsset before it started waiting.
            allocateBinary(current_binaryKey, current_type, currentCallback);
        }

        @Override
        public void onUnableToConnect() {
            mHandler.removeCallbacks(runneTimeout);
            FlowController.getInstance().removeListener(openedListener);
            errorMessageSend();
        }
    };

    public SendSnapTask(Callback aCallback) {
        callback = aCallback;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * On success, starts an UploadTask with the allocated token. On error, internalCallback is not
     * called, so the image-video-message chain stops here.
     */
    final void allocateBinary(final String binaryKey, final MediaType type, final CustomCallback internalCallback) {
        FlowController.getInstance().allocateBinary(new Callback() {
            @Override
            public void onDone(String result) {
                new UploadTask(result, binaryKey, type, internalCallback).execute();
            }

            @Override
            public void onError(String message, Throwable aThrowable) {
                errorMessageSend();
                Log.e(getClass().getName(), "" + message);
                callback.onError(message, aThrowable);
            }
        });
    }

    /**
     * Posted rather than run directly because callers run on background threads. Any exception
     * from the status write is only printed.
     */
    final void errorMessageSend() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_FAILED_TO_SEND);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * currentValue is written by upload threads and read on the main thread; lastValue is the last
     * value stored; hasToRefresh gates writes.
     */
    int currentValue = -1;
    boolean hasToRefresh = true;
    int lastValue = -1;

    /**
     * Stores progress at most once per 200 ms. While the gate is closed, calls do nothing; 200 ms
     * later the gate reopens and the latest value is stored. Example: values 5, 7 and 9 arriving
     * within 200 ms store 5, then 9 later; the next pass sees lastValue equal to currentValue and
     * stops with the gate left open.
     */
    final void refreshProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("debug", "SendSnapTask - currentValue=" + currentValue);
                if (hasToRefresh && lastValue != currentValue) {
                    hasToRefresh = false;
                    try {
                        FlowController.getInstance().getDataAccess().setMessageProgress(mid, currentValue);
                        Log.i("debug", "SendSnapTask - updateProgressMessage currentValue=" + currentValue);
                    } catch (Throwable e) {
                        Log.e(DownloadSnapForMessageTask.class.getSimpleName(), "" + e.getMessage());
                    }
                    lastValue = currentValue;

                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            hasToRefresh = true;
                            refreshProgress();
                        }
                    }, 200);
                }
            }
        });
    }

    final void sendBinaryAsset(String binaryKey, MediaType type, CustomCallback internalCallback) {
        // With an open socket, allocation starts at once; otherwise the asset waits for the
        // connection.
        if (FlowController.getInstance().isSocketOpen()) {
            allocateBinary(binaryKey, type, internalCallback);
        } else {
            current_binaryKey = binaryKey;
            currentCallback = internalCallback;
            current_type = type;

            // If no connection arrives within 300000 ms, runneTimeout marks the message failed.
            mHandler.postDelayed(runneTimeout, 1000 * 5 * 60); // wait for 5 minutes before give up
            // The listener is added before restoreConnection so that an open event raised during
            // the restore is not missed.
            FlowController.getInstance().addListener(openedListener);
            FlowController.getInstance().restoreConnection();
        }
    }

    final void sendMessage(String snap_token, String snap_key, String snapPreview_token, String snapPreview_key) {
        // The preview key is passed before the preview token, the reverse of the snap_token and
        // snap_key order.
        FlowController.getInstance().sendMessage(fid, dest, "", snap_token, snap_key, snapPreview_key, snapPreview_token, "Snap", resendMode, new Callback() {
            @Override
            public void onDone(String result) {
                try {
                    // The server result is stored as the message's marked id. Storage errors are
                    // logged, and the caller is still told the send succeeded.
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_SENT);
                    FlowController.getInstance().getDataAccess().setMessageMarkedId(mid, result);
                } catch (Throwable e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);
                }
                callback.onDone(null);
            }

            @Override
            public void onError(String message, Throwable aThrowable) {
                Log.e(getClass().getName(), "" + message);
                errorMessageSend();
                callback.onError(message, aThrowable);
            }
        });
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            fid = params[0];
            dest = params[1];
            final String image_key = params[2];
            final String video_key = params[3];
            mid = params[4];

            resendMode = false;
            if (params.length > 5)
                try {
                    // parseBoolean yields true only for "true" in any letter case, and false for
                    // everything else.
                    resendMode = Boolean.parseBoolean(params[5]);
                } catch (Exception e) {
                    Log.e(SendMessageTask.class.getSimpleName(), "" + e.getMessage());
                }

            // The video is uploaded only after the image succeeds, so the image's token and header
            // stay in scope for sendMessage.
            sendBinaryAsset(image_key, MediaType.IMAGE, new CustomCallback() {
                @Override
                public void onDone(final String snap_token, final String snap_key) {
                    sendBinaryAsset(video_key, MediaType.VIDEO, new CustomCallback() {
                        @Override
                        public void onDone(String snapPreview_token, String snapPreview_key) {
                            sendMessage(snap_token, snap_key, snapPreview_token, snapPreview_key);
                        }

                        @Override public void onError(String message) {
                            errorMessageSend();
                            callback.onError(message, null);
                        }
                    });
                }

                @Override public void onError(String message) {
                    errorMessageSend();
                    callback.onError(message, null);
                }
            });
        } catch (Throwable e) {
            errorMessageSend();
            callback.onError(e.getMessage(), e);
        }
        // Returns straight away; the rest of the work continues in callbacks and UploadTask
        // threads.
        return null;
    }

    /**
     * onDone receives the upload token and the header that getClient builds from the encryption
     * key and IV.
     */
    public interface CustomCallback {
        public void onDone(String result, String key);

        public void onError(String message);
    }

    /**
     * Runs one encrypted upload for one asset and reports the outcome to its CustomCallback.
     */
    class UploadTask extends AsyncTask<Void, Void, Void> {
        private String binary_token;
        MediaType type;
        private String binaryKey;
        private CustomCallback internalCallback;

        public UploadTask(String aBinaryToken, String aBinaryKey, MediaType aType, CustomCallback aInternalCallback) {
            internalCallback = aInternalCallback;
            binary_token = aBinaryToken;
            binaryKey = aBinaryKey;
            type = aType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            final HttpClient client = new DefaultHttpClient();
            try {

                // A new key and IV are drawn for each asset, so the image and the video are
                // encrypted independently.
                byte[] key = FlowController.getInstance().getDataAccess().getClient().randomBytes();
                byte[] iv = FlowController.getInstance().getDataAccess().getClient().randomBytes();
                String pathImage = FlowController.getInstance().getImageStore().getSnapPath(binaryKey);
                File file = new File(pathImage);

                // Reads the whole file into memory before encrypting, so the request body is a
                // byte array of known length.
                byte[] toSend = FlowController.getInstance().getDataAccess().getClient().encryptBytes(key, iv, FileUtils.readBytes(file));

                // The token allocated by allocateBinary is appended to the upload base address.
                final String restUrl = ServerAddress.of("https://media.example/control/upload/") + binary_token;
                Log.i(getClass().getName(), restUrl);


                final HttpPost post = new HttpPost(restUrl);

                HttpParams httpParameters = client.getParams();

                HttpConnectionParams.setTcpNoDelay(httpParameters, true);
                // Sets a 60-second connect timeout; no read timeout is set on these params.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);

                // image ->20%  +  video ->80%
                if (type == MediaType.IMAGE) {
                    currentValue = 0;
                } else {
                    currentValue = MAX_PIC;
                }
                refreshProgress();

                ProgressInputStreamEntity reqEntity = new ProgressInputStreamEntity(new ByteArrayInputStream(toSend), toSend.length);
                reqEntity.setListener(new ProgressListener() {
                    @Override
                    public void onChange(int per) {
                        // image ->20%  +  video ->80%
                        if (type == MediaType.IMAGE) {
                            currentValue = (int) ((per / 100.0f) * MAX_PIC);
                        } else {
                            currentValue = (int) ((per / 100.0f) * (100 - MAX_PIC)) + MAX_PIC;
                        }
                        refreshProgress();
                    }
                });
                reqEntity.setContentType("application/x-binary");
                post.setEntity(reqEntity);


                HttpResponse response = client.execute(post);

                final StatusLine statusLine = response.getStatusLine();
                // Only status 200 counts as success; any other code goes to onError with the URL
                // and binaryKey.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    internalCallback.onDone(binary_token, FlowController.getInstance().getDataAccess().getClient().buildHeader(key, iv));
                } else {
                    internalCallback.onError("Error - HTTP_KO from " + restUrl + " for the binary_token " + binaryKey);
                }
                Log.i("debug", "SendSnapTask - finish");
            } catch (Throwable thrb) {
                Log.e("debugdl", "error" + thrb.getMessage());
                internalCallback.onError(thrb.getMessage());
            }
            return null;
        }
    }
}
