package com.lenovo.leos.weibo;

import android.content.Context;

import com.lenovo.leos.push.PsUserServerToolkitL;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's Weibo-binding server: one binding per signed-in user, in memory.
 */
public class WeiboAuthenServiceL {
	/** User to {thirdsitename, accesstoken, tokensecret, uidin3rd}. */
	private static final Map<String, String[]> bindings = new HashMap<String, String[]>();

	public static synchronized void setWeiboTokenToServer(Context context, String token, String tokenSecret,
			String uid, String siteName, String appKey) {
		String user = PsUserServerToolkitL.signedInUser();
		if (user != null)
			bindings.put(user, new String[] { siteName, token, tokenSecret, uid });
	}

	/** "-1" when signed out, else the binding as XML, its elements empty when none is bound. */
	public static synchronized String getWeiboTokenFromServer(Context context, String appKey) {
		String user = PsUserServerToolkitL.signedInUser();
		if (user == null)
			return "-1";
		String[] b = bindings.containsKey(user) ? bindings.get(user) : new String[] { "", "", "", "" };
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><weibo><thirdsitename>" + b[0]
				+ "</thirdsitename><accesstoken>" + b[1] + "</accesstoken><tokensecret>" + b[2]
				+ "</tokensecret><uidin3rd>" + b[3] + "</uidin3rd><screenname></screenname></weibo>";
	}

	public static synchronized boolean unbindWeibo(Context context, String appKey) {
		String user = PsUserServerToolkitL.signedInUser();
		if (user == null)
			return false;
		bindings.remove(user);
		return true;
	}
}
