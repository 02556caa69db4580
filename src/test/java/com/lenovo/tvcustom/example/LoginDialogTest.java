/*
 * Drives ExampleActivity's login dialog under Robolectric. Each test starts signed out with one
 * known account, then builds the activity so that it asks for an ST and shows the dialog. It fills
 * fields, moves focus and clicks views found by id. It then checks error texts against resource
 * strings, polling the main looper until worker-thread results arrive.
 */
package com.lenovo.tvcustom.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lenovo.leos.push.PsAuthenServiceL;
import com.lenovo.leos.push.PsUserServerToolkitL;
import com.lenovo.tvcustom.lenovo.LenovoService;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The example Activity asks for an ST while signed out, and the user works its login dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	/**
	 * These are view ids passed to dialog.findViewById. USERNAME_ERROR and PASSWORD_ERROR are the
	 * text views that carry each field's message.
	 */
	private static final int LOGIN = 1000, REGISTER = 1001, FORGET = 1002, PASSWORD_LAYOUT = 1005;
	private static final int USERNAME = 1004, PASSWORD = 1006, USERNAME_ERROR = 1008, PASSWORD_ERROR = 1010;
	private final Application app = RuntimeEnvironment.getApplication();
	private ExampleActivity activity;
	private Dialog dialog;

	@Before
	public void signedOut() {
		// Logging out before adding the account keeps status at 1, so the activity's ST request
		// opens the dialog instead of returning at once.
		PsUserServerToolkitL.logout(app);
		PsUserServerToolkitL.addAccount("viewer@example.com", "pass1234");
	}

	private void open(Intent intent) {
		// setup() runs onCreate, whose getStData call shows the dialog while nobody is signed in,
		// so the latest dialog shown is the login dialog.
		activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	private View view(int id) {
		return dialog.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private String string(String name) {
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	/**
	 * Sign-in finishes off the main thread and posts back through the looper. This helper polls up
	 * to 1000 times at 10 ms each, about ten seconds, idling the looper every round before the
	 * final assert.
	 */
	private void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void signIn(String user, String password) {
		// Each field is focused, filled, then left for the next one, because leaving a field
		// triggers its check. Focusing LOGIN last checks the password before the click.
		view(USERNAME).requestFocus();
		((TextView) view(USERNAME)).setText(user);
		view(PASSWORD).requestFocus();
		((TextView) view(PASSWORD)).setText(password);
		view(LOGIN).requestFocus();
		view(LOGIN).performClick();
	}

	@Test
	public void signInThroughTheDialog() throws Exception {
		open(new Intent());
		signIn("viewer@example.com", "pass1234");
		until(() -> activity.result.getText().length() > 0);
		System.out.println("Example result: " + activity.result.getText());
		// The activity shows success followed by value, so a signed-in result reads true and then
		// the ST now held for the example realm.
		assertEquals("true " + PsAuthenServiceL.getStData(app, ExampleActivity.REALM), activity.result.getText().toString());
		assertFalse(dialog.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("viewer@example.com", LenovoService.getLenovoUserCache(app));
		assertEquals("android.intent.action.lenovouser.login", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void fieldsAreCheckedOnFocusLossAndBeforeSignIn() {
		open(new Intent());
		// Empty fields fail before any sign-in is tried: status stays 1 and no new dialog replaces
		// this one.
		signIn("", "");
		assertEquals(string("lenovodialog_not_null"), text(USERNAME_ERROR));
		assertEquals(string("lenovodialog_not_null"), text(PASSWORD_ERROR));
		assertEquals(1, PsAuthenServiceL.getStatus(app));
		assertEquals(dialog, ShadowDialog.getLatestDialog());

		((TextView) view(USERNAME)).setText("viewer");
		// Leaving USERNAME checks viewer, which is neither an email nor a mobile number. Leaving
		// PASSWORD for LOGIN checks abc, which is shorter than four characters.
		view(USERNAME).requestFocus();
		((TextView) view(PASSWORD)).setText("abc");
		view(PASSWORD).requestFocus();
		assertEquals(View.VISIBLE, view(USERNAME_ERROR).getVisibility());
		assertEquals(string("lenovodialog_input_emailOrPhone"), text(USERNAME_ERROR));
		view(LOGIN).requestFocus();
		assertEquals(string("lenovodialog_input_4_20_char"), text(PASSWORD_ERROR));
		((TextView) view(PASSWORD)).setText("");
		view(PASSWORD).requestFocus();
		view(LOGIN).requestFocus();
		assertEquals(string("lenovodialog_not_null"), text(PASSWORD_ERROR));
	}

	@Test
	public void refusedSignInShowsTheErrorUnderItsField() throws Exception {
		open(new Intent());
		signIn("viewer@example.com", "wrong1");
		until(() -> view(PASSWORD_ERROR).getVisibility() == View.VISIBLE);
		assertEquals(string("lenovodialog_password_error"), text(PASSWORD_ERROR));
		assertEquals("", text(PASSWORD));
		assertTrue(dialog.isShowing());

		// An unknown account is reported under the user name field instead, and nobody becomes
		// signed in.
		signIn("nobody@example.com", "pass1234");
		until(() -> view(USERNAME_ERROR).getVisibility() == View.VISIBLE);
		assertEquals(string("lenovodialog_username_not_exist"), text(USERNAME_ERROR));
		assertEquals(1, PsAuthenServiceL.getStatus(app));
	}

	@Test
	public void registerForgetPasswordAndCancelEndTheDialog() {
		open(new Intent());
		view(REGISTER).requestFocus();
		view(REGISTER).performClick();
		// Register ends the dialog with false and the value register, delivered through
		// runOnUiThread, so the looper has to run before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false register", activity.result.getText().toString());
		assertEquals("lenovo.intent.action.ACCOUNT_REGISTER", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertFalse(dialog.isShowing());

		// The flag extra selects the setLenovoDialog overload that takes it. The forget-password
		// broadcast is the second one recorded, after register's.
		open(new Intent().putExtra("flag", 0));
		view(FORGET).requestFocus();
		view(FORGET).performClick();
		assertEquals("lenovo.intent.action.ACCOUNT_FIND_PASSWORD", shadowOf(app).getBroadcastIntents().get(1).getAction());
		assertFalse(dialog.isShowing());

		open(new Intent());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false cancel", activity.result.getText().toString());
	}

	@Test
	public void typeZeroDisablesForgetPasswordAndRegister() {
		// With type 0, forget-password and register cannot take focus, and moving down from the
		// password goes straight to LOGIN.
		open(new Intent().putExtra("type", 0));
		assertFalse(view(FORGET).isFocusable());
		assertFalse(view(REGISTER).isFocusable());
		assertFalse(view(REGISTER).isEnabled());
		assertEquals(LOGIN, view(PASSWORD_LAYOUT).getNextFocusDownId());
		assertEquals(LOGIN, view(PASSWORD).getNextFocusDownId());
	}
}
