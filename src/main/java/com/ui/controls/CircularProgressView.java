/*
 * A ProgressBar subclass with no behaviour of its own; each constructor passes straight to the
 * matching ProgressBar constructor.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressView extends ProgressBar {

	public CircularProgressView(Context context) {
		super(context);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
