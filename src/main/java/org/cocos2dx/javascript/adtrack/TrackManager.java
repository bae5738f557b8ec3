/*
 * Singleton that reports app events to a tracking server. Init validates its arguments, reads
 * package name and version, then asks DeviceIDHelper for the OAID and, once answered, sends a
 * login message whose reply may carry ad tracking info. Every message is a JSON body with shared
 * device data, AES-encrypted with appKey, Base64-encoded and posted with appid on a new thread.
 * The reply is decrypted with the same key and parsed under the method name. trackEvent only sends
 * when stored tracking info has a matching eventCode.
 */
package org.cocos2dx.javascript.adtrack;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackManager {
    private static final String TAG = "TrackManager";
    //版本号
    private static final String VERSION = "1.0.0";
    private static TrackManager _instance;
    private String trackUrl = "https://track.example/adtrack/msg";
    /**
     * Holds the Init caller's callback until the login reply arrives, then is cleared so it fires
     * at most once per Init.
     */
    private CompleteCallback completeCallback;
    /**
     * Replaced by any successful reply that carries adTrackInfo; while null, every trackEvent call
     * returns early without sending.
     */
    private AdTrackInfo adTrackInfo;
    /**
     * Read by LogUtil to decide whether debug and warning lines are printed.
     */
    private boolean debug;
    private Activity context;
    private String appId;
    private String appKey;
    private String appPkg;
    private String appVersionName;
    private int appVersionCode;

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        if (_instance == null) {
            _instance = new TrackManager();
        }
        return _instance;
    }

    /**
     * 初始化
     *
     * @param appId            在平台上申请后获得的appId
     * @param appKey           在平台上申请后获得的appKey
     * @param completeCallback <code>true</code>: 验证成功
     */
    public void Init(Activity context, String appId, String appKey
            , CompleteCallback completeCallback) {
        Log.i(TAG, "SDK version:" + VERSION);
        // Each validation failure reports through the callback and returns before any state is
        // stored, so no device id request or login happens.
        if (context == null) {
            LogUtil.LogError("context 不能为空");
            if (completeCallback != null) {
                completeCallback.onComplete(false, "context 不能为空");
            }
            return;
        }
        if (appId == null || "".equals(appId.trim())) {
            LogUtil.LogError("appId 不能为空");
            if (completeCallback != null) {
                completeCallback.onComplete(false, "appid 不能为空");
            }
            return;
        }
        if (appKey == null || "".equals(appKey.trim())) {
            LogUtil.LogError("appKey 不能为空");
            if (completeCallback != null) {
                completeCallback.onComplete(false, "appKey 不能为空");
            }
            return;
        }
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        // A failure here is only logged; vName is then left out of messages and vCode stays 0, and
        // pkg too if getPackageName itself failed.
        try {
            appPkg = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(appPkg, 0);
            appVersionName = info.versionName;
            appVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.completeCallback = completeCallback;
        // Stored before the device id request because the login reply, arriving on the HTTP
        // thread, reads this field.
        requestDeviceID();
    }

    private void requestDeviceID() {
        DeviceIDHelper.getInstance().getDeviceID(context, new DeviceIDHelper.DeviceIDUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                if (oaid == null || oaid.trim().isEmpty()) {
                    LogUtil.LogError("获取设备id失败");
                } else {
                    LogUtil.LogDebug(" oaid:" + oaid);
                }
                // Login goes ahead even without an OAID; sendMessage then simply leaves oaid out
                // of commData.
                login();
            }
        });
    }

    //登录
    private void login() {
        sendMessage("login", null, new CompleteCallback() {
            @Override
            public void onComplete(boolean success, String errorMsg) {
                if (completeCallback != null) {
                    completeCallback.onComplete(success, errorMsg);
                    completeCallback = null;
                }
            }
        });
    }

    //发送消息
    private void sendMessage(final String method, Map<String, Object> paramMap, final CompleteCallback callback) {
        // Caller params sit at the top level beside method, while shared device fields nest under
        // commData, e.g. a track call sends {eventCode, trackVal, method:"track", commData:{os,
        // time, vCode, ...}}.
        String oaid = DeviceIDHelper.getInstance().getOaid();
        Map<String, Object> sendMap = new HashMap<>();
        if (paramMap != null) {
            sendMap.putAll(paramMap);
        }
        sendMap.put("method", method);
        Map<String, Object> commDataMap = new HashMap<>();
        if (oaid != null) {
            commDataMap.put("oaid", oaid);
        }
        commDataMap.put("os", "Android");
        commDataMap.put("time", new Date().getTime());
        if (appPkg != null) {
            commDataMap.put("pkg", appPkg);
        }
        if (appVersionName != null) {
            commDataMap.put("vName", appVersionName);
        }
        commDataMap.put("vCode", appVersionCode);
        sendMap.put("commData", commDataMap);
        JSONObject json = new JSONObject(sendMap);
        String messageBuffer = json.toString();
        LogUtil.LogDebug("send message:" + messageBuffer);

        // If encryption fails this is null, and HttpRunnable then leaves the message parameter out
        // because it skips null values.
        String sendMessage = AesCipher.encrypt(messageBuffer, this.appKey);

        Map<String, Object> httpParamsMap = new HashMap<>();
        httpParamsMap.put("appid", appId);
        httpParamsMap.put("message", sendMessage);

        // 创建请求回调
        HttpRunnable.HttpRunnableCallback httpCallback = new HttpRunnable.HttpRunnableCallback() {
            @Override
            public void onComplete(int responseCode, String responseText) {
                // Only a 200 status is decrypted; any other code passes the status text or
                // connection error straight to the callback.
                if (responseCode == 200) {
                    String message = AesCipher.decrypt(responseText, appKey);
                    // Null means Base64 decoding or decryption failed, which is reported as an
                    // appid/appKey mismatch.
                    if (message == null) {
                        LogUtil.LogError("appid和appkey不匹配");
                        if (callback != null) {
                            callback.onComplete(false, "appid和appkey不匹配");
                        }
                        return;
                    }
                    try {
                        // The reply nests its result under the method name that was sent, e.g.
                        // {"login":{"code":200,"msg":"ok","adTrackInfo":{...}}}; code and msg are
                        // required.
                        JSONObject jObject = new JSONObject(message).getJSONObject(method);
                        int code = jObject.getInt("code");
                        String msg = jObject.getString("msg");
                        if (code == 200) {
                            // Fields absent from adTrackInfo stay null; with no eventCode stored,
                            // every later trackEvent call is rejected because equals(null) is
                            // false.
                            if (jObject.has("adTrackInfo")) {
                                JSONObject trackItem = jObject.getJSONObject("adTrackInfo");
                                AdTrackInfo info = new AdTrackInfo();
                                if (trackItem.has("convert")) {
                                    info.convertId = trackItem.getString("convert");
                                }
                                if (trackItem.has("aid")) {
                                    info.aid = trackItem.getString("aid");
                                }
                                if (trackItem.has("eventCode")) {
                                    info.eventCode = trackItem.getString("eventCode");
                                }
                                if (trackItem.has("accountId")) {
                                    info.accountId = trackItem.getString("accountId");
                                }
                                if (trackItem.has("status")) {
                                    trackItem.getInt("status");
                                }
                                TrackManager.getInstance().adTrackInfo = info;

                            }
                            LogUtil.LogDebug(method + " response: " + jObject.toString());
                            if (callback != null) {
                                callback.onComplete(true, msg);
                            }
                        } else {
                            LogUtil.LogError(method + " response: code=" + code + " msg=" + msg);
                            if (callback != null) {
                                callback.onComplete(false, msg);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.LogError(method + " json解析错误 responseText:" + message);
                        if (callback != null) {
                            callback.onComplete(false, "json解析错误");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onComplete(false, responseText);
                    }
                    LogUtil.LogError(method + " response: responseCode=" + responseCode + " responseText=" + responseText);
                }
            }
        };
        // Each message gets its own thread, so callbacks run off the caller's thread and replies
        // to several messages may arrive in any order.
        Thread hr = new Thread(new HttpRunnable(this.trackUrl, "POST", httpParamsMap, httpCallback));
        hr.start();
    }


    public void enableDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Affects only messages sent after the call; call it before Init for the login to use the new
     * URL.
     */
    public void resetTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public String getOaid() {
        return DeviceIDHelper.getInstance().getOaid();
    }

    public String getAccountId() {
        if (adTrackInfo != null) {
            return adTrackInfo.accountId;
        }
        return null;
    }

    public String getAid() {
        if (adTrackInfo != null) {
            return adTrackInfo.aid;
        }
        return null;
    }

    public String getConvertId() {
        if (adTrackInfo != null) {
            return adTrackInfo.convertId;
        }
        return null;
    }

    /**
     * Sends only when the stored eventCode is AD_REWARD; ecpm goes out as trackVal.
     */
    public void trackAdEvent(int ecpm) {
        trackEvent("AD_REWARD", ecpm);
    }


    public void trackEvent(String eventCode) {
        if (eventCode == null || "".equals(eventCode.trim())) {
            LogUtil.LogError("eventCode 不能为空");
            return;
        }
        if (adTrackInfo == null) {
            LogUtil.LogWrong("无需转化");
            return;
        }
        // Events are sent only when they equal the single eventCode from the stored info, e.g.
        // with AD_REWARD stored, trackEvent("LOGIN") just logs a warning.
        if (!eventCode.equals(adTrackInfo.eventCode)) {
            LogUtil.LogWrong("此appid不支持" + eventCode);
            return;
        }
        Map<String, Object> m = new HashMap<>();
        m.put("eventCode", eventCode);
        sendMessage("track", m, null);
    }


    public void trackEvent(String eventCode, int trackVal) {
        if (eventCode == null || "".equals(eventCode.trim())) {
            LogUtil.LogError("eventCode 不能为空");
            return;
        }
        if (adTrackInfo == null) {
            LogUtil.LogWrong("无需转化 " + eventCode + " " + trackVal);
            return;
        }
        if (!eventCode.equals(adTrackInfo.eventCode)) {
            LogUtil.LogWrong("此appid不支持" + eventCode);
            return;
        }
        Map<String, Object> m = new HashMap<>();
        m.put("eventCode", eventCode);
        // trackVal is stored as a number inside the encrypted JSON body.
        m.put("trackVal", trackVal);
        sendMessage("track", m, null);
    }

    /**
     * Sends a delDevice message with the shared device data and reports the server's answer
     * through the callback; the local adTrackInfo is left unchanged.
     */
    public void clearCache(CompleteCallback completeCallback) {
        sendMessage("delDevice", null, completeCallback);
    }


    public boolean isDebug() {
        return debug;
    }

    /**
     * Filled field by field from the reply's adTrackInfo object; convertId comes from the key
     * convert.
     */
    private static class AdTrackInfo {
        public String convertId;
        public String eventCode;
        public String aid;
        public String accountId;

    }

    /*加密工具，AES解密、加密类*/
    private static class AesCipher {
        /**
         * AES 解密操作
         */
        static String decrypt(String content, String key) {
            // Any failure (bad Base64, null key, wrong key or bad padding) returns null, which the
            // response handler treats as a key mismatch.
            try {
                // 创建AES秘钥
                SecretKeySpec secretKey = createKey(key);
                // 创建密码器
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                // 初始化解密器
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                // 执行最终数据
                byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
                return new String(result, StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * AES 加密操作
         *
         * @param value 待加密内容
         * @param key   密钥
         * @return String
         */
        static String encrypt(String value, String key) {
            try {
                // 创建密码器
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                byte[] byteContent = value.getBytes(StandardCharsets.UTF_8);
                //初始化为加密模式的密码器
                cipher.init(Cipher.ENCRYPT_MODE, createKey(key));
                //加密
                byte[] result = cipher.doFinal(byteContent);
                // Base64.DEFAULT inserts line breaks into long output; HttpRunnable URL-encodes
                // the whole string before posting it.
                return Base64.encodeToString(result, Base64.DEFAULT);
            } catch (Exception e) {
                return null;
            }
        }

        //创建密钥
        private static SecretKeySpec createKey(String key) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128, new SecureRandom(key.getBytes()));
                generator.generateKey();
                // The AES key is the UTF-8 appKey cut or zero-padded to 16 bytes, so a
                // 10-character ASCII key gets six zero bytes and bytes past the sixteenth are
                // ignored.
                return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
            } catch (Exception e) {
                // A null key makes the following cipher.init throw, so encrypt and decrypt then
                // return null.
                return null;
            }
        }

    }

    /**
     * 完成回调，验证后回调是否成功
     */
    public interface CompleteCallback {
        /**
         * 完成回调
         *
         * @param isSuccess <code>true</code>: 验证成功
         */
        void onComplete(final boolean isSuccess, String errorMsg);
    }

}
