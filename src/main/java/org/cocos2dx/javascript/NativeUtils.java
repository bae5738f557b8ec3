/*
 * Static helpers that the game's script side calls for device, package and tracking data, plus a
 * way to push script back into the engine. Manifest metadata and the version name come from the
 * PackageManager of the engine's current Context. Advertising identifiers come from the
 * TrackManager singleton. evalJavaScriptString hands a script to the engine's GL thread. Many of
 * the event hooks only write a log line.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.javascript.adtrack.TrackManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeUtils {
    private static final String TAG = "NativeUtils_Log";
    /**
     * Manifest meta-data keys that getChannel and getHumeSDKChannel read through getAppMetaData.
     */
    private static final String MAIN_CHANNEL_KEY = "MAIN_CHANNEL";
    private static final String PKG_CHANNEL_KEY = "PKG_CHANNEL";

    /**
     * getShareData returns this as-is; it starts empty and nothing in this class assigns it.
     */
    public static String shareData="";
    public static String imei = "";
    public static String infoOAID="";

    public static String getIMEI() {
        return "";
    }

    public static void exitGame(){
        int pId=android.os.Process.myPid();
        android.os.Process.killProcess(pId);
        System.exit(0);
    }
    public static String getADID(){
        String ad_id=TrackManager.getInstance().getOaid();
        // Null, empty and whitespace-only ids all come back as an empty string, so script callers
        // never receive null from this method.
        return ad_id!=null && ad_id.trim().length()>0?ad_id:"";
    }
    public static String getAid(){
        String aid = TrackManager.getInstance().getAid();
        Log.d(TAG, "getAid = "+aid);
        // Unlike getADID, a whitespace-only aid is passed through unchanged; only null and empty
        // map to an empty string.
        return aid!=null && aid.length()>0?aid:"";
    }
    public static String getHumeSDKChannel() {
        return getAppMetaData(PKG_CHANNEL_KEY);
    }

    public static String getChannel() {
        return getAppMetaData(MAIN_CHANNEL_KEY);
    }

    public static String getPhoneBrand(){
        return Build.MANUFACTURER;
    }

    /**
     * Reads a string entry from the application's manifest meta-data; a null key, a missing
     * package or absent meta-data yields an empty string.
     */
    public static String getAppMetaData(String key){
        if (key == null) {
            return "";
        }

        String resultData = "";
        Context context = Cocos2dxActivity.getContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString returns null when the key is absent, so callers can get
                        // null here rather than an empty string.
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            resultData = "";
        }
        return resultData;
    }

    public static String getAppVersionName(){
        // This fallback is returned only when reading the package info throws; a null or empty
        // versionName returns an empty string instead.
        String versionName="1.0.1";
        try {
            Context context =Cocos2dxActivity.getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null||versionName.length()<=0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Runs a script string inside the engine. The current context must be an AppActivity or the
     * cast throws, and a null context just logs and returns.
     */
    public static void evalJavaScriptString(final String script) {
        AppActivity cocos2dxActivity = (AppActivity) Cocos2dxActivity.getContext();
        if (cocos2dxActivity == null) {
            Log.d(TAG, "evalJavaScriptString -> Activity invalid");
            return;
        }

        Log.d(TAG, "evalJavaScriptString -> " + script);
        cocos2dxActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The script is evaluated only when the running thread's name contains
                    // GLThread; on any other thread it is dropped without a log entry.
                    if (Thread.currentThread().getName().contains("GLThread")) {
                        Log.d(TAG, "execute eval string -> " + script);
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                } catch (Exception e) {
                    // Exceptions from evaluation are swallowed here after their message is logged.
                    Log.e(TAG, "Excute eval string exception: " + e.getMessage());
                }
            }
        });
    }


    public static void saveAtPhoto(String url) {
    }

    public static void copyToClip(String content) {
    }

    public static void retained() {
    }

    public static String getShareData() {
        return shareData;
    }

    public static void purchase() {
        Log.d(TAG, "csj_purchase");
    }

    public static void register() {
        Log.d(TAG, "csj_Register");
    }

    public static void adShow(String adId, String adType, String status) {
        Log.d(TAG, "csj_adShow");
    }

    public static void adShowEnd(String adId, String adType, String status, String extra) {
        Log.d(TAG, "csj_adShowEnd");
    }

    public static void shareQ_Q(String imgPath) {
        Log.i(TAG, "分享到QQ");
    }

    public static void shareWX(String imgPath, int scene) {
        Log.i(TAG, "分享到微信");
    }

    private static void showToast(String str) {
    }

    public static String getPkgName() {
       return  Cocos2dxActivity.getContext().getPackageName();
    }
}
