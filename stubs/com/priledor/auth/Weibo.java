package com.priledor.auth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Weibo sign-in service: xAuth against accounts held in memory, added with
 * {@link #addAccount}. The consumer key and secret are placeholders, not real keys.
 */
public class Weibo {
	public static String CONSUMER_KEY = "consumer-key-placeholder";
	public static String CONSUMER_SECRET = "consumer-secret-placeholder";
	/** User to {password, uid, screen name}. */
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();

	public static synchronized void addAccount(String username, String password, String screenName) {
		accounts.put(username, new String[] { password, String.valueOf(1000000 + accounts.size()), screenName });
	}

	public AccessToken getXAuthAccessToken(String username, String password, String mode) throws WeiboException {
		String[] account;
		synchronized (Weibo.class) {
			account = accounts.get(username);
		}
		if (account == null || !account[0].equals(password))
			throw new WeiboException("invalid user or password", 403);
		return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString(), account[1], account[2]);
	}
}
