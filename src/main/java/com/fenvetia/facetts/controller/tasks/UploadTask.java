/*
 * Encrypts a stored picture file and uploads it by HTTP POST for a SendPictureTask, then hands
 * control back to that task. Two random byte arrays feed both the file encryption and, after a 200
 * response, the header passed to sendTask.sendMessage with the binary token. Upload progress is
 * written into sendTask.currentValue and shown through refreshProgress. Any non-200 status or
 * throwable calls sendTask.errorMessageSend and then sendTask.callback.onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.ProgressInputStreamEntity;
import com.fenvetia.facetts.controller.ProgressListener;
import com.fenvetia.facetts.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import com.fenvetia.facetts.util.ServerAddress;

class UploadTask extends AsyncTask<Void, Void, Void> {

    private String binary_token;
    final SendPictureTask sendTask;

    public UploadTask(SendPictureTask task, String binary_token) {
        this.sendTask = task;
        this.binary_token = binary_token;
    }

    @Override
    protected Void doInBackground(Void... params) {

        HttpClient httpclient = new DefaultHttpClient();

        try {

            String url = ServerAddress.of("https://api.example/control/upload/") + binary_token;
            Log.i(getClass().getName(), url);

            // The same two arrays must reach both encryptBytes and buildHeader, because the header
            // sent with the message is built from them.
            byte[] b1b = FlowController.getInstance().getDataAccess().getClient().randomBytes();
            byte[] b2b = FlowController.getInstance().getDataAccess().getClient().randomBytes();

            // The whole file is read and encrypted in memory before the request, and
            // content.length becomes the entity length.
            File photoToSend = new File(FlowController.getInstance().getImageStore().getBinaryPath(sendTask.binary_key));
            byte[] content = FlowController.getInstance().getDataAccess().getClient().encryptBytes(b1b, b2b,
                    FileUtils.readBytes(photoToSend));

            HttpPost httppost = new HttpPost(url);

            HttpParams httpparams = httpclient.getParams();
            HttpConnectionParams.setTcpNoDelay(httpparams, true);
            HttpConnectionParams.setConnectionTimeout(httpparams, 60 * 1000);

            // Progress is reset to 0 before the request starts, and the listener below raises it
            // during execute.
            sendTask.currentValue = 0;
            sendTask.refreshProgress();

            ProgressInputStreamEntity reqEntity = new ProgressInputStreamEntity(new ByteArrayInputStream(content),
                    content.length);
            reqEntity.setListener(new ProgressListener() {

                @Override
                public void onChange(int progress) {
                    sendTask.currentValue = progress;
                    sendTask.refreshProgress();
                }
            });
            reqEntity.setContentType("application/x-binary");
            httppost.setEntity(reqEntity);
            HttpResponse response = httpclient.execute(httppost);
            int respCode = response.getStatusLine().getStatusCode();

            // Only status 200 counts as success. Any other code, including other 2xx codes, takes
            // the error branch.
            if (respCode == HttpStatus.SC_OK) {
                sendTask.sendMessage(binary_token, FlowController.getInstance().getDataAccess().getClient().buildHeader(b1b, b2b));
            }
            else {
                sendTask.errorMessageSend();
                sendTask.callback.onError("Error - HTTP_KO from " + url + " for the binary_token " + sendTask.binary_key, null);
            }

        }
        catch (Throwable t) {
            // This also catches file read and encryption failures. A null message becomes the text
            // "null" through the + "" concatenation.
            sendTask.errorMessageSend();
            sendTask.callback.onError(t.getMessage() + "", t);
        }

        return null;
    }
}
