/*
 * Lets the user pick recipients to mention from a list passed in the launching intent, then
 * returns the choice. Entries are split by type into class, teacher and student sections of one
 * sectioned list. The section lists share the same objects as the full list, so a selection flag
 * set in any click handler is seen everywhere. Each selected entry also gets a small icon in a
 * strip, kept in step by updateSelectView, which recounts selections to enable and label the
 * finish button. Selecting a class drops all teacher and student selections, and picking a teacher
 * or student drops all class selections.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marczych.androidsectionheaders.SectionHeadersAdapter;
import com.marczych.androidsectionheaders.SectionListView;
import com.oblavo.babyshow.dto.AtReciverInfo;
import com.oblavo.babyshow.dto.ReciverInfo;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.WeiboAtActivityAdapter;

import java.util.ArrayList;

public class WeiboAtActivity extends BaseActivity implements View.OnClickListener {
	
	private SectionListView mWeiboAtLL;
	private LinearLayout mAtSelectedLL;
	private Button mAtFinishBtn;
	
	private Activity thisActivity = this;
	private Intent intent;
	private Button mLeftBtn;
	private Button mRightBtn;
	private TextView mActivityTitle;
	
	/**
	 * Full recipient list; replaced in initAtInfoList by the list from the intent and sent back on
	 * both exits with its selection flags as changed here.
	 */
	private ArrayList<AtReciverInfo> atReciverList = new ArrayList<AtReciverInfo>();
	/**
	 * The section lists hold the same objects as atReciverList, so a flag set through one is seen
	 * through the other.
	 */
	ArrayList<AtReciverInfo> classAtReciverList = new ArrayList<AtReciverInfo>();	
	ArrayList<AtReciverInfo> studentAtReciverList = new ArrayList<AtReciverInfo>();
	ArrayList<AtReciverInfo> teacherAtReciverList = new ArrayList<AtReciverInfo>();
	WeiboAtActivityAdapter classAdapter,
						   teacherAdapter,
						   studentAdapter;
	/**
	 * Passed to setResult as the result code on both exits.
	 */
	public static int REQUEST_CODE = 10;
	
	private SectionHeadersAdapter atAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.activity_weibo_at);
		initHeader();
		// Must run after initHeader, since marking preselected entries adds icons to the strip and
		// changes the finish button found there.
		initAtInfoList();
		setOnClick();
	}
	
	private void initHeader(){
		mLeftBtn = (Button)findViewById(R.id.h_button_left);
		mRightBtn = (Button)findViewById(R.id.h_button_right);
		mRightBtn.setVisibility(View.GONE); // 隐藏右边的按钮
		mActivityTitle = (TextView)findViewById(R.id.h_text_title);
		mActivityTitle.setText(R.string.weibo_at_title);
		
		
		mWeiboAtLL = (SectionListView)findViewById(R.id.weiboAtLL);
		mAtSelectedLL = (LinearLayout)findViewById(R.id.atSelectedLL);
		mAtFinishBtn = (Button)findViewById(R.id.atFinishBtn);
	}
	
	@SuppressWarnings("unchecked")
	private void initAtInfoList(){
		int selectedCount = 0;
		// Preselected entries get their strip icon here, before any section is built.
		atReciverList = (ArrayList<AtReciverInfo>)getIntent().getSerializableExtra("atReciverList");
		for (AtReciverInfo temp : atReciverList) {
			if(temp.getSelected()){
				selectedCount ++;
				updateSelectView(temp, true);
			}
			// The type picks the section: "0" teacher, "1" student, "2" class; any other type goes
			// in no section but still counts toward the selection total.
			if(temp.getType().equals("0"))
				this.teacherAtReciverList.add(temp);
			if(temp.getType().equals("1"))
				this.studentAtReciverList.add(temp);
			if(temp.getType().equals("2"))
				this.classAtReciverList.add(temp);
		}
		// updateSelectView also sets the button state after each call it makes.
		if(selectedCount == 0)
			this.mAtFinishBtn.setEnabled(false);
		initAdapters();
	}
	
	private void initAdapters() {
		
		atAdapter = new SectionHeadersAdapter();
	
		// A section is added only if it has entries, so empty groups get no header; the order is
		// class, teacher, student.
		if(this.classAtReciverList.size() > 0){
			classAdapter = new WeiboAtActivityAdapter(this, this.classAtReciverList,"\u73ed\u7ea7") {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// The handler reads position as an index into this section's own list.
					AtReciverInfo temp = classAtReciverList.get(position);
					Boolean isSelected = temp.getSelected();
					String type = temp.getType();
					// A class is chosen on its own: other classes, teachers and students are
					// deselected and the strip is emptied before this class's icon is added.
					if(!isSelected){
						for (AtReciverInfo temp1 : classAtReciverList) {
							temp1.setSelected(false);
						}
						for (AtReciverInfo temp1 : teacherAtReciverList) {
							temp1.setSelected(false);
						}
						for (AtReciverInfo temp1 : studentAtReciverList) {
							temp1.setSelected(false);
						}
						temp.setSelected(true);
						mAtSelectedLL.removeAllViews();
						updateSelectView(temp,true);
					}else{
						// Deselecting removes only this class's icon; nothing else is reselected.
						temp.setSelected(false);
						updateSelectView(temp,false);
					}
			    	// Redraws all sections, since flags in other sections may have changed.
			    	atAdapter.notifyDataSetChanged();
				}
			};
			atAdapter.addSection(classAdapter);
		}
		if(this.teacherAtReciverList.size() > 0){
			teacherAdapter = new WeiboAtActivityAdapter(this, this.teacherAtReciverList,"\u8001\u5e08") {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					AtReciverInfo temp = teacherAtReciverList.get(position);
					Boolean isSelected = temp.getSelected();
					String type = temp.getType();
					
					// Picking or unpicking a teacher clears every class selection and its icon, so
					// classes and individual people are not selected together.
					for (AtReciverInfo temp1 : classAtReciverList) {
						temp1.setSelected(false);
						updateSelectView(temp1,false);
					}
					// Toggles: a selected teacher is deselected and its icon removed; otherwise it
					// is selected and an icon added.
					temp.setSelected(!isSelected);
					updateSelectView(temp,!isSelected?true:false);
					atAdapter.notifyDataSetChanged();
				}
			};
			atAdapter.addSection(teacherAdapter);
		}
		if(this.studentAtReciverList.size() > 0){
			studentAdapter = new WeiboAtActivityAdapter(this, this.studentAtReciverList,"\u5b69\u5b50") {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					AtReciverInfo temp = studentAtReciverList.get(position);
					Boolean isSelected = temp.getSelected();
					String type = temp.getType();
					
					// Same rule as the teacher section: any class choice is dropped first.
					for (AtReciverInfo temp1 : classAtReciverList) {
						temp1.setSelected(false);
						updateSelectView(temp1,false);
					}
					temp.setSelected(!isSelected);
					updateSelectView(temp,!isSelected?true:false);
					atAdapter.notifyDataSetChanged();
				}
			};
			atAdapter.addSection(studentAdapter);
		}
		mWeiboAtLL.setAdapter(atAdapter);
		// Row clicks reach the section onItemClick handlers through the combined adapter.
		mWeiboAtLL.getListView().setOnItemClickListener(atAdapter);
    }

	private void setOnClick(){
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mAtFinishBtn.setOnClickListener(this);
	}
	
	/**
	 * Adds or removes the strip icon for one entry, then recounts selections to enable and label
	 * the finish button. Icons are matched to entries by a tag holding the entry id.
	 */
	private void updateSelectView(final AtReciverInfo temp,Boolean isAdd){
		
			
		ImageView iv;
		if(!isAdd){
			int childCount = mAtSelectedLL.getChildCount();
			// Scans from the end and removes only the first icon whose tag matches; if none
			// matches, nothing is removed.
			for(int i= childCount - 1;i >= 0;i--){
				iv = (ImageView)mAtSelectedLL.getChildAt(i);
				if(iv.getTag().equals(temp.getId())){
					mAtSelectedLL.removeViewAt(i);
					break;
				}
			}
		}else{
			iv = new ImageView(thisActivity,null);
			iv.setPadding(8, 0, 0, 0);
			iv.setMaxHeight(40);
			iv.setMaxWidth(40);
			// Classes show a fixed drawable; other types load their image URL with a placeholder.
			if(temp.getType().equals("2"))
				aQuery.id(iv).image(R.drawable.all_class);
			else
				aQuery.id(iv).image(temp.getImgURL(), true, true, 0, R.drawable.place_holder);
			iv.setLayoutParams(new ViewGroup.LayoutParams(60,60));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
			iv.setTag(temp.getId());
			// Tapping an icon deselects the entry with the same id in the list for its type, which
			// removes the icon and updates the button through the same method.
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(temp.getType().equals("0")){
						for (AtReciverInfo temp1 : teacherAtReciverList) {
							if(temp1.getId().equals(temp.getId())){
								temp1.setSelected(false);
								updateSelectView(temp1,false);
								break;
							}
						}
					}
					if(temp.getType().equals("1")){
						for (AtReciverInfo temp1 : studentAtReciverList) {
							if(temp1.getId().equals(temp.getId())){
								temp1.setSelected(false);
								updateSelectView(temp1,false);
								break;
							}
						}
					}
					if(temp.getType().equals("2")){
						for (AtReciverInfo temp1 : classAtReciverList) {
							if(temp1.getId().equals(temp.getId())){
								temp1.setSelected(false);
								updateSelectView(temp1,false);
								break;
							}
						}
					}
					atAdapter.notifyDataSetChanged();
				}
			});
			mAtSelectedLL.addView(iv);
		}
		// Counted over the full list, so entries outside the three sections still count.
		int selectedCount = 0;
		for (AtReciverInfo temp1 : atReciverList) {
			if(temp1.getSelected()){
				selectedCount ++;
			}
		}
		if(selectedCount == 0){
			this.mAtFinishBtn.setEnabled(false);
			this.mAtFinishBtn.setText("\u786e\u5b9a");
		}else{
			this.mAtFinishBtn.setEnabled(true);
			// For example, four selected entries give the base label followed by "(4)".
			this.mAtFinishBtn.setText("\u786e\u5b9a(" + selectedCount + ")");
		}
	}
	
	@Override
	public void onClick(View v) {
	int id = v.getId();
		switch (id) {
		case R.id.h_button_left:
			// Cancel still returns the list, carrying the selection flags as changed on this
			// screen.
			intent.putExtra("type", "cancel");
			intent.putExtra("atReciverList", atReciverList);
			setResult(REQUEST_CODE, intent);
			this.finish();
			break;
		case R.id.atFinishBtn:
			String atName = "";
			ArrayList<ReciverInfo> reWeiboAtReciverList = new ArrayList<ReciverInfo>();
			int selectedCount = 0;
			// Collects the id and type of each selected entry and joins the names of the first
			// three, each followed by a comma.
			for (AtReciverInfo temp : atReciverList) {
				if(temp.getSelected()){
					ReciverInfo reciverInfo = new ReciverInfo();
					reciverInfo.setId(temp.getId());
					reciverInfo.setType(temp.getType());
					reWeiboAtReciverList.add(reciverInfo);
					if(selectedCount < 3)
						atName += temp.getName() + ",";
					selectedCount++;
				}
			}
			try{
				// Drops the trailing comma; with nothing selected the end index is -1, the
				// exception is swallowed and atName stays empty.
				atName = atName.substring(0, atName.length() - 1);
			}catch (Exception e) {
			}
			// With more than one selected, a suffix with the total is appended: names A, B, C, D
			// give "A,B,C" plus the suffix with 4, while a single selection gives just "A".
			if(selectedCount > 1)
				atName += "\u7b49" + selectedCount + "\u4eba";
			else if(selectedCount == 0)
				atName += "";
			intent.putExtra("type", "weiboAt");
			intent.putExtra("atName", atName);
			intent.putExtra("reciveData", reWeiboAtReciverList);
			intent.putExtra("atReciverList", atReciverList);
			setResult(REQUEST_CODE, intent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
