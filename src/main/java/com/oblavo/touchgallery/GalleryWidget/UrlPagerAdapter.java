/*
 * Builds each page on demand: a UrlTouchImageView loads the URL and reports picture taps to the
 * image listener, and a non-empty video entry at the same position adds a centred play button that
 * reports to the click listener. The page returned is the view added to the container, as
 * BasePagerAdapter requires. When a page becomes primary, the pager's mCurrentView is set first.
 */
package com.oblavo.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblavo.touchgallery.TouchView.UrlTouchImageView;

import java.util.List;

/**
 * One page per picture URL. A page whose entry in videos is not empty gets a play button.
 * The lists are held by reference: change them, then call notifyDataSetChanged().
 */
public class UrlPagerAdapter extends BasePagerAdapter {
	private final Context mContext;
	private final List<String> mImageUrls;
	private final List<String> mVideos;

	public UrlPagerAdapter(Context context, List<String> imageUrls, List<String> videos) {
		mContext = context;
		mImageUrls = imageUrls;
		mVideos = videos;
	}

	@Override
	public int getCount() {
		return mImageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		UrlTouchImageView page = new UrlTouchImageView(mContext);
		page.setUrl(mImageUrls.get(position));
		page.getImageView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mOnImageClickListener != null) {
					mOnImageClickListener.onClick(position);
				}
			}
		});
		// The video list may be shorter than the URL list; positions past its end mean no video,
		// e.g. 5 URLs and 2 videos can give play buttons only on pages 0 and 1.
		String video = position < mVideos.size() ? mVideos.get(position) : null;
		if (video != null && video.length() > 0) {
			ImageView play = new ImageView(mContext);
			play.setImageResource(android.R.drawable.ic_media_play);
			play.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(position);
					}
				}
			});
			page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return page;
	}

	/** Also points the pager's mCurrentView at the shown picture. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
		// The cast means this adapter works only inside a GalleryViewPager.
		super.setPrimaryItem(container, position, object);
	}
}
