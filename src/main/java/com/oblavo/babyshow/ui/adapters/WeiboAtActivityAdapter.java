/*
 * Builds one titled section of a sectioned list of @-mention recipients. Each row shows the
 * recipient's name, a checked or unchecked box taken from its selected flag, and an avatar.
 * Recipients of type "2" get a fixed all-class icon, those with a URL get a loaded image, and the
 * rest get a placeholder. The header is a grey bar with white text, styled once when it is created
 * and given the section title on every call.
 */
package com.oblavo.babyshow.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.marczych.androidsectionheaders.Section;
import com.oblavo.babyshow.dto.AtReciverInfo;
import com.oblavo.babyshow.ui.activity.WeiboAtActivity;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.List;

public class WeiboAtActivityAdapter extends Section {
	private WeiboAtActivity context;
	private List<AtReciverInfo> reciverList;
	private String mHeader;
	
	public WeiboAtActivityAdapter(WeiboAtActivity context,
			List<AtReciverInfo> list, String header) {
		super();
		this.context = context;
		this.reciverList = list;
		mHeader = header;

	}

	@Override
	public int getCount() {
		return reciverList.size();
	}

	@Override
	public Object getItem(int position) {
		return reciverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(context);
			v = li.inflate(R.layout.activity_weibo_at_cell, null);
		}
		AtReciverInfo reciverInfo = reciverList.get(position);
		
		AQuery aQuery = new AQuery(v);
		aQuery.id(R.id.userName).text(reciverInfo.getName());
		if(reciverInfo.getSelected()){
			aQuery.id(R.id.selectedBtn).image(R.drawable.check_selected);
		}else {
			aQuery.id(R.id.selectedBtn).image(R.drawable.check_not_select);
		}
		try {
			// Type "2" rows never fetch an image and always show the bundled all-class icon.
			if (reciverInfo.getType().equals("2")) {
				aQuery.id(R.id.user_avatar).image(R.drawable.all_class);
			} else {
				if (!reciverInfo.getImgURL().equals("")) {
					// AQuery loads the URL with both memory and file caching and no target width,
					// and shows the placeholder if loading fails.
					aQuery.id(R.id.user_avatar).image(reciverInfo.getImgURL(),
							true, true, 0, R.drawable.place_holder);
				} else {
					aQuery.id(R.id.user_avatar).image(R.drawable.place_holder);
				}		
			}
		} catch (Exception e) {
			// Any exception in the avatar step, for example a null type or URL, ends in this
			// toast. Name and checkbox are already set by then, so the row still returns.
			Toast.makeText(context, "图片访问异常，请检查图片地址",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	
		return v;
	}

	@Override
	public Object getHeaderItem() {
		return mHeader;
	}

	@Override
	public View getHeaderView(View v, ViewGroup parent) {
		TextView header = (TextView) v;
		// Styling is applied only to a newly created header; a recycled one keeps its style and
		// only has its text replaced below.
		if (header == null) {
			header = new TextView(context);
			header.setTextSize(15);
			header.setBackgroundColor(0xFF949494);

			header.setTextColor(0xFFFFFFFF);
			header.setPadding(5, 2, 0, 2);
		}
		header.setText(mHeader);
		return header;
	}
}
