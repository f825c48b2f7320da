// Stand-in for the UITableView (br.com.dina.ui) library, which no registry here serves: only what this app calls.
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import br.com.dina.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grouped table: the rows added with {@link #addViewItem} appear on {@link #commit()} in one white
 * rounded box, one under the other with a thin line between them.
 */
public class UITableView extends LinearLayout {

	/** Same value as the color resource rounded_container_border in stubs/res. */
	private static final int BORDER = 0xFFC8C8C8;

	private final List<ViewItem> items = new ArrayList<ViewItem>();

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addViewItem(ViewItem item) {
		items.add(item);
	}

	/** Replaces what was shown by the rows added so far. */
	public void commit() {
		removeAllViews();
		float dp = getResources().getDisplayMetrics().density;
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(VERTICAL);
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(0xFFFFFFFF);
		shape.setStroke(Math.max(1, (int) dp), BORDER);
		shape.setCornerRadius(8 * dp);
		box.setBackground(shape);
		int pad = Math.max(1, (int) dp);
		box.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				View line = new View(getContext());
				line.setBackgroundColor(BORDER);
				box.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, pad));
			}
			ViewItem item = items.get(i);
			View v = item.getView();
			if (item.isClickable()) {
				StateListDrawable bg = new StateListDrawable();
				bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFDDDDDD));
				v.setBackground(bg);
				v.setClickable(true);
			}
			box.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
