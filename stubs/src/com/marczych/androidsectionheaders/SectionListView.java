// Stand-in for the AndroidSectionHeaders library, which no registry here serves: only what this app calls.
package com.marczych.androidsectionheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Layout view holding the list that shows a {@link SectionHeadersAdapter}.
 */
public class SectionListView extends FrameLayout {

	private final ListView listView;

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(SectionHeadersAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public ListView getListView() {
		return listView;
	}
}
