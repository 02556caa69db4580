/*
 * Reads and writes one VOD token string through TVUserData, under section "VOD" and key "Token".
 */
package com.lenovo.tvcustom.vod;

import android.content.Context;

import com.lenovo.tvcustom.data.TVUserData;

public class VODService {

	public static String getToken(Context context) {
		return TVUserData.getValue(context, "VOD", "Token");
	}

	public static void setToken(Context context, String value) {
		TVUserData.setValue(context, "VOD", "Token", value);
	}
}
