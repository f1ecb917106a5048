package com.iqiyi.webview.webcore.pemission;

import android.Manifest;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The title and message shown above the system's permission dialog, saying why a web page asks
 * for a permission. A page may replace a message (the location one, for example).
 */
public class PermissionNotificationManager {
    private static final PermissionNotificationManager INSTANCE = new PermissionNotificationManager();
    private final Map<String, String> mMessages = new HashMap<>();

    public static PermissionNotificationManager getInstance() {
        return INSTANCE;
    }

    public void setPermissionNotificationMessage(String permission, String message) {
        if (permission != null) {
            if (message == null) {
                mMessages.remove(permission);
            } else {
                mMessages.put(permission, message);
            }
        }
    }

    public String getPermissionNotificationTitle(Context context, String permission) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "位置权限使用说明";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return "相机权限使用说明";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "麦克风权限使用说明";
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储权限使用说明";
        }
        return "权限使用说明";
    }

    public String getPermissionNotificationMessage(Context context, String permission) {
        String custom = permission == null ? null : mMessages.get(permission);
        if (custom != null) {
            return custom;
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "用于当前网页获取你的位置信息";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return "用于当前网页拍摄照片或视频";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "用于当前网页录制声音";
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "用于当前网页读取或保存图片和文件";
        }
        return "用于当前网页的功能";
    }
}
