// Stand-in for the device-id SDK (com.bun.miitmdid), which is not served: receives the ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
