/*
 * Shows the MemoryId list passed in "dataList" as a grid. Tapping a cell opens the image gallery
 * at that position with the same list, then closes this screen. The left button closes it and the
 * right button is hidden.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.oblavo.babyshow.dto.MemoryId;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.AllMomentAdapters;

import java.util.ArrayList;

public class BabyHappyAllMomentActivity extends Activity{
	private Button h_button_left;
	private Button h_button_right;
	private GridView grid_view_all_moment;
	private ArrayList<MemoryId> memoryIds;
	private boolean flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_baby_happy_all_moment);
		h_button_left=(Button) findViewById(R.id.h_button_left);
		h_button_right=(Button) findViewById(R.id.h_button_right);
		h_button_right.setVisibility(View.GONE);
		grid_view_all_moment=(GridView) findViewById(R.id.grid_view_all_moment);
		
		// Unchecked cast of the serialized extra. The same list object is passed on to the
		// gallery.
		memoryIds=(ArrayList<MemoryId>)getIntent().getSerializableExtra("dataList");
		
		// The flag is forwarded to the gallery only when true, so a missing extra and false behave
		// the same.
		flag = getIntent().getBooleanExtra("flag", false);
		
		AllMomentAdapters allMomentAdapter=new AllMomentAdapters(this, memoryIds);
		grid_view_all_moment.setAdapter(allMomentAdapter);
		
		//查看大图
		grid_view_all_moment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent=new Intent(BabyHappyAllMomentActivity.this,ImageGalleryAMllAllActivity.class);
					intent.putExtra("dataList", memoryIds);
					intent.putExtra("currentIndex", position);
					if(flag){
						intent.putExtra("flag", true);
					}
					startActivity(intent);
					// Finishing after the launch keeps this grid out of the back stack, so going
					// back from the gallery skips it.
					finish();
			}
			
		});
		
		
		//监听返回键
		h_button_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
}
