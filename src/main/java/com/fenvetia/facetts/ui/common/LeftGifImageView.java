/*
 * Shows one of two fixed placeholder drawables in place of the given image source, overriding
 * DrawableImageView's setter.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.facetts.messaging.R;

/**
 * Элемент отрисовки собщения, исходящего из .gif ( и не только ) файла
 *
 */
public class LeftGifImageView extends DrawableImageView
{

	   public LeftGifImageView(Context context) {
	        super(context);
	    }

	    public LeftGifImageView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    
	    @Override
	    public void setImage(String source)
	    {


            // Only the exact string "downloading" picks the downloading picture; any other source,
            // a file path included, shows the failure picture, and a null source throws.
            if(source.equals("downloading"))
            {
                setImageDrawable(getResources().getDrawable(R.drawable.pictureownloading));
            } else {
                setImageDrawable(getResources().getDrawable(R.drawable.picturefail_left));
            }

	    }
}
