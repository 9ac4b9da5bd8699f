/*
 * Downloads a message's avatar image and then its snap video, decrypts each, checks that it
 * decodes, caches it and records its key on the message. The background thread runs both downloads
 * in turn, and the video starts only from the avatar's success callback. Progress and database
 * writes are posted to the main-thread handler, sharing the mid, currentValue, lastValue and
 * hasToRefresh fields with the download loop. Any failure marks the message as failed to download
 * and reports to the caller's callback.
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
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.util.VideoMp4Utils;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import com.fenvetia.facetts.util.ServerAddress;

public class DownloadSnapForMessageTask extends AsyncTask<String, Void, Void> {


    /**
     * Message id, set from the fifth task parameter before any download starts; every progress and
     * status write targets it.
     */
    String mid;
    /**
     * Last progress value written to the message; refreshProgress compares it with currentValue to
     * skip writes that change nothing.
     */
    int lastValue = -1;
    int currentValue = -1;
    /**
     * Progress boundary: the avatar fills 0 to 20 and the video fills 20 to 100.
     */
    private final int MAX_PIC = 20;

    /**
     * False while a progress write is cooling down, so writes happen at most once per 200 ms.
     */
    boolean hasToRefresh = true;

    /**
     * Posts a progress write to the main thread. After a write it waits 200 ms, then calls itself
     * again, so the latest value is still written even if it changed during the pause.
     */
    final void refreshProgress()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!hasToRefresh) return;

                // An unchanged value returns without clearing the flag, so the next change is
                // written at once.
                if (lastValue==currentValue) return;
                hasToRefresh =false;

                try {
                    FlowController.getInstance().getDataAccess().setMessageProgress(mid, currentValue);

                } catch (Throwable xt)
                {
                    Log.e(DownloadSnapForMessageTask.class.getSimpleName(),""+xt.getMessage());
                }

                lastValue = currentValue;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hasToRefresh = true;
                        refreshProgress();
                    }
                },200);
            }
        });
    }


    /**
     * Caller's callback, told once when both assets are stored or when a step fails.
     */
    Callback callback;
    public DownloadSnapForMessageTask(Callback cb)
    {
        callback = cb;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the main thread: it marks the message as failed to download, then reports to the
     * caller.
     */
    final void error(final String message,final Throwable t){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid,
                            MessageStatus.LEFT_FAILED_TO_DOWNLOAD);

                }catch (Throwable xt)
                {
                    xt.printStackTrace();
                }


                if (callback!=null)
                    callback.onError(message,t);
            }
        });
    }

    /**
     * Fetches one encrypted asset over GET and buffers the whole body in memory. It decrypts the
     * body with binarykey and validates it for its media type. It caches the bytes under a newly
     * made key and passes that key to this call's callback, which is separate from the field.
     */
    final void downloadAsset(String token, String binarykey, String userToken,MediaType type,Callback callback){

        HttpURLConnection urlConnection = null;

        try {
            FlowController.getInstance().getDataAccess();

            // The cache key is made locally and is not taken from the server.
            String binaryKey = RealmDataController.newBinaryKey();

            // The URL is the resolved server address, then the asset token, a slash and the user
            // token.
            String httpUrl = ServerAddress.of("https:"+ "//media-host.example/control/binary/") + token + "/";
            String realPath = httpUrl+userToken;

            Log.i(getClass().getName(),httpUrl+"t-xoxo"+Math.random());

            URL url = new URL(realPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(600000); // 10 minutes connect timeout
            urlConnection.connect();


            // The size can be unknown (-1), and then progress stays at the starting value of the
            // phase.
            final int attachmentLenght = urlConnection.getContentLength();

            DataInputStream inputStream = new DataInputStream(urlConnection.getInputStream());

            byte[] buffer = new byte[1024];
            final ByteArrayBuffer fbuffer = new ByteArrayBuffer(buffer.length);
            int len = 0;
            int chunkLen = 0;

            if (type == MediaType.IMAGE)
                currentValue = 0;
            else
                currentValue = MAX_PIC;

            refreshProgress();


            while (( len = inputStream.read(buffer)) != -1) {

                fbuffer.append(buffer, 0, len);
                chunkLen += len;

                if (attachmentLenght <= 0)
                    continue;



                // The received fraction is mapped into the phase's range. With 1000 bytes expected
                // and 500 read, an image gives 0.5 × 20 = 10, and a video gives 20 + 0.5 × 80 =
                // 60.
                if (type== MediaType.IMAGE)
                    currentValue = (int) ( ( (( ((float)100)/((float)attachmentLenght) )* ((float) chunkLen))/100F ) * MAX_PIC ) ;
                else
                    currentValue = MAX_PIC + (int) ( ( (( ((float)100)/((float)attachmentLenght) )* ((float) chunkLen))/100F ) * (100-MAX_PIC ) ) ;

                refreshProgress();

            }

            // Decryption uses the caller's binary key, which is not the new cache key.
            byte [] rbytes = FlowController.getInstance().getDataAccess().getClient().decryptBytes(binarykey, fbuffer.toByteArray());

            // A video that fails the MP4 check is reported as an error and is not cached.
            if (type == MediaType.VIDEO && !VideoMp4Utils.isValidVideo(rbytes)){
                //corrupt
                callback.onError("invalid mp4",null);
                return;
            }


            try {

                // An image counts as valid only if BitmapFactory can decode it; a null result or a
                // thrown error are both rejected.
                if (type == MediaType.IMAGE && BitmapFactory.decodeByteArray(rbytes,0,rbytes.length)== null){
                    callback.onError("invalid pic",null);
                    return;
                }

            }catch (Throwable xt){
                callback.onError("invalid pic",null);
                return;
            }

            final FlowController flowController = FlowController.getInstance();

            flowController.getImageStore().getCache().putSnap(binaryKey,type,rbytes);

            // Reaches the callback only after the bytes are in the cache.
            callback.onDone(binaryKey);

        } catch(Throwable xt) {
            // Network, read and decryption failures all end here, so each call ends in either
            // onDone or onError.
            callback.onError(xt.getMessage(),xt);
        } finally {
            if (urlConnection!=null)
                try {
                    urlConnection.disconnect();
                } catch (Exception ex)
                {
                    Log.e(getClass().getName(),""+ex.getMessage(),ex);
                }
        }
    }

    Handler mHandler;
    /**
     * Expects five parameters in order: avatar binary key, avatar token, snap binary key, snap
     * token, message id.
     */
    @Override
    protected Void doInBackground(String... params) {

        try
        {

            final FlowController flowController = FlowController.getInstance();
            // The user token is appended to each asset URL.
            String httpUrl = flowController.getUserToken();

           final String profilePic = params[0];
            final String profilePicToken = params[1];
            final String snapBinary = params[2];
            final String snapBinaryToken = params[3];
            mid = params[4];

            downloadAsset(profilePicToken,profilePic,httpUrl,MediaType.IMAGE,new Callback() {
                @Override
                public void onDone(final String binaryKeyPic) {
                    try
                    {
                        // The avatar key is saved on the main thread, while the video download
                        // continues on this background thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FlowController.getInstance().getDataAccess().updateMessageBinaryKey(mid,binaryKeyPic,BinaryType.AVATAR);
                            }
                        });


                        // The video download is nested inside the avatar's success path, so a
                        // failed avatar skips the video.
                        downloadAsset(snapBinaryToken,snapBinary,httpUrl,MediaType.VIDEO,new Callback() {
                            @Override
                            public void onDone(final String binaryKeyVideo) {
                                // The video key and the downloaded-unread status are set together
                                // on the main thread, before the caller hears of success.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            FlowController.getInstance().getDataAccess().updateMessageBinaryKey(mid,binaryKeyVideo,BinaryType.VIDEO);

                                            FlowController.getInstance().getDataAccess().updateMessageStatus(mid,
                                                    MessageStatus.LEFT_DOWNLOADED_NOT_RED);

                                            if (callback!=null)
                                                callback.onDone("");

                                        }catch (Throwable zt)
                                        {
                                            error(zt.getMessage(),zt);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(String message, Throwable exception) {
                                error(message,exception);
                            }
                        });

                    } catch(Throwable xt){
                        error(xt.getMessage(),xt);
                    }
                }

                @Override
                public void onError(String message, Throwable exception) {
                    DownloadSnapForMessageTask.this.error(message,exception);
                }
            });





        } catch (Exception ex)
        {
            // Failures such as missing parameters are routed through the same path that marks the
            // message as failed.
            error(ex.getMessage(),ex);
        }


        return null;
    }


}
