/*
 * Binds a list of StudentInfo to rows of manager_image_list_item. Each row shows the student's
 * large head icon, the name, and a check mark taken from the student's select flag. Images go
 * through the shared ImageLoader with options built once in the constructor. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

/**
 * 管理适配器
 *
 */
public class ManagerConditionAdapter extends BaseAdapter {
	private ArrayList<StudentInfo> stus;
	private Context context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	
	/**
	 * The list is kept by reference, not copied, so changes to it, such as toggled select flags,
	 * show after the adapter is told the data changed. It must not be null, since getCount calls
	 * size on it.
	 */
	public ManagerConditionAdapter(Context context,ArrayList<StudentInfo> stus) {
		initImageLoader();
		this.stus=stus;
		this.context=context;
		inflater=LayoutInflater.from(context);
		
	}
	private void initImageLoader()
	{
		imageLoader=ImageLoader.getInstance();
		// The place_holder drawable covers loading, an empty URI and a failed load; images are
		// cached in memory and on disk and shown without scaling.
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.place_holder)
		.showImageForEmptyUri(R.drawable.place_holder)
		.showImageOnFail(R.drawable.place_holder)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE)		
		.build();
	}
	@Override
	public int getCount() {
		return stus.size();
	}

	@Override
	public Object getItem(int position) {
		return stus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final   ViewHolder luViewHolder;
		if (null==convertView) {
			luViewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.manager_image_list_item, null);
			luViewHolder.image=(ImageView)convertView.findViewById(R.id.photo_item_image);
			luViewHolder.textname=(TextView)convertView.findViewById(R.id.manager_item_text);
			luViewHolder.isSelect=(CheckedTextView)convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
			convertView.setTag(luViewHolder);
		}
		else {
			luViewHolder=(ViewHolder)convertView.getTag();
		}		
		// Every widget is rebound on each call, so a recycled row never keeps the previous
		// student's photo, name or check.
		StudentInfo stu= stus.get(position);
		
		imageLoader.displayImage(stu.getHeadIconToUse(Constants.HeadIconSize.Large), luViewHolder.image, options);
		luViewHolder.textname.setText(stu.getStudentName());
		luViewHolder.isSelect.setChecked(stu.isSelect());
		return convertView;
	}
	private static class ViewHolder
	{
		ImageView image;
		TextView textname;
		CheckedTextView isSelect;
	}

}
