/*
 * Robolectric tests of the game activity's start and of the bridges the scripts call. Before each
 * test, the device id is set, a tracking server answering with aid-77 is built, and the app is
 * started against it, waiting for the tracker's login. After each test the server stops. The tests
 * read the tracker's and the manifest's answers through NativeUtils. They also check that script
 * calls, analytics calls and a WeChat answer reach the engine's bridge or the analytics log,
 * waiting on log lines because these arrive on other threads.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.TestSupport.awaitLog;
import static org.cocos2dx.javascript.TestSupport.awaitScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.jzzc.lxy.ks.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.adtrack.TrackManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import trackserver.TrackServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String DEVICE_ID = "5f3a9c0d21e84b76";
    private TrackServer server;

    @Before
    public void startApp() throws Exception {
        // Set before the app starts, because the device-id SDK reads ANDROID_ID as the OAID while
        // the app starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        server = TestSupport.newTrackServer("aid-77");
        TestSupport.startApp(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startLogsInToTheTrackerAndTheScriptsReadItsAnswer() throws Exception {
        // "convert-aid-77" follows from newTrackServer, which builds the conversion id as
        // "convert-" plus the aid.
        assertEquals("aid-77", NativeUtils.getAid());
        assertEquals("convert-aid-77", TrackManager.getInstance().getConvertId());
        assertEquals(DEVICE_ID, NativeUtils.getADID());
        // The first message the server received is the login sent at start.
        JSONObject login = server.getReceived().get(0);
        assertEquals("login", login.getString("method"));
        assertEquals(DEVICE_ID, login.getJSONObject("commData").getString("oaid"));
        assertEquals("com.jzzc.lxy.ks", login.getJSONObject("commData").getString("pkg"));
    }

    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals("ks", NativeUtils.getChannel());
        assertEquals("ks_official", NativeUtils.getHumeSDKChannel());
        // A null key gives an empty string, while an unknown key gives null.
        assertEquals("", NativeUtils.getAppMetaData(null));
        assertNull(NativeUtils.getAppMetaData("NO_SUCH_KEY"));
        assertEquals("1.0.0", NativeUtils.getAppVersionName());
        assertEquals("com.jzzc.lxy.ks", NativeUtils.getPkgName());
    }

    @Test
    public void scriptsReachTheEnginesBridgeOnItsGLThread() throws Exception {
        NativeUtils.evalJavaScriptString("window.game.ping(1);");
        awaitScript("window.game.ping(1);");
    }

    @Test
    public void analyticsCallsReachTheAnalyticsSdk() throws Exception {
        // The two super-property calls merge, so the log shows one object holding both channel and
        // level. Waiting for the logout line ensures the earlier lines have been logged.
        TAAnalytics.login("player-1");
        TAAnalytics.addSuperProperties(new JSONObject().put("channel", "ks"));
        TAAnalytics.addSuperProperties(new JSONObject().put("level", 3));
        TAAnalytics.logout();
        List<String> calls = awaitLog("ThinkingAnalyticsSDK", "logout player-1");
        assertTrue(calls.contains("[TA_APP_ID_PLACEHOLDER] login player-1"));
        assertTrue(calls.contains("[TA_APP_ID_PLACEHOLDER] setSuperProperties {\"channel\":\"ks\",\"level\":3}"));
    }

    @Test
    public void wechatAuthorizationAnswerReachesTheScripts() throws Exception {
        // No WeChat is installed on the Robolectric device, and the authorization call is made
        // anyway. The answer is then handed straight to a fresh WXEntryActivity.
        assertFalse(WXBridge.isWechatInstalled());
        WXBridge.wechatAuthorization();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code-1";
        // onResp runs on the test thread, but the script reaches the bridge on another thread, so
        // awaitScript waits for it. The activity must be finishing afterwards.
        entry.onResp(resp);
        awaitScript("window.wechat.native_onAuthResp(0, \"auth-code-1\");");
        assertTrue(entry.isFinishing());
    }
}
