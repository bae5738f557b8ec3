/*
 * Logging helpers under one tag: errors always print, while debug and warning lines print only
 * when TrackManager's singleton has debug enabled.
 */
package org.cocos2dx.javascript.adtrack;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ADTrackSDK";

    public static void LogError(String val) {
        Log.e(TAG, val);
    }

    public static void LogDebug(String val) {
        if (TrackManager.getInstance().isDebug())
            Log.d(TAG, val);
    }

    public static void LogWrong(String val) {
        if (TrackManager.getInstance().isDebug())
            Log.w(TAG, val);
    }
}
