/*
 * A LinearLayout with the same input handling as CFrameLayout: every touch event is consumed
 * without reaching its children, and each key release triggers a full redraw before normal key
 * processing.
 */
package com.lenovo.tvcustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CLinearLayout extends LinearLayout {

	public CLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CLinearLayout(Context context) {
		super(context);
	}

	/**
	 * Skipping super means no child ever receives a touch event.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		invalidate();
		return super.onKeyUp(keyCode, event);
	}
}
