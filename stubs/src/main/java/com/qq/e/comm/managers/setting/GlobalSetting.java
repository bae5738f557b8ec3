// Stand-in for the ad SDK (com.qq.e), which is not served: holds the channel the app reports.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int channel;

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }
}
