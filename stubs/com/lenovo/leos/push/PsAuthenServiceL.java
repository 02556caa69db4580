package com.lenovo.leos.push;

import android.content.Context;

/**
 * Stand-in for the vendor's authentication client: the sign-in state and STs of
 * {@link PsUserServerToolkitL}.
 */
public class PsAuthenServiceL {

	/** 1 when nobody is signed in, 0 otherwise. */
	public static int getStatus(Context context) {
		return PsUserServerToolkitL.signedInUser() == null ? 1 : 0;
	}

	public static String getStData(Context context, String realm) {
		return PsUserServerToolkitL.st(realm, false);
	}

	public static String getStData(Context context, String realm, boolean fresh) {
		return PsUserServerToolkitL.st(realm, fresh);
	}
}
