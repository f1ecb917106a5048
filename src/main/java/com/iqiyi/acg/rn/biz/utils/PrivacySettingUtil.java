package com.iqiyi.acg.rn.biz.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.iqiyi.acg.permission.AcgPermission;

/**
 * The privacy settings page's switches, as the pages show them: whether the app may use the
 * camera, the album, the microphone and the location, and the way to the system page that
 * changes them.
 */
public final class PrivacySettingUtil {

    private PrivacySettingUtil() {
    }

    public static boolean hasCameraPrivacy(Context context) {
        return AcgPermission.hasCameraPermission(context);
    }

    public static boolean hasAlbumPrivacy(Context context) {
        return AcgPermission.hasPicturePermission(context);
    }

    public static boolean hasMicrophonePrivacy(Context context) {
        return AcgPermission.hasAudioPermission(context);
    }

    public static boolean hasLocationPrivacy(Context context) {
        return AcgPermission.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || AcgPermission.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the system's page of this app, where its permissions are switched. */
    public static void gotoSettingPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
