/*
 * Static entry points that route ad requests to the one ADAgent held by a lazily created
 * singleton. initGDTSDK installs a GDTAd agent and initializes it with the SDK wrapper's context.
 * Until an agent is installed, loadAd and destroyRewardAd do nothing, and showAd and canShowAd
 * return false.
 */
package org.cocos2dx.javascript.ad;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.ad.gdt.GDTAd;

public class ADBridge {

    private static ADBridge _instance;
    ADAgent mADAgent;

    public void initAgent(ADAgent agent, String placementId) {
        mADAgent = agent;
        // A null agent is still stored, which sends every later call down the no-agent path.
        if (agent != null) {
            agent.init(SDKWrapper.getInstance().getContext(), placementId);
        }
    }

    private ADBridge() {
    }

    public static ADBridge getInstance() {
        if (_instance == null) {
            _instance = new ADBridge();
        }
        return _instance;
    }

    public static void initGDTSDK(String placementId) {
        // Each call builds a fresh agent that replaces the one held before.
        ADAgent gdtAgent = new GDTAd();
        ADBridge.getInstance().initAgent(gdtAgent, placementId);
    }

    public static void loadAd(String adId, String adType, String status) {
        if (ADBridge.getInstance().mADAgent == null) {
            return;
        }
        ADBridge.getInstance().mADAgent.loadAd(adId, adType, status);
    }

    public static boolean showAd(String adId) {
        if (ADBridge.getInstance().mADAgent == null) {
            return false;
        }
        return ADBridge.getInstance().mADAgent.showAd(adId);
    }

    public static boolean canShowAd(String adId) {
        if (ADBridge.getInstance().mADAgent == null) {
            return false;
        }
        return ADBridge.getInstance().mADAgent.canShowAd(adId);
    }

    public static void destroyRewardAd(String adId) {
        if (ADBridge.getInstance().mADAgent == null) {
            return;
        }
        ADBridge.getInstance().mADAgent.destroyRewardAd(adId);
    }
}
