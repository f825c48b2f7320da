// Stand-in for the AndroidSectionHeaders library, which no registry here serves: only what this app calls.
package com.marczych.androidsectionheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * One section of a {@link SectionHeadersAdapter}: a header row followed by this adapter's items.
 */
public abstract class Section extends BaseAdapter {

	public abstract Object getHeaderItem();

	/** Builds the header row; convertView is a header of any section or null. */
	public abstract View getHeaderView(View convertView, ViewGroup parent);

	/** Called for a click on one of this section's items; position counts within the section. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
