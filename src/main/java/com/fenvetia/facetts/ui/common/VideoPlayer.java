/*
 * Plays a video from a URL into a CustomTextureView that it adds to a given FrameLayout, and
 * tracks progress in a PlayerState field; the listener and runnable helpers are each built with
 * this instance. createTextureView adds the view, registers a surface listener and schedules a
 * timeout runnable; initVideo then builds a MediaPlayer on that view's surface and hands
 * preparation to a PrepareTask. stop sets the stopped flag and tears down according to the current
 * state, swapping listeners, showing the thumbnail, releasing the player and hiding the texture
 * through the UI thread.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView.SurfaceTextureListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

public class VideoPlayer {

	protected CustomTextureView textureView;
	protected int width;
	private String url;
	AsyncTask prepareTask;
	ImageView thumbnail;
	ImageView overlay;
	Activity activity;
	int index;
	VideoCallback callback;
	protected int maxDelayMs = 1500;
	MediaPlayer mediaPlayer;
	String tag;
	Handler handler;
	boolean stopped = false;
	private FrameLayout container;
	private NewAvatarView avatarView;
	boolean muted;

	/**
	 * Starts at initializing; stop switches on this value to decide which teardown steps apply.
	 */
	PlayerState state = PlayerState.initializing;

	public VideoPlayer(String tag, Activity activity, FrameLayout container, ImageView thumbnail, ImageView overlay,
			String url, int width, int index, NewAvatarView avatarView, boolean muted) {
		this.container = container;
		this.url = url;
		this.width = width;
		this.thumbnail = thumbnail;
		this.activity = activity;
		this.overlay = overlay;
		this.index = index;
		this.tag = tag;
		this.handler = new Handler();
		this.avatarView = avatarView;
		this.muted = muted;
	}

	Runnable timeoutRunnable = new TimeoutRunnable(this);

	/**
	 * Releases the given player but clears the mediaPlayer field, and only after release returns;
	 * a throw leaves the field set and is just logged.
	 */
	final void releaseMediaPlayer(MediaPlayer mPlayer) {
		if (mPlayer != null) {
			try {
				mPlayer.release();
				mediaPlayer = null;
			} catch (Throwable e) {
				Log.e("MediaPlayerObject", "releaseMediaPlayer " + e.getMessage() + " " + index, e);
			}
		}
	}

	/**
	 * Does nothing while textureView is null. State becomes preparing before the task starts, so a
	 * stop in between takes the preparing branch. Any failure here is logged, the player released
	 * and the callback told with tag and index.
	 */
	void initVideo() {
		try {
			if (textureView != null) {
				mediaPlayer = new MediaPlayer();
				Surface s = new Surface(textureView.getSurfaceTexture());
				mediaPlayer.setSurface(s);
				mediaPlayer.setDataSource(url);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.setOnInfoListener(infoListener);
				state = PlayerState.preparing;
				prepareTask = new PrepareTask(this).execute(new String[0]);
				((CustomTextureView) textureView).setIsPrepared(true);
			}
		} catch (Throwable e) {
			Log.e("MediaPlayerObject", "initVideo " + e.getMessage() + " " + index, e);
			releaseMediaPlayer(mediaPlayer);
			if (callback != null) {
				callback.onVideoError(tag, index);
			}
		}
	}

	void showThumbnail() {
		if (activity != null) {
			activity.runOnUiThread(new ShowThumbnailRunnable(this));
		}
	}

	final void hideTexture() {
		activity.runOnUiThread(new HideTextureRunnable(this));
	}

	/**
	 * Both branches compute height divided by width, so the result is that quotient for any shape;
	 * a 1080x1920 portrait video gives about 1.78.
	 */
	protected float aspectRatio(float width, float height) {
		float ratio;
		if (height > width) {
			ratio = height / width;
		} else {
			ratio = height / width;
		}
		return ratio;
	}

	/**
	 * Keeps the view at the given width and scales its height by the ratio, then shifts it up by
	 * half the extra height so it stays vertically centred. With width 1080 and a 1080x1920 video,
	 * w is 1920 and y is -420.
	 */
	protected void resizeVideo(MediaPlayer mp) {
		if (textureView != null && mp != null && !stopped) {
			float ratio = aspectRatio(mp.getVideoWidth(), mp.getVideoHeight());
			int w = (int) (width * ratio);
			float y = -((float) (w - width) / 2);
			textureView.setX(0);
			textureView.setY(y);
			LayoutParams params = new FrameLayout.LayoutParams(width, w);
			textureView.setLayoutParams(params);
		}
	}

	private OnPreparedListener preparedListener = new PreparedListener(this);

	private OnPreparedListener emptyPreparedListener = new EmptyPreparedListener(this);

	private OnErrorListener errorListener = new ErrorListener(this);

	private OnInfoListener infoListener = new InfoListener(this);

	OnCompletionListener completionListener = new CompletedListener(this);

	private SurfaceTextureListener availableListener = new AvailableListener(this);

	SurfaceTextureListener destroyListener = new DestroyListener(this);

	private OnCompletionListener playCompletionListener = new ReleaseOnCompletionListener(this);

	public void setCallback(VideoCallback callback) {
		this.callback = callback;
	}

	public boolean isMuted() {
		return muted;
	}

	public void createTextureView() {
		if (!stopped) {
			textureView = new CustomTextureView(this.activity);
			textureView.setSurfaceTextureListener(availableListener);
			container.addView(textureView);
			// Fires the timeout runnable 5000 ms after the view is added.
			handler.postDelayed(timeoutRunnable, 5000);
			// Walks children from the end so removing one does not shift the indexes still to
			// visit; only prepared texture views other than the new one are removed.
			for (int i = container.getChildCount() - 1; i >= 0; i--) {
				if (container.getChildAt(i) instanceof CustomTextureView) {
					CustomTextureView tval = ((CustomTextureView) container.getChildAt(i));
					if (!textureView.equals(tval) && tval.isPrepared()) {
						container.removeView(tval);
					}
				}
			}
		}
	}

	public void stop() {
		stopped = true;
		switch (state) {
		case initializing:
			if (textureView != null) {
				// The surface is not ready yet, so the available listener is replaced and
				// initVideo is not reached through it.
				textureView.setSurfaceTextureListener(destroyListener);
			}
			break;
		case textureAvaible:
			Log.wtf("MediaPlayerObject", "textureAvaible : THEORICALLY IMPOSSIBLE");
			hideTexture();
			break;
		case preparing:
			attachPreparedListener();
			break;
		case prepared:
			if (mediaPlayer != null) {
				// Drops any queued start so playback cannot begin on a player released just below.
				handler.removeCallbacks(startRunnable);
				mediaPlayer.setOnCompletionListener(playCompletionListener);
				showThumbnail();
				releaseMediaPlayer(mediaPlayer);
				hideTexture();
			}
			break;
		case playing:
			if (mediaPlayer != null) {
				// Stops only a player that is actually playing; the thumbnail, release and hide
				// below run in every case.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.setOnCompletionListener(playCompletionListener);
					showThumbnail();
					mediaPlayer.stop();
				}
			}
			showThumbnail();
			releaseMediaPlayer(mediaPlayer);
			hideTexture();
			break;
		case completed:
			Log.wtf("MediaPlayerObject", "completed : THEORICALLY IMPOSSIBLE");
			break;
		case error:
			Log.wtf("MediaPlayerObject", "error : THEORICALLY IMPOSSIBLE");
			break;
		}
	}

	public int getIndex() {
		return index;
	}

	public FrameLayout getContainer() {
		return container;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public ImageView getThumbnail() {
		return thumbnail;
	}

	public ImageView getOverlay() {
		return overlay;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getTag() {
		return tag;
	}

	Runnable startRunnable = new StartPlaybackRunnable(this);

	public NewAvatarView getAvatarView() {
		return avatarView;
	}

	/**
	 * Does nothing without a player; otherwise swaps in the empty prepared listener and drops the
	 * task reference without cancelling the task.
	 */
	public void attachPreparedListener() {
		if (mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(emptyPreparedListener);
			if (prepareTask != null) {
				prepareTask = null;
			}
		}
	}

}
