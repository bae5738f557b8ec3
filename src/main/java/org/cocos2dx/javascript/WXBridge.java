/*
 * Holds a settable app id for script callers and forwards the install check and the authorization
 * request to WXEntryActivity.
 */
package org.cocos2dx.javascript;

import com.jzzc.lxy.ks.wxapi.WXEntryActivity;

public class WXBridge {

    private static String wx_appId = "WX_APP_ID_PLACEHOLDER";

    public static String getWXAppId() {
        return wx_appId;
    }

    public static void initWXAPI(String appId) {
        wx_appId = appId;
    }

    public static boolean isWechatInstalled() {
        return WXEntryActivity.isWechatInstalled();
    }

    public static void wechatAuthorization() {
        WXEntryActivity.wechatAuthorization();
    }

}
