package org.velreren.android.corejar.strategy;

/**
 * The partner builds that ThirdPartnerConfig knows: each sets its own platform, security codes
 * and version; any other identity keeps the app's own.
 */
public enum PartnerIdentity {
    XiaoMi_PLugin_SDK,
    SJ_BAIDU_PLAYER_APK
}
