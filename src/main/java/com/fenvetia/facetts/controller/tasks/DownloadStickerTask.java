/*
 * Fetches one sticker image for a pack and saves it locally, reporting the saved path or an error
 * through a Callback. The background step only records the pack id and icon from its two
 * arguments. onPostExecute then runs on the UI thread: it makes sure the pack is present (running
 * GetStickerPack first if not) and looks up the sticker's path and file name. It hands these to
 * the inner DownloadSticker task, whose background thread fetches and saves the bytes.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.util.HttpFetcher;
import com.fenvetia.facetts.util.HttpResponse;

import java.net.URL;
import com.fenvetia.facetts.util.ServerAddress;

public class DownloadStickerTask extends AsyncTask<String, Void, Void> {




    /**
     * Set in doInBackground and read later by onPostExecute and downloadSticker; AsyncTask runs
     * doInBackground first, so both are filled before use.
     */
    String packID;
    String icon;


    Callback callback;
    public DownloadStickerTask(Callback cb){
        callback = cb;
    }

    final void downloadSticker(final String path,final String fileName){
        try
        {


            final String uToken = FlowController.getInstance().getUserToken();

            String httpUrl =
                    icon.indexOf("https://")!= 0 &&
                            icon.indexOf("http://")!=0 ?
                            ServerAddress.of("https://media-host.example/control/sk/")+packID+"/"+ icon+"/"+uToken:icon;

            // the user token is kept out of the log
            Log.i(getClass().getName(),""+ (uToken != null ? httpUrl.replace(uToken, "") : httpUrl));
            // Timeout argument is 1000*60*7+30000 = 450000.
            final HttpResponse httpResponse = HttpFetcher.fetch(new URL(httpUrl),1000*60*7+30000);

            if (httpResponse.success){

                final String fpath = StickerManager.saveSticker(path,fileName,httpResponse.body);
                callback.onDone(fpath);


            }else
            {
                // A response not marked success is reported with its code, and nothing is saved.
                callback.onError(" code is "+httpResponse.code,null);
            }

        }catch (Throwable xt){
            // Also catches a null icon or a malformed URL, so the failure reaches the caller
            // instead of ending the worker.
            callback.onError(""+xt.getMessage(),xt);
        }
    }


    @Override
    protected Void doInBackground(String... strings) {

        packID = strings[0];
        icon = strings[1];
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (StickerManager.hasStickerPack(packID)){

            String[] info = StickerManager.getStickerInfo(packID,icon);
            if (info!= null){
                new DownloadSticker().execute(info);
            }else
            {
                // A pack with no entry for this icon counts as finished, signalled by an empty
                // path.
                callback.onDone("");
            }



        }else
        {
            new GetStickerPack(new Callback() {
                @Override
                public void onDone(String h) {
                    //pack was downloaded, try to get info from it
                    String[] info = StickerManager.getStickerInfo(packID,icon);
                    if (info!= null){
                        new DownloadSticker().execute(info);
                    }else
                    {
                       callback.onDone("");
                    }

                }

                @Override
                public void onError(String m, Throwable t) {
                        callback.onError("get pack failed",null);
                }
            }).execute(packID);
        }

    }

    class DownloadSticker extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            downloadSticker(strings[0],strings[1]);
            return null;
        }
    }
}
