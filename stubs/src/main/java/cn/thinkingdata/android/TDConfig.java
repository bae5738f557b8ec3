// Stand-in for the analytics SDK (cn.thinkingdata.android), which is not served: holds the
// project's app id, server URL and mode.
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {
    public enum ModeEnum {
        NORMAL
    }

    final String appId;
    final String serverUrl;
    ModeEnum mode;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
