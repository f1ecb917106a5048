package com.iqiyi.danmaku.permission;

/**
 * Callers receive either onResult with the grant flag or onCancel.
 */
public interface PermissionCallback {
    void onResult(boolean granted);

    void onCancel();
}
