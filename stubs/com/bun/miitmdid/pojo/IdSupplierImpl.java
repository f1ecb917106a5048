/* Stand-in for the device identifier (OAID) SDK of the phone makers' alliance (a device service, not rebuilt): this host has no identifier provider, so the SDK answers that the device is not supported and gives no identifier. */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** The empty answer: not supported, not limited, no OAID. */
public class IdSupplierImpl implements IdSupplier {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }
}
