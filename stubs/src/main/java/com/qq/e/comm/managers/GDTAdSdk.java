// Stand-in for the ad SDK (com.qq.e), which is not served: it records the app id that the app
// starts the SDK with; ads load only after that.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String appId) {
        Log.i("GDTAdSdk", "init appId=" + appId);
        GDTAdSdk.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
