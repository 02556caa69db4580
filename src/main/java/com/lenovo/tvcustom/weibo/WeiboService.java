/*
 * Keeps a Weibo binding's fields in TVUserData under section "Weibo" and keeps them in step with a
 * remote copy reached through WeiboAuthenServiceL. bindWeibo gets a token with the user's name and
 * password on a background thread, saves it locally, pushes it to the server and reports through
 * OnAuthenListener. unbindWeibo removes the server binding first and clears local data only after
 * that succeeds. checkBind runs on the caller's thread: it fetches the stored binding as XML,
 * parses it with parseXML, and then either overwrites or clears the local fields. Every server
 * call is given CONSUMER_KEY after AppkeyEncoder.decoder.
 */
package com.lenovo.tvcustom.weibo;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lenovo.leos.weibo.WeiboAuthenServiceL;
import com.lenovo.tvcustom.data.TVUserData;
import com.lenovo.tvcustom.utils.CommUtils;
import com.priledor.auth.AccessToken;
import com.priledor.auth.AppkeyEncoder;
import com.priledor.auth.Weibo;
import com.priledor.auth.WeiboException;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class WeiboService {
    /**
     * Held in shifted form; each server call passes AppkeyEncoder.decoder(CONSUMER_KEY), so the
     * server receives the unshifted key.
     */
    public static String CONSUMER_KEY = Weibo.CONSUMER_KEY;
    public static String CONSUMER_SECRET = Weibo.CONSUMER_SECRET;
    public static final String WEIBOTAG = "WeiboService";

    // Get weibo data from local user data
    public static String getWeiboUserName(Context context) {
        return TVUserData.getValue(context, "Weibo", "UserName");
    }

    /**
     * Returns whatever TVUserData holds for the key; after clearWeiboData that is the empty
     * string.
     */
    public static String getWeiboLocalToken(Context context) {
        return TVUserData.getValue(context, "Weibo", "AccessToken");
    }

    public static String getWeiboTokenSecret(Context context) {
        return TVUserData.getValue(context, "Weibo", "TokenSecret");
    }

    public static String getWeiboThirdSiteName(Context context) {
        return TVUserData.getValue(context, "Weibo", "ThirdSiteName");
    }

    public static String getWeiboUIDIn3rd(Context context) {
        return TVUserData.getValue(context, "Weibo", "UIDIn3rd");
    }

    public static String getWeiboScreenName(Context context) {
        return TVUserData.getValue(context, "Weibo", "ScreenName");
    }

    // Set weibo data to local user data
    private static void setWeiboUserName(Context context, String username) {
        TVUserData.setValue(context, "Weibo", "UserName", username);
    }

    private static void setWeiboLocalToken(Context context, String token) {
        TVUserData.setValue(context, "Weibo", "AccessToken", token);
    }

    private static void setWeiboThirdSiteName(Context context, String siteName) {
        TVUserData.setValue(context, "Weibo", "ThirdSiteName", siteName);
    }

    private static void setWeiboTokenSecret(Context context, String TokenSecret) {
        TVUserData.setValue(context, "Weibo", "TokenSecret", TokenSecret);
    }

    private static void setWeiboUIDIn3rd(Context context, String uid) {
        TVUserData.setValue(context, "Weibo", "UIDIn3rd", uid);
    }

    private static void setWeiboScreenName(Context context, String ScreenName) {
        TVUserData.setValue(context, "Weibo", "ScreenName", ScreenName);
    }

    /**
     * Stores a fresh token obtained by bindWeibo; the site name is fixed to "sina" because this
     * path only handles that login.
     */
    private static void saveWeiboDataFromSina(Context context, String username, AccessToken at) {
        setWeiboUserName(context, username);
        setWeiboLocalToken(context, at.getToken());
        setWeiboTokenSecret(context, at.getTokenSecret());
        setWeiboUIDIn3rd(context, at.getUserId());
        // A missing screen name is stored as "", the same empty marker clearWeiboData writes, so
        // later reads see a string rather than null.
        if (at.getScreenName() == null)
            setWeiboScreenName(context, "");
        else
            setWeiboScreenName(context, at.getScreenName());
        setWeiboThirdSiteName(context, "sina");
    }

    /**
     * The user name is blanked because the server XML carries no user name element; the other
     * fields come from parseXML, which leaves them as "" rather than null.
     */
    private static void saveWeiboDataFromServer(Context context, WeiboAccountInfo info) {
        setWeiboUserName(context, "");
        setWeiboLocalToken(context, info.accesstoken);
        setWeiboTokenSecret(context, info.tokensecret);
        setWeiboUIDIn3rd(context, info.uidin3rd);
        setWeiboScreenName(context, info.screenname);
        setWeiboThirdSiteName(context, info.thirdsitename);
    }

    /**
     * Writes "" to all six keys rather than removing them.
     */
    public static void clearWeiboData(Context context) {
        setWeiboUserName(context, "");
        setWeiboLocalToken(context, "");
        setWeiboTokenSecret(context, "");
        setWeiboUIDIn3rd(context, "");
        setWeiboScreenName(context, "");
        setWeiboThirdSiteName(context, "");
    }

    /**
     * Returns at once; the work runs on a new thread, so the callback fires on that thread. Reason
     * codes: "-1" for no network or a WeiboException with status -1, "403" for a null or empty
     * token or status 403, "0" for any other WeiboException status, and the token itself on
     * success.
     */
    public static void bindWeibo(final Context context, final String username, final String password, final OnAuthenListener callback) {
        new Thread() {
            public void run() {
        		try {
        			// check network
        			if (CommUtils.checkNetwork(context) == false) {
        				Log.i(WEIBOTAG, "bindWeibo(): Network is null or unavailable");
        				callback.onFinished(false, "-1");
        				return;
        			}

                    Weibo weibo = new Weibo();
                    AccessToken at = weibo.getXAuthAccessToken(username, password, "client_auth");
                    // A null AccessToken and an empty token are both reported as "403", so the
                    // callback sees them the same as a server 403 status.
                    if (at == null) {
                    	Log.i(WEIBOTAG, "bindWeibo(): AccessToken is null.");
                    	callback.onFinished(false, "403");
                        return;
                    } else if (at.getToken() == null || at.getToken().equals("")) {
                    	Log.i(WEIBOTAG, "bindWeibo(): The token in AccessToken is null.");
                    	callback.onFinished(false, "403");
                        return;
                    }

                    Log.i(WEIBOTAG, "bindWeibo(): Get AccessToken successfull from Sina");

                    // Save the data to local
                    saveWeiboDataFromSina(context, username, at);
                    // Save the data to server
                    WeiboAuthenServiceL.setWeiboTokenToServer(context, at.getToken(), at.getTokenSecret(), at.getUserId(), "sina", AppkeyEncoder.decoder(CONSUMER_KEY));
                    // The success reason is the access token string itself, not a status code.
                    callback.onFinished(true, at.getToken());
          
        		} catch (WeiboException wbe) {
        			Log.i(WEIBOTAG, wbe.toString()); 
                    // Example: a status of 403 gives "403", -1 gives "-1", and 500 falls to the
                    // else branch and gives "0".
                    if (wbe.getStatusCode() == 403) {
                        callback.onFinished(false, "403");
                    } else if (wbe.getStatusCode() == -1) {
                        callback.onFinished(false, "-1");
                    } else {
                        callback.onFinished(false, "0");
                    }
        		}
            }
        }.start();
    }
    
    public static void unbindWeibo(final Context context, final OnAuthenListener callback) {
		new Thread() {
			public void run() {
				// Local data is cleared only when the server reports success, so a failed unbind
				// leaves the device still showing the binding.
				boolean ret = WeiboAuthenServiceL.unbindWeibo(context, AppkeyEncoder.decoder(CONSUMER_KEY));
				if (ret) {
					Log.i(WEIBOTAG, "unbindWeibo: success");
					clearWeiboData(context);
					callback.onFinished(true, "");
				} else {
					Log.i(WEIBOTAG, "unbindWeibo: failed");
					callback.onFinished(false, "-1");
				}
			}
		}.start();
	}

    /**
     * Blocks on a network call, so it must not run on the UI thread. A fetch result of "-1" leaves
     * local data untouched. A parse failure or an empty accesstoken clears the local data.
     * Otherwise the server copy replaces it.
     */
    public static void checkBind(Context context) {
        String xmlmsg = WeiboAuthenServiceL.getWeiboTokenFromServer(context, AppkeyEncoder.decoder(CONSUMER_KEY));
        if (xmlmsg.equals("-1")) {
            Log.i(WEIBOTAG, "checkBind(): get weibo data error");
            return;
        }

        // parse the xml data
        WeiboAccountInfo info = parseXML(xmlmsg);
        if (info == null) {
            Log.i(WEIBOTAG, "checkBind(): parse weibo data exception");
            clearWeiboData(context);
        } else {
            // Example: an XML reply with an empty accesstoken element gives "" here, so the local
            // binding is cleared even if other elements are set.
            if (info.accesstoken.equals("")) {
                Log.i(WEIBOTAG, "checkBind(): lenovo server have no weibo data");
                clearWeiboData(context);
            } else {
                Log.i(WEIBOTAG, "checkBind(): get weibo data successful from lenovo server");
                saveWeiboDataFromServer(context, info);
            }
        }
    }

    /**
     * Walks pull-parser events and reads the text of five known elements into a new
     * WeiboAccountInfo. Unknown tags are ignored, and missing elements keep their "" default. Any
     * exception returns null. Example: "<r><accesstoken>abc</accesstoken></r>" gives accesstoken
     * "abc" and empty strings for the other four.
     */
    public static WeiboAccountInfo parseXML(String xmlMsg) {
        WeiboAccountInfo ai = new WeiboAccountInfo();
        StringReader sr = new StringReader(xmlMsg);
        XmlPullParser xr = Xml.newPullParser();
        try {
            xr.setInput(sr);

            int etype = xr.getEventType();
            while (etype != XmlPullParser.END_DOCUMENT) {
                switch (etype) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = xr.getName();
                    if (tag.equals("thirdsitename")) {
                        // nextText leaves the parser on this element's END_TAG, so the next() at
                        // the bottom of the loop moves past it.
                        String sitename = xr.nextText();
                        if (sitename == null)
                            sitename = "";
                        ai.thirdsitename = sitename;
                    } else if (tag.equals("accesstoken")) {
                        String acctoken = xr.nextText();
                        if (acctoken == null)
                            acctoken = "";
                        ai.accesstoken = acctoken;
                    } else if (tag.equals("tokensecret")) {
                        String tokensecret = xr.nextText();
                        if (tokensecret == null)
                            tokensecret = "";
                        ai.tokensecret = tokensecret;
                    } else if (tag.equals("screenname")) {
                        String screenname = xr.nextText();
                        if (screenname == null)
                            screenname = "";
                        ai.screenname = screenname;
                    } else if (tag.equals("uidin3rd")) {
                        String uidin3rd = xr.nextText();
                        if (uidin3rd == null)
                            uidin3rd = "";
                        ai.uidin3rd = uidin3rd;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }

                // Advances one event at a time until END_DOCUMENT; malformed input throws here and
                // ends in the catch.
                etype = xr.next();
            }
            return ai;
        } catch (Exception e) {
            Log.i(WEIBOTAG, e.toString());
        }

        return null;
    }

    /**
     * The reason carries the token on bind success, "" on unbind success, and an error code ("-1",
     * "403" or "0") on failure.
     */
    public interface OnAuthenListener {
        abstract void onFinished(boolean success, String reason);
    }
}
