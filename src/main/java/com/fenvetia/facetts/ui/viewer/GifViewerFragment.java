/*
 * Shows the GIF attached to one message in the viewer. onCreateView finds the message by its mid
 * argument and keeps its timestamp, sender name and getNbrKif value. Playback starts only when the
 * asset's state is OK and the image store cache already holds the GIF. When the page is visible
 * and the host listener is attached, those details and the page index go to showMessage, and the
 * click listener is set. This happens at view creation, on resume, or on a visibility change.
 */
package com.fenvetia.facetts.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.common.GifImageView;
import com.fenvetia.facetts.util.FileUtils;

import io.realm.Realm;

/**
 * This is the GIF viewer fragment.
 */
public class GifViewerFragment extends ViewerFragment {
	private String messageId;
	/**
	 * Set from setMenuVisibility; read at view creation and on resume.
	 */
	boolean visibleToUser;

	private long timestamp;
	private String senderName;
	private int kifCount;
	private GifImageView gifView;

	ViewerListener listener;

	View.OnClickListener clickListener = new GifClickListener(this);

	/**
	 * Page index supplied through setPageIndex and passed on to showMessage.
	 */
	int position = 0;
	@Override
	public void setPageIndex(int position){
		this.position = position;
	}

	@Override
	public void onFragmentShow() {
		super.onFragmentShow();
	}

	@Override
	public void onFragmentHide() {
		super.onFragmentHide();
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Creation fails at attach time if the host activity does not implement ViewerListener.
		if (!(activity instanceof ViewerListener)) {
			throw new ClassCastException(activity.toString() + " must implemenet GifViewerListener");
		}
		listener = (ViewerListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View x = inflater.inflate(R.layout.fragment_gif_viewer, container, false);
		// The empty default skips the lookup when no mid argument was given.
		messageId = getArguments().getString("mid", "");

		gifView = (GifImageView) x.findViewById(R.id.gifPicture);

		// Any failure in lookup or loading is only logged, so the view is still returned with no
		// GIF shown.
		try {
			Realm realm = getRealm();
			if (messageId.length() > 0) {
				Message message = realm.where(Message.class).equalTo("mid", messageId).findFirst();
				if (message != null) {
					timestamp = message.getTimestamp();
					senderName = message.getSender().getDisplayName();
					kifCount = message.getNbrKif();
					BinaryAsset binaryAsset = message.getBinaryAsset();

					if (binaryAsset != null) {
						String binaryToken = binaryAsset.getBinaryToken();
						if (binaryToken != null && binaryAsset.getBinaryState() == BinaryState.OK) {
							// Only a GIF already in the cache is shown; nothing here fetches a
							// missing one.
							if (FlowController.getInstance().getImageStore().getCache().hasGif(binaryToken)) {
								String path = FlowController.getInstance().getImageStore().getGifPath(binaryToken);
								if (path != null) {
									try {
										// Inner failures while reading or starting the GIF are
										// printed and skipped, so the metadata read above is kept.
										gifView.setBytes(FileUtils.readBytes(path));
										gifView.setCurrentPath(path);
										gifView.startGif();

									} catch (Throwable th) {
										th.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable exc) {
			Log.e(getClass().getSimpleName(), exc.getMessage() + "");
		}

		// Covers a page that was already marked visible before its view was created.
		if(visibleToUser && listener != null){
			listener.showMessage(position, senderName, timestamp, kifCount);
			gifView.setOnClickListener(clickListener);
		}

		return x;
	}

	@Override
	public void onDetach() {
		// Clearing the listener keeps later resume or visibility calls from reaching the detached
		// activity.
		listener = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(visibleToUser && listener != null){
			listener.showMessage(position, senderName, timestamp, kifCount);
			gifView.setOnClickListener(clickListener);
		}
	}

	@Override
	public void setMenuVisibility(boolean isVisible) {
		super.setMenuVisibility(isVisible);
		visibleToUser = isVisible;
		if(isVisible && listener != null){
			listener.showMessage(position, senderName, timestamp, kifCount);
			gifView.setOnClickListener(clickListener);
		}
	}
}
