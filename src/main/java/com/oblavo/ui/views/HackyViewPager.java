/*
 * Swallows a failed pointer lookup during intercepting, so a zoom gesture on a page cannot crash
 * the pager.
 */
package com.oblavo.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for PhotoView pages: a pinch zoom can leave the pager with a pointer index that
 * is no longer valid, and the IllegalArgumentException this throws is swallowed here.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event stream with the child page.
			return false;
		}
	}
}
