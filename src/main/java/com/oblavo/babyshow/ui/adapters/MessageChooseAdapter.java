/*
 * Shows multi-choice options as numbered rows, each with a checkbox that mirrors the option's
 * selected flag. The adapter holds the caller's list, and setSelect changes the flags in those
 * objects, so afterwards the caller reads the choices from the same list. In the read-only mode
 * chosen at construction, the checkbox is hidden and a marker driven by the option's select field
 * takes its place. Rows are recycled through a ViewChooseHodler kept in the row's tag.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavo.babyshow.dto.OptionsInfo;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.util.ArrayList;

/**
 * Multi-choice option list; with isshowSelect the checkboxes are hidden and a marker shows which
 * options were picked.
 */
public class MessageChooseAdapter extends BaseAdapter {
	private ArrayList<OptionsInfo> optionsInfos;
	private LayoutInflater inflater;
	/**
	 * Set only in the constructor, so switching modes needs a new adapter.
	 */
	private boolean isshowSelect;
	
	public MessageChooseAdapter(Context context,ArrayList<OptionsInfo> infos,boolean isshowSelect) {
		optionsInfos=infos;
		inflater=LayoutInflater.from(context);
		this.isshowSelect=isshowSelect;
	}
	/**
	 * Flips the selection of one option, leaves the others unchanged, then redraws; a position
	 * outside the list throws.
	 */
	public void setSelect(int position)
	{
		// Each option toggles on its own, so several can be selected at once, e.g. selecting 0 and
		// then 2 leaves both true.
		if (!optionsInfos.get(position).isSelected())
		{
			optionsInfos.get(position).setSelected(true);
		}else {
			optionsInfos.get(position).setSelected(false);
		}
		this.notifyDataSetChanged();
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
		ViewChooseHodler 	viewChooseHodler;
		if (convertView==null) {
			// The holder goes into the tag once, when the row is inflated; later binds read the
			// four views back from it instead of searching again.
			convertView=inflater.inflate(R.layout.message_xuanxiang_choose, null);
			viewChooseHodler= new ViewChooseHodler();
			viewChooseHodler.choose=(CheckBox)convertView.findViewById(R.id.message_choose);
			viewChooseHodler.content=(TextView)convertView.findViewById(R.id.message_xuanxiagn_content);
			viewChooseHodler.xuhao=(TextView)convertView.findViewById(R.id.message_xuanxiagn_xuhao);
			viewChooseHodler.message_isshow=(ImageView)convertView.findViewById(R.id.message_isshow);
			convertView.setTag(viewChooseHodler);
		}
		else {
			viewChooseHodler=(ViewChooseHodler)convertView.getTag();
		}
		OptionsInfo 	optionsInfo=optionsInfos.get(position);
		// The checked state is set both ways on every bind, since a recycled row still shows the
		// previous option's state.
		if (optionsInfo.isSelected()) {
			viewChooseHodler.choose.setChecked(true);
		}else {
			viewChooseHodler.choose.setChecked(false);
		
		}
		// isshowSelect is fixed per adapter, so all rows share the same visibility; when false,
		// the checkbox and marker keep the layout's default visibility.
		if (isshowSelect) {
			viewChooseHodler.choose.setVisibility(View.GONE);
			// getSelect() must not be null here; only "1" shows the marker.
			if (optionsInfo.getSelect().equals("1")) {
				viewChooseHodler.message_isshow.setVisibility(View.VISIBLE);
			}else {
				viewChooseHodler.message_isshow.setVisibility(View.GONE);
			}
		}
		viewChooseHodler.content.setText(optionsInfos.get(position).getOption());
		// Numbering is 1-based: position 0 shows "1、".
		viewChooseHodler.xuhao.setText((position+1)+"、");
		return convertView;
	}
	/**
	 * Holds one inflated row's views, reached through that row's tag.
	 */
	static  class ViewChooseHodler
	{
		public CheckBox choose;
		public TextView content;
		public TextView xuhao;
		public ImageView message_isshow;
		
	}

}
