package com.lenovo.leos.push;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the vendor's HTTP client: a plain GET over HttpURLConnection.
 */
public class PsPushHttpRequest {

	/** The flag is the client's own option and changes nothing here. */
	public PsPushHttpRequest(boolean flag) {
	}

	public PsPushHttpReturn executeHttpGet(Context context, String url) {
		PsPushHttpReturn ret = new PsPushHttpReturn();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			ret.code = conn.getResponseCode();
			InputStream in = ret.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(out);
				in.close();
			}
			ret.body = out.toString("UTF-8");
			conn.disconnect();
		} catch (IOException e) {
			ret.code = -1;
		}
		return ret;
	}
}
