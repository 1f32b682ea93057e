package com.ixravel.coach.pub.widget.photo_view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted to the view and lets the user zoom it: pinch between
 * 1x and 3x, double-tap to switch between 1x and 2x, drag while zoomed. A single tap is a click.
 * While the picture is not zoomed (or is at its left or right edge) sideways drags are left to
 * a parent ViewPager.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix baseMatrix;
	private Matrix suppMatrix;
	private final Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						if ((scale < MAX_SCALE || factor < 1f) && (scale > 1f || factor > 1f)) {
							float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
							suppMatrix.postScale(target / scale, target / scale,
									detector.getFocusX(), detector.getFocusY());
							checkAndApply();
						}
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				performClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target = scale < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndApply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndApply();
				ViewParent parent = getParent();
				if (parent != null) {
					// At a sideways edge the parent (a ViewPager) may take over the drag.
					RectF rect = getDisplayRect();
					boolean atEdge = rect == null || getScale() <= 1f
							|| (distanceX < 0 && rect.left >= 0)
							|| (distanceX > 0 && rect.right <= getWidth());
					parent.requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The scale type is always MATRIX; zooming is done with the view's own matrix.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	/** The zoom relative to the fitted picture: 1 when not zoomed. */
	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Fits the picture in the centre of the view and forgets any zoom. */
	private void resetMatrix() {
		if (baseMatrix == null) {
			return; // called from the ImageView constructor
		}
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, w, h);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the picture centred when smaller than the view and without gaps when larger. */
	private void checkAndApply() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = 0;
			float dy = 0;
			int w = getWidth();
			int h = getHeight();
			if (rect.width() <= w) {
				dx = (w - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < w) {
				dx = w - rect.right;
			}
			if (rect.height() <= h) {
				dy = (h - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < h) {
				dy = h - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
