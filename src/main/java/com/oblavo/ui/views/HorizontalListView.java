/*
 * Lays out every adapter item side by side at its measured width, with no recycling of off-screen
 * children, and scrolls through the view's own scrollX. dispatchTouchEvent feeds every touch to
 * the gesture detector. The detector turns drags into direct scrollTo calls and flings into
 * Scroller motion, which computeScroll reads back frame by frame. Every scroll position passes
 * through clampScroll, whose limit comes from the right edge of the last laid-out child. Setting
 * an adapter, or any data change, rebinds all children through fillChildren.
 */
package com.oblavo.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right: one child per adapter item, scrolled by dragging or flinging.
 * A tap on an item is delivered through performItemClick to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	/**
	 * A change or an invalidation rebuilds all children; the scroll offset is kept and clamped
	 * again in onLayout.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping a running fling on touch down lets a new drag start from where the row
				// stands. Returning true is needed for the detector to report the later scroll and
				// fling events.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the new x, so a finger moving left gives a
				// positive value and moves the content left.
				scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because content scrolls opposite to the finger; the fling is
				// bounded to 0 through maxScroll().
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The touch x is in view coordinates, while children are laid out in content
				// coordinates, so scrollX is added. The child index equals the adapter position
				// because fillChildren adds one child per item, in order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						return performItemClick(child, i, adapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Resetting the scroll makes a new adapter start at its first item.
		scrollTo(0, 0);
		fillChildren();
	}

	/** Binds one child per item, giving the adapter the old child at that place to reuse. */
	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// Removing and adding in layout avoids one layout request per view; the requestLayout at
		// the end makes a single pass for all of them.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The old child at the same index is offered as convertView without regard to the
			// item's view type.
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		// Children are measured with unlimited width, so each one takes its natural width, while
		// height follows the parent's spec.
		int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, unbounded, heightMeasureSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// A shorter list or a wider view can leave scrollX past the new end; clamping here pulls
		// the row back.
		scrollTo(clampScroll(getScrollX()), 0);
	}

	/** How far the row can scroll before its last item's right edge reaches the right padding. */
	private int maxScroll() {
		int count = getChildCount();
		int contentRight = count == 0 ? 0 : getChildAt(count - 1).getRight() + getPaddingRight();
		// Example: three 200 px children with 10 px padding on each side in a 400 px view. The
		// last right edge is 610, plus 10 gives 620, so the row can scroll 220 px.
		return Math.max(0, contentRight - getWidth());
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(clampScroll(scroller.getCurrX()), 0);
			// Keeps asking for frames until the Scroller reports that the fling is done.
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event, also those that a child handles.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at position to the left edge, as far as the row allows. */
	@Override
	public void setSelection(int position) {
		// position is used as a child index, which works because every item has exactly one child.
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(clampScroll(child.getLeft() - getPaddingLeft()), 0);
		}
	}
}
