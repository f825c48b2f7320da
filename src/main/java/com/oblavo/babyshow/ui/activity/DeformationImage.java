/*
 * ImageView subclass with only the Context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.widget.ImageView;

public class DeformationImage extends ImageView{

	
	public DeformationImage(Context context) {
		super(context);
	}
	
}
