package com.lenovo.leos.push;

import android.content.Context;

/**
 * Stand-in for the vendor's server directory: the base URL of a service, ending in "/", comes from
 * the system property "psserver." + service, by default this machine.
 */
public class PsServerInfo {

	public static String queryServerUrl(Context context, String service) {
		return System.getProperty("psserver." + service, "http://localhost/");
	}
}
