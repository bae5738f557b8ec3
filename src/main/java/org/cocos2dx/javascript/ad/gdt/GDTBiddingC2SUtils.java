package org.cocos2dx.javascript.ad.gdt;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * Reports the app's own bid for a loaded ad back to the ad SDK, as won or lost.
 */
public class GDTBiddingC2SUtils {
    private static final String TAG = "GDTBiddingC2SUtils";

    /**
     * 0 reports the next bid as won; any other value is the reason it was lost.
     */
    private static int reportBiddingWinLoss;

    public static void setReportBiddingWinLoss(int winLoss) {
        reportBiddingWinLoss = winLoss;
    }

    public static void reportBiddingWinLoss(RewardVideoAD rewardVideoAD, Integer price) {
        android.util.Log.i(TAG, "reportBiddingWinLoss: " + reportBiddingWinLoss + " price: " + price);
        if (reportBiddingWinLoss == 0) {
            rewardVideoAD.sendWinNotification(price);
        } else {
            rewardVideoAD.sendLossNotification(price, reportBiddingWinLoss, null);
        }
    }
}
