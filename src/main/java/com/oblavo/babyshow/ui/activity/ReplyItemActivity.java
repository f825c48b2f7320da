/*
 * Shows which parents chose one option. The caller's Intent carries a bundle under
 * "repleitembundle" that holds the option text and a serialized list of OptionReplyInfo. onCreate
 * binds the views, reads that bundle, then fills in the title, the count and a grid whose
 * ReplyAdapter draws each reply's name and avatar. The header's left button just finishes the
 * activity.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblavo.babyshow.dto.OptionReplyInfo;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

/**
 * 选择某一选项的家长列表页面
 */
public class ReplyItemActivity extends BaseActivity {
	/*页面布局*/
	private TextView reply_title;   //标题
	private Button reply_num;       //个数显示
	private GridView reply_gridview;//成员显示区域
	private Button h_button_left;
	
	/*从其他activity传过来的参数*/
	private String option;                        //选择的选项
	private ArrayList<OptionReplyInfo> replyitem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.acitivty_reply_layout);
		
		InitElements();//初始化组件
		getData();     //得到其他activity传过来的参数
		setData();     //设置页面数据
	}
	/*设置页面上的数据*/
	private void setData() {
		// The option is wrapped in quotes inside the title, and the count label is the list size
		// as text, so an empty list shows "0".
		reply_title.setText("选择\""+ option + "\"的家长");
		reply_num.setText(replyitem.size()+"");
		ReplyAdapter adapter=new ReplyAdapter(this, replyitem);
		reply_gridview.setAdapter(adapter);
	}
	/*初始化组件*/
	private void InitElements() {
		reply_title = (TextView) findViewById(R.id.reply_title);
		reply_num   = (Button) findViewById(R.id.reply_num);
		reply_gridview = (GridView) findViewById(R.id.reply_gridview);
		h_button_left = (Button) findViewById(R.id.h_button_left);//返回按钮
		h_button_left.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	/*得到其他activity传过来的参数*/
	@SuppressWarnings("unchecked")
	private void getData() {
		// The bundle must be present: getBundleExtra returns null when the extra is missing, and
		// the next line would then throw NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("repleitembundle");//从Intent中取出bundle
		option =  bundle.getString("option");
		// The unchecked cast relies on the sender having put an ArrayList of OptionReplyInfo under
		// "replyitem"; any other list type fails only when its elements are read.
		replyitem = (ArrayList<OptionReplyInfo>) bundle.getSerializable("replyitem");
	}
	/*适配器*/
	private class ReplyAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private ArrayList<OptionReplyInfo> replyitem;
		private Context context;
		
		/*构造函数*/
		public ReplyAdapter(Context context,ArrayList<OptionReplyInfo> replyitem) {
			this.context = context;
			this.replyitem = replyitem;
			inflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return replyitem.size();
		}

		@Override
		public Object getItem(int position) {
			return replyitem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells are reused: a cell is inflated only when convertView is null, and its
			// looked-up views are kept in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.reply_gridview_item, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.b_gridview_cell_img);
				holder.name = (TextView) convertView.findViewById(R.id.b_gridview_cell_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OptionReplyInfo info = replyitem.get(position);
			
			// A null name or photo skips that update for the cell.
			if (info.getIssuerName() != null) {
				holder.name.setText(info.getIssuerName());
			}
			
			if (info.getIssuerPhoto() != null) {
				// The avatar URL is a fixed server path plus "200200_" and the stored photo name.
				// AQuery caches the image in memory and on disk and uses place_holder as the
				// fallback.
				aQuery.id(holder.avatar).image("http://media.example:8181/Pictures/resources/headicon/200200_"+info.getIssuerPhoto(), true, true,
	                        0, R.drawable.place_holder);
			}
			return convertView;
		}
		
		private class ViewHolder {
			ImageView avatar;
			TextView name;
		}
	}
}
