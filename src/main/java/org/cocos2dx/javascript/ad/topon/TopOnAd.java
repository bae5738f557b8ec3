/*
 * Ad agent that records its platform tag in init and otherwise does nothing: showAd and canShowAd
 * both return false, while destroyRewardAd and loadAd have empty bodies.
 */
package org.cocos2dx.javascript.ad.topon;

import android.content.Context;

import org.cocos2dx.javascript.ad.ADAgent;
import org.cocos2dx.javascript.ad.ADAgentPlatform;

public class TopOnAd extends ADAgent {

    @Override
    public void init(Context context, final String appId) {
        platform = ADAgentPlatform.TOPON;
    }

    @Override
    public boolean showAd(String posId) {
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

    }
}
