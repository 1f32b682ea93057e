/*
 * Clips all of the view's drawing, background included because draw is overridden rather than
 * onDraw, to a circle centred in the view; e.g. a 100 x 60 view shows a circle of radius 30 around
 * (50, 30).
 */
package com.ixravel.coach.pub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to the largest circle that fits its bounds (for avatars).
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		// The path is rebuilt on every draw, so size changes are followed with no extra
		// bookkeeping.
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Saving and then restoring keeps the clip confined to this view's drawing.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
