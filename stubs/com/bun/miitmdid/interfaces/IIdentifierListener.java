/* Stand-in for the device identifier (OAID) SDK of the phone makers' alliance (a device service, not rebuilt): this host has no identifier provider, so the SDK answers that the device is not supported and gives no identifier. */
package com.bun.miitmdid.interfaces;

/** Told the device's identifiers once the SDK has them. */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
