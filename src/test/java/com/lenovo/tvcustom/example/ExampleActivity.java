package com.lenovo.tvcustom.example;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.lenovo.tvcustom.lenovo.LenovoService;

/**
 * A calling app: asks for an ST, through the library's login dialog when nobody is signed in, and
 * shows the listener's result. The intent's "type" and "flag" extras pick the dialog's forms.
 */
public class ExampleActivity extends Activity {
	public static final String REALM = "example.tv.app";
	public TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = new TextView(this);
		setContentView(result);
		// The listener can run on a worker thread, so the TextView is only touched through
		// runOnUiThread.
		LenovoService.getStData(this, REALM, (success, value) ->
				runOnUiThread(() -> result.setText(success + " " + value)));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the library's dialog id is built here; any other id goes to Activity.
		if (id != LenovoService.LENOVO_DIALOG)
			return super.onCreateDialog(id);
		Dialog dialog = new Dialog(this);
		// "type" defaults to 1. A type of 0 disables forget-password and register.
		dialog.setContentView(LenovoService.createLenovoDialogView(this, getIntent().getIntExtra("type", 1)));
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage("Signing in");
		// With no "flag" extra, the overload without a flag is used, so the tests exercise both
		// forms.
		if (getIntent().hasExtra("flag"))
			LenovoService.setLenovoDialog(this, dialog, progress, getIntent().getIntExtra("flag", 0));
		else
			LenovoService.setLenovoDialog(this, dialog, progress);
		return dialog;
	}
}
