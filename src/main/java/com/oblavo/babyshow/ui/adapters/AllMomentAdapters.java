/*
 * Fills each cell of a moments list from a MemoryId with a small thumbnail, a video badge when the
 * item has a video, and a one-line caption. For a video item, the badge is play or download. It is
 * chosen first from the download record BabyShowApplication holds for the video's address, and
 * from Utils.isVideoDownloaded when there is no record. The list given to the constructor is used
 * directly, and addList appends to that same list.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.dto.DownloadFile;
import com.oblavo.babyshow.dto.MemoryId;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.util.ArrayList;

public class AllMomentAdapters extends BaseAdapter
{
	private Context mContext;

	private ArrayList<MemoryId> arrayList;

	public AllMomentAdapters(Context context, ArrayList<MemoryId> memoryIds)
	{
		this.mContext = context;
		this.arrayList = memoryIds;
	}

	/**
	 * Appends only; the list view shows the new items after notifyDataSetChanged is called.
	 */
	public void addList(ArrayList<MemoryId> memroryIdList)
	{
		for (MemoryId memId : memroryIdList)
		{
			this.arrayList.add(memId);
		}
	}

	@Override
	public int getCount()
	{
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int position)
	{

		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.activity_all_moment_cell, null);
		}
		AQuery aQuery = new AQuery(convertView);

		// The tag is the position of the last bind and is rewritten every time the cell is reused.
		convertView.setTag(position);
		MemoryId dataInfo = arrayList.get(position);
		ImageView avatarImageView = (ImageView) convertView.findViewById(R.id.moment_cell_img);
		ImageView moment_cell_bg = (ImageView) convertView.findViewById(R.id.moment_cell_bg);
		// A non-null, non-empty video id makes this a video cell; otherwise the cell shows a
		// picture thumbnail with the badge hidden.
		if(dataInfo.getVideoId() != null && dataInfo.getVideoId().length() > 0)
		{
			DownloadFile downloadFile = BabyShowApplication.getInstance().getDownLoadFile("http://photos.example:8181/Pictures/resources/videos/" + dataInfo.getVideoId());
			// A record held by the application takes priority, and getIsFinish picks the play
			// badge over the download badge.
			if(downloadFile != null)
			{
				if(downloadFile.getIsFinish())
					aQuery.id(moment_cell_bg).image(R.drawable.weibo_video_play);
				else
					aQuery.id(moment_cell_bg).image(R.drawable.weibo_video_download);
			}else
			{
				// Without a record, a file check on the same video address decides the badge.
				boolean isDown = Utils.isVideoDownloaded("http://photos.example:8181/Pictures/resources/videos/" + dataInfo.getVideoId());
				if(isDown)
					aQuery.id(moment_cell_bg).image(R.drawable.weibo_video_play);
				else
					aQuery.id(moment_cell_bg).image(R.drawable.weibo_video_download);
			}
			// Video thumbnails are keyed by picture id, loaded with memory and file caching, and
			// show loading_pic until the image arrives or if it fails.
			aQuery.id(avatarImageView).image("http://photos.example:8181/Pictures/resources/videos/small/" + dataInfo.getPictureId(), true, true, 0, R.drawable.loading_pic);
			moment_cell_bg.setVisibility(View.VISIBLE);
		}else
		{
			aQuery.id(avatarImageView).image("http://photos.example:8181/Pictures/resources/weiboimage/small/" + dataInfo.getPictureId(), true, true, 0, R.drawable.loading_pic);
			// Set to GONE explicitly because a recycled cell may still show a badge from a video
			// item.
			moment_cell_bg.setVisibility(View.GONE);
		}
		TextView name = (TextView) convertView.findViewById(R.id.moment_cell_text);
		name.setSingleLine(true); // 设置为单行显示
		// Null or empty content hides the caption, so the cell keeps no blank line.
		if (dataInfo.getContent() != null && dataInfo.getContent().length() > 0)
		{
			name.setVisibility(View.VISIBLE);
			name.setText(dataInfo.getContent());
		}
		else
		{
			name.setVisibility(View.GONE);
		}
		return convertView;
	}

}
