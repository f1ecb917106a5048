package com.iqiyi.danmaku.permission;

/**
 * Callers receive either onGranted, or onDenied with whether the user refused for good (the system
 * will not ask again).
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(boolean rejected);
}
