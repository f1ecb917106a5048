package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The rules of the permission screens: which scene a permission was granted for, the checks of a
 * request's parameters, the system settings page.
 */
final class Helper {

    private Helper() {
    }

    /** The permission's group as the scene state keys name it (LOCATION@scene ...). */
    static String permissionGroup(String permission) {
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return "LOCATION";
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "STORAGE";
        }
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "CAMERA";
        }
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "MICROPHONE";
        }
        if (Manifest.permission.READ_CONTACTS.equals(permission)) {
            return "CONTACTS";
        }
        return permission;
    }

    static String sceneStateKey(String permission, String sceneType) {
        return "scene_type_state_" + permissionGroup(permission) + "@" + sceneType;
    }

    /** Whether the user already agreed to use the permission in this scene. */
    static boolean isSceneGrantInner(Context context, String permission, String sceneType) {
        return "true".equals(SharedPreferencesFactory.get(context, sceneStateKey(permission, sceneType), "",
                PermissionManager.SP_NAME));
    }

    static void setSceneGrantInner(Context context, String permission, String sceneType) {
        SharedPreferencesFactory.set(context, sceneStateKey(permission, sceneType), "true",
                PermissionManager.SP_NAME, true);
    }

    /** A request names its scene, business and module, and only non-empty permissions. */
    static boolean checkMultiParamsInner(String sceneType, String bizName, String moduleName, String[] permissions) {
        if (TextUtils.isEmpty(sceneType) || TextUtils.isEmpty(bizName) || TextUtils.isEmpty(moduleName)
                || permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                return false;
            }
        }
        return true;
    }

    /** The app's page in the system settings, where the user turns the permissions on. */
    static void openSettingPage(Activity activity, String[] permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
