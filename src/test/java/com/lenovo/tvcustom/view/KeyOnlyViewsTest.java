/*
 * Checks the library's custom views. Touch events are consumed without ever firing a click. A
 * CEditText inside a focusable CFrameLayout hands focus back to the frame on Back or on an
 * IME-closed command, while Enter opens the soft keyboard. setUp builds that frame and edit inside
 * an Activity and focuses the edit first.
 */
package com.lenovo.tvcustom.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyOnlyViewsTest {
	private Activity activity;
	private LinearLayout root;
	private CFrameLayout frame;
	private CEditText edit;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		root = new LinearLayout(activity);
		frame = new CFrameLayout(activity);
		// Both views are made focusable in touch mode so that requestFocus can succeed on each;
		// otherwise the setUp assert or the focus-return checks would fail.
		frame.setFocusable(true);
		frame.setFocusableInTouchMode(true);
		edit = new CEditText(activity);
		edit.setFocusableInTouchMode(true);
		frame.addView(edit);
		root.addView(frame);
		activity.setContentView(root);
		assertTrue(edit.requestFocus());
	}

	@Test
	public void touchIsSwallowed() {
		// CButton and CLinearLayout are added to the root so that they are attached before events
		// are dispatched.
		View[] views = { new CButton(activity), edit, frame, new CLinearLayout(activity) };
		root.addView(views[0]);
		root.addView(views[3]);
		shadowOf(Looper.getMainLooper()).idle();
		for (View view : views) {
			boolean[] clicked = { false };
			view.setOnClickListener(v -> clicked[0] = true);
			long now = SystemClock.uptimeMillis();
			// Both down and up return true while no click fires, which shows each view consumes
			// touches without acting on them.
			assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
			assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0)));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(view.getClass().getSimpleName(), clicked[0]);
		}
	}

	@Test
	public void backHandsFocusToTheFrame() {
		assertTrue(edit.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(frame.isFocused());
	}

	@Test
	public void enterOpensTheSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(edit.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertTrue(edit.isFocused());
	}

	@Test
	public void imeClosedCommandHandsFocusToTheFrame() {
		assertTrue(edit.onPrivateIMECommand("com.lenovo.ime.closed.up", null));
		assertTrue(frame.isFocused());
	}
}
