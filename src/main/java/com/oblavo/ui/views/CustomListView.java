/*
 * Static checks that tell whether any AbsListView is scrolled fully to its top or to its bottom;
 * the subclass itself adds nothing beyond the XML constructor.
 */
package com.oblavo.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * ListView with checks for whether a list is scrolled fully to its top or its bottom.
 */
public class CustomListView extends ListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** True when the first row is shown with its top edge in place (or the list is empty). */
	public static boolean isFirstItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		// Having position 0 on screen is not enough, because its top may be scrolled above the
		// padding, so the child's edge is compared as well.
		return first != null && first.getTop() >= list.getPaddingTop();
	}

	/** True when the last row is shown with its bottom edge in place (or the list is empty). */
	public static boolean isLastItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int last = list.getLastVisiblePosition();
		if (last < adapter.getCount() - 1) {
			return false;
		}
		// Children are indexed from the first visible position, so the last row's child sits at
		// last minus first.
		View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
		return lastChild != null && lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
