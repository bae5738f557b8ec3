// Stand-in for the device-id SDK (com.bun.miitmdid), which is not served: it answers with the
// identifier the device holds (Settings.Secure.ANDROID_ID) as the OAID, or as unsupported when the
// device holds none. 1008614 tells the caller that the answer comes through OnSupport.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            listener.OnSupport(false, null);
        } else {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return id;
                }
            });
        }
        return 1008614;
    }
}
