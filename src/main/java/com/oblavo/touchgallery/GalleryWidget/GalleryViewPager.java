/*
 * Pages through zoomable pictures, keeps the shown one in mCurrentView, and swallows the pointer
 * errors that a pinch can cause in the base pager's touch interception.
 */
package com.oblavo.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblavo.touchgallery.TouchView.TouchImageView;

/**
 * ViewPager of zoomable pictures. The adapter keeps mCurrentView set to the shown picture.
 */
public class GalleryViewPager extends ViewPager {
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A pinch can leave the pager with a stale pointer index.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the touch with the child, so the pinch carries on in the
			// picture.
			return false;
		}
	}
}
