/*
 * Lets the user choose a square crop. onSizeChanged sets the frame from the view size, and
 * fitIfReady scales and centres the bitmap once both the bitmap and the frame exist. Touch
 * handling sends pinches to the scale detector and one-finger moves to the matrix, and
 * keepFrameCovered corrects the matrix after every change. The same matrix drives what ImageView
 * shows and what clip() paints, so the crop matches the screen.
 */
package com.ixravel.coach.pub.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture under a square crop frame in the middle of the view. The user drags the
 * picture with one finger and zooms it with two; the picture always covers the frame. clip()
 * returns the part inside the frame.
 */
public class ClipImageView extends ImageView {

	/** Gap between the frame and the left and right edges of the view. */
	private static final int FRAME_MARGIN_DP = 20;

	/**
	 * The bitmap-to-view transform, and the only state the gestures change.
	 */
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final Paint shadePaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap bitmap;
	/**
	 * Set by both setBitmap and onSizeChanged because either may come first; the fit runs once the
	 * other has arrived.
	 */
	private boolean needsFit;
	private float lastX;
	private float lastY;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		// Semi-transparent black dims everything outside the frame.
		shadePaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Zooming centres on the fingers' focus point; the correction that follows
						// can then shift the picture back over the frame.
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepFrameCovered();
						return true;
					}
				});
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		needsFit = true;
		fitIfReady();
	}

	/** The part of the picture inside the frame, at the frame's size on screen; null without a picture. */
	public Bitmap clip() {
		if (bitmap == null || frame.isEmpty()) {
			return null;
		}
		// The output has as many pixels as the frame on screen, not the source resolution; e.g. a
		// 960-pixel frame gives a 960 x 960 crop.
		int size = Math.round(frame.width());
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Moving the origin to the frame's corner and drawing with the view's matrix puts exactly
		// the framed part onto the new bitmap; anything outside falls off its edges.
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float margin = FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
		// E.g. a 1080 x 1920 view at density 3 has a 60-pixel margin and a 960-pixel side, giving
		// the frame (60, 480)-(1020, 1440).
		float side = Math.min(w - 2 * margin, h - 2 * margin);
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		// A new view size invalidates the previous fit, so the picture is fitted again to the new
		// frame and any zoom or drag is lost.
		needsFit = true;
		fitIfReady();
	}

	/** Scales the picture to just cover the frame and centres it on the frame. */
	private void fitIfReady() {
		if (!needsFit || bitmap == null || frame.isEmpty()) {
			return;
		}
		needsFit = false;
		// The larger ratio makes the short side fill the frame; e.g. a 2000 x 1000 bitmap in a 960
		// frame centred at (540, 960) gets 0.96, becomes 1920 x 960, and starts at x = 540 - 960 =
		// -420.
		float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
				frame.centerY() - bitmap.getHeight() * scale / 2);
		setImageMatrix(matrix);
	}

	/** Zooms back up and moves the picture so it still covers the whole frame. */
	private void keepFrameCovered() {
		// Only gesture handling calls this, and onTouchEvent skips gestures when there is no
		// bitmap, so bitmap is non-null here.
		RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(image);
		if (image.width() < frame.width() || image.height() < frame.height()) {
			// Scaling up around the frame centre makes the picture cover the frame again; its
			// rectangle is then remapped for the edge checks.
			float up = Math.max(frame.width() / image.width(), frame.height() / image.height());
			matrix.postScale(up, up, frame.centerX(), frame.centerY());
			image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(image);
		}
		float dx = 0;
		float dy = 0;
		// Once the picture is at least frame-sized, at most one side per axis can leave a gap, so
		// one check of each pair is enough; e.g. image.left 100 against frame.left 60 gives dx =
		// -40.
		if (image.left > frame.left) {
			dx = frame.left - image.left;
		} else if (image.right < frame.right) {
			dx = frame.right - image.right;
		}
		if (image.top > frame.top) {
			dy = frame.top - image.top;
		} else if (image.bottom < frame.bottom) {
			dy = frame.bottom - image.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event so it can start a pinch when a second finger lands.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			// The finger that stays (or the first one) becomes the drag reference again.
			int keep = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging pauses while a pinch runs, and the last point is still updated so the drag
			// resumes without a jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepFrameCovered();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// Consuming every event keeps later move and up events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame.isEmpty()) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// Four rectangles shade the areas above, below, left and right of the frame and leave the
		// frame clear; the white border is drawn on top.
		canvas.drawRect(0, 0, w, frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, w, h, shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
		canvas.drawRect(frame, borderPaint);
	}
}
