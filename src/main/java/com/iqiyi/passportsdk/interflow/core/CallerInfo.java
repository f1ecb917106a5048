package com.iqiyi.passportsdk.interflow.core;

/**
 * An app that takes part in the shared (interflow) sign-in: its package, signature md5, name,
 * icon, and the keys it is recorded under.
 */
public class CallerInfo {
    public String packageName;
    public String callerPackage;
    public String sign;
    public String appName;
    public String icon;
    public String iconUrl;
    public String authSource;
    public String hasPackageKey;
}
