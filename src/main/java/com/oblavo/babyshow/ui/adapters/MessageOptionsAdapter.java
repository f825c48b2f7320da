/*
 * Shows a numbered, read-only list of options, each row giving its number, the option text and how
 * often it was selected. Rows are recycled with a ViewHodler kept in the row's tag, and all three
 * texts are set on every bind, so a reused row shows only the current option.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavo.babyshow.dto.OptionsInfo;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

/**
 * Read-only list that shows each option with its selection count; the list is held by reference.
 */
public class MessageOptionsAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor and never changed after that.
	 */
	private ArrayList<OptionsInfo> optionsInfos=null;
	private LayoutInflater inflater;
	
	public MessageOptionsAdapter(Context context,ArrayList<OptionsInfo> list) {
		optionsInfos=list;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return optionsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return optionsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView==null) {
			viewHodler=new ViewHodler();
			convertView=inflater.inflate(R.layout.message_xuanxiang_detail, null);
			viewHodler.content=(TextView)convertView.findViewById(R.id.message_xuanxiagn_content);
			viewHodler.xuhao=(TextView)convertView.findViewById(R.id.message_xuanxiagn_xuhao);
			viewHodler.num=(TextView)convertView.findViewById(R.id.message_xuangxiang_num);
			convertView.setTag(viewHodler);
		}
		else {
			viewHodler=(ViewHodler)convertView.getTag();
		}
		// The number shown is position plus one, e.g. position 2 shows "3、".
		viewHodler.xuhao.setText((position+1)+"、");
		viewHodler.content.setText(optionsInfos.get(position).getOption());
		// The count is shown exactly as getSelectNumber() gives it, with no formatting.
		viewHodler.num.setText(optionsInfos.get(position).getSelectNumber());
		return convertView;
	}
	/**
	 * Holds the three text views of one row, found once when the row is inflated.
	 */
	static class ViewHodler
	{
		public TextView content;
		public TextView xuhao;
		public TextView num;
	}

}
