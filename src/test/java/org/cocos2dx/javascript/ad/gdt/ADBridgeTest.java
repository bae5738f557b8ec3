/*
 * Robolectric tests of the ad bridge the scripts call, run against the reward-video SDK. Each test
 * clears the bridge singleton and starts the app on a tracking server that names AD_REWARD as its
 * event. The SDK answers loads and shows by posting to the main looper, so tests idle it before
 * checking state and wait on bridge log lines for the scripts. The tests follow a reward video
 * from load, bidding report and show to the tracked reward. They also check a load error, a
 * non-numeric bid, destroy and a click.
 */
package org.cocos2dx.javascript.ad.gdt;

import static org.cocos2dx.javascript.TestSupport.awaitScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestSupport;
import org.cocos2dx.javascript.ad.ADBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import trackserver.TrackServer;

@RunWith(RobolectricTestRunner.class)
public class ADBridgeTest {
    private TrackServer server;
    private AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // The bridge's ads would otherwise survive from earlier tests in the same sandbox.
        TestSupport.resetSingleton(ADBridge.class);
        server = TestSupport.newTrackServer("aid-3");
        activity = TestSupport.startApp(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idleMainThread() {
        // Runs everything posted to the main looper, where the SDK delivers its load and show
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Cuts each bridge log line down to its window.gdt. script, dropping any prefix before it and
     * any line without one.
     */
    private static List<String> adScripts(List<String> bridgeLog) {
        List<String> scripts = new ArrayList<>();
        for (String line : bridgeLog) {
            if (line.contains("window.gdt.")) {
                scripts.add(line.substring(line.indexOf("window.gdt.")));
            }
        }
        return scripts;
    }

    @Test
    public void aRewardVideoLoadsShowsOnceAndEveryEventReachesTheScripts() throws Exception {
        // Before initGDTSDK, a load leaves nothing that can be shown.
        ADBridge.loadAd("1001", "user-1", "350");
        assertFalse(ADBridge.canShowAd("1001"));
        assertFalse(ADBridge.showAd("1001"));

        ADBridge.initGDTSDK("gdt-app");
        ADBridge.loadAd("1001", "user-1", "350");
        idleMainThread();
        // The win report at 350 shows that the loaded ad was reported as won at the bid the
        // scripts passed.
        TestSupport.awaitLog("RewardVideoAD", "win 1001 price=350");
        assertTrue(ADBridge.canShowAd("1001"));
        assertTrue(ADBridge.showAd("1001"));
        // A second show of the same ad fails, so each loaded ad shows only once.
        assertFalse(ADBridge.showAd("1001"));
        idleMainThread();

        List<String> scripts = adScripts(awaitScript("native_onRewardVideoClosed"));
        // Three scripts arrive, in order: show with the price, rewarded with a 36-character id of
        // hex digits and dashes plus the price, then closed.
        assertEquals(3, scripts.size());
        assertEquals("window.gdt.native_onRewardVideoShow(1001, \"350\");", scripts.get(0));
        assertTrue(scripts.get(1), scripts.get(1).matches(
                "window\\.gdt\\.native_onRewardVideoRewarded\\(1001, \"[0-9a-f-]{36}\" , \"350\"\\);"));
        assertEquals("window.gdt.native_onRewardVideoClosed(1001);", scripts.get(2));
        assertFalse(ADBridge.canShowAd("1001"));

        // Message 0 is the login, and message 1 is the reward track, whose value is the bid.
        JSONObject track = TestSupport.awaitReceived(server, 2).get(1);
        assertEquals("AD_REWARD", track.getString("eventCode"));
        assertEquals(350, track.getInt("trackVal"));
    }

    @Test
    public void aLoadErrorReachesTheScripts() throws Exception {
        ADBridge.initGDTSDK("gdt-app");
        // An empty position id fails the load. The script receives the empty id and 1, giving
        // native_onRewardVideoLoadFailed(,1).
        ADBridge.loadAd("", "user-1", "350");
        idleMainThread();
        assertEquals("window.gdt.native_onRewardVideoLoadFailed(,1);",
                adScripts(awaitScript("native_onRewardVideoLoadFailed")).get(0));
        assertFalse(ADBridge.canShowAd(""));
    }

    @Test
    public void aBidThatIsNotANumberFallsBackTo20000() throws Exception {
        ADBridge.initGDTSDK("gdt-app");
        // "abc" is not a number, so the show script carries 20000 as the price.
        ADBridge.loadAd("1002", "user-1", "abc");
        idleMainThread();
        assertTrue(ADBridge.showAd("1002"));
        idleMainThread();
        awaitScript("window.gdt.native_onRewardVideoShow(1002, \"20000\");");
    }

    @Test
    public void destroyDropsOnlyAnAdThatIsNotReady() {
        ADBridge.initGDTSDK("gdt-app");
        ADBridge.loadAd("1003", "user-1", "350");
        idleMainThread();
        // 1003 finished loading before the destroy, so it stays showable.
        ADBridge.destroyRewardAd("1003");
        assertTrue(ADBridge.canShowAd("1003"));

        ADBridge.loadAd("1004", "user-1", "350");
        // 1004 is destroyed before the main looper runs its load, so even after idling it cannot
        // be shown.
        ADBridge.destroyRewardAd("1004");
        idleMainThread();
        assertFalse(ADBridge.canShowAd("1004"));
    }

    @Test
    public void aClickReachesTheScripts() throws Exception {
        // The click callback is called directly on an ad built around a fresh GDTAd agent, with no
        // load or show.
        GDTAd agent = new GDTAd();
        agent.init(activity, "gdt-app");
        new GDTAd.ExpressRewardVideoAd("1005", "user-1", agent).onADClick();
        awaitScript("window.gdt.native_onADClick();");
    }
}
