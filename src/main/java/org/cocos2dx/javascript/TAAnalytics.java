/*
 * Wraps one ThinkingAnalyticsSDK instance kept in a static field. init builds that instance from
 * an app id and server URL. It also turns on SDK logging and automatic tracking of install, start,
 * end, screen-view, click and crash events. addSuperProperties, login and logout then forward to
 * the same instance.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TAAnalytics {
    public static final String TAG = "TAAnalytics";
    //定义一个ThinkingAnalyticsSDK 的静态实例，方便在其他地方使用ThinkingAnalyticsSDK接口
    public static ThinkingAnalyticsSDK taSDKInstance;
    public  static String  Channel="snk";

    public static void trackEvent(String event, String property) {
    }
    /**
     * 设置 ThinkingData 的属性接口
     */
    public static void addSuperProperties(JSONObject jsonObject) {
        // Events tracked after this call carry these properties.
        taSDKInstance.setSuperProperties(jsonObject);
    }
    /**
     * 初始化 ThinkingData 并获取实例的方法
     */
    public static void init(Context ctx,String appid,String serverUrl) {
        final TDConfig config = TDConfig.getInstance(ctx, appid, serverUrl);
        // NORMAL selects the SDK's regular reporting rather than one of its debug modes.
        config.setMode(TDConfig.ModeEnum.NORMAL);

        taSDKInstance = ThinkingAnalyticsSDK.sharedInstance(config);
        ThinkingAnalyticsSDK.enableTrackLog(true);
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
    // 开启App安装事件上报ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
    // 开启App启动事件上报ThinkingAnalyticsSDK.AutoTrackEventType.APP_START
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
    // 开启App退出事件上报ThinkingAnalyticsSDK.AutoTrackEventType.APP_END
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
    // 开启App页面浏览事件上报ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
    // 开启App按钮点击事件上报ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
    // 开启App崩溃事件上报ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        // Automatic tracking is enabled only after the instance exists, using the six event types
        // collected above.
        taSDKInstance.enableAutoTrack(eventTypeList);
    }
    /**
     * 为当前用户设置账号 ID 的方法
     */
    public static void login(String loginstr) {
        taSDKInstance.login(loginstr);
    }
    /**
     * 清除当前用户相关的联系登录状态的方法
     */
    public static void logout() {
        taSDKInstance.logout();
    }
}
