/*
 * Measures every row of the grid so its full height can be given to an enclosing scroller.
 */
package com.oblavo.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows, so it can sit inside a scrolling parent.
 */
public class PonyGridView extends GridView {

	public PonyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height lets GridView measure all rows; the shift keeps the value inside
		// the size bits of a MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
