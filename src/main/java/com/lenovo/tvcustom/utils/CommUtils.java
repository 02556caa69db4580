/*
 * Validates login input formats for two account kinds and checks network availability; each format
 * check returns false for null or empty input instead of throwing.
 */
package com.lenovo.tvcustom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommUtils {

	// 检查帐号格式，乐号手机注册，邮箱注册检查
	public static boolean checkLenovoUsernameFormat(String username) {
		if (username == null || username.equals("")) {
			return false;
		}
		// 手机号验证
		String rule = "^(13|14|15|18)\\d{9}$";
		Pattern p = Pattern.compile(rule);
		Matcher m = p.matcher(username);
		boolean matched = m.matches();
		if (matched) {
			return true;
		}

		// 邮箱验证
		rule = "^[a-zA-Z0-9-_\\.]+@([a-zA-Z0-9-]+[\\.]{1})+[a-zA-Z0-9-]+$";
		p = Pattern.compile(rule);
		m = p.matcher(username);
		matched = m.matches();
		return matched;
	}

	// 检查乐号密码格式
	public static boolean checkLenovoPasswordFormat(String password) {
		if (password == null || password.equals("")) {// 密码为空
			return false;
		}

		String rule = "^[a-zA-Z0-9-_]{4,20}$";
		Pattern p = Pattern.compile(rule);
		Matcher m = p.matcher(password);
		boolean matched = m.matches();
		return matched;
	}

	// 检查微博帐号格式
	public static boolean checkWeiboUsernameFormat(String username) {
		return CommUtils.checkLenovoUsernameFormat(username);
	}

	// 检查微博密码格式
	public static boolean checkWeiboPasswordFormat(String password) {
		if (password == null || password.equals("")) {// 密码为空
			return false;
		}
		// Only length is checked: 6 to 16 characters of any kind, so "abc 12" passes.
		if (password.length() < 6) {
			return false;
		}
		if (password.length() > 16) {
			return false;
		}
		return true;
	}

	public static boolean checkNetwork(Context ct) {
		ConnectivityManager connManager = (ConnectivityManager) ct
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();

		// Connected state is not checked, only that an active network exists and is reported
		// available.
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
}
