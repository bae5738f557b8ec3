// Stand-in for the analytics SDK (cn.thinkingdata.android), which is not served, and its server,
// which is not here: it holds the config, the account id, the merged super properties and the
// auto-track types, and logs each call while track logging is on.
package cn.thinkingdata.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static boolean trackLog;

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private final TDConfig config;
    private final JSONObject superProperties = new JSONObject();
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    private void log(String message) {
        if (trackLog) {
            Log.i(TAG, "[" + config.appId + "] " + message);
        }
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        autoTrackTypes.addAll(eventTypes);
        log("enableAutoTrack " + autoTrackTypes);
    }

    public void setSuperProperties(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperties", e);
        }
        log("setSuperProperties " + superProperties);
    }

    public void login(String accountId) {
        this.accountId = accountId;
        log("login " + accountId);
    }

    public void logout() {
        log("logout " + accountId);
        accountId = null;
    }
}
