/*
 * Uploads a local file as a facett's binary asset in three chained steps. doInBackground stores
 * its four parameters in fields and asks the flow controller to allocate a binary. The allocation
 * result, used as a token, starts the nested UploadTask, which POSTs the file bytes to a URL built
 * from that token. On HTTP 200 the token is written into the facett's details, a message is saved,
 * and the caller's callback gets onDone(null). Each step reports failures through that same
 * callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.util.FileUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import com.fenvetia.facetts.util.ServerAddress;

public class UploadBinaryAssetTask extends AsyncTask<String, Void, Void> {
    Callback callback;
    /**
     * Set in doInBackground and read later by UploadTask, so they must be filled before the
     * allocation callback starts the upload.
     */
    String fid, binary_key, pathImage, type;

    public UploadBinaryAssetTask(Callback aCallback) {
        callback = aCallback;
    }

    @Override protected Void doInBackground(String... params) {
        try {
            fid = params[0];
            binary_key = params[1];
            pathImage = params[2];
            // The expected order is facett id, binary key, local file path, then media type; fewer
            // than four parameters throws and goes to onError.
            type = params[3];

            FlowController.getInstance().allocateBinary(new Callback() {
                @Override
                public void onDone(String result) {
                    // The allocation result becomes the binary token, and the upload runs in a
                    // separate AsyncTask started from this callback.
                    new UploadTask(result).execute();
                }

                @Override
                public void onError(String message, Throwable aThrowable) {
                    Log.e(getClass().getName(), "" + message);
                    callback.onError(message, aThrowable);
                }
            });
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
        return null;
    }

    final void updateDetailsFacettAfterUpload(final String fid, final String binaryKey, final String binaryToken, final String type, final Callback callback) {
        JSONObject details = new JSONObject();
        try {
            // A type equal to MediaType.IMAGE's string stores the token under avatarBinaryToken,
            // and any other type uses animatedAvatarBinaryToken; a null type throws and is
            // reported as "setImage JSON KO".
            String key = type.equals(MediaType.IMAGE.toString()) ? "avatarBinaryToken" : "animatedAvatarBinaryToken";
            details.put(key, binaryToken);
            FlowController.getInstance().updateFacettDetails(fid, details, new Callback() {
                @Override
                public void onDone(String result) {
                    try {
                        // A failure to save the message is only logged, so the caller still gets
                        // onDone(null) once the details update has succeeded.
                        FlowController.getInstance().saveMessage(fid, binaryKey, binaryToken, type);
                    } catch (Throwable e) {
                        Log.e(getClass().getName(), "" + e.getMessage(), e);
                    }
                    callback.onDone(null);
                }
            });
        } catch (Throwable e) {
            callback.onError("setImage JSON KO", e);
        }
    }

    class UploadTask extends AsyncTask<Void, Void, Void> {
        private String binary_token;

        public UploadTask(String aBinaryToken) {
            binary_token = aBinaryToken;
        }

        @Override protected Void doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                String restUrl = ServerAddress.of("https://media.example/control/upload/") + binary_token;
                Log.i(getClass().getName(), restUrl);
                URL url = new URL(restUrl);
                connection = (HttpURLConnection) url.openConnection();

                // 10 * 60 * 1000 = 600000 ms, a ten-minute connect timeout.
                connection.setConnectTimeout( 10 * 60 * 1000 );
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Cache-Control", "no-cache");
                // The whole file is read into memory, so its exact length can be sent as
                // Content-Length before the bytes are written.
                byte[] strBytes = FileUtils.readBytes(new File(pathImage));
                connection.setRequestProperty("Content-Length", "" + strBytes.length);

                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(strBytes);
                wr.close();
                connection.connect();
                
                int responseCode = connection.getResponseCode();
                
                // Only status 200 counts as success; any other code, including other 2xx codes, is
                // reported as an error that names the binary key.
                if(responseCode  == HttpURLConnection.HTTP_OK) {
                    updateDetailsFacettAfterUpload(fid, binary_key, binary_token, type, callback);
                } else {
                    callback.onError("Error - HTTP_KO from " + url + " for the binary_token " + binary_key, null);
                }
            } catch (Throwable e) {
                callback.onError("" + e.getMessage(), e);
            } finally {
                // The connection is released whether the upload succeeded or failed; an exception
                // while disconnecting is only logged and never reaches the callback.
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        Log.e(getClass().getName(), "" + e.getMessage(), e);
                    }
                }
            }
            return null;
        }
    }
}
