/*
 * A TextureView that sends every touch event to a GestureDetector built with a GestureListener
 * given this view, and tells an optional PlaybackListener whenever its size changes.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

public class GestureTextureView extends TextureView
{
	private GestureDetector gestureDetector;
	
	public GestureTextureView(Context context)
	{
		super(context);
		initGestureDetector(context);
	}

	public GestureTextureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGestureDetector(context);
	}
	
	private void initGestureDetector(Context context)
	{
		gestureDetector = new GestureDetector(context, new GestureListener(this));
    }

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Returns the detector's result, so whether later events of a gesture arrive depends on
		// what the listener reports for the down event.
		return gestureDetector.onTouchEvent(e);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener is optional and may be set after the first layout, so a size change before
		// then is dropped.
		if (tapListener != null)
		{
			tapListener.onSizeChanged();
		}
	}

	public void setOnTextureTap(PlaybackListener listener)
	{
		tapListener = listener;
	}
	
	PlaybackListener tapListener;
	
}
