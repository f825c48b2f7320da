// Stand-in for the MultiTouchImageView (com.taig.mt) library, which no registry here serves: only what this app calls.
package com.taig.mt;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its picture to the view, zooms it with two fingers (up to 4x) and pans it
 * with one while zoomed. A tap performs a click.
 */
public class MultiTouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	/** Fits the drawable into the view; zoom is the user's pinch and pan on top of it. */
	private final Matrix fit = new Matrix(), zoom = new Matrix(), shown = new Matrix();
	private final ScaleGestureDetector scaler;
	private final GestureDetector gestures;

	public MultiTouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float now = zoomLevel();
				float to = Math.max(1f, Math.min(MAX_ZOOM, now * detector.getScaleFactor()));
				zoom.postScale(to / now, to / now, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				zoom.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}
		});
	}

	/** Takes back any zoom and pan; true when the picture was zoomed or moved. */
	public boolean reset() {
		boolean changed = !zoom.isIdentity();
		zoom.reset();
		apply();
		return changed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		refit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}

	private float zoomLevel() {
		float[] values = new float[9];
		zoom.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** A new picture or size: fit it again and drop the zoom. */
	private void refit() {
		// zoom is still null while ImageView's own constructor runs
		if (zoom == null || !sized())
			return;
		Drawable d = getDrawable();
		fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoom.reset();
		apply();
	}

	/** Keeps the picture centred where it is smaller than the view and edge to edge where larger. */
	private void apply() {
		Drawable d = getDrawable();
		if (!sized() || zoomLevel() < 1.001f) {
			// nothing to move yet, and unzoomed the fitted picture needs no pan
			zoom.reset();
		} else {
			shown.set(fit);
			shown.postConcat(zoom);
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			shown.mapRect(r);
			zoom.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		}
		shown.set(fit);
		shown.postConcat(zoom);
		setImageMatrix(shown);
	}

	private boolean sized() {
		Drawable d = getDrawable();
		return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0;
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size)
			return (size - end - start) / 2;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}
}
