/*
 * Singleton that fetches the device OAID through MdidSdkHelper and hands it to one waiting
 * DeviceIDUpdater. getDeviceID answers at once when a non-blank OAID is cached. Otherwise it
 * stores the activity and updater and calls InitSdk with itself as listener. It then waits for
 * OnSupport unless InitSdk returns something other than the async code. callbackIds delivers the
 * cached value, possibly null, and clears the updater and activity, so each request is answered
 * once.
 */
package org.cocos2dx.javascript.adtrack;

import android.app.Activity;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceIDHelper implements IIdentifierListener {
    private String oaid;
    private DeviceIDUpdater deviceIDUpdater;
    private static DeviceIDHelper _instance;
    private Activity context;
    private Integer permissionRequestCode;


    private DeviceIDHelper() {
    }

    public static DeviceIDHelper getInstance() {
        if (_instance == null) {
            _instance = new DeviceIDHelper();
        }
        return _instance;
    }

    /*
    请求oaid
    返回值 1008614 表示结果将通过 OnSupport 异步回调
     */
    private void requestOaid(Integer permissionRequestCode) {
        this.permissionRequestCode = permissionRequestCode;
        long start = System.currentTimeMillis();
        int errCode = initMdidSdk(context);
        LogUtil.LogDebug("getDeviceID return value: " + errCode + " use " + (System.currentTimeMillis() - start));
        // For any other return value the updater is answered right here, with oaid possibly still
        // null.
        if (errCode != 1008614) {
            callbackIds();
        }
    }

    private void callbackIds() {
        if (deviceIDUpdater != null) {
            deviceIDUpdater.OnIdsAvalid(oaid);
            // Clearing the updater makes a later duplicate callback a no-op for a caller that was
            // already answered.
            deviceIDUpdater = null;
        }
        context = null;
    }

    private int initMdidSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier == null) {
            LogUtil.LogError("获取设备oaid失败：不支持的设备");
            callbackIds();
            return;
        }
        String id = idSupplier.getOAID();
        // The regex removes every dash and zero, so an all-zero id like 00000000-0000-0000 reduces
        // to "" and is rejected, leaving any earlier oaid in place.
        if (id != null && !"".equals(id.replaceAll("-*0*", "").trim())) {
            oaid = id;
        }

        if (oaid == null || "".equals(oaid.trim())) {
            LogUtil.LogError("获取设备oaid失败");
        }
        callbackIds();
    }

    /**
     * 获取设备oaid，结果通过 deviceIDUpdater 回调
     */
    public void getDeviceID(Activity context, DeviceIDUpdater deviceIDUpdater) {
        if (oaid != null && !oaid.trim().isEmpty()) {
            if (deviceIDUpdater != null) {
                deviceIDUpdater.OnIdsAvalid(oaid);
            }
            return;
        }

        this.context = context;
        this.deviceIDUpdater = deviceIDUpdater;
        requestOaid(this.permissionRequestCode);
    }

    public String getOaid() {
        return oaid;
    }

    public interface DeviceIDUpdater {
        void OnIdsAvalid(String oaid);
    }
}
