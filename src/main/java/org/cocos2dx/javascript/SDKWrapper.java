package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds the game activity for the SDKs; GDTAd shows its ads on it, so it must be an Activity.
 */
public class SDKWrapper {
    private static SDKWrapper _instance;
    private Context context;

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        if (_instance == null) {
            _instance = new SDKWrapper();
        }
        return _instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
