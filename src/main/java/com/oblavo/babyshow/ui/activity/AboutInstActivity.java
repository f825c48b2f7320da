/*
 * Shows a fixed information screen: it inflates its layout and sets only the header title, with no
 * data loading, input handling or back-button wiring of its own.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.oblavo.babyshow.ui.activity.parent.R;

public class AboutInstActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_inst);

		TextView textView = (TextView) findViewById(R.id.h_text_title);
		textView.setText("园所简介");

	}

}
