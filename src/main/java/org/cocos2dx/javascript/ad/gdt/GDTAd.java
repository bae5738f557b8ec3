/*
 * Wraps the GDT rewarded-video SDK behind the ADAgent interface, keeping one ExpressRewardVideoAd
 * per ad id in a static map shared by every GDTAd instance. init sets up the SDK first. loadAd
 * creates the entry on its first call and starts a load, and canShowAd and showAd then consult
 * that entry's status. The SDK's listener callbacks move the status and forward show, reward,
 * click, close and error events back to the agent that created the entry. Ids that were never
 * loaded have no entry, so the query methods fall back to false, an empty string or zero.
 */
package org.cocos2dx.javascript.ad.gdt;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.ad.ADAgent;
import org.cocos2dx.javascript.ad.ADAgentPlatform;
import org.cocos2dx.javascript.ad.AdStatus;
import org.cocos2dx.javascript.adtrack.TrackManager;

public class GDTAd extends ADAgent {
    private static final String TAG = "GDTAd_Log";

    /**
     * Static, so an entry created by one GDTAd is visible to any other instance's showAd; each
     * entry keeps the agent that created it as the target of its callbacks.
     */
    private static final HashMap<String, ExpressRewardVideoAd> expressRewardVideoADMap = new HashMap<>();

    private ExpressRewardVideoAd createExpressRewardVideoAd(String posId, String userId) {
        return new ExpressRewardVideoAd(posId, userId, this);
    }

    @Override
    public boolean canShowAd(String adId) {

        ExpressRewardVideoAd rewardAd = expressRewardVideoADMap.get(adId);


        if (rewardAd == null) {
            android.util.Log.w(TAG, "posId " + adId + " 未初始化");

            return false;
        }

        // An entry exists from the first loadAd onward, but it only counts as showable after
        // onADLoad set LOAD_FINISH and the SDK still reports the ad valid.
        return rewardAd.isReady();
    }

    @Override
    public void destroyRewardAd(String adId) {
        ExpressRewardVideoAd express = expressRewardVideoADMap.get(adId);
        if (express != null) {
            // A loaded, still-valid ad is kept so it can be shown later; only entries that are not
            // ready are dropped, and the next loadAd builds a fresh one.
            if (!express.isReady()) {
                expressRewardVideoADMap.remove(adId);
            }
        }
    }

    public String getECPM(String adId) {
        String ecpm = "";
        ExpressRewardVideoAd express = expressRewardVideoADMap.get(adId);
        if (express != null) {
            // Concatenation turns the SDK's int into text; an unknown id gives an empty string
            // rather than "0".
            ecpm = "" + express.getEcpm();
        }
        android.util.Log.i(TAG, "获取ecpm : " + ecpm);
        return ecpm;
    }

    public int getVideoDuration(String adId) {
        int result = 0;

        ExpressRewardVideoAd express = expressRewardVideoADMap.get(adId);
        if (express != null) {
            result = express.getVideoDuration();
        }
        android.util.Log.i(TAG, "获取广告时长：" + result);
        return result;
    }

    @Override
    public void init(final Context context, String posId) {
        platform = ADAgentPlatform.GDT;
        android.util.Log.d(TAG, "initSdk: " + posId);

        GDTAdSdk.init(context, posId);
        GlobalSetting.setChannel(3);
    }

    @Override
    public void loadAd(String adId, String userId, String ecpm) {
        // Only the first call for an id builds an entry, so a different userId passed later is
        // ignored until destroyRewardAd drops that entry.
        if (!expressRewardVideoADMap.containsKey(adId)) {
            ExpressRewardVideoAd rewardVideoAdListener = createExpressRewardVideoAd(adId, userId);
            expressRewardVideoADMap.put(adId, rewardVideoAdListener);
        }
        ExpressRewardVideoAd rewardVideoAdListener = expressRewardVideoADMap.get(adId);

        if (rewardVideoAdListener != null) {
            android.util.Log.i(TAG, "Load Ad: " + adId+ " ecpm:" + ecpm);
            // Fallback bid used when ecpm is null or not a plain integer: "abc" logs the exception
            // and loads with 20000, while "150" loads with 150.
            int ecpmInt = 20000;
            try {
                ecpmInt = Integer.parseInt(ecpm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rewardVideoAdListener.loadAd(ecpmInt);
        }
    }

    public void setVolumeOn(boolean on) {
    }

    @Override
    public boolean showAd(String adId) {
        android.util.Log.i(TAG, "Show Ad: " + adId);
        ExpressRewardVideoAd expressRewardVideoAd = expressRewardVideoADMap.get(adId);

        if (expressRewardVideoAd == null) {
            android.util.Log.w(TAG, "posId " + adId + " 未初始化");
            return false;
        }
        return expressRewardVideoAd.showAd();
    }

    /**
     * Holds one SDK rewarded-video object and its status: NEW_CREATE at construction, LOADING in
     * loadAd, LOAD_FINISH on onADLoad, SHOWING in showAd, SHOW_FINISH on onADShow, CLOSED on
     * onADClose and AD_ERROR on onError.
     */
    static class ExpressRewardVideoAd implements RewardVideoADListener {
        private final ADAgent adAgent;

        private final RewardVideoAD rewardVideoAD;
        private AdStatus status;
        private final String posId;
        /**
         * Set by loadAd and read back in onADLoad; it stays null until the first load.
         */
        private Integer bidEcpm;

        public ExpressRewardVideoAd(String pId, String userId, ADAgent adAgent) {
            this.posId = pId;
            this.adAgent = adAgent;
            status = AdStatus.NEW_CREATE;
            Context context = SDKWrapper.getInstance().getContext();

            // Built with the SDKWrapper context and this object as listener, so every SDK event
            // for this id arrives in the callbacks below.
            rewardVideoAD = new RewardVideoAD(context, pId, this);
            android.util.Log.i(TAG, "初始化广告 pid:" + pId + " uid:" + userId);
           rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setUserId(userId)
                    .build());
        }

        public boolean isReady() {
            if (rewardVideoAD == null) {
                return false;
            }
            return status == AdStatus.LOAD_FINISH && rewardVideoAD.isValid();
        }

        public int getEcpm() {
            if (rewardVideoAD == null) {
                return 0;
            }
            return rewardVideoAD.getECPM();
        }

        public int getVideoDuration() {
            if (rewardVideoAD == null) {
                return 0;
            }
            return rewardVideoAD.getVideoDuration();
        }

         public void loadAd(int ecpm) {
             // Skips a second request while one is in flight or while a loaded ad is still valid;
             // after SHOW_FINISH, CLOSED or AD_ERROR a new request goes out.
             if (status == AdStatus.LOADING) {
                 return;
             }
             if (isReady()) {
                 return;
             }
             if (rewardVideoAD != null) {
                 status = AdStatus.LOADING;
                 // Stored before loadAD so that onADLoad reads the bid of this request.
                 this.bidEcpm = ecpm;
                 rewardVideoAD.loadAD();
             }
        }

        public boolean showAd() {
            if (!isReady()) {
                android.util.Log.w(TAG, "posId " + posId + " 不可展示");
                return false;
            }

            // Set before the SDK call so isReady turns false at once and a repeated showAd returns
            // false.
            status = AdStatus.SHOWING;
            Context context = SDKWrapper.getInstance().getContext();
            // The wrapper's context must be an Activity, or this cast throws.
            rewardVideoAD.showAD((Activity) context);
            return true;
        }

        @Override
        public void onADLoad() {
            android.util.Log.i(TAG, "onAdLoaded: " + posId
                    + " eCPMLevel = " + rewardVideoAD.getECPMLevel() + ", ECPM: " + rewardVideoAD.getECPM()
                    + " ,video duration = " + rewardVideoAD.getVideoDuration() + ", testExtraInfo:" + rewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + rewardVideoAD.getExtraInfo().get("request_id"));
            status = AdStatus.LOAD_FINISH;

            GDTBiddingC2SUtils.setReportBiddingWinLoss(0);
            // Passes the saved bid and the loaded ad to the bidding helper, then sets the same bid
            // on the ad.
            GDTBiddingC2SUtils.reportBiddingWinLoss(rewardVideoAD, bidEcpm);

            rewardVideoAD.setBidECPM(bidEcpm);
        }

        @Override
        public void onVideoCached() {
            android.util.Log.i(TAG, "onVideoCached: " + posId);

        }

        @Override
        public void onADShow() {
            android.util.Log.i(TAG, "onADShow: " + posId + " ecpm:" + getEcpm());
            status = AdStatus.SHOW_FINISH;

            if (adAgent !=null) {
                // The ecpm reaches the agent as text, for example "350".
                adAgent.onAdShow(posId, ""+getEcpm());
            }
        }

        @Override
        public void onADExpose() {
            android.util.Log.i(TAG, "onExpose: " + posId);
        }

        @Override
        public void onReward(Map<String, Object> map) {
            // The transId is read from the SDK's reward map; if the key is missing it is null, and
            // null is forwarded as is.
            String transId = (String) map.get("transId");
            android.util.Log.i(TAG, "onReward , posId : " + posId + " tarnsId：" + transId + ",ecpm =" + rewardVideoAD.getECPM());

            if (adAgent != null) {
                adAgent.onVideoRewarded(posId, transId,""+ rewardVideoAD.getECPM());
            }

            // Tracking runs even when adAgent is null.
            TrackManager.getInstance().trackAdEvent(rewardVideoAD.getECPM());
        }

        @Override
        public void onADClick() {
            android.util.Log.i(TAG, "onClick: " + posId);
            if (adAgent != null) {
                adAgent.onAdClick(posId);
            }
        }

        @Override
        public void onVideoComplete() {
            android.util.Log.i(TAG, "onVideoComplete: " + posId);
        }

        @Override
        public void onADClose() {
            android.util.Log.i(TAG, "onClose: " + posId);
            // CLOSED is neither LOADING nor ready, so the next loadAd for this id requests a new
            // ad on the same SDK object.
            status = AdStatus.CLOSED;
            if (adAgent != null) {
                adAgent.onAdClosed(posId);
            }
        }

        @Override
        public void onError(AdError adError) {
            android.util.Log.d(TAG, "onError: " + posId);
            android.util.Log.d(TAG, "onError: code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
            // Leaves LOADING, so a later loadAd call can retry.
            status = AdStatus.AD_ERROR;
            if (adAgent != null) {
                adAgent.onAdError(posId);
            }
        }
    }


}
