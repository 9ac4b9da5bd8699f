/*
 * Extends ViewPager to route single-finger drags by their dominant axis: horizontal drags page
 * normally, while vertical moves are held back from the pager and reported as a running offset.
 * ACTION_DOWN records the raw start point and reports the pager idle. The first move that differs
 * by axis locks the direction for the gesture. On ACTION_UP, a vertical drag is reported as
 * settling or released, measured against a fifth of the screen height. An up with no move, or a
 * drag under 15 px, also calls onVideoTap on each SnapSnapViewerFragment. A zoomed page or a
 * second finger sets the direction to none.
 */
package com.fenvetia.facetts.ui.viewer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenvetia.facetts.ui.common.TouchImageView;

import java.util.List;

public class CustomViewerPager extends ViewPager {

	/**
	 * Raw screen coordinates of the last ACTION_DOWN; set back to -1 after each ACTION_UP.
	 */
	private float downY = -1, downX = -1;
	/**
	 * Vertical distance from the down point at the latest vertical move; it is not cleared between
	 * gestures, so ACTION_UP reads the last value written.
	 */
	private float dragOffset = 0;
	private int screenHeight;
	private PagerScrollCallbacks scrollListener;
	/**
	 * Direction for the current gesture: null until a move decides it, and cleared on ACTION_UP.
	 */
	private ScrollDirection scrollDirection;
	/**
	 * Becomes true once any ACTION_MOVE arrives after the down.
	 */
	private boolean dragging;

	public CustomViewerPager(Context context) {
		super(context);
		initScreenHeight(context);
	}

	public CustomViewerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenHeight(context);
	}

	/**
	 * Reads the display height once; it is the basis of the vertical release threshold.
	 */
	private void initScreenHeight(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenHeight = size.y;
	}

	/**
	 * True only for a RelativeLayout whose first child is a TouchImageView that reports isZoomed;
	 * null or any other view gives false.
	 */
	private boolean isChildZoomed(View myView) {
		return myView instanceof RelativeLayout && ((RelativeLayout) myView).getChildCount() > 0 && ((RelativeLayout) myView).getChildAt(0) instanceof TouchImageView && ((TouchImageView) (((RelativeLayout) myView).getChildAt(0))).isZoomed();
	}

	/**
	 * Treats the first child whose local visible rect starts at x 0 as the current page; returns
	 * null if none does.
	 */
	private View getMyView() {
		View resView = null;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			Rect temp = new Rect();
			view.getLocalVisibleRect(temp);
			if (temp.left == 0) {
				resView = view;
				break;
			}
		}

		return resView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View myView = getMyView();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				downX = ev.getRawX();
				dragging = false;
				if(scrollListener != null){
					scrollListener.onPagerIdle();
				}
				break;

			case MotionEvent.ACTION_UP:
				Log.i(getClass().getSimpleName(), "ev.getRawX()=" + ev.getRawX() + " ev.getRawY()=" + ev.getRawY() + " originX=" + downX + " originY=" + downY);
				// Sum of horizontal and vertical travel; moving 6 px across and 8 px down gives
				// 14, which is under the 15 limit below.
				int dragDist = (int) Math.abs(ev.getRawX() - downX) + (int) Math.abs(ev.getRawY() - downY);
				downY = -1;
				downX = -1;

				if (dragging) {
					// A short drag still counts as a tap for the viewer fragments and then goes on
					// to the vertical check.
					if (dragDist < 15) {
						if (scrollListener != null) {
							List<Fragment> frags = scrollListener.getHostActivity().getSupportFragmentManager().getFragments();
							for (Fragment frag : frags) {
								if (frag != null && frag instanceof SnapSnapViewerFragment) {
									((SnapSnapViewerFragment) frag).onVideoTap();
								}
							}
						}
					}
					if (scrollDirection == ScrollDirection.vertical) {
						// With a 1920 px screen the threshold is 384 px: a larger absolute offset
						// reports settling, a smaller one reports release.
						if (Math.abs(dragOffset) > screenHeight / 5f) {
							if (myView != null) {
								Log.i(getClass().getSimpleName(), "up currentY= " + dragOffset);
								if(scrollListener != null) {
									scrollListener.onPagerSettling((int) dragOffset);
								}
							}
						} else {
							if (myView != null) {
								Log.i(getClass().getSimpleName(), "up currentY= " + dragOffset);
								if(scrollListener != null) {
									scrollListener.onPagerReleased((int) dragOffset);
								}
							}
						}
					}
				} else {
					// No move came between down and up, so the gesture is treated as a tap.
					if (scrollListener != null) {
						List<Fragment> frags = scrollListener.getHostActivity().getSupportFragmentManager().getFragments();
						for (Fragment frag : frags) {
							if (frag != null && frag instanceof SnapSnapViewerFragment) {
								((SnapSnapViewerFragment) frag).onVideoTap();
							}
						}
					}
					Log.i(getClass().getSimpleName(), "onCLick");
					scrollDirection = null;
					// This break skips the reset after the if block, so the direction is cleared
					// here as well.
					break;
				}
				scrollDirection = null;
				Log.i(getClass().getSimpleName(), "origin=-1");
				break;

			case MotionEvent.ACTION_MOVE:
				dragging = true;
				boolean isZoomed = isChildZoomed(myView);
				// Chosen from the first move only; equal dx and dy leave it null, so the next move
				// tries again.
				if (!isZoomed && scrollDirection == null && ev.getPointerCount() == 1) {
					float dx = Math.abs(ev.getRawX() - downX);
					float dy = Math.abs(ev.getRawY() - downY);

					if (dx > dy) {
						scrollDirection = ScrollDirection.horizontal;
					} else if (dx < dy) {
						scrollDirection = ScrollDirection.vertical;
					}
				} else if (isZoomed || ev.getPointerCount() > 1) {
					scrollDirection = ScrollDirection.none;
				}

				if (scrollDirection == ScrollDirection.vertical) {
					if (myView != null) {

						dragOffset = ev.getRawY() - downY;

						Log.i(getClass().getSimpleName(), "currentY= " + dragOffset);
						if (scrollListener != null) {
							scrollListener.onPagerDragged(dragOffset);
						}
					}
					// Returning false without calling super keeps vertical moves away from the
					// ViewPager.
					return false;
				}
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setOnVerticalScrollListener(PagerScrollCallbacks I) {
		scrollListener = I;
	}
}
