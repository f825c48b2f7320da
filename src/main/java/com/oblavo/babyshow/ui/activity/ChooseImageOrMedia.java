/*
 * Offers a choice between picking images and picking a video, opens the matching chooser and
 * passes its answer back to the screen that started this one. Request code 1 goes to the image
 * chooser and 2 to the video chooser; onActivityResult copies the chosen value into a new Intent,
 * returns it with a result code equal to the request code, and closes.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblavo.babyshow.ui.activity.parent.R;

public class ChooseImageOrMedia extends Activity {

	private Button h_button_left;
	private Button select_media;
	private Button select_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.choose_image_or_media);
		initElements();
		setListener();
	}

	private void setListener() {
		select_media.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseImageOrMedia.this,
						MediaMp4ChooseActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		select_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseImageOrMedia.this,
						ImageChooseActivity.class);
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Callers tell the two kinds apart by result code: 1 carries a list under imageUrls, 2
		// carries one string under imageUrl.
		switch (requestCode) {
		case 1:
			System.out.println("多图到了这里了....");
			Intent intent1 = new Intent();
			intent1.putStringArrayListExtra("imageUrls",
					data.getStringArrayListExtra("imageUrls"));
			setResult(1, intent1);
			finish();
			break;
		case 2:
			System.out.println("视频选择到了这里了...." + data.getStringExtra("imageUrl"));
			Intent intent2 = new Intent();
			intent2.putExtra("imageUrl", data.getStringExtra("imageUrl"));// 返回mp4的名称
			setResult(2, intent2);
			finish();
			break;
		}
	}

	private void initElements() {
		h_button_left = (Button) findViewById(R.id.h_button_left);
		h_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header's left button closes without setting any result.
				ChooseImageOrMedia.this.finish();
			}
		});
		select_media = (Button) findViewById(R.id.select_media);
		select_image = (Button) findViewById(R.id.select_image);
	}

}
