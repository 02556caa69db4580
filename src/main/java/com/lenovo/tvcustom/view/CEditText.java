/*
 * An EditText driven only by keys: touches are consumed and ignored, Enter focuses it and opens
 * the soft keyboard, and Back or a close command from the input method hands focus to its parent.
 */
package com.lenovo.tvcustom.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class CEditText extends EditText {

	InputMethodManager imm;
	Context context;

	public CEditText(Context context) {
		super(context);
		this.context = context;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	@Override
	public boolean onPrivateIMECommand(String action, Bundle data) {

		if (action.equals("com.lenovo.ime.closed.up")) {/* 关闭输入框 */
			// The cast requires the parent to be a FrameLayout; any other parent throws
			// ClassCastException.
			FrameLayout fa = (FrameLayout) getParent();
			fa.requestFocus();
			return true;
		}

		return super.onPrivateIMECommand(action, data);
	}

	/**
	 * Returning true for Back and Enter keeps the superclass from also handling those keys.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		getBackground().invalidateSelf();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FrameLayout fa = (FrameLayout) getParent();
			fa.requestFocus();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			requestFocus();
			imm.showSoftInput(this, 0);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
