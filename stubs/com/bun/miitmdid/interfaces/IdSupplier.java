/* Stand-in for the device identifier (OAID) SDK of the phone makers' alliance (a device service, not rebuilt): this host has no identifier provider, so the SDK answers that the device is not supported and gives no identifier. */
package com.bun.miitmdid.interfaces;

/** The identifiers the device gives: whether it supports them, whether the user limited them, the OAID. */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
