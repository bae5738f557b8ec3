// Stand-in for the ad SDK (com.qq.e), which is not served, and its ad network, which is not here.
// A load answers on the main thread with onADLoad and onVideoCached, or with onError before
// GDTAdSdk.init or for an empty position id; a show plays the ad through to its reward and close.
// The price is the one the app sets or reports; the bidding notifications are logged.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    private static final String TAG = "RewardVideoAD";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private boolean valid;
    private int ecpm = -1;
    private String requestId;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!GDTAdSdk.isInitialized()) {
                    listener.onError(new AdError(4001, "SDK not initialised"));
                } else if (posId == null || posId.trim().isEmpty()) {
                    listener.onError(new AdError(4003, "empty position id"));
                } else {
                    requestId = UUID.randomUUID().toString();
                    valid = true;
                    listener.onADLoad();
                    listener.onVideoCached();
                }
            }
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void showAD(Activity activity) {
        valid = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", UUID.randomUUID().toString());
                reward.put("userId", options == null ? null : options.getUserId());
                listener.onReward(reward);
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return null;
    }

    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", requestId);
        return extra;
    }

    public void setBidECPM(int price) {
        ecpm = price;
    }

    public void sendWinNotification(int price) {
        Log.i(TAG, "win " + posId + " price=" + price);
        ecpm = price;
    }

    public void sendLossNotification(int price, int reason, String winnerId) {
        Log.i(TAG, "loss " + posId + " price=" + price + " reason=" + reason + " winner=" + winnerId);
    }
}
