/*
 * Shows numbered options where one is picked: each row's radio button mirrors the option's
 * selected flag, and select keeps that flag true on at most one option. The flags live in the
 * caller's list, which the adapter changes in place, so the caller reads the choice from it. In
 * the read-only mode fixed at construction, the radio buttons are hidden and a marker driven by
 * the option's select field shows the chosen answer. Rows are recycled with a ViewHodler kept in
 * the row's tag.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblavo.babyshow.dto.OptionsInfo;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

/**
 * Single-choice option list; with isshowSelect the radio buttons are hidden and a marker shows the
 * chosen option.
 */
public class MessageSingleChooseAdapter extends BaseAdapter {
	private ArrayList<OptionsInfo> optionsInfos;
	private LayoutInflater inflater;
	private boolean isshowSelect;
	
	public MessageSingleChooseAdapter(Context context,ArrayList<OptionsInfo> optionsInfos,boolean isshowSelect) {
		this.optionsInfos=optionsInfos;
		inflater =LayoutInflater.from(context);
		this.isshowSelect=isshowSelect;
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
	/**
	 * Selecting an unselected option clears every other one, so at most one stays selected;
	 * selecting the current choice again leaves it selected, and the list redraws either way.
	 */
	public void select(int position)
	{
		// Example with three options and 1 selected: select(2) sets 2 and clears 0 and 1, while
		// select(1) changes nothing; once an option is chosen, this method never leaves none
		// chosen.
		if (!optionsInfos.get(position).isSelected()) {
			optionsInfos.get(position).setSelected(true);
			// The loop walks the whole list, so it also clears options the caller marked selected
			// directly.
			for (int i = 0; i < optionsInfos.size(); i++) {
				if (i!=position) {
					 optionsInfos.get(i).setSelected(false);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView==null) {
			viewHodler =new ViewHodler();
			// Views are looked up once here; the holder in the tag serves every later bind of this
			// row.
			convertView=inflater.inflate(R.layout.message_xuanxiang_single, null);
			viewHodler.single=(RadioButton)convertView.findViewById(R.id.message_single);
			viewHodler.content=(TextView)convertView.findViewById(R.id.message_xuanxiagn_content);
			viewHodler.xuhao=(TextView)convertView.findViewById(R.id.message_xuanxiagn_xuhao);
			viewHodler.message_isshow=(ImageView)convertView.findViewById(R.id.message_isshow);
			convertView.setTag(viewHodler);
		}
		else {
			viewHodler=(ViewHodler)convertView.getTag();
		}
		OptionsInfo optionsInfo =  optionsInfos.get(position);
		// The checked state is set on every bind, because recycled rows keep the previous option's
		// state.
		viewHodler.single.setChecked(optionsInfo.isSelected());
		// When isshowSelect is false, the radio button and marker keep the layout's default
		// visibility.
		if (isshowSelect) {
			viewHodler.single.setVisibility(View.GONE);
			// getSelect() must not be null; only "1" shows the marker.
			if (optionsInfo.getSelect().equals("1")) {
				viewHodler.message_isshow.setVisibility(View.VISIBLE);
			}else {
				viewHodler.message_isshow.setVisibility(View.GONE);
			}
		}
		viewHodler.content.setText(optionsInfos.get(position).getOption());
		// The number shown is position plus one, e.g. position 0 shows "1、".
		viewHodler.xuhao.setText((position+1)+"、");
		return convertView;
	}
	static  class ViewHodler
	{
		public RadioButton single;
		public TextView xuhao;
		public TextView content;
		public ImageView message_isshow;
	}

}
