/*
 * Picks a camera preview size from preferred sizes (or the supported list when none are
 * preferred), only ever returning a size that is also in the supported list. Aspect ratios are
 * compared as short side over long side, so portrait and landscape sizes match alike, and the
 * image's short side serves as the target height. The logging variant favours sizes at least as
 * large as the target, then falls back to the surface variant, which in turn falls back to the
 * basic one. The basic variant returns null when no candidate is supported.
 */
package com.fenvetia.facetts.ui.camera;

import android.hardware.Camera.Size;
import android.util.Log;

import java.util.List;

public class PreviewSizes {
	/**
	 * Example: a 1080x1920 original gives ratio 0.5625 and target 1080. Among supported sizes
	 * within 0.1 of that ratio, 1920x1080 (difference 0) beats 1280x720 (difference 360). On ties
	 * the first size seen is kept because the comparison is strict.
	 */
	public static Size getBestPreviewSize(List<Size> preferredPreviewSizes,
			List<Size> supportedPreviewSizes, int originalW, int originalH) {
		double targetRatio = 0;

		if (originalH > originalW) {
			targetRatio = (double) originalW / originalH;
		} else {
			targetRatio = (double) originalH / originalW;
		}

		List<Size> mainSizes = preferredPreviewSizes != null ? preferredPreviewSizes
				: supportedPreviewSizes;
		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = originalW > originalH ? originalH : originalW; // Min
																			// dimension
																			// of
																			// image

		// Try to find an size match aspect ratio and size
		for (Size size : mainSizes) {
			double ratio = (double) size.height / size.width;
			if (size.height > size.width) {
				ratio = (double) size.width / size.height;
			}
			// Sizes whose ratio differs by more than 0.1 are skipped in this first pass; for
			// example, 4:3 (0.75) against 0.5625 is excluded.
			if (Math.abs(ratio - targetRatio) > 0.1) {
				continue;
			}
			int newDimen = size.width > size.height ? size.height : size.width;
			if (Math.abs(newDimen - targetHeight) < minDiff
					&& supportedPreviewSizes.contains(size)) {
				optimalSize = size;
				minDiff = Math.abs(newDimen - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : mainSizes) {
				int newDimen = size.width > size.height ? size.height
						: size.width;
				if (Math.abs(newDimen - targetHeight) < minDiff
						&& supportedPreviewSizes.contains(size)) {
					optimalSize = size;
					minDiff = Math.abs(newDimen - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Takes the target ratio from the surface but the target height from the original. If nothing
	 * matches, the whole choice is redone by getBestPreviewSize with the original's ratio.
	 */
	public static Size getBestPreviewSizeForSurface(
			List<Size> preferredPreviewSizes, List<Size> supportedPreviewSizes,
			int originalW, int originalH, int surfaceW, int surfaceH) {
		double targetRatio = 0;

		if (surfaceH > surfaceW) {
			targetRatio = (double) surfaceW / surfaceH;
		} else {
			targetRatio = (double) surfaceH / surfaceW;
		}

		if (preferredPreviewSizes != null) {
			for (Size size : preferredPreviewSizes) {
			}
		}

		List<Size> mainSizes = preferredPreviewSizes != null ? preferredPreviewSizes
				: supportedPreviewSizes;
		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = originalW > originalH ? originalH : originalW; // Min
																			// dimension
																			// of
																			// image

		// Try to find an size match aspect ratio and size
		for (Size size : mainSizes) {
			double ratio = (double) size.height / size.width;
			if (size.height > size.width) {
				ratio = (double) size.width / size.height;
			}
			if (Math.abs(ratio - targetRatio) > 0.1) {
				continue;
			}
			int newDimen = size.width > size.height ? size.height : size.width;
			if (Math.abs(newDimen - targetHeight) < minDiff
					&& supportedPreviewSizes.contains(size)) {
				optimalSize = size;
				minDiff = Math.abs(newDimen - targetHeight);
			}
		}

		if (optimalSize != null) {
			return optimalSize;
		}

		// The fallback uses the original's ratio, not the surface's.
		return getBestPreviewSize(preferredPreviewSizes, supportedPreviewSizes,
				originalW, originalH);
	}

	/**
	 * Only sizes whose short side is at or above the target are considered. The smallest such
	 * short side wins, and among equal short sides the closest ratio wins. Example: target 1080
	 * and surface ratio 0.5625: 1280x720 is skipped as too small, 1920x1080 is picked (difference
	 * 0, ratio difference 0), and a later 1440x1080 has the same difference but a ratio off by
	 * 0.1875, so it does not replace it.
	 */
	public static Size getBestPreviewSizeWithLog(
			List<Size> preferredPreviewSizes, List<Size> supportedPreviewSizes,
			int originalW, int originalH, int surfaceW, int surfaceH) {
		double targetRatio = 0;

		if (surfaceH > surfaceW) {
			targetRatio = (double) surfaceW / surfaceH;
		} else {
			targetRatio = (double) surfaceH / surfaceW;
		}

		Log.i("previewStory", "targetRatio=" + targetRatio + " originalH:"
				+ surfaceH + " originalW:" + surfaceW);

		List<Size> mainSizes = preferredPreviewSizes != null ? preferredPreviewSizes
				: supportedPreviewSizes;
		Size optimalSize = null;
		int targetHeight = originalW > originalH ? originalH : originalW; // Min
																			// dimension
																			// of
																			// image
		double minDiffRatio = 1.2E06;
		// Both sentinels start far above any real difference, so the first eligible size is always
		// picked.
		int minDiff = 1200000;

		// Try to find an size match aspect ratio and size
		for (Size size : mainSizes) {
			double ratio = (double) size.height / size.width;
			if (size.height > size.width) {
				ratio = (double) size.width / size.height;
			}

			int newHeightDimen = size.width > size.height ? size.height
					: size.width;

			// minDiff only moves when a size is picked
			int diffToMinHeigth = minDiff;
			if (newHeightDimen >= targetHeight
					&& Math.abs(targetHeight - newHeightDimen) <= minDiff) {
				diffToMinHeigth = Math.abs(targetHeight - newHeightDimen);

				// A strictly smaller height difference resets the ratio bar, so the closer size is
				// always taken. An equal difference must instead beat the best ratio difference
				// found so far.
				if (diffToMinHeigth < minDiff) {
					minDiffRatio = 1.2E06;
				}

				if (Math.abs(ratio - targetRatio) < minDiffRatio) {
					optimalSize = size;
					minDiffRatio = Math.abs(ratio - targetRatio);
				} else {
					diffToMinHeigth = minDiff;
				}
			}

			Log.i("previewStory", "current size:" + size.width + " x "
					+ size.height + " ratio=" + ratio + " newHeight="
					+ newHeightDimen + " minDiff=" + diffToMinHeigth
					+ " minDiffRatio=" + minDiffRatio);
			minDiff = diffToMinHeigth;
		}

		if (optimalSize != null) {
			return optimalSize;
		}

		// Reached when no size is at least as large as the target; the chain can still end in
		// null.
		return getBestPreviewSizeForSurface(preferredPreviewSizes,
				supportedPreviewSizes, originalW, originalH, surfaceW, surfaceH);
	}
}
