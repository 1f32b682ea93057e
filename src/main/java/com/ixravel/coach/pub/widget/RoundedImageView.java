package com.ixravel.coach.pub.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's rounded-corner ImageView; the same view as the library's, so either class name may be
 * used in a layout.
 */
public class RoundedImageView extends com.welsanor.widget.RoundedImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
