/*
 * Uploads a locally stored image for a live chat and then records it against the community and the
 * local chat store. doInBackground takes four string params (fid, cid, binary key, type) and
 * resolves the image path from the image store. It then asks FlowController to allocate a binary,
 * and the returned token starts the nested UploadTask, which POSTs the file bytes to an upload URL
 * ending in that token. On HTTP 200, updateLiveDetail sends the token to the community details,
 * then saves the details plus the binary key into the live chat record. Fields set in
 * doInBackground are read later by the inner task and callbacks, and failures at each stage go to
 * callback.onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.util.FileUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.fenvetia.facetts.util.ServerAddress;

public class SendLivePictureTask extends AsyncTask<String, Void, Void> {
    Callback callback;
    String fid;
    String cid;
    String binary_key;
    private String type;

    String pathImage;

    public SendLivePictureTask(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds {"details":{"avatarBinaryToken":token}}; only the inner details object is passed to
     * updateCommunityDetails, while the outer wrapper is what gets stored locally.
     */
    final void updateLiveDetail(String binary_token) {
        try {
            final JSONObject liveDetails = new JSONObject();
            JSONObject details = new JSONObject();
            details.put("avatarBinaryToken", binary_token);
            liveDetails.put("details", details);

            FlowController.getInstance().updateCommunityDetails(cid, details, new Callback() {
                @Override
                public void onDone(String response) {
                    try {
                        // binaryKey is added only after the community update has been issued, so
                        // the server gets just the token while the local record also keeps the key
                        // that locates the image file.
                        liveDetails.getJSONObject("details").put("binaryKey", binary_key);
                        FlowController.getInstance().getDataAccess().upsertLiveChat(fid, cid, liveDetails);
                    } catch (Throwable e) {
                        Log.e(getClass().getName(), "" + e.getMessage(), e);
                    }

                    // onDone(null) runs even when the local upsert threw, because that failure is
                    // only logged.
                    callback.onDone(null);
                }
            });
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
            // Reached when building the JSON or calling updateCommunityDetails throws.
            callback.onError("setImage JSON KO", e);
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Params must come in this order; fewer than four throws
            // ArrayIndexOutOfBoundsException, which the outer catch reports through onError.
            fid = params[0];
            cid = params[1];
            binary_key = params[2];
            type = params[3];

            // pathImage has to be set here, before allocation, because UploadTask reads it from
            // this outer instance once the token arrives.
            pathImage = FlowController.getInstance().getImageStore().getBinaryPath(binary_key);
            FlowController.getInstance().allocateBinary(new Callback() {
                @Override
                public void onDone(String binary_token) {
                    // Appel Réussi
                    SendLivePictureTask.UploadTask uploadTask = new SendLivePictureTask.UploadTask(binary_token);
                    // The upload runs as a separate AsyncTask, so the file transfer does not
                    // happen inside the allocation callback.
                    uploadTask.execute();
                }

                @Override
                public void onError(String msg_error, Throwable e) {
                    Log.e(getClass().getName(), "" + msg_error);
                    callback.onError(msg_error, e);

                }
            });
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
        return null;
    }

    class UploadTask extends AsyncTask<Void, Void, Void> {
        private String binary_token;

        public UploadTask(String binary_token) {
            this.binary_token = binary_token;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                String urlString = ServerAddress.of("https://upload.example/control/upload/") + binary_token;
                Log.i(getClass().getName(), urlString);
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 7500 * 60 = 450000 ms, so a connection attempt may wait up to 7.5 minutes.
                conn.setConnectTimeout(7500 * 60);
                conn.setUseCaches(false);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Cache-Control", "no-cache");
                File imageFile = new File(pathImage);
                // Content-Length is taken from the file size on disk, so the file must not change
                // between this line and the copy below.
                conn.setRequestProperty("Content-Length", imageFile.length() + "");
                FileInputStream fileInputStream = new FileInputStream(imageFile);
                OutputStream os = conn.getOutputStream();
                FileUtils.copy(fileInputStream, os, 64000);
                fileInputStream.close();
                os.close();

                int status = conn.getResponseCode();
                // Only status 200 counts as success; any other code, even 201 or 204, is reported
                // as an error and the community details are not updated.
                if (status == HttpURLConnection.HTTP_OK) {
                    updateLiveDetail(binary_token);

                } else {
                    callback.onError("Error - HTTP_KO from " + url + " for the binary_token " + binary_key, null);
                }

            } catch (Throwable e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
                callback.onError(e.getMessage(), e);
            }
            return null;
        }
    }
}
