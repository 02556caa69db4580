/*
 * Looks up the account id tied to a session token by calling a remote service on a new background
 * thread and reporting the outcome through OnAuthenListener. The worker builds the URL from the
 * server address returned for "uss", issues the GET through one shared static request object, and
 * parses the XML reply with getAccountFromXML on success or getErrorFromXML on a 4xx status. The
 * callback runs on that worker thread, so UI work inside it must be posted to the main thread.
 */
package com.lenovo.tvcustom.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lenovo.leos.push.PsPushHttpRequest;
import com.lenovo.leos.push.PsPushHttpReturn;
import com.lenovo.leos.push.PsServerInfo;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class ThirdPart {
	private final static String CONTENTTYPE = "application/x-www-form-urlencoded";
	private static PsPushHttpRequest mRequest = new PsPushHttpRequest(true);

	public static interface OnAuthenListener {
		public void onFinished(boolean done, String result);
	};

	public static void getLenovoAccount(final Context context,
			final String st, final String rid, final OnAuthenListener callback) {
		new Thread() {
			@Override
			public void run() {
				String op = "authen/1.2/getaccountid";
				String url = PsServerInfo.queryServerUrl(context, "uss")
						+ "interserver/" + op + "?lpsust=" + st + "&realm=" + rid;
				try {
					PsPushHttpReturn ret = mRequest.executeHttpGet(context, url);
					// done is true even when no Username element is found, in which case the
					// account passed is null.
					if (ret.code == 200) {
						String account = getAccountFromXML(ret.body);
						callback.onFinished(true, account);
					} else if (ret.code / 100 == 4) {
						String error = getErrorFromXML(ret.body);
						if ("USS-0540".equals(error)) {
							callback.onFinished(false, "USS-0540");
						} else if ("USS-0121".equals(error)) {
							callback.onFinished(false, "USS-0121");
						} else {
							callback.onFinished(false, error == null ? ret.code+"" : error);
						}
					} else if (ret.code == -1) {
						callback.onFinished(false, "USS-0-1");
					} else {
						callback.onFinished(false, ret.code+"");
					}
				} catch (Exception e) {
					Log.i("getLenovoAccount", e.toString());
					callback.onFinished(false, e.toString());
				}
			}
		}.start();
	}

	/**
	 * Returns the text of the first Username element at any depth, or null when there is none or
	 * parsing fails.
	 */
	private static String getAccountFromXML(String data) {
		StringReader sr = new StringReader(data);
   		XmlPullParser xmlPullParser = Xml.newPullParser();
		try{
			xmlPullParser.setInput(sr);
			int event = xmlPullParser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT){
				String tag = null;
				switch(event){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tag = xmlPullParser.getName();
						if(tag.equals("Username")){
							String account = xmlPullParser.nextText();
							return account;
						}
					case XmlPullParser.END_TAG:
				}
				event = xmlPullParser.next();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same walk as getAccountFromXML, returning the text of the first Code element or null.
	 */
	private static String getErrorFromXML(String data) {
		StringReader sr = new StringReader(data);
   		XmlPullParser xmlPullParser = Xml.newPullParser();
		try{
			xmlPullParser.setInput(sr);
			int event = xmlPullParser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT){
				String tag = null;
				switch(event){
					case XmlPullParser.START_DOCUMENT:
						
						break;
					case XmlPullParser.START_TAG:
						tag = xmlPullParser.getName();
						if(tag.equals("Code")){
							String error = xmlPullParser.nextText();
							return error;
						}
					case XmlPullParser.END_TAG:
				}
				event = xmlPullParser.next();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
