/*
 * Shows the picture attached to one message in the viewer, inside a TouchImageView. onCreateView
 * finds the message by its mid argument and keeps its timestamp, sender name and getNbrKif value.
 * It then loads the file at the image store path for the asset's binary key. On resume, and
 * whenever the page becomes visible with a listener attached, those details, the page index and
 * the file go to showPicture.
 */
package com.fenvetia.facetts.ui.viewer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.common.TouchImageView;

import java.io.File;

/**
 * This is the picture viewer fragment.
 */
public class PictureViewerFragment extends ViewerFragment {
	private String messageId;
	/**
	 * Set from setMenuVisibility; read again on resume.
	 */
	boolean visibleToUser;
	/**
	 * Stays null when there is no asset, key or path, and is passed to showPicture as it is.
	 */
	private File pictureFile;

	private long timestamp;
	private String senderName;
	private int kifCount;
	private TouchImageView imageView;

	PictureViewerListener listener;

	int position = 0;
	@Override
	public void setPageIndex(int position){
		this.position = position;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		if (!(activity instanceof PictureViewerListener)) {
			throw new ClassCastException(activity.toString() + " must implemenet PicViewerListener");
		}
		listener = (PictureViewerListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View x = inflater.inflate(R.layout.fragment_picture_viewer, container, false);
		messageId = getArguments().getString("mid", "");

		imageView = (TouchImageView) x.findViewById(R.id.touchImage);

		try {
			// Load the image binary
			if (messageId.length() > 0 && getRealm().where(Message.class).equalTo("mid", messageId).count() > 0) {
				Message message = getRealm().where(Message.class).equalTo("mid", messageId).findFirst();
				timestamp = message.getTimestamp();
				senderName = message.getSender().getDisplayName();
				kifCount = message.getNbrKif();
				if (message.getBinaryAsset() != null && message.getBinaryAsset().getBinaryKey() != null) {
					String binaryToken = message.getBinaryAsset().getBinaryKey();
					// A null path leaves both the image and pictureFile unset.
					String path = FlowController.getInstance().getImageStore().getBinaryPath(binaryToken);
					if (path != null) {
						pictureFile = new File(path);
						try {
							// A failure here is logged on its own, so the metadata above is kept.
							imageView.setImageURI(Uri.fromFile(pictureFile));
						} catch (Exception exc) {
							Log.e(getClass().getName() + "load picture", exc.getMessage() + "", exc);
						}
					}
				}
			}
		} catch (Throwable exc) {
			// Errors in the lookup are only logged, and the fragment still returns its view.
			Log.e(getClass().getSimpleName(), exc.getMessage() + "");
		}

		// The click listener is set at each view creation, whether or not the page is visible.
		imageView.setOnClickListener(new PictureClickListener(this));

		return x;
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(visibleToUser && listener != null){
			listener.showPicture(position, senderName, timestamp, kifCount, pictureFile);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		imageView.setOnTouchListener(null);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setMenuVisibility(boolean isVisible) {
		super.setMenuVisibility(isVisible);
		// Stores the flag so that onResume repeats the showPicture call for the visible page.
		visibleToUser = isVisible;
		if(isVisible && listener != null){
			listener.showPicture(position, senderName, timestamp, kifCount, pictureFile);
		}
	}
}
