/*
 * Ad agent that only sets its platform tag in init. showAd and canShowAd always return false,
 * loadAd only logs, destroyRewardAd and initSDK do nothing, and getECPMLevel returns an empty
 * string.
 */
package org.cocos2dx.javascript.ad.kuaishou;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.javascript.ad.ADAgent;
import org.cocos2dx.javascript.ad.ADAgentPlatform;

public class KSAd extends ADAgent {
    private static final String TAG = "KSAd_Log";

    @Override
    public void init(Context context, final String appId) {
        platform = ADAgentPlatform.KUAI_SHOU;
    }

    @Override
    public boolean showAd(String posId) {
        Log.i(TAG, "Show Ad: " + posId);
        return false;
    }

    @Override
    public boolean canShowAd(String posId) {
        return false;
    }

    @Override
    public void destroyRewardAd(String posId) {
    }

    @Override
    public void loadAd(String posId, String adType, String extraJson) {
        // canShowAd always returns false here, so only the else branch's load log is ever written.
        if (canShowAd(posId)) {
            Log.i(TAG, "广告加载完成可以播放了,不需要重新加载,posId:" + posId);
        } else {
            Log.i(TAG, "Load Ad for pos: " + posId);
        }
    }

    public static void initSDK(String appId) {
    }

    public static String getECPMLevel(long rewardPos) {
        return "";
    }
}
