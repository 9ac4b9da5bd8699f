/*
 * Per-cell state for the GIF grid; url marks the GIF currently bound.
 */
package com.fenvetia.facetts.ui.common;

import android.widget.ProgressBar;

public class GifViewHolder {
	GifDownedImageView imageView;
	ProgressBar progressBar;
	String url;
	public boolean loaded = false;
}
