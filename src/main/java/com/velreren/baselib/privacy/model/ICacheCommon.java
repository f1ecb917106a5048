package com.velreren.baselib.privacy.model;

/**
 * What PrivacyStrategy asks of a cached privacy value before it decides between the system API,
 * the cache and the default.
 */
public interface ICacheCommon {
    String getName();

    /** The permission the system read needs; "" for none. */
    String getPermission();

    /** True when the value is served from the cache even while the permission is granted. */
    boolean readWithPermission();

    /** Which cache interval (PrivacyLogic.getIntervalTime) the value keeps to. */
    int getIntervalLevel();

    /** When the value was last read from the system, in ms; 0 when never. */
    long getTimeStamp();

    /** True when the cache holds nothing yet for this keyed request (a package, an interface). */
    boolean shouldRequestExtras(String path);
}
