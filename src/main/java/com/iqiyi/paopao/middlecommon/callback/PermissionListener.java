package com.iqiyi.paopao.middlecommon.callback;

/**
 * Hears the answer to a permission request: denied for good (no rationale to show), or granted or
 * not.
 */
public interface PermissionListener {

    void onPermissionDenied(int requestCode, String permission);

    void onPermissionResult(int requestCode, String permission, boolean granted);
}
