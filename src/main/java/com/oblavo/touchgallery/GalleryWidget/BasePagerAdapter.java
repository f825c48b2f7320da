/*
 * Base for pagers whose page objects are the page views themselves: destroyItem removes the view
 * and isViewFromObject compares by identity, so a subclass must return from instantiateItem the
 * view it added. The shown page is tracked from the pager's setPrimaryItem calls, and the change
 * listener hears once per new page. The click listeners are only stored here, for subclasses to
 * call.
 */
package com.oblavo.touchgallery.GalleryWidget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter whose pages are views; it reports page changes and taps to its listeners.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	/** Tap on the play button of a video page. */
	public interface OnClickListener {
		void onClick(int currentPosition);
	}

	/** Tap on the picture. */
	public interface OnImageClickListener {
		void onClick(int currentPosition);
	}

	/**
	 * -1 means no page has been shown, so the first setPrimaryItem call counts as a change, even
	 * for page 0.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;
	protected OnClickListener mOnClickListener;
	protected OnImageClickListener mOnImageClickListener;

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		mOnImageClickListener = listener;
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	/** Called by the pager with the shown page; a new position goes to the OnItemChangeListener. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager repeats setPrimaryItem for the same page, so this check makes the listener
		// fire once per change.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
