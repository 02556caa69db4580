/*
 * A FrameLayout that consumes every touch event itself, so neither it nor its children react to
 * touch, and that redraws the whole layout on each key release before normal key handling.
 */
package com.lenovo.tvcustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CFrameLayout extends FrameLayout {
	
	public CFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CFrameLayout(Context context) {
		super(context);
	}

	/**
	 * Returning true without calling super stops dispatch to children.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	public boolean onKeyUp (int keyCode, KeyEvent event){
		invalidate();
		return super.onKeyUp(keyCode, event);
	}
}
