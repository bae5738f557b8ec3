// Stand-in for the device-id SDK (com.bun.miitmdid), which is not served: supplies the OAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
