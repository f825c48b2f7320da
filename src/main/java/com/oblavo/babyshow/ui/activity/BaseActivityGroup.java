/*
 * ActivityGroup base whose back and startNewActivity hooks do nothing unless a subclass overrides
 * them.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivityGroup extends ActivityGroup {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void back() {

	}

	protected void startNewActivity(String id, Intent intent) {

	}
}
