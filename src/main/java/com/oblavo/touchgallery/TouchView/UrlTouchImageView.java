/*
 * Holds a TouchImageView that fills a frame, so a pager page can put extra views such as a play
 * button over the picture. setUrl hands loading to the shared ImageLoader, which caches the
 * picture in memory and on disc.
 */
package com.oblavo.touchgallery.TouchView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A page that shows the picture at a URL in a TouchImageView, loaded and cached on disc by
 * the ImageLoader that BabyShowApplication sets up.
 */
public class UrlTouchImageView extends FrameLayout {
	/**
	 * Built once and shared by every page.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	private final TouchImageView imageView;

	public UrlTouchImageView(Context context) {
		super(context);
		imageView = new TouchImageView(context);
		addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public TouchImageView getImageView() {
		return imageView;
	}

	public void setUrl(String url) {
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
	}

	/** The file where the ImageLoader's disc cache keeps the picture for url (it may not exist yet). */
	public static String getImageLocalPath(String url) {
		return ImageLoader.getInstance().getDiscCache().get(url).getAbsolutePath();
	}
}
