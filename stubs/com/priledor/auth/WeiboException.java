package com.priledor.auth;

/**
 * Stand-in for the Weibo sign-in service's error, carrying the HTTP status code.
 */
public class WeiboException extends Exception {
	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
