/*
 * Survey setup screen where the user picks single choice (1) or multiple choice (2) and an option
 * count from 2 to 5. Tapping either row shows its check icon, hides the other and stores the type;
 * the wheel stores the count. Next starts DiaochaContentActivity with both values as "xuanxiang"
 * and "number" extras. Before any input the defaults are single choice with two options.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.oblavo.babyshow.ui.activity.parent.R;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class DiaoChaActivity extends BaseActivity {

	private RelativeLayout rela01, rela02;
	private ImageView danxuan_image, duoxuan_image;
	private WheelView wheelviwe_num;
	private Button diaocha_next;
	// 获取 Context
	private Context context;
	// 选项类型：1 单选，2 多选
	private int xuanxiang = 1;
	// 选项的个数
	private int number = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_diaocha);
		context = this;
		initElements();
		setListener();
	}

	private void setListener() {
		diaocha_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DiaochaContentActivity.class);
				intent.putExtra("xuanxiang", xuanxiang);
				intent.putExtra("number", number);
				// This screen stays open beneath the content screen, so Back returns here.
				context.startActivity(intent);
				
			}
		});
		rela01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				danxuan_image.setVisibility(View.VISIBLE);
				duoxuan_image.setVisibility(View.GONE);
				xuanxiang = 1;
			}
		});
		rela02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				danxuan_image.setVisibility(View.GONE);
				duoxuan_image.setVisibility(View.VISIBLE);
				xuanxiang = 2;

			}
		});
		wheelviwe_num.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel lists 2 through 5, so index n maps to count n + 2; e.g. index 3 gives
				// 5. Any other index keeps the previous count.
				switch (newValue) {
				case 0:
					number = 2;
					break;
				case 1:
					number = 3;
					break;
				case 2:
					number = 4;
					break;
				case 3:
					number = 5;
					break;

				default:
					break;
				}
				System.out.println("number---" + number);
			}
		});
	}
	private void initElements() {
		wheelviwe_num = (WheelView)findViewById(R.id.xuangxiangnum);
		// Range 2 to 5 inclusive gives four entries, matching the four cases in the change
		// listener.
		wheelviwe_num.setAdapter(new NumericWheelAdapter(2, 5));
		wheelviwe_num.setLabel("个");
		diaocha_next = (Button)findViewById(R.id.diaocha_next);
		rela01 = (RelativeLayout) findViewById(R.id.rela01);
		rela02 = (RelativeLayout) findViewById(R.id.rela02);
		danxuan_image = (ImageView) findViewById(R.id.danxuan_image);
		duoxuan_image = (ImageView) findViewById(R.id.duoxuan_image);
		
		// Sets up the shared header: hides the right button, sets the title and makes the left
		// button close this screen.
		AQuery aQuery = new AQuery(this);
		aQuery.id(R.id.h_button_right).visibility(View.GONE);
		aQuery.id(R.id.h_text_title).text("调查设置");
		aQuery.id(R.id.h_button_left).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiaoChaActivity.this.finish();
			}
		});
	}
}
