package org.cocos2dx.javascript;

import static org.junit.Assert.fail;

import org.cocos2dx.javascript.adtrack.DeviceIDHelper;
import org.cocos2dx.javascript.adtrack.TrackManager;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import trackserver.TrackServer;

/**
 * What the tests share: the app's singletons live on between tests in one Robolectric sandbox,
 * and the answers reach the engine's bridge on other threads.
 */
public class TestSupport {

    public static void resetSingleton(Class<?> type) throws Exception {
        java.lang.reflect.Field instance = type.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Waits up to ten seconds for a line of this tag holding the text; returns all its lines.
     */
    public static List<String> awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<String> messages = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                messages.add(item.msg);
            }
            for (String message : messages) {
                if (message.contains(text)) {
                    return messages;
                }
            }
            Thread.sleep(50);
        }
        fail("no " + tag + " log with: " + text);
        return null;
    }

    /**
     * The scripts that reached the engine's bridge, once one holds the text.
     */
    public static List<String> awaitScript(String text) throws InterruptedException {
        return awaitLog("Cocos2dxJavascriptJavaBridge", text);
    }

    /**
     * Waits up to fifteen seconds for the server to have received this many messages.
     */
    public static List<JSONObject> awaitReceived(TrackServer server, int count) throws InterruptedException {
        for (int i = 0; i < 150 && server.getReceived().size() < count; i++) {
            Thread.sleep(100);
        }
        return server.getReceived();
    }

    /**
     * A stand-in tracking server for AppActivity's app id and key; a login names AD_REWARD.
     */
    public static TrackServer newTrackServer(String aid) throws Exception {
        return new TrackServer(AppActivity.TRACK_APP_ID, AppActivity.TRACK_APP_KEY, aid, "account-" + aid, "convert-" + aid,
                "AD_REWARD");
    }

    /**
     * Starts AppActivity on a fresh device-id helper and tracker pointed at the server, and waits
     * for its login.
     */
    public static AppActivity startApp(TrackServer server) throws Exception {
        resetSingleton(DeviceIDHelper.class);
        resetSingleton(TrackManager.class);
        TrackManager.getInstance().resetTrackUrl(server.getUrl());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        awaitLog("AppActivity", "TrackManager init:");
        return activity;
    }
}
