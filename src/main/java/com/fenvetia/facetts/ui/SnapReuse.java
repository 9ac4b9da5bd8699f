/*
 * Lists the user's earlier snap messages and plays a chosen video on loop in a texture view.
 * onCreate wires up the views and listeners, then loadSnaps runs buildSnapQuery and fills the
 * list. Playback starts only once the surface texture becomes available. At that point a
 * MediaPlayer is built from videoPath, if it is non-empty, and the view is scaled to the video's
 * aspect. Pause, resume and taps share that player and the playing flag, and the player is
 * released when the surface is destroyed.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.GestureTextureView;
import com.fenvetia.facetts.ui.cameraSnap.SnapChooserAdapter;
import com.fenvetia.facetts.ui.cameraSnap.SnapItem;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.parchment.widget.adapterview.listview.ListView;

public class SnapReuse extends FacettActivity implements TextureView.SurfaceTextureListener {

	MediaPlayer mediaPlayer;
	private GestureTextureView textureView;
	private LinearLayout playButton;
	private LinearLayout validButton;
	private LinearLayout cancelButton;
	/**
	 * Mirrors whether the player is running, so onPause and onResume know whether to pause or
	 * restart it.
	 */
	boolean playing;
	boolean surfaceReady;
	String videoPath;
	ListView listView;
	SnapChooserAdapter snapAdapter;
	SnapItem currentSnap;

	/**
	 * Flipped by every adjustTextureAspect call, and reset to false by startPlayback so the first
	 * call fills the view.
	 */
	private boolean fitWidth;
	AdapterView.OnItemClickListener itemClickListener = new SnapReuseItemClickListener(this);
	View.OnLayoutChangeListener layoutChangeListener = new SnapReuseLayoutChangeListener(this);



	/**
	 * Returns null when there is no self account, no facett list or no active facett, so callers
	 * must check for null. For active fids A and B the query reads type == SNAPSNAP AND
	 * (sender.fid == A OR sender.fid == B).
	 */
	public static RealmQuery buildSnapQuery(Realm realm) {

		RealmQuery query = null;
		// add sender filter
		UserAccount user = FlowController.getInstance().getDataAccess().getSelf(realm);
		if (user != null && user.getFacetts() != null) {
			// get current user facetts
			RealmList<Facett> facetts = user.getFacetts();
			RealmResults<Facett> myfacetts = facetts.where().equalTo("active", true).findAll();
			if(myfacetts.size() > 0){
				// snaps sent by any of the active facetts
				query = realm.where(Message.class).equalTo("type", MessageType.SNAPSNAP.toString()).beginGroup();
				for (int i=0;i<myfacetts.size();i++) {
					Facett theFacett = myfacetts.get(i);
					String fid = theFacett.getFid();
					// The first condition in the group must not be preceded by or(), otherwise the
					// group would open with a dangling or.
					if( i == 0) {
						query.equalTo("sender.fid", fid);
					}
					else {
						query.or().equalTo("sender.fid", fid);
					}
				}
				query.endGroup();
			}

		}
		return query;
	}

	/**
	 * Only builds the name and does not create the file; returns null if the temp directory cannot
	 * be made. A picture gets an IMG_ prefix and .jpg, and any other kind gets MOV_ and .mp4,
	 * around a millisecond timestamp.
	 */
	final File createMediaFile(SnapMediaKind kind) {

		File dir = new File(getCacheDir(), "temp");
		if( !dir.exists()) {
			if( !dir.mkdirs()) {
				Log.d("Camera Guide", "Required media storage does not exist");
				return null;
			}
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS").format(new Date());
		File mediaFileName = new File(dir.getPath() + File.separator + (SnapMediaKind.PICTURE == kind ? "IMG_" : "MOV_")+ timeStamp + (SnapMediaKind.PICTURE == kind ? ".jpg" : ".mp4"));

		return mediaFileName;
	}



	final void adjustTextureAspect(int videoWidth, int videoHeight) {

		int viewWidth = textureView.getWidth();
		int viewHeight = textureView.getHeight();

		// Height over width, so a 1920x1080 video gives 0.5625.
		double aspectRatio = (double) videoHeight / videoWidth;

		// alternates between filling and fitting the view on each call
		int newWidth, newHeight;
		// For a 1080x1920 view and that video, 1080*0.5625 = 607 < 1920, so this branch runs.
		// Filling gives 3413x1920, cropping the sides with xoff -1166. Fitting gives 1080x607 with
		// yoff 656.
		if (viewHeight > (int) (viewWidth * aspectRatio)) {
			if( !fitWidth) {
				newWidth = (int) (viewHeight / aspectRatio);

				newHeight = viewHeight;
			}
			else {
				newHeight = (int) (viewWidth * aspectRatio);
				newWidth = viewWidth;
			}
		} else {
			if( !fitWidth) {
				newHeight = (int) (viewWidth * aspectRatio);

				newWidth = viewWidth;
			}
			else {
				newWidth = (int) (viewHeight / aspectRatio);
				newHeight = viewHeight;
			}
		}
		fitWidth = !fitWidth;
		int xoff = (viewWidth - newWidth) / 2;
		int yoff = (viewHeight - newHeight) / 2;

		Matrix txform = new Matrix();
		textureView.getTransform(txform);
		// setScale replaces whatever getTransform loaded, so the scale is relative to the view's
		// own size, and the translation centres the scaled content.
		txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
		txform.postTranslate(xoff, yoff);

		textureView.setTransform(txform);
	}

	/**
	 * Needs the surface texture to exist, which is why it is called from
	 * onSurfaceTextureAvailable. prepare() blocks until the video size is known. Any failure is
	 * only logged, and playing stays false.
	 */
	final void startPlayback() {
		try {
			if( videoPath != null && videoPath.length() > 0) {
				playButton.setVisibility(View.INVISIBLE);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.prepare();

				fitWidth = false;
				adjustTextureAspect(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

				mediaPlayer.setLooping(true);
				mediaPlayer.start();
				playing = true;
			}
		}
		catch(Throwable e) {
			Log.e(getClass().getSimpleName(), ""+e.getMessage());
		}
	}

	/**
	 * Does nothing while no player exists, for example before the surface is available.
	 */
	public void togglePlayback() {

		if( mediaPlayer != null && mediaPlayer.isPlaying()) {
			playButton.setVisibility(View.VISIBLE);
			mediaPlayer.pause();
			playing = false;
		}
		else  if( mediaPlayer != null){
			playButton.setVisibility(View.INVISIBLE);
			mediaPlayer.start();
			playing = true;
		}
	}


	@Override
	public void onBackPressed() {

		// Leaving with back reports a cancelled result to the calling activity.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_snap_reuse);
		// Translucent navigation is only applied on KitKat and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		textureView = (GestureTextureView) findViewById(R.id.snapsnap);
		playButton = (LinearLayout) findViewById(R.id.play);
		validButton = (LinearLayout) findViewById(R.id.valid);
		cancelButton = (LinearLayout) findViewById(R.id.cancel);
		textureView.setSurfaceTextureListener(this);
		playButton.setOnClickListener(new SnapReuseClickListener(this));
		textureView.setOnTextureTap(new SnapReusePlaybackListener(this));
		listView = (ListView) findViewById(R.id.list_view);
		validButton.setOnClickListener(new SaveSnapResultClickListener(this));
		cancelButton.setOnClickListener(new SnapReuseBackClickListener(this));
		// The list loads here, independently of the surface becoming ready for playback.
		loadSnaps();
	}

	protected void loadSnaps() {
		RealmQuery query = buildSnapQuery(getRealm());
		// A null or empty query leaves the list untouched, with no adapter and still visible.
		if( query != null && query.count() > 0) {
			List<SnapItem> snaps = new ArrayList<>();
			// Descending order puts favourites first, then the newest snaps within each group.
			RealmResults<Message> results = query.findAllSorted(new String[] { "favourite", "timestamp" }, new Sort[] { Sort.DESCENDING, Sort.DESCENDING });
			for (int i = 0; i < results.size(); i++) {
				Message snap = results.get(i);
				// A snap is kept only if both of its binary assets resolve to a stored path in the
				// image store.
				if( snap != null && snap.getSnapBinaryAsset() != null && snap.getBinaryAsset() != null && FlowController.getInstance().getImageStore().getBinaryPath(snap.getSnapBinaryAsset().getBinaryKey()) != null
						&& FlowController.getInstance().getImageStore().getBinaryPath(snap.getBinaryAsset().getBinaryKey()) != null) {
					snaps.add(new SnapItem(snap.getBinaryAsset().getBinaryKey(), snap.getSnapBinaryAsset().getBinaryKey(), snap.isFavourite()));
				}
			}

			if( snaps.size() > 0) {
				snapAdapter = new SnapChooserAdapter(this, snaps);
				listView.setAdapter(snapAdapter);
				// Removing before adding keeps repeated loadSnaps calls from registering the
				// layout listener twice.
				listView.removeOnLayoutChangeListener(layoutChangeListener);
				listView.addOnLayoutChangeListener(layoutChangeListener);
				listView.setOnItemClickListener(itemClickListener);
			}
			else {
				listView.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing shows the play button so the view reflects the stopped player.
		if( playing && mediaPlayer != null) {
			playButton.setVisibility(View.VISIBLE);
			mediaPlayer.pause();
			playing = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Since a manual pause also leaves playing false, returning to the screen restarts a video
		// the user had paused.
		if( !playing && mediaPlayer != null) {
			playButton.setVisibility(View.INVISIBLE);
			mediaPlayer.start();
			playing = true;
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		surfaceReady = true;
		startPlayback();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The player is stopped and released with its surface, and set to null so later toggles
		// and lifecycle calls skip it.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}



}
