/*
 * Clips the image to a circle on every draw by running ImageView's own drawing inside a saved and
 * clipped canvas.
 */
package com.zenrivo.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle.
 */
public class RoundImageView extends ImageView {
	private final Path clip = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side: a 200x100 view gets centre (100, 50) and r 50, so
		// the circle fits the height and is centred horizontally.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Restoring drops the clip, so drawing that follows on the same canvas is not cut to the
		// circle.
		canvas.restore();
	}
}
