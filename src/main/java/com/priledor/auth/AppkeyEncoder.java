/*
 * Shifts each char up by 10 (encoder) or down by 10 (decoder); char arithmetic wraps, so
 * decoder(encoder(s)) equals s.
 */
package com.priledor.auth;

public class AppkeyEncoder {

	public static String encoder(String info) {
		char[] c = info.toCharArray();
		for (int i = 0; i < c.length; i++) {
			c[i] += 10;
		}
		return new String(c);
	}

	public static String decoder(String info) {
		char[] c = info.toCharArray();
		for (int i = 0; i < c.length; i++) {
			c[i] -= 10;
		}
		return new String(c);
	}

}
