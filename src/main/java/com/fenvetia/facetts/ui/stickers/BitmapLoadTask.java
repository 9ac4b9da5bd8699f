/*
 * Decodes an image file off the UI thread at a reduced sample size and hands the result to the
 * owning StickerView. doInBackground runs decodeScaled, which first reads only the bounds and then
 * decodes with a sample size worked out from half the requested width and height. onPostExecute
 * passes the bitmap to applyBitmap on the UI thread. applyBitmap shows it only if the view still
 * expects the same key, and caches any non-null result.
 */
package com.fenvetia.facetts.ui.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.fenvetia.facetts.util.ImageUtils;

class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap>
{

    final StickerView view;
    final String path;
    final int width;
    final int height;
    final String key;

    BitmapLoadTask(StickerView view, String path, int width, int height,String key)
    {
        this.view = view;
        this.path = path;
        this.width = width;
        this.height = height;
        this.key = key;
    }


    /**
     * Checks isCancelled before each step, so a cancelled task skips the remaining decode work and
     * returns null.
     */
    protected Bitmap decodeScaled(Void... params)
    {
        BitmapFactory.Options opts = null;

        if (!isCancelled()){
            opts = new BitmapFactory.Options();
        }

        // Read the bounds first to compute the sample size
        if (!isCancelled()){
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
        }

        if (!isCancelled()){
            // Targets half of the requested size, so a 120 by 120 request asks the sampler for 60
            // by 60.
            opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, width / 2, height / 2);
        }

        Bitmap bmp =null;
        if (!isCancelled()){
            opts.inJustDecodeBounds = false;
            bmp =BitmapFactory.decodeFile(path, opts);
        }

        return bmp;
    }

    protected void applyBitmap(Bitmap bitmap)
    {
        // Comparing with view.currentKey keeps a late result from replacing the image of a view
        // that has since been given a different key.
        if (bitmap != null && key.equals(view.currentKey))
        {
            view.imageView.setVisibility(View.VISIBLE);
            view.placeholderView.setVisibility(View.INVISIBLE);
            view.progressView.setVisibility(View.INVISIBLE);
            view.imageView.setImageBitmap(bitmap);
        }
        // Caches the bitmap even when the view has moved on, so a later request for the same key
        // can reuse it.
        if (bitmap != null)
        {
                view.addBitmapToCache(key, bitmap);
                view.loadTask = null;
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
        return decodeScaled(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        applyBitmap(bitmap);
    }


}
