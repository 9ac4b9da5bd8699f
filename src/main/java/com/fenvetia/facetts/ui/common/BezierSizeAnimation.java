package com.fenvetia.facetts.ui.common;

import android.graphics.PointF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the target along a quadratic Bezier curve while linearly resizing its layout params and
 * fading it.
 */
public class BezierSizeAnimation extends Animation {

	private float startXValue = 0.0F;
	private float endXValue = 0.0F;
	private float startYValue = 0.0F;
	private float endYValue = 0.0F;
	private int startXType = Animation.ABSOLUTE;
	private int endXType = Animation.ABSOLUTE;
	private int startYType = Animation.ABSOLUTE;
	private int endYType = Animation.ABSOLUTE;
	private float fromAlpha;
	private float toAlpha;
	private int fromHeight;
	private int fromWidth;
	private int toHeight;
	private int toWidth;
	private float resolvedStartX;
	private float resolvedEndX;
	private float resolvedStartY;
	private float resolvedEndY;
	private View target;
	private PointF startPoint, endPoint, controlPoint;

	/**
	 * Moves along a quadratic Bezier curve while resizing and fading the target view.
	 * 
	 * @param fromXDelta
	 *            Change in X coordinate to apply at the start of the animation
	 * @param toXDelta
	 *            Change in X coordinate to apply at the end of the animation
	 * @param fromYDelta
	 *            Change in Y coordinate to apply at the start of the animation
	 * @param toYDelta
	 *            Change in Y coordinate to apply at the end of the animation
	 */

	public BezierSizeAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, int fromWidth,
			int toWidth, int fromHeight, int toHeight, float fromAlpha, float toAlpha, View target) {
		startXValue = fromXDelta;
		endXValue = toXDelta;
		startYValue = fromYDelta;
		endYValue = toYDelta;
		this.fromWidth = fromWidth;
		this.toWidth = toWidth;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
		this.fromHeight = fromHeight;
		this.toHeight = toHeight;
		startXType = ABSOLUTE;
		endXType = ABSOLUTE;
		startYType = ABSOLUTE;
		endYType = ABSOLUTE;
		this.target = target;
	}

	private long interpolateQuadratic(float t, float P0, float P1, float P2) {
		float t1 = 1.0f - t;
		// Rounds to whole pixels. For example, t = 0.5 with P0 = 0, P1 = 0 and P2 = 100 gives 0.25
		// * 100 = 25.
		long byter = Math.round(Math.pow(t1, 2) * P0 + 2 * t1 * t * P1 + Math.pow(t, 2) * P2);
		return byter;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// startPoint and controlPoint are only set in initialize, so this relies on initialize
		// running first.
		long x = interpolateQuadratic(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
		long y = interpolateQuadratic(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);

		transformation.setAlpha((fromAlpha * (1.0f - interpolatedTime)) + (toAlpha * interpolatedTime));
		transformation.getMatrix().setTranslate(x, y);

		// Size is linear in time, not along the curve. For 100 to 200 at t = 0.25 this gives 125.
		// The cast truncates the delta before adding fromHeight.
		target.getLayoutParams().height = ((int) ((toHeight - fromHeight) * interpolatedTime)) + fromHeight;
		target.getLayoutParams().width = ((int) ((toWidth - fromWidth) * interpolatedTime)) + fromWidth;
		target.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Every type is ABSOLUTE, so each value passes through unscaled by the view or parent
		// size.
		resolvedStartX = resolveSize(startXType, startXValue, width, parentWidth);
		resolvedEndX = resolveSize(endXType, endXValue, width, parentWidth);
		resolvedStartY = resolveSize(startYType, startYValue, height, parentHeight);
		resolvedEndY = resolveSize(endYType, endYValue, height, parentHeight);

		startPoint = new PointF(resolvedStartX, resolvedStartY);
		endPoint = new PointF(resolvedEndX, resolvedEndY);
		// With the control point at (startX, endY), the path leaves the start moving only
		// vertically and reaches the end moving only horizontally.
		controlPoint = new PointF(resolvedStartX, resolvedEndY);

		// Applies the starting size and alpha before the first frame.
		target.getLayoutParams().height = fromHeight;
		target.getLayoutParams().width = fromWidth;
		target.setAlpha(fromAlpha);
		target.requestLayout();
	}

}
