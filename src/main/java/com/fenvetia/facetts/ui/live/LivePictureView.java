/*
 * An image view that shows a live picture taken from the shared image store. loadPicture looks the
 * file up by token when one is given, or by binary key otherwise. When a token lookup finds no
 * file yet, imageListener stays registered under the "" key so LivePictureAvatarCallback can react
 * to later store changes.
 */
package com.fenvetia.facetts.ui.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.fenvetia.facetts.common.media.DataChangeListener;
import com.fenvetia.facetts.common.media.FacettType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.ProgressBaseView;

public class LivePictureView extends ProgressBaseView {
	
	public LivePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public LivePictureView(Context context) {
		super(context);
	}

	DataChangeListener imageListener = new LivePictureAvatarCallback(this);
	
	Activity activity;

    public void loadPicture(Activity _activity, String _groupId, String _binaryKey, String _binaryToken) {
		// Unregisters first so repeated calls never stack duplicate listeners.
		FlowController.getInstance().getImageStore().removeListener("", imageListener);
		activity = _activity;
		if(_binaryToken!=null) {
	    	FlowController.getInstance().getImageStore().addListener("", imageListener);
	    	String filePath = FlowController.getInstance().getImageStore().getImageFile(_groupId, FacettType.live, _binaryKey, _binaryToken, MediaType.IMAGE);
            // The file is already available, so the listener is no longer needed.
            if(filePath!=null) {
	    		FlowController.getInstance().getImageStore().removeListener("", imageListener);
	            setAvatar(filePath);
            }
            else {
            	// Clears the view while the image is pending; the listener stays registered.
            	setImageDrawable(null);
            }
		}
		else if(_binaryToken==null && _binaryKey!=null) {
	           String filePath = FlowController.getInstance().getImageStore().getBinaryPath(_binaryKey);
	            if(filePath!=null) {
	                setAvatar(filePath);
	            	
	            }
	            else {
	            	setImageDrawable(null);
	            }
		}
	}
	
	final void setAvatar(String image) {
		Log.i("LivePictureView", "image "+image);
		try {
			// decodeFile returns null for an unreadable file, which leaves the view empty.
			setImageBitmap(BitmapFactory.decodeFile(image));	
		}
		catch(final Throwable t) {
			Log.e("LivePictureView", ""+t.getMessage(), t);
		}
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
