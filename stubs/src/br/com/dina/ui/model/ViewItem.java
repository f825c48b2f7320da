// Stand-in for the UITableView (br.com.dina.ui) library, which no registry here serves: only what this app calls.
package br.com.dina.ui.model;

import android.view.View;

/**
 * A row of a {@link br.com.dina.ui.widget.UITableView} made of any view.
 */
public class ViewItem {

	private final View view;
	private boolean clickable = true;

	public ViewItem(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public boolean isClickable() {
		return clickable;
	}

	/** A clickable row shows a highlight while pressed; on by default. */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
