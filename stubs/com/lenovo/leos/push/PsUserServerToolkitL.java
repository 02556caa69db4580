package com.lenovo.leos.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vendor's sign-in client and its account service. Accounts, the signed-in user
 * and the STs issued to it live in memory; an account is added with {@link #addAccount}.
 */
public class PsUserServerToolkitL {
	static final Map<String, String> passwords = new HashMap<String, String>();
	/** ST to {user, realm}. */
	static final Map<String, String[]> tokens = new HashMap<String, String[]>();
	static String user;

	public static synchronized void addAccount(String username, String password) {
		passwords.put(username, password);
	}

	public static synchronized String loginUserST(Context context, String realm, String username, String password) {
		if (!passwords.containsKey(username))
			return "USS-0103";
		if (!passwords.get(username).equals(password))
			return "USS-0101";
		user = username;
		return issue(realm);
	}

	public static synchronized int logout(Context context) {
		for (Iterator<String[]> it = tokens.values().iterator(); it.hasNext();) {
			if (it.next()[0].equals(user))
				it.remove();
		}
		user = null;
		return 0;
	}

	public static synchronized int setPasswdInfo(Context context, String oldPasswd, String newPasswd) {
		if (user == null || !passwords.get(user).equals(oldPasswd))
			return 1;
		passwords.put(user, newPasswd);
		return 0;
	}

	/** The signed-in user, null when nobody is signed in. */
	public static synchronized String signedInUser() {
		return user;
	}

	/** The signed-in user's ST for the realm, a new one when there is none or fresh is set. */
	static synchronized String st(String realm, boolean fresh) {
		if (user == null)
			return null;
		for (Map.Entry<String, String[]> e : tokens.entrySet()) {
			if (!fresh && e.getValue()[0].equals(user) && e.getValue()[1].equals(realm))
				return e.getKey();
		}
		return issue(realm);
	}

	/** A new ST for the signed-in user, replacing the one it had for the realm. */
	private static String issue(String realm) {
		for (Iterator<String[]> it = tokens.values().iterator(); it.hasNext();) {
			String[] owner = it.next();
			if (owner[0].equals(user) && owner[1].equals(realm))
				it.remove();
		}
		String st = "ST-" + UUID.randomUUID();
		tokens.put(st, new String[] { user, realm });
		return st;
	}
}
