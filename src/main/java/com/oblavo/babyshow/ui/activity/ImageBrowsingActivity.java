/*
 * Shows a swipeable, full-screen gallery of images whose addresses or local paths arrive in the
 * launching intent, with one zoomable PhotoView per page. onCreate reads the list, the islocal
 * flag and the start position, then wires up the pager adapter, the page-change listener and the
 * counter texts. initImageLoader must run before the adapter builds any remote page, because those
 * pages use its options. Page changes travel from ImagePagerListener through the pos field and
 * ImageHandler to the counter text.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.ui.views.AsyncImageLoader;
import com.oblavo.ui.views.HackyViewPager;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageBrowsingActivity extends Activity {
	private int pos;
	private Button public_title_back;
	private AQuery aQuery;
	private TextView pageNumberText;
	private TextView pageCountText;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Takes the process-wide ImageLoader singleton and builds options that show loading_pic while
	 * loading, for an empty URI and on failure. The options cache images in memory and on disc and
	 * leave them unscaled.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_pic)
				.showImageForEmptyUri(R.drawable.loading_pic)
				.showImageOnFail(R.drawable.loading_pic).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
				.build();
	}

	private HackyViewPager pager;

	private ImageHandler handler;
	private boolean islocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.iamgebrowsing);
		initImageLoader();
		handler = new ImageHandler();
		aQuery = new AQuery(this);
		List<String> imageUrls = getIntent().getStringArrayListExtra(
				"urlList");
		islocal = getIntent().getBooleanExtra("islocal", false);

		int pagerPosition = getIntent().getIntExtra("imagePos", 0);

		pager = (HackyViewPager) findViewById(R.id.pager);
		pageNumberText = (TextView) findViewById(R.id.curr_total);
		pageCountText = (TextView) findViewById(R.id.curr_pos);
		public_title_back = (Button) findViewById(R.id.h_button_left);
		// "imagePos" is 1-based. pageNumberText shows the current position and pageCountText the
		// number of images. If the "urlList" extra is missing, size() throws.
		pageNumberText.setText(pagerPosition + "");
		pageCountText.setText(imageUrls.size() + "");
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		// ViewPager items are 0-based, so the 1-based start position is reduced by one; imagePos 3
		// opens item 2.
		pager.setCurrentItem(pagerPosition - 1);
		// The listener is attached after setCurrentItem, so the initial jump fires no
		// onPageSelected and the counter keeps the value set above.
		pager.setOnPageChangeListener(new ImagePagerListener());
		public_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageBrowsingActivity.this.finish();
			}
		});
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> images;
		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader;

		ImagePagerAdapter(List<String> images) {
			this.images = images;
			inflater = getLayoutInflater();
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Local entries go to AsyncImageLoader.loadDrawable with false; a null drawable falls
			// back to place_holder.
			if (islocal) {
				Drawable drawableNor = asyncImageLoader.loadDrawable(
						images.get(position), false);
				if (drawableNor != null) {
					photoView.setImageDrawable(drawableNor);
				} else {// 加载默认 图片
					photoView.setImageResource(R.drawable.place_holder);
				}
			} else {
				/**
				 * 封装加载图片
				 */
				imageLoader
						.displayImage(
								"http://pictures.example:8181/Pictures/resources/weiboimage/inital/"
										+ images.get(position).substring(
												images.get(position).lastIndexOf("_") + 1),
								photoView, options);
			}
			// The PhotoView itself is the page object returned here, which is why isViewFromObject
			// compares with equals and destroyItem removes that same view.
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * clearMemoryCache acts on the shared singleton, so it empties the memory cache for every user
	 * of ImageLoader; the disc cache is left alone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}

	private class ImagePagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// position is 0-based, and adding one keeps pos in the 1-based form of the initial
			// counter: selecting item 4 shows 5.
			pos = position + 1;
			// The handler was created on the main thread in onCreate, so the text update runs
			// there.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private class ImageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pageNumberText.setText(pos + "");
				break;
			}
		}
	}
}
