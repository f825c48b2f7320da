// Stand-in for the AndroidSectionHeaders library, which no registry here serves: only what this app calls.
package com.marczych.androidsectionheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins sections into one list: for each section its header row, then its items. Header rows are
 * not clickable; an item click goes to its section with the position inside that section.
 */
public class SectionHeadersAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final List<Section> sections = new ArrayList<Section>();
	/** Section index found by the last {@link #locate}. */
	private int found;

	public void addSection(Section section) {
		sections.add(section);
		notifyDataSetChanged();
	}

	/** Sets {@link #found} to the section holding the row and returns the row's index in it, -1 for its header. */
	private int locate(int position) {
		for (found = 0; found < sections.size(); found++) {
			int count = sections.get(found).getCount();
			if (position <= count)
				return position - 1;
			position -= count + 1;
		}
		throw new IndexOutOfBoundsException("row " + position);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Section s : sections)
			count += s.getCount() + 1;
		return count;
	}

	@Override
	public Object getItem(int position) {
		int index = locate(position);
		Section s = sections.get(found);
		return index < 0 ? s.getHeaderItem() : s.getItem(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Type 0 is every header; each section's own item types follow. */
	@Override
	public int getViewTypeCount() {
		int types = 1;
		for (Section s : sections)
			types += s.getViewTypeCount();
		return types;
	}

	@Override
	public int getItemViewType(int position) {
		int index = locate(position);
		if (index < 0)
			return 0;
		int type = 1;
		for (int i = 0; i < found; i++)
			type += sections.get(i).getViewTypeCount();
		return type + sections.get(found).getItemViewType(index);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = locate(position);
		Section s = sections.get(found);
		return index < 0 ? s.getHeaderView(convertView, parent) : s.getView(index, convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = locate(position);
		if (index >= 0)
			sections.get(found).onItemClick(parent, view, index, id);
	}
}
