/*
 * Sends WeChat authorization requests and receives WeChat's answers for the game. The static
 * methods and every instance of the activity share one static IWXAPI, built from the app id
 * WXBridge currently holds. The activity hands each incoming intent to that API, which calls back
 * onReq or onResp. onResp turns an authorization answer into a call on window.wechat in the
 * scripts. The activity finishes after either callback, so it never stays open.
 */
package com.jzzc.lxy.ks.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.NativeUtils;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.WXBridge;

/**
 * WeChat starts this activity with its answer; the SDK hands the answer to onResp, which passes
 * an authorization's error code and code to the scripts.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * The cached API and the app id it was registered with. Both are static, so requests and every
     * new WXEntryActivity reuse one registration.
     */
    private static IWXAPI api;
    private static String apiAppId;

    /**
     * Made again when WXBridge.initWXAPI has given another app id.
     */
    private static IWXAPI getApi(Context context) {
        String appId = WXBridge.getWXAppId();
        // The API is rebuilt when none exists or the id has changed: with "a" cached and WXBridge
        // now returning "b", a new API is created and registered for "b". It is built on the
        // application context rather than on whichever activity asked first.
        if (api == null || !appId.equals(apiAppId)) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            api.registerApp(appId);
            apiAppId = appId;
        }
        return api;
    }

    public static boolean isWechatInstalled() {
        return getApi(SDKWrapper.getInstance().getContext()).isWXAppInstalled();
    }

    public static void wechatAuthorization() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds; onResp never reads it back.
        req.state = String.valueOf(System.currentTimeMillis());
        // The result only says whether the request went out; the answer arrives later through
        // onResp.
        boolean sent = getApi(SDKWrapper.getInstance().getContext()).sendReq(req);
        Log.d(TAG, "wechatAuthorization sent: " + sent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer when the activity is reused.
        setIntent(intent);
        getApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type: " + resp.getType() + " errCode: " + resp.errCode);
        // Only authorization answers reach the scripts; any other type only closes the activity. A
        // null code is passed as an empty string. For example, errCode 0 with code "auth-code-1"
        // gives native_onAuthResp(0, "auth-code-1"), and a null code gives
        // native_onAuthResp(errCode, "").
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = ((SendAuth.Resp) resp).code;
            NativeUtils.evalJavaScriptString("window.wechat.native_onAuthResp(" + resp.errCode + ", \"" + (code == null ? "" : code) + "\");");
        }
        finish();
    }
}
