/*
 * Robolectric tests of the tracker against a local tracking server for app-1 and its key. Before
 * each test, the device-id helper and tracker singletons are reset, the tracker is pointed at the
 * server, and the device id is set. Init and clearCache report through a callback, so each outcome
 * is queued and read back with a 15-second wait. The tests cover argument checks, a mismatched
 * key, clearing the device, an unreachable server, which events are sent, and an all-zero OAID.
 */
package org.cocos2dx.javascript.adtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import org.cocos2dx.javascript.NativeUtils;
import org.cocos2dx.javascript.TestSupport;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import trackserver.TrackServer;

@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {
    private static final String APP_ID = "app-1";
    private static final String APP_KEY = "key-0123456789ab";
    private static final String DEVICE_ID = "c0ffee1234567890";
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    /**
     * Each outcome is queued as success and message joined by a space, such as "true ok", so one
     * string comparison checks both.
     */
    private final TrackManager.CompleteCallback record = (isSuccess, errorMsg) -> outcomes.add(isSuccess + " " + errorMsg);
    private TrackServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingleton(DeviceIDHelper.class);
        TestSupport.resetSingleton(TrackManager.class);
        server = new TrackServer(APP_ID, APP_KEY, "aid-5", "account-4", "convert-6", "AD_REWARD");
        TrackManager.getInstance().resetTrackUrl(server.getUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setDeviceId(DEVICE_ID);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setDeviceId(String id) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private String outcome() throws InterruptedException {
        // Returns null if nothing arrives within 15 seconds, which then fails the equality check.
        return outcomes.poll(15, TimeUnit.SECONDS);
    }

    private String init(String appKey) throws InterruptedException {
        TrackManager.getInstance().Init(activity, APP_ID, appKey, record);
        return outcome();
    }

    @Test
    public void initRejectsMissingArguments() throws Exception {
        // Each missing argument is refused through the callback, and the server receives nothing.
        // A blank app id counts as missing.
        TrackManager.getInstance().Init(null, APP_ID, APP_KEY, record);
        assertEquals("false context 不能为空", outcome());
        TrackManager.getInstance().Init(activity, " ", APP_KEY, record);
        assertEquals("false appid 不能为空", outcome());
        TrackManager.getInstance().Init(activity, APP_ID, "", record);
        assertEquals("false appKey 不能为空", outcome());
        assertTrue(server.getReceived().isEmpty());
    }

    @Test
    public void aKeyThatDoesNotMatchTheAppIdIsRefused() throws Exception {
        // The mismatch is reported as a failure, and no aid is stored.
        assertEquals("false appid和appkey不匹配", init("another-key-9876"));
        assertNull(TrackManager.getInstance().getAid());
    }

    @Test
    public void clearCacheDeletesTheDeviceAndAnotherServerCodeIsAFailure() throws Exception {
        assertEquals("true ok", init(APP_KEY));
        // The first clear deletes the device registered at login. The second finds none, and the
        // server's other answer code comes back as a failure carrying the server's message.
        TrackManager.getInstance().clearCache(record);
        assertEquals("true ok", outcome());
        TrackManager.getInstance().clearCache(record);
        assertEquals("false device not registered: " + DEVICE_ID, outcome());
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        int port;
        // Binds a free loopback port and closes it again, so a connection to that port is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        TrackManager.getInstance().resetTrackUrl("http://127.0.0.1:" + port + "/adtrack/msg");
        assertEquals("false 无法连接服务", init(APP_KEY));
    }

    @Test
    public void onlyTheEventThatTheLoginNamedIsTracked() throws Exception {
        // Sent before login, so it is dropped.
        TrackManager.getInstance().trackEvent("AD_REWARD", 5);
        assertEquals("true ok", init(APP_KEY));
        // A blank code, an event the login did not name, and PAY without a value are all dropped.
        // Only AD_REWARD with 9 goes out after the login.
        TrackManager.getInstance().trackEvent(" ", 1);
        TrackManager.getInstance().trackEvent("PAY", 1);
        TrackManager.getInstance().trackEvent("PAY");
        TrackManager.getInstance().trackEvent("AD_REWARD", 9);
        TestSupport.awaitReceived(server, 2);
        // The pause gives any further message time to arrive before the count of two is checked.
        Thread.sleep(300);
        assertEquals(2, server.getReceived().size());
        JSONObject track = server.getReceived().get(1);
        assertEquals("track", track.getString("method"));
        assertEquals("AD_REWARD", track.getString("eventCode"));
        assertEquals(9, track.getInt("trackVal"));
    }

    @Test
    public void anAllZeroOaidCountsAsNone() throws Exception {
        // An all-zero OAID is treated as none: getADID is empty and the login omits oaid. The
        // login still succeeds and stores the aid and account id.
        setDeviceId("00000000-0000-0000-0000-000000000000");
        assertEquals("true ok", init(APP_KEY));
        assertEquals("", NativeUtils.getADID());
        assertEquals("aid-5", NativeUtils.getAid());
        assertEquals("account-4", TrackManager.getInstance().getAccountId());
        assertFalse(server.getReceived().get(0).getJSONObject("commData").has("oaid"));
    }
}
