package com.lenovo.leos.push;

/**
 * Stand-in for the vendor HTTP client's result: the status code, -1 when the connection failed,
 * and the body text.
 */
public class PsPushHttpReturn {
	public int code;
	public String body;
}
