/*
 * Draws its picture through one Matrix that every gesture changes and fixBounds corrects before it
 * is applied. fit sets the scale at which the whole picture fits; zoom scales around the gesture's
 * focus, clamped between fitScale and four times it; a scroll translates. isZoomed compares the
 * matrix scale with fitScale, which decides both what a double tap does and whether a new touch is
 * kept from the parent.
 */
package com.oblavo.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view, zooms by pinch or double tap and pans when zoomed.
 * A single tap is a click. While the picture can still pan in the drag direction, the parent
 * (a ViewPager) is kept from taking the drag.
 */
public class TouchImageView extends ImageView {
	/**
	 * Both are multiples of fitScale: from the fit, a double tap asks for 2.5 times it, and zoom
	 * never passes 4 times it.
	 */
	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	private final Matrix matrix = new Matrix();
	/** Scale at which the whole picture fits the view. */
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// When zoomed the picture keeps the drag; at fit scale the pager may take it and
				// turn the page.
				getParent().requestDisallowInterceptTouchEvent(isZoomed());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				RectF before = picture();
				matrix.postTranslate(-distanceX, -distanceY);
				fixBounds();
				// At the edge the picture did not move sideways: let the pager turn the page.
				if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(before.left - picture().left) < 0.5f) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomed()) {
					fit();
				} else {
					zoom(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Two fingers always belong to this view, even at fit scale, so a pinch never turns the
		// page.
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	public boolean isZoomed() {
		return scale() > fitScale * 1.01f;
	}

	/** Shows the whole picture, centred. */
	public void fit() {
		Drawable d = getDrawable();
		// The ImageView constructor can set a drawable before this class's fields exist.
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		// Example: a 1000 by 500 picture in a 500 by 500 view gives min(0.5, 1) = 0.5, so it shows
		// 500 by 250, and fixBounds moves it 125 down to centre it.
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(fitScale, fitScale);
		fixBounds();
	}

	private void zoom(float factor, float focusX, float focusY) {
		// The factor is recomputed from the clamped target: with fitScale 0.5, scale 1.8 and
		// factor 1.5 ask for 2.7, which is cut to 2.0, so 2.0/1.8 ≈ 1.11 is posted.
		float target = Math.max(fitScale, Math.min(scale() * factor, fitScale * MAX_ZOOM));
		factor = target / scale();
		matrix.postScale(factor, factor, focusX, focusY);
		fixBounds();
	}

	private float scale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** The picture's bounds in view coordinates. */
	private RectF picture() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** Centres a side smaller than the view, and keeps a larger side from leaving a gap. */
	private void fixBounds() {
		RectF r = picture();
		matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Example: a 300 wide picture at left 50 in a 500 wide view moves by (500-300)/2-50 =
			// 50, so it starts at 100.
			return (size - (end - start)) / 2 - start;
		}
		// A larger side that starts inside the view is pulled back to 0, one that ends short of
		// the far edge is pushed out to it, and otherwise it stays.
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
