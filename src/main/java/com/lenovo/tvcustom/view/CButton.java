/*
 * A Button for key-driven screens: it consumes every touch event without passing it on, so taps
 * never press it, and on each key release it invalidates its background drawable so
 * state-dependent drawing refreshes before normal key handling.
 */
package com.lenovo.tvcustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

public class CButton extends Button {
	
	public CButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CButton(Context context) {
		super(context);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		getBackground().invalidateSelf();
		return super.onKeyUp(keyCode, event);
	}
}
