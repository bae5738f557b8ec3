/*
 * Base class for ad backends. Subclasses implement loading, showing and teardown. The shared on*
 * callbacks turn ad events into script calls on window.gdt through
 * NativeUtils.evalJavaScriptString, but only for the GDT platform; every other platform value
 * makes them do nothing.
 */
package org.cocos2dx.javascript.ad;

import android.content.Context;

import org.cocos2dx.javascript.NativeUtils;

public abstract class ADAgent {

    /**
     * Starts as UNKNOWN, under which every callback is a no-op, so a subclass must set this to GDT
     * for events to reach script.
     */
    public ADAgentPlatform platform = ADAgentPlatform.UNKNOWN;


    abstract public void init(Context context, String placementId);

    abstract public void loadAd(String adId, String adType, String status);

    abstract public boolean showAd(String adId);

    abstract public boolean canShowAd(String adId);

    abstract public void destroyRewardAd(String adId);


    public void onAdShow(String adId, String adType) {
        switch (platform) {
            case GDT:
                // adId goes in unquoted while adType is quoted. For adId 7 and adType reward the
                // script is window.gdt.native_onRewardVideoShow(7, "reward"); so adId must form a
                // bare script value such as a number.
                NativeUtils.evalJavaScriptString("window.gdt.native_onRewardVideoShow(" + adId + ", \"" + adType + "\");");
                break;
            default:
                break;
        }
    }

    public void onAdError(String adId) {
        switch (platform) {
            case GDT:
                // The failure code passed to script is always 1, whatever caused the error.
                NativeUtils.evalJavaScriptString("window.gdt.native_onRewardVideoLoadFailed(" + adId + ",1);");
                break;
            default:
                break;
        }
    }

    public void onAdClick(String adId) {
        switch (platform) {
            case GDT:
                NativeUtils.evalJavaScriptString("window.gdt.native_onADClick();");
                break;
            default:
                break;
        }
    }

    public void onAdClosed(String adId){
        switch (platform) {
            case GDT:
                NativeUtils.evalJavaScriptString("window.gdt.native_onRewardVideoClosed(" + adId + ");");
                break;
            default:
                break;
        }
    }

    public void onVideoRewarded(String adId, String status, String rewardInfo) {
        switch (platform) {
            case GDT:
                NativeUtils.evalJavaScriptString("window.gdt.native_onRewardVideoRewarded(" + adId + ", \"" + status + "\" , \"" + rewardInfo + "\");");
                break;
            default:
                break;
        }
    }
}
