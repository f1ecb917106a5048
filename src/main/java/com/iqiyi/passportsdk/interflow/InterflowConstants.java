package com.iqiyi.passportsdk.interflow;

/**
 * Package names the interflow sign-in checks against.
 */
public class InterflowConstants {
    public static final String qiyiVideoPackage = "com|qiyi|video".replace('|', '.');
    public static final String QIYI_PACKAGE_NAME = qiyiVideoPackage;
}
