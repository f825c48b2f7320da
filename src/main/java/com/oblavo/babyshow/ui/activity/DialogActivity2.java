/*
 * Borderless, full-screen, translucent viewer for a single image in a multi-touch view, which
 * becomes the whole content view. It loads the local path if given, else the big URL, else the
 * small URL. A tap closes it with a fade; Back first tries to reset the view and only leaves when
 * reset returns false.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.androidquery.AQuery;
import com.oblavo.utils.Utils;
import com.taig.mt.MultiTouchImageView;

public class DialogActivity2 extends BaseActivity {
	private MultiTouchImageView imageView;
	private String smallUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, which happens at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String smallUrl = bundle.getString("small_url");
		String bigUrl = bundle.getString("big_url");
		String localUrl = bundle.getString("local_url");

		imageView = new MultiTouchImageView(DialogActivity2.this);

		if (localUrl != null && !localUrl.equals("")) {
			// A local file is decoded to a bitmap and set directly rather than loaded by URL.
			aQuery.id(imageView).image(Utils.getDiskBitmap(localUrl));
		} else if (bigUrl != null && !bigUrl.equals("")) {
			aQuery.id(imageView).image(bigUrl, false, true);
		} else {
			aQuery.id(imageView).image(smallUrl, false, true);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(0, android.R.anim.fade_out);
			}
		});
		setContentView(imageView);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// A true result from reset means Back was used to reset the image, so the screen stays
		// open.
		if (imageView.reset() == false)
			super.onBackPressed();
		overridePendingTransition(0, android.R.anim.fade_out);
	}

}
