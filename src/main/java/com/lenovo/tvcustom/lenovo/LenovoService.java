/*
 * Builds and drives a sign-in dialog for a user account, and wraps the push toolkit calls for
 * login, logout, password change and token fetch; every dialog string and drawable is read at run
 * time from the installed package named by lenovouserdb. getStData either fetches a token on a
 * worker thread or, when the auth service reports status 1, asks the calling Activity to show
 * dialog LENOVO_DIALOG. setLenovoDialog finds its views by the ids that createLenovoDialogView
 * assigns, so it needs a dialog whose content came from that method. Its login button runs
 * preCheck, then loginLenovo on a worker thread, which hands any error code to showError. Static
 * state links these steps: lenovoCallback receives the success, register and cancel results, and
 * dialogRid carries the realm from getStData to loginLenovo, so getStData must run before the
 * dialog is used.
 */
package com.lenovo.tvcustom.lenovo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.leos.push.PsAuthenServiceL;
import com.lenovo.leos.push.PsUserServerToolkitL;
import com.lenovo.tvcustom.data.TVUserData;
import com.lenovo.tvcustom.utils.CommUtils;
import com.lenovo.tvcustom.view.CButton;
import com.lenovo.tvcustom.view.CEditText;
import com.lenovo.tvcustom.view.CFrameLayout;
import com.lenovo.tvcustom.view.CLinearLayout;
import com.lenovo.tvcustom.vod.VODService;
import com.lenovo.tvcustom.weibo.WeiboService;

/**
 * Every member is static, so the listener and realm below are shared by all callers and all
 * dialogs in the process; a second getStData call replaces the listener saved by the first.
 */
public class LenovoService {
	public static final String LENOVOTAG = "LenovoService";
	/**
	 * Dialog id that getStData passes to Activity.removeDialog and showDialog.
	 */
	public static final int LENOVO_DIALOG = 100;
	
	/**
	 * View ids assigned in createLenovoDialogView and looked up again with findViewById in
	 * setLenovoDialog, preCheck, loginLenovo and showError; they are also used as nextFocus
	 * targets, so each must stay distinct from the others inside the dialog.
	 */
	private static final int LoginBtnID = 1000;
	private static final int RegisterBtnID = 1001;
	private static final int ForgetPWDLayoutID = 1002;
	private static final int UsernameLayoutID = 1003;
	private static final int UsernameEditID = 1004;
	private static final int PasswordLayoutID = 1005;
	private static final int PasswordEditID = 1006;
	private static final int UsernameErrorImageID = 1007;
	private static final int UsernameErrorTextID = 1008;
	private static final int PasswordErrorImageID = 1009;
	private static final int PasswordErrorTextID = 1010;
	
	/**
	 * Listener saved by the latest getStData call; the register, cancel and successful-login paths
	 * all report to it, so it stays null until getStData has run once.
	 */
	private static OnAuthenListener lenovoCallback = null;
	/**
	 * Package whose resources supply every string and drawable of the dialog; each resource is
	 * looked up by the full name "package:type/name" through getIdentifier.
	 */
	private static final String lenovouserdb = "com.lenovo.nebula.tvuserdb";
	/**
	 * Realm that loginLenovo passes to loginUserST; it is set only in the dialog branch of
	 * getStData, so otherwise it keeps the empty string or the last value stored.
	 */
	private static String dialogRid = "";
	
	/**
	 * Called with true and the token on success, or with false and a reason: an error code such as
	 * USS-0-1, or the word register or cancel from the dialog.
	 */
	public static interface OnAuthenListener {
		void onFinished(boolean success, String value);
	}
	
	/**
	 * Stores the username through TVUserData under the fixed group and key strings;
	 * getLenovoUserCache reads the same pair, and the dialog uses it to prefill the username
	 * field.
	 */
	private static void setLenovoUserCache(Context context, String username) {
		TVUserData.setValue(context, "Lenovo", "UserName", username);
	}
	
	public static String getLenovoUserCache(Context context) {
		return TVUserData.getValue(context, "Lenovo", "UserName");
	}
	
	/**
	 * Logs in synchronously against a fixed realm and returns either the token or a code starting
	 * with USS, so it blocks and belongs off the UI thread. Only on success does it cache the
	 * username, call WeiboService.checkBind and broadcast the login action, in that order.
	 */
	public static String loginUser(Context context, String username, String password) {
		if(!CommUtils.checkNetwork(context)) {
			Log.i(LENOVOTAG, "loginUser(): Network is null or unavailable");
			// USS-0-1 is the same no-network code that getStData and loginLenovo use; showError
			// maps it to the network error message.
			return "USS-0-1";
		}
		
		String st = PsUserServerToolkitL.loginUserST(context, "appstore.lps.lenovo.com", username, password);
		// Any result whose first three letters are USS, in any case, counts as an error; for
		// example USS-0101 is returned as is and nothing is cached or broadcast.
		if(st.substring(0, 3).equalsIgnoreCase("USS")) {
			Log.i(LENOVOTAG, "loginUser(): login failed with error code " + st);
			return st;
		}
	
		Log.i(LENOVOTAG, "loginUser(): login success");
		
		// The cache is written before the broadcast, so receivers that read getLenovoUserCache
		// already see the new name.
		setLenovoUserCache(context, username);
		
		//Check if has weibo or not
		WeiboService.checkBind(context);
		
		Intent intent = new Intent("android.intent.action.lenovouser.login");
	    context.sendBroadcast(intent);
	    Log.i(LENOVOTAG, "send broadcast for login");
		
		return st;
	}
	
	/**
	 * Signs out through the toolkit, then clears the WeiboService data and the VOD token before
	 * announcing the logout, so receivers of the broadcast see the cleared state.
	 */
	public static int logout(Context context) {
		int i = PsUserServerToolkitL.logout(context);
		
		WeiboService.clearWeiboData(context);
		VODService.setToken(context, "");
		
		Intent intent = new Intent("android.intent.action.lenovouser.logout");
	    context.sendBroadcast(intent);
	    Log.i(LENOVOTAG, "send broadcast for logout");
	    
		// The toolkit's int result is returned unchanged; the local cleanup and broadcast above
		// run whatever that value is.
		return i;
	}
	
	/**
	 * Changes the password through the toolkit and returns its result; only when that result is 0
	 * does a background thread call PsAuthenServiceL.getStData for the fixed realm with true as
	 * the third argument. The method returns without waiting for that thread.
	 */
	public static int setPasswdInfo(final Context context, String oldPasswd, String newPasswd) {
		int i = PsUserServerToolkitL.setPasswdInfo(context, oldPasswd, newPasswd);
		
		if (i == 0) {
			new Thread() {
				public void run() {
					PsAuthenServiceL.getStData(context, "appstore.lps.lenovo.com", true);
				};
			}.start();
		}
		
		return i;
	}
	
	/**
	 * Status 1 from PsAuthenServiceL sends the user to the sign-in dialog, and the casts then
	 * require appContext to be an Activity; any other status fetches the token on a new thread. On
	 * that path authCallback runs on the worker thread, so it must not touch views directly.
	 * Example: a status other than 1 with no network calls authCallback(false, "USS-0-1") at once
	 * on the caller's thread.
	 */
	public static void getStData(final Context appContext, final String rid, final OnAuthenListener authCallback) {
		lenovoCallback = authCallback;
		
		if (PsAuthenServiceL.getStatus(appContext) == 1) {
			// Only this branch records the realm, because only the dialog's login reads dialogRid;
			// removeDialog drops any dialog the Activity cached under this id, so showDialog
			// creates a fresh one instead of reusing old field contents.
			dialogRid = rid;
			((Activity)appContext).removeDialog(LENOVO_DIALOG);
			((Activity)appContext).showDialog(LENOVO_DIALOG);
		} else {
			// The network check runs before the thread starts, so an offline device gets its
			// callback synchronously.
			if (!CommUtils.checkNetwork(appContext)) {
				Log.i(LENOVOTAG, "getStData(): Network is null or unavailable");
				authCallback.onFinished(false, "USS-0-1");
				return;
			}
			
			new Thread() {
				public void run() {
					String st = PsAuthenServiceL.getStData(appContext, rid);
					// A null token is reported with the same code USS-0-1 as a missing network, so
					// the listener cannot tell the two cases apart.
					if (st == null) {
						Log.i(LENOVOTAG, "getStData(): get st failed");
						authCallback.onFinished(false, "USS-0-1");
					} else {
						Log.i(LENOVOTAG, "getStData(): get st success");
						// The token is passed straight through as the callback's value.
						authCallback.onFinished(true, st);
					}
				};
			}.start();
			
		}
	}
	
	/**
	 * Same flow as the three-argument getStData, except that the worker thread passes flag on as
	 * the third argument of PsAuthenServiceL.getStData; the dialog branch ignores flag.
	 */
	public static void getStData(final Context appContext, final String rid, final OnAuthenListener authCallback, final boolean flag) {
		lenovoCallback = authCallback;
		
		if (PsAuthenServiceL.getStatus(appContext) == 1) {
			dialogRid = rid;
			((Activity)appContext).removeDialog(LENOVO_DIALOG);
			((Activity)appContext).showDialog(LENOVO_DIALOG);
		} else {
			if (!CommUtils.checkNetwork(appContext)) {
				Log.i(LENOVOTAG, "getStData(): Network is null or unavailable");
				authCallback.onFinished(false, "USS-0-1");
				return;
			}
			
			new Thread() {
				public void run() {
					// Same null check and callback rules as the other overload.
					String st = PsAuthenServiceL.getStData(appContext, rid, flag);
					if (st == null) {
						Log.i(LENOVOTAG, "getStData(): get st failed");
						authCallback.onFinished(false, "USS-0-1");
					} else {
						Log.i(LENOVOTAG, "getStData(): get st success");
						authCallback.onFinished(true, st);
					}
				};
			}.start();
			
		}
	}
	
	/**
	 * Builds the whole sign-in form in code, top to bottom: title row, operation tip, username
	 * label and field, password label and field, forget-password link, then the login and register
	 * buttons. Each focusable part gets a fixed id so the other methods here can find it, and
	 * focus listeners swap each field between the dialogtext1 and dialogtext2 drawables. type 0
	 * gives a login-only form; any other value keeps the full form.
	 */
	public static View createLenovoDialogView(Context context, final int type) {
		Resources lenovoResources;
		try {
			PackageManager pm = context.getPackageManager();
			// getResourcesForApplication throws when the package is missing; the catch turns any
			// such failure into a null view, so callers must handle null.
			lenovoResources = pm.getResourcesForApplication(lenovouserdb);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		//Main layout
		LinearLayout dlgLayout = new LinearLayout(context);
		dlgLayout.setOrientation(LinearLayout.VERTICAL);
		// The background and every other resource come from lenovouserdb's package, not from this
		// application's own resources.
		int id = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogbg", null, null);
		Drawable draw = lenovoResources.getDrawable(id);
		dlgLayout.setBackgroundDrawable(draw);
		draw = null;
		// Fixed 1046 by 726 pixel size; the margins below are also plain pixels, as are text sizes
		// given with COMPLEX_UNIT_PX, while the setTextSize calls without a unit on the fields and
		// buttons use scaled pixels.
		LinearLayout.LayoutParams dlgParams = new LinearLayout.LayoutParams(1046,
				726);
		dlgLayout.setLayoutParams(dlgParams);
		
		// Title row: three texts side by side, the middle one at 72 px and the two outer ones at
		// 30 px, in a row 75 px high.
		LinearLayout linearLayout1 = new LinearLayout(context);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView textView1 = new TextView(context);
		String text1 = lenovoResources.getString(lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_please", null, null));
		textView1.setText(text1);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		textView1.setTextColor(0xffbbbbbb);
		linearLayout1.addView(textView1);
		
		TextView textView2 = new TextView(context);
		String text2 = lenovoResources.getString(lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_login", null, null));
		textView2.setText(text2);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 72);
		textView2.setTextColor(0xffbbbbbb);
		linearLayout1.addView(textView2);
		
		TextView textView3 = new TextView(context);
		String text3 = lenovoResources.getString(lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_lenovoAccount", null, null));
		textView3.setText(text3);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		textView3.setTextColor(0xffbbbbbb);
		linearLayout1.addView(textView3);
		
		// Most rows use a left margin of 83 px, so labels line up; the field frames use 81 px.
		LinearLayout.LayoutParams linearLayout1Param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 75);
		linearLayout1Param.leftMargin = 83;
		linearLayout1Param.topMargin = 80;
		dlgLayout.addView(linearLayout1, linearLayout1Param);
		
		//Operation tip
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				70);
		// The operation tip row has a fixed height of 70 px regardless of its text.
		viewParams.leftMargin = 83;
		
		TextView textView4 = new TextView(context);
		String text4 = lenovoResources.getString(lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_yourOperation", null, null));
		textView4.setText(text4);
		textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		textView4.setTextColor(0xffbbbbbb);
		dlgLayout.addView(textView4, viewParams);
		
		//Username hint
		LinearLayout.LayoutParams linearLayout2Param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Username label, 10 px below the tip.
		linearLayout2Param.leftMargin = 83;
		linearLayout2Param.topMargin = 10;
		TextView textView5 = new TextView(context);
		String text5 = lenovoResources.getString(lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_yourLenovoAccount", null, null));
		textView5.setText(text5);
		textView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
		textView5.setTextColor(0xffbbbbbb);
		dlgLayout.addView(textView5, linearLayout2Param);
		
		//Username
		//The framelayout about username
		CFrameLayout usernameSubLayout = new CFrameLayout(context);
		// The frame wraps the edit text and its error icon and takes focus itself, so remote
		// navigation lands on the frame before the edit; a click or key code 208 then moves focus
		// into the edit.
		usernameSubLayout.setFocusableInTouchMode(true);
		usernameSubLayout.setFocusable(true);
		usernameSubLayout.setClickable(true);
		usernameSubLayout.setId(UsernameLayoutID);
		// Left and right point back to the frame itself, so horizontal moves keep focus here; down
		// goes to the password frame.
		usernameSubLayout.setNextFocusLeftId(UsernameLayoutID);
		usernameSubLayout.setNextFocusRightId(UsernameLayoutID);
		usernameSubLayout.setNextFocusDownId(PasswordLayoutID);
		LinearLayout.LayoutParams usernameSubLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		usernameSubLayoutParams.leftMargin = 81;
		
		//The edit of username
		final CEditText usernameEdit = new CEditText(context);
		// The edit can take focus both by navigation from its frame and by touch.
		usernameEdit.setFocusableInTouchMode(true);
		usernameEdit.setInputType(289);
		int id1 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext1", null, null);
		Drawable draw1 = lenovoResources.getDrawable(id1);
		usernameEdit.setBackgroundDrawable(draw1);
		draw1 = null;
		usernameEdit.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		usernameEdit.setPadding(15, 0, 15, 0);
		usernameEdit.setTextColor(Color.BLACK);
		usernameEdit.setTextSize(35);
		usernameEdit.setId(UsernameEditID);
		// Right from the edit stays on it; down leaves for the password frame rather than the
		// password edit.
		usernameEdit.setNextFocusRightId(UsernameEditID);
		usernameEdit.setNextFocusDownId(PasswordLayoutID);
		final String hintStr = lenovoResources.getString(lenovoResources.getIdentifier(lenovouserdb + 
				":string/lenovodialog_accountTips", null, null));
		usernameEdit.setHint(hintStr);
		// Prefills the username from the cache written after a successful login, so a returning
		// user only has to type the password.
		String tmpName = getLenovoUserCache(context);
		usernameEdit.setText(tmpName);
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
				880, LinearLayout.LayoutParams.WRAP_CONTENT);
		usernameSubLayout.addView(usernameEdit, editParams);

		// Moving the cursor to the end lets the user continue typing after the prefilled name
		// instead of at its start.
		usernameSubLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				usernameEdit.requestFocus();
				usernameEdit.setSelection(usernameEdit.getText().toString().length());
			}
		});
		
		// Same entry into the edit as a click, but triggered by key code 208 while the frame has
		// focus.
		usernameSubLayout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes key 208 so no other handler sees it; every other key
				// falls through to default handling.
				if (keyCode == 208) {
					usernameEdit.requestFocus();
					usernameEdit.setSelection(usernameEdit.getText().toString().length());
					return true;
				}
				return false;
			}
		});
		
		// While the frame is focused the edit shows the focused drawable, so the user sees which
		// field is selected before entering it.
		usernameSubLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Drawable draw = null;
				if (hasFocus) {
					int id2 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext2", null, null);
					draw = lenovoResources.getDrawable(id2);
					usernameEdit.setBackgroundDrawable(draw);
				} else {
					int id3 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext1", null, null);
					draw = lenovoResources.getDrawable(id3);
					usernameEdit.setBackgroundDrawable(draw);
				}
				draw = null;
			}
		});
		
		//The image of right error
		ImageView usernameErrorImage = new ImageView(context);
		// Error icon inside the frame, drawn over the right end of the edit.
		int id4 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtexterror", null, null);
		draw = lenovoResources.getDrawable(id4);
		usernameErrorImage.setImageDrawable(draw);
		draw = null;
		usernameErrorImage.setId(UsernameErrorImageID);
		// INVISIBLE rather than GONE keeps the icon's space, so showing an error later does not
		// shift the layout.
		usernameErrorImage.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Right and vertically centered in the frame with a 10 px inset from the edge.
		errorParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		errorParams.rightMargin = 10;
		usernameSubLayout.addView(usernameErrorImage, errorParams);
		dlgLayout.addView(usernameSubLayout, usernameSubLayoutParams);
		
		//The text of error
		final TextView usernameErrorText = new TextView(context);
		// This initial text is replaced by a resource string before the view is ever made visible,
		// whether by the focus listener, preCheck or showError.
		usernameErrorText.setText("usrname error");
		usernameErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		usernameErrorText.setTextColor(0xff0a4447);
		usernameErrorText.setVisibility(View.INVISIBLE);
		usernameErrorText.setId(UsernameErrorTextID);
		LinearLayout.LayoutParams errorTextParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Right-aligned under the field with an 85 px right margin, so the message ends near the
		// icon.
		errorTextParam.gravity = Gravity.RIGHT;
		errorTextParam.topMargin = 5;
		errorTextParam.rightMargin = 85;
		dlgLayout.addView(usernameErrorText, errorTextParam);
		
		// Gaining focus hides any username error and clears the hint; losing focus restores the
		// hint and validates the trimmed text. Example: leaving the field with only spaces shows
		// the not-null message, while text that fails CommUtils.checkLenovoUsernameFormat shows
		// the email-or-phone message. A valid name leaves the error views hidden, since they were
		// hidden on focus gain.
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Drawable draw = null;
				if (hasFocus) {
					int id2 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext2", null, null);
					draw = lenovoResources.getDrawable(id2);
					v.setBackgroundDrawable(draw);
					usernameEdit.setHint("");
					// The visibility checks only avoid redundant calls; the end state is hidden
					// either way.
					if (usernameErrorImage.getVisibility() == View.VISIBLE) {
						usernameErrorImage.setVisibility(View.INVISIBLE);
					}
					if (usernameErrorText.getVisibility() == View.VISIBLE) {
						usernameErrorText.setVisibility(View.INVISIBLE);
					}
					
				} else {
					int id3 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext1", null, null);
					draw = lenovoResources.getDrawable(id3);
					v.setBackgroundDrawable(draw);
					usernameEdit.setHint(hintStr);
					// Trimming here means a name of spaces is treated as empty on blur, matching
					// the trim that loginLenovo applies before sending.
					String usernameTmp = usernameEdit.getText().toString().trim();
					if (usernameTmp.equals("")) {
						usernameErrorText.setText(lenovoResources.getString(
								lenovoResources.getIdentifier(lenovouserdb +
										":string/lenovodialog_not_null", null, null)));
						if (usernameErrorImage.getVisibility() == View.INVISIBLE) {
							usernameErrorImage.setVisibility(View.VISIBLE);
						}
						if (usernameErrorText.getVisibility() == View.INVISIBLE) {
							usernameErrorText.setVisibility(View.VISIBLE);
						}
					} else if (!CommUtils.checkLenovoUsernameFormat(usernameTmp)) {
						usernameErrorText.setText(lenovoResources.getString(
								lenovoResources.getIdentifier(lenovouserdb +
										":string/lenovodialog_input_emailOrPhone", null, null)));
						if (usernameErrorImage.getVisibility() == View.INVISIBLE) {
							usernameErrorImage.setVisibility(View.VISIBLE);
						}
						if (usernameErrorText.getVisibility() == View.INVISIBLE) {
							usernameErrorText.setVisibility(View.VISIBLE);
						}
					}
					
				}
				draw = null;
			}
		});
		
		//Password hint
		LinearLayout.LayoutParams passwordTipParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Password label, 20 px below the username error line.
		passwordTipParams.leftMargin = 83;
		passwordTipParams.topMargin = 20;
		TextView passwordTipText = new TextView(context);
		String passwordTipTextStr = lenovoResources.getString(lenovoResources.
				getIdentifier(lenovouserdb + ":string/lenovodialog_lenovoAccountPassword",
						null, null));
		passwordTipText.setText(passwordTipTextStr);
		passwordTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
		passwordTipText.setTextColor(0xffbbbbbb);
		dlgLayout.addView(passwordTipText, passwordTipParams);
		
		//Password
		//The framelayout about password
		CFrameLayout passwordSubLayout = new CFrameLayout(context);
		// The password frame follows the same focus pattern as the username frame: it takes focus
		// first, stays put on left and right, and goes up to the username frame and down to the
		// forget-password link.
		passwordSubLayout.setFocusableInTouchMode(true);
		passwordSubLayout.setFocusable(true);
		passwordSubLayout.setClickable(true);
		passwordSubLayout.setId(PasswordLayoutID);
		passwordSubLayout.setNextFocusLeftId(PasswordLayoutID);
		passwordSubLayout.setNextFocusRightId(PasswordLayoutID);
		passwordSubLayout.setNextFocusDownId(ForgetPWDLayoutID);
		passwordSubLayout.setNextFocusUpId(UsernameLayoutID);
		
		//The edit of password
		final CEditText passwdEdit = new CEditText(context);
		// As with the username edit, focus reaches it through its frame or by touch.
		passwdEdit.setFocusableInTouchMode(true);
		passwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwdEdit.setTextColor(Color.BLACK);
		passwdEdit.setTextSize(35);
		passwdEdit.setId(PasswordEditID);
		passwdEdit.setNextFocusRightId(PasswordEditID);
		passwdEdit.setNextFocusUpId(UsernameLayoutID);
		// The password edit goes up to the username frame, and right stays on itself; its down
		// target is set after the forget-password link exists.
		passwdEdit.setInputType(385);
		int id5 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext1", null, null);
		Drawable draw2 = lenovoResources.getDrawable(id5);
		passwdEdit.setBackgroundDrawable(draw2);
		draw2 = null;
		
		// IME next on the username moves to the password edit; returning true for every action
		// means the keyboard's own handling never runs for this field.
		usernameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT) {
					passwdEdit.requestFocus();
				}
				return true;
			}
		});
		
		LinearLayout.LayoutParams passwdEditParams = new LinearLayout.LayoutParams(880, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The password edit uses the same 880 px width as the username edit.
		passwordSubLayout.addView(passwdEdit, passwdEditParams);
		
		//The image of right error
		ImageView passwordErrorImage = new ImageView(context);
		int id6 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtexterror", null, null);
		draw2 = lenovoResources.getDrawable(id6);
		passwordErrorImage.setImageDrawable(draw2);
		draw2 = null;
		passwordErrorImage.setId(PasswordErrorImageID);
		// Hidden but laid out, for the same no-shift reason as the username icon.
		passwordErrorImage.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams passwordErrorParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordErrorParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		passwordErrorParams.rightMargin = 10;
		passwordSubLayout.addView(passwordErrorImage, passwordErrorParams);

		// Click and key 208 enter the password edit with the cursor at the end, as for the
		// username frame.
		passwordSubLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwdEdit.requestFocus();
				passwdEdit.setSelection(passwdEdit.getText().toString().length());
			}
		});
		
		passwordSubLayout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == 208) {
					passwdEdit.requestFocus();
					passwdEdit.setSelection(passwdEdit.getText().toString().length());
					return true;
				}
				return false;
			}
		});
		
		// Shows the focused drawable on the password edit while its frame holds focus.
		passwordSubLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Drawable draw = null;
				if (hasFocus) {
					int id2 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext2", null, null);
					draw = lenovoResources.getDrawable(id2);
					passwdEdit.setBackgroundDrawable(draw);
				} else {
					int id3 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext1", null, null);
					draw = lenovoResources.getDrawable(id3);
					passwdEdit.setBackgroundDrawable(draw);
				}
				draw = null;
			}
		});
		
		LinearLayout.LayoutParams passwordSubLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same 81 px inset as the username frame, so both fields line up.
		passwordSubLayoutParams.leftMargin = 81;
		dlgLayout.addView(passwordSubLayout, passwordSubLayoutParams);
		
		//The text of error
		final TextView passwordErrorText = new TextView(context);
		// Replaced by a resource string before it is first shown.
		passwordErrorText.setText("password error");
		passwordErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		passwordErrorText.setTextColor(0xff0a4447);
		passwordErrorText.setVisibility(View.INVISIBLE);
		passwordErrorText.setId(PasswordErrorTextID);
		LinearLayout.LayoutParams errorTextParam1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorTextParam1.gravity = Gravity.RIGHT;
		errorTextParam1.topMargin = 5;
		errorTextParam1.rightMargin = 85;
		dlgLayout.addView(passwordErrorText, errorTextParam1);
		
		// Mirrors the username validation for the password, but the text is not trimmed, so a
		// password of only spaces passes the empty check and goes on to
		// CommUtils.checkLenovoPasswordFormat. Gaining focus hides any password error.
		passwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Drawable draw = null;
				if (hasFocus) {
					int id2 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext2", null, null);
					draw = lenovoResources.getDrawable(id2);
					v.setBackgroundDrawable(draw);
					if (passwordErrorImage.getVisibility() == View.VISIBLE) {
						passwordErrorImage.setVisibility(View.INVISIBLE);
					}
					if (passwordErrorText.getVisibility() == View.VISIBLE) {
						passwordErrorText.setVisibility(View.INVISIBLE);
					}
					
				} else {
					int id3 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogtext1", null, null);
					draw = lenovoResources.getDrawable(id3);
					v.setBackgroundDrawable(draw);
					String passwordTmp = passwdEdit.getText().toString();
					// An empty password gets the shared not-null message; a format failure gets
					// the 4-to-20-character message that showError also uses for USS-0170.
					if (passwordTmp.equals("")) {
						passwordErrorText.setText(lenovoResources.getString(
								lenovoResources.getIdentifier(lenovouserdb + 
										":string/lenovodialog_not_null", null, null)));
						if (passwordErrorImage.getVisibility() == View.INVISIBLE) {
							passwordErrorImage.setVisibility(View.VISIBLE);
						}
						if (passwordErrorText.getVisibility() == View.INVISIBLE) {
							passwordErrorText.setVisibility(View.VISIBLE);
						}
					} else if (!CommUtils.checkLenovoPasswordFormat(passwordTmp)) {
						passwordErrorText.setText(lenovoResources.getString(
								lenovoResources.getIdentifier(lenovouserdb + 
										":string/lenovodialog_input_4_20_char", null, null)));
						if (passwordErrorImage.getVisibility() == View.INVISIBLE) {
							passwordErrorImage.setVisibility(View.VISIBLE);
						}
						if (passwordErrorText.getVisibility() == View.INVISIBLE) {
							passwordErrorText.setVisibility(View.VISIBLE);
						}
					}
					
				}
				draw = null;
			}
		});
		
		//Forget password
		CLinearLayout forgetPasswordLayout = new CLinearLayout(context);
		// The link is a focusable vertical layout holding the text and an underline image below
		// it.
		forgetPasswordLayout.setFocusableInTouchMode(true);
		forgetPasswordLayout.setOrientation(LinearLayout.VERTICAL);
		forgetPasswordLayout.setFocusable(true);
		forgetPasswordLayout.setClickable(true);
		forgetPasswordLayout.setId(ForgetPWDLayoutID);
		// Up returns to the password frame.
		forgetPasswordLayout.setNextFocusUpId(PasswordLayoutID);
		LinearLayout.LayoutParams forgetPasswordTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Left margins of 814 and 815 px push the text and its underline toward the right edge of
		// the 1046 px dialog.
		forgetPasswordTextParams.leftMargin = 814;
		TextView forgetPasswordText = new TextView(context);
		String forgetPasswordTextStr = lenovoResources.getString(lenovoResources.
				getIdentifier(lenovouserdb + ":string/lenovodialog_getPasswordBtn", null, null));
		forgetPasswordText.setText(forgetPasswordTextStr);
		forgetPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
		forgetPasswordText.setTextColor(0xffbbbbbb);
		forgetPasswordLayout.addView(forgetPasswordText, forgetPasswordTextParams);
		//Forget password's line
		LinearLayout.LayoutParams forgetPasswordLineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		forgetPasswordLineParams.leftMargin = 815;
		final ImageView forgetPasswordLineImage = new ImageView(context);
		int id7 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogline", null, null);
		Drawable draw0 = lenovoResources.getDrawable(id7);
		forgetPasswordLineImage.setImageDrawable(draw0);
		draw0 = null;
		// The underline starts hidden and appears only while the link has focus.
		forgetPasswordLineImage.setVisibility(View.INVISIBLE);
		forgetPasswordLayout.addView(forgetPasswordLineImage, forgetPasswordLineParams);
		
		// Focus is the only cue on this link, since its text colour does not change.
		forgetPasswordLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					forgetPasswordLineImage.setVisibility(View.VISIBLE);
				} else {
					forgetPasswordLineImage.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// This default click only broadcasts the find-password action; setLenovoDialog with flag 0
		// replaces it with a listener that also dismisses the dialog.
		forgetPasswordLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("lenovo.intent.action.ACCOUNT_FIND_PASSWORD");
				context.sendBroadcast(intent);
				Log.i(LENOVOTAG, "Into find password");
			}
			
		});
		LinearLayout.LayoutParams forgetPasswordLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 17 px gap between the password error line and the link.
		forgetPasswordLayoutParams.topMargin = 17;
		dlgLayout.addView(forgetPasswordLayout, forgetPasswordLayoutParams);
		

		//add next focus shift  
		passwdEdit.setNextFocusDownId(ForgetPWDLayoutID);
		
		//Login and register button
		LinearLayout linearLayout3 = new LinearLayout(context);
		// Login and register sit side by side in one row at the bottom of the form.
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linearLayout3Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Smaller left margin than the rows above; the buttons' 60 px left padding moves their
		// labels further right.
		linearLayout3Param.leftMargin = 23;
		linearLayout3Param.topMargin = 21;
		
		// The login button has no explicit focus targets here; type 0 sets them at the end of this
		// method.
		CButton loginBtn = new CButton(context);
		loginBtn.setFocusableInTouchMode(true);
		String loginBtnStr = lenovoResources.getString(lenovoResources.
				getIdentifier(lenovouserdb + ":string/lenovodialog_loginBtn", null, null));
		loginBtn.setText(loginBtnStr);
		loginBtn.setTextSize(40);
		loginBtn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// Labels are left-aligned inside the button background with 60 px of padding.
		loginBtn.setPadding(60, 0, 0, 0);
		loginBtn.setTextColor(0xffbbbbbb);
		loginBtn.setId(LoginBtnID);
		int id8 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogbtn1", null, null);
		draw1 = lenovoResources.getDrawable(id8);
		loginBtn.setBackgroundDrawable(draw1);
		draw1 = null;
		// Focus turns the label black and swaps dialogbtn1 for dialogbtn2; losing focus restores
		// the grey label and dialogbtn1.
		loginBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Drawable draw = null;
				if (hasFocus) {
					loginBtn.setTextColor(Color.BLACK);
					int id2 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogbtn2", null, null);
					draw = lenovoResources.getDrawable(id2);
					v.setBackgroundDrawable(draw);	
				} else {
					loginBtn.setTextColor(0xffbbbbbb);
					int id3 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogbtn1", null, null);
					draw = lenovoResources.getDrawable(id3);
					v.setBackgroundDrawable(draw);
				}
				draw = null;
			}
		});
		
		linearLayout3.addView(loginBtn);
		
		// The register button uses its own drawable pair, dialogbtn3 and dialogbtn4, swapped the
		// same way on focus.
		CButton registerBtn = new CButton(context);
		registerBtn.setFocusableInTouchMode(true);
		String registerBtnStr = lenovoResources.getString(lenovoResources.
				getIdentifier(lenovouserdb + ":string/lenovodialog_registerBtn", null, null));
		registerBtn.setText(registerBtnStr);
		registerBtn.setId(RegisterBtnID);
		registerBtn.setTextSize(40);
		registerBtn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		registerBtn.setPadding(60, 0, 0, 0);
		registerBtn.setTextColor(0xffbbbbbb);
		// Up from register goes to the forget-password link.
		registerBtn.setNextFocusUpId(ForgetPWDLayoutID);
		int id9 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogbtn3", null, null);
		draw2 = lenovoResources.getDrawable(id9);
		registerBtn.setBackgroundDrawable(draw2);
		draw2 = null;
		registerBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Drawable draw = null;
				if (hasFocus) {
					registerBtn.setTextColor(Color.BLACK);
					int id2 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogbtn4", null, null);
					draw = lenovoResources.getDrawable(id2);
					v.setBackgroundDrawable(draw);
				} else {
					registerBtn.setTextColor(0xffbbbbbb);
					int id3 = lenovoResources.getIdentifier(lenovouserdb + ":drawable/dialogbtn3", null, null);
					draw = lenovoResources.getDrawable(id3);
					v.setBackgroundDrawable(draw);
				}
				draw = null;
			}
		});		
		linearLayout3.addView(registerBtn);
		// The button row is the last child, so it sits at the bottom of the dialog.
		dlgLayout.addView(linearLayout3, linearLayout3Param);
		//type 0: only login is available, forget password and register are disabled
		if (type == 0) {
			// With type 0 the form is login-only: down from the password goes straight to login,
			// up from login returns to the password frame, and right from login stays put.
			passwordSubLayout.setNextFocusDownId(LoginBtnID);
			passwdEdit.setNextFocusDownId(LoginBtnID);
			loginBtn.setNextFocusUpId(PasswordLayoutID);
			loginBtn.setNextFocusRightId(LoginBtnID);
			forgetPasswordLayout.setClickable(false);
			forgetPasswordLayout.setFocusable(false);
			forgetPasswordText.setTextColor(0xff404040);
			
			// The forget-password link and the register button can no longer take focus and are
			// drawn in dark grey, so navigation never reaches them.
			registerBtn.setEnabled(false);
			registerBtn.setFocusable(false);
			registerBtn.setTextColor(0xff404040);
		}
		// The caller receives the root layout; no reference to it is kept here.
		return dlgLayout;
	}
	
	/**
	 * Wires the register, cancel and login actions on a dialog whose content came from
	 * createLenovoDialogView, finding each view by id. Register broadcasts the register action,
	 * reports false with register to lenovoCallback and closes the dialog; cancel reports false
	 * with cancel; login validates with preCheck, shows progressDialog, then starts loginLenovo.
	 */
	public static void setLenovoDialog(final Context appContext, final Dialog lenovoDialog, final Dialog progressDialog) {
		CButton lenovoRegisterButton = (CButton)lenovoDialog.findViewById(RegisterBtnID);
		lenovoRegisterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("lenovo.intent.action.ACCOUNT_REGISTER");
				appContext.sendBroadcast(intent);
				Log.i(LENOVOTAG, "Into register");
				// lenovoCallback is read when the button is clicked, so getStData must already
				// have stored it.
				lenovoCallback.onFinished(false, "register"); 
				// Dismiss does not trigger the cancel listener below, so a register does not also
				// report cancel.
				if (lenovoDialog != null && lenovoDialog.isShowing()) {
					lenovoDialog.dismiss();
					Log.i(LENOVOTAG, "Dismiss lenovo dialog for register");
				}
			}			
		});
		
		// onCancel runs for the back key, outside touches and Dialog.cancel, but not for the
		// dismiss calls in the register and login paths.
		lenovoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				lenovoCallback.onFinished(false, "cancel");
				Log.i(LENOVOTAG, "Dismiss lenovo dialog for cancel");
			}
		});
		
		// Login is wired last; preCheck gates it so an empty or already flagged field never
		// reaches the network.
		CButton lenovoLoginBtn = (CButton)lenovoDialog.findViewById(LoginBtnID);
		lenovoLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (preCheck(appContext, lenovoDialog)) {
					Log.i(LENOVOTAG, "Precheck success");
					
					//show progress dialog
					progressDialog.show();
					Log.i(LENOVOTAG, "Show progress dialog");
					
					// progressDialog is shown before the worker thread starts, and loginLenovo
					// dismisses it on every outcome if it is still showing.
					loginLenovo(appContext, lenovoDialog, progressDialog);
				} else {
					Log.i(LENOVOTAG, "Precheck fail");
				}
			}			
		});
	}
	
	/**
	 * Same wiring as the three-argument version; flag 0 also replaces the forget-password click so
	 * it broadcasts the find-password action and then dismisses the dialog. Any other flag leaves
	 * the click set by createLenovoDialogView, which broadcasts without dismissing.
	 */
	public static void setLenovoDialog(final Context appContext, final Dialog lenovoDialog, final Dialog progressDialog, final int flag) {
		if (flag == 0) {
			CLinearLayout forgetPWDLayout = (CLinearLayout)lenovoDialog.findViewById(ForgetPWDLayoutID);
			forgetPWDLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent("lenovo.intent.action.ACCOUNT_FIND_PASSWORD");
					appContext.sendBroadcast(intent);
					Log.i(LENOVOTAG, "Into find password");
					if (lenovoDialog != null && lenovoDialog.isShowing()) {
						lenovoDialog.dismiss();
						Log.i(LENOVOTAG, "Dismiss lenovo dialog for forget password");
					}
				}			
			});
		}
		
		// Register, cancel and login behave exactly as in the three-argument setLenovoDialog.
		CButton lenovoRegisterButton = (CButton)lenovoDialog.findViewById(RegisterBtnID);
		lenovoRegisterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("lenovo.intent.action.ACCOUNT_REGISTER");
				appContext.sendBroadcast(intent);
				Log.i(LENOVOTAG, "Into register");
				lenovoCallback.onFinished(false, "register");
				if (lenovoDialog != null && lenovoDialog.isShowing()) {
					lenovoDialog.dismiss();
					Log.i(LENOVOTAG, "Dismiss lenovo dialog for register");
				}
			}			
		});
		
		lenovoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				lenovoCallback.onFinished(false, "cancel");
				Log.i(LENOVOTAG, "Dismiss lenovo dialog for cancel");
			}
		});
		
		CButton lenovoLoginBtn = (CButton)lenovoDialog.findViewById(LoginBtnID);
		lenovoLoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (preCheck(appContext, lenovoDialog)) {
					Log.i(LENOVOTAG, "Precheck success");
					
					//show progress dialog
					progressDialog.show();
					Log.i(LENOVOTAG, "Show progress dialog");
					
					loginLenovo(appContext, lenovoDialog, progressDialog);
				} else {
					Log.i(LENOVOTAG, "Precheck fail");
				}
			}			
		});
	}
	
	/**
	 * Checks the form on a login click before any network call, using the error icons the focus
	 * listeners may already show as the first signal. Returns true only when no error icon is
	 * visible and both fields are non-empty. Example: both fields empty and no icons showing, so
	 * both icons appear with the not-null message, focus goes to the username frame and the result
	 * is false.
	 */
	private static boolean preCheck(Context context, Dialog dialog) {
		Resources lenovoResources = null;
		try {
			PackageManager pm = context.getPackageManager();
			// Without the resource package no message can be set, so the check fails outright.
			lenovoResources = pm.getResourcesForApplication(lenovouserdb);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// Starts true; each failing branch below clears it and moves focus to the field to fix.
		boolean flag = true;
		
		// Looked up by the ids assigned in createLenovoDialogView.
		ImageView usernameErrorImage = (ImageView)dialog.findViewById(UsernameErrorImageID);
		ImageView passwordErrorImage = (ImageView)dialog.findViewById(PasswordErrorImageID);
		TextView usernameErrorText = (TextView)dialog.findViewById(UsernameErrorTextID);
		TextView passwordErrorText = (TextView)dialog.findViewById(PasswordErrorTextID);
		CFrameLayout usernameSubLayout = (CFrameLayout)dialog.findViewById(UsernameLayoutID);
		CFrameLayout passwordSubLayout = (CFrameLayout)dialog.findViewById(PasswordLayoutID);
		CEditText usernameEdit = (CEditText)dialog.findViewById(UsernameEditID);
		CEditText passwordEdit = (CEditText)dialog.findViewById(PasswordEditID);
		
		// A visible icon means the last validation of that field failed, so login is refused
		// without re-running the format checks; the username icon takes priority and also flags an
		// empty password.
		if (usernameErrorImage.getVisibility() == View.VISIBLE) {
			usernameSubLayout.requestFocus();
			flag = false;
			String passwordTmp = passwordEdit.getText().toString();
			if (passwordTmp.equals("")) {
				passwordErrorImage.setVisibility(View.VISIBLE);
				passwordErrorText.setText(lenovoResources.getString(
						lenovoResources.getIdentifier(lenovouserdb + 
								":string/lenovodialog_not_null", null, null)));
				passwordErrorText.setVisibility(View.VISIBLE);
			}
		} else if (passwordErrorImage.getVisibility() == View.VISIBLE) {
			// Password icon alone: an empty username is flagged and focused first; otherwise focus
			// goes to the password frame.
			flag = false;
			String username = usernameEdit.getText().toString();
			if (username.equals("")) {
				usernameErrorImage.setVisibility(View.VISIBLE);
				usernameErrorText.setText(lenovoResources.getString(
						lenovoResources.getIdentifier(lenovouserdb + 
								":string/lenovodialog_not_null", null, null)));
				usernameErrorText.setVisibility(View.VISIBLE);
				usernameSubLayout.requestFocus();
			} else {
				passwordSubLayout.requestFocus();
			}
		} else {
			// The raw text is tested, not trimmed, so spaces-only input is not treated as empty
			// here.
			String username = usernameEdit.getText().toString();
			if (username.equals("")) {
				usernameErrorImage.setVisibility(View.VISIBLE);
				usernameErrorText.setText(lenovoResources.getString(
						lenovoResources.getIdentifier(lenovouserdb + 
								":string/lenovodialog_not_null", null, null)));
				usernameErrorText.setVisibility(View.VISIBLE);
				usernameSubLayout.requestFocus();
				flag = false;
				String passwordTmp = passwordEdit.getText().toString();
				if (passwordTmp.equals("")) {
					passwordErrorImage.setVisibility(View.VISIBLE);
					passwordErrorText.setText(lenovoResources.getString(
							lenovoResources.getIdentifier(lenovouserdb + 
									":string/lenovodialog_not_null", null, null)));
					passwordErrorText.setVisibility(View.VISIBLE);
				}
			} else {
				// Username present and no icons shown: only an empty password can still fail the
				// check.
				String password = passwordEdit.getText().toString();
				if (password.equals("")) {
					passwordErrorImage.setVisibility(View.VISIBLE);
					passwordErrorText.setText(lenovoResources.getString(
							lenovoResources.getIdentifier(lenovouserdb + 
									":string/lenovodialog_not_null", null, null)));
					passwordErrorText.setVisibility(View.VISIBLE);
					passwordSubLayout.requestFocus();
					flag = false;
				}
			}
		}
			
		// True here means neither field showed an error and neither was empty.
		return flag;
	}
	
	/**
	 * Reads both fields on the caller's thread, then logs in on a new thread with dialogRid as the
	 * realm. Both values are trimmed, so a password with leading or trailing spaces is sent
	 * without them.
	 */
	private static void loginLenovo(final Context appContext, final Dialog lenovoDialog, final Dialog progressDialog) {
		CEditText usernameEdit = (CEditText)lenovoDialog.findViewById(UsernameEditID);
		CEditText passwordEdit = (CEditText)lenovoDialog.findViewById(PasswordEditID);
		final String username = usernameEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		new Thread() {
			public void run() {
				// A network failure ends the attempt without calling lenovoCallback; the dialog
				// stays open showing the network message so the user can retry.
				if (!CommUtils.checkNetwork(appContext)) {
					Log.i(LENOVOTAG, "loginLenovo(): Network is null or unavailable");
					//dismiss progress dialog
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						Log.i(LENOVOTAG, "loginLenovo(): Dismiss progress dialog");
					}
					//show error info
					showError(appContext, lenovoDialog, "USS-0-1");
					return;
				}
				// Uses the realm that getStData stored, not the fixed realm of loginUser.
				String st = PsUserServerToolkitL.loginUserST(appContext, dialogRid ,username, password);
				// Same USS prefix rule as loginUser: an error keeps the dialog open and shows the
				// mapped message, and lenovoCallback is not called.
				if (st.substring(0, 3).equalsIgnoreCase("USS")) {
					Log.i(LENOVOTAG, "loginLenovo(): st error: " + st);
					//dismiss progress dialog
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						Log.i(LENOVOTAG, "loginLenovo(): Dismiss progress dialog");
					}
					//show error info
					showError(appContext, lenovoDialog, st);
				} else {
					//dismiss the dialog
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						Log.i(LENOVOTAG, "loginLenovo(): Dismiss progress dialog");
					}
					// On success both dialogs close first, then the username is cached,
					// WeiboService.checkBind runs, the login broadcast goes out, and finally
					// lenovoCallback gets true with the token on this worker thread.
					if (lenovoDialog != null && lenovoDialog.isShowing()) {
						lenovoDialog.dismiss();
						Log.i(LENOVOTAG, "loginLenovo(): Dismiss lenovo dialog for success login");
					}
					setLenovoUserCache(appContext, username);
					
					//Check if has weibo or not
					WeiboService.checkBind(appContext);
					
					Intent intent = new Intent("android.intent.action.lenovouser.login");
				    appContext.sendBroadcast(intent);
				    Log.i(LENOVOTAG, "send broadcast for login");
					
					lenovoCallback.onFinished(true, st);
				}
			}
		}.start();
	}
	
	/**
	 * Maps a USS error code to a message from the resource package and a kind that picks which
	 * field shows it, then applies the change on the UI thread, since loginLenovo calls it from
	 * its worker thread; the cast requires context to be an Activity.
	 */
	private static void showError(Context context, final Dialog dialog, String error) {
		Resources lenovoResources = null;
		try {
			PackageManager pm = context.getPackageManager();
			lenovoResources = pm.getResourcesForApplication(lenovouserdb);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		final String message;
		final int kind;
		
		String errorMsg = lenovoResources.getString(
				lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_unknown_error", null, null));
		// Default for codes not listed below: the unknown-error message with kind 3, a message
		// tied to neither field.
		int errorType = 3;
		// Example: USS-0101 selects the password-error string with kind 2, while USS-0103 selects
		// the username-not-exist string with kind 1.
		if (error.equals("USS-0100")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_input_emailOrPhone", null, null));
			errorType = 1;
		} else if (error.equals("USS-0101")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_password_error", null, null));
			errorType = 2;
		} else if (error.equals("USS-0103")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_username_not_exist", null, null));
			errorType = 1;
		} else if (error.equals("USS-0105")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_username_not_activation", null, null));
			errorType = 1;
		} else if (error.equals("USS-0111")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_username_is_disable", null, null));
			errorType = 1;
		} else if (error.equals("USS-0121")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_invalid_realm", null, null));
			errorType = 3;
		} else if (error.equals("USS-0151")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_username_is_lock", null, null));
			errorType = 1;
		} else if (error.equals("USS-0170")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_input_4_20_char", null, null));
			errorType = 2;
		} else if (error.equals("USS-0-1")) {        //No network
			// The no-network code from loginLenovo lands here and, with kind 3, leaves both fields
			// as they are.
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_network_error", null, null));
			errorType = 3;
		} else if (error.equals("USS-0403")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_proxy_deny", null, null));
			errorType = 3;
		} else if (error.equals("USS-0407")) {
			errorMsg = lenovoResources.getString(
					lenovoResources.getIdentifier(lenovouserdb + ":string/lenovodialog_proxy_authentication_required", null, null));
			errorType = 3;
		}
		// Copied into final locals so the Runnable can read them.
		message = errorMsg;
		kind = errorType;// 1: username error 2:password error
		
		// Views are found here, before posting, and captured by the Runnable.
		final ImageView usernameErrorImage = (ImageView)dialog.findViewById(UsernameErrorImageID);
		final ImageView passwordErrorImage = (ImageView)dialog.findViewById(PasswordErrorImageID);
		final TextView usernameErrorText = (TextView)dialog.findViewById(UsernameErrorTextID);
		final TextView passwordErrorText = (TextView)dialog.findViewById(PasswordErrorTextID);
		final CFrameLayout usernameSubLayout = (CFrameLayout)dialog.findViewById(UsernameLayoutID);
		final CFrameLayout passwordSubLayout = (CFrameLayout)dialog.findViewById(PasswordLayoutID);
		final CEditText passwordEdit = (CEditText)dialog.findViewById(PasswordEditID);
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				// Kind 1 flags the username, hides any password error, clears the password and
				// focuses the username frame.
				if (kind == 1) {
					usernameErrorImage.setVisibility(View.VISIBLE);
					usernameErrorText.setText(message);
					usernameErrorText.setVisibility(View.VISIBLE);
					usernameSubLayout.requestFocus();
					
					// The password is cleared for username errors as well, so the user re-enters
					// it after fixing the name.
					passwordErrorImage.setVisibility(View.INVISIBLE);
					passwordErrorText.setVisibility(View.INVISIBLE);
					passwordEdit.setText("");
				} else if (kind == 2) {
					usernameErrorImage.setVisibility(View.INVISIBLE);
					usernameErrorText.setVisibility(View.INVISIBLE);
					
					passwordErrorImage.setVisibility(View.VISIBLE);
					passwordErrorText.setText(message);
					passwordErrorText.setVisibility(View.VISIBLE);
					passwordEdit.setText("");
					// Kind 2 hides the username error and moves focus to the password frame after
					// clearing the field.
					passwordSubLayout.requestFocus();	
				} else if (kind == 3) {
					// Kind 3 hides both icons and shows the message in the password's error text
					// only, leaving both fields and the focus untouched.
					usernameErrorImage.setVisibility(View.INVISIBLE);
					usernameErrorText.setVisibility(View.INVISIBLE);
					
					passwordErrorImage.setVisibility(View.INVISIBLE);
					passwordErrorText.setText(message);
					passwordErrorText.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
}
