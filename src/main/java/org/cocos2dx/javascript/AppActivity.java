/*
 * Starts the game activity and, once the engine is up, starts the SDKs in a fixed order.
 * SDKWrapper gets this activity first so that later calls can reach it, then analytics starts,
 * then the tracker, whose result is only logged.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.javascript.adtrack.TrackManager;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: hosts the engine and starts the SDKs that the scripts use.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Package-visible so the tests can build a tracking server that accepts this app id and key.
     */
    static final String TRACK_APP_ID = "TRACK_APP_ID_PLACEHOLDER";
    static final String TRACK_APP_KEY = "TRACK_APP_KEY_PLACEHOLDER";
    private static final String TA_APP_ID = "TA_APP_ID_PLACEHOLDER";
    private static final String TA_SERVER_URL = "TA_SERVER_URL_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
        TAAnalytics.init(this, TA_APP_ID, TA_SERVER_URL);
        // The tests wait for the "TrackManager init:" line before reading the tracker's answer.
        TrackManager.getInstance().Init(this, TRACK_APP_ID, TRACK_APP_KEY, new TrackManager.CompleteCallback() {
            @Override
            public void onComplete(boolean isSuccess, String errorMsg) {
                Log.i(TAG, "TrackManager init: " + isSuccess + " " + errorMsg);
            }
        });
    }
}
