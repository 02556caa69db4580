/*
 * Holds one account's binding fields; each starts as an empty string, never null.
 */
package com.lenovo.tvcustom.weibo;

public class WeiboAccountInfo {
    public String thirdsitename = "";
    public String accesstoken = "";
    public String tokensecret = "";
    public String uidin3rd = "";
    public String screenname = "";
}
