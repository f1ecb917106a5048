package com.iqiyi.danmaku.permission;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.permission.PermissionRequest2;

import java.util.List;

/**
 * The danmaku module's permission requests, through the app's permission chain.
 */
public class DanmakuPermissionUtil {

    /** Microphone access for voice danmaku: granted at once when held, else asked for. */
    public static void requestVoicePermission(FragmentActivity activity, final PermissionCallback callback) {
        if (PermissionHelper.INSTANCE.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            callback.onGranted();
            return;
        }
        final PermissionRequest2 request = PermissionHelper.INSTANCE.createRequester(activity).requestAudio();
        request.request(new com.iqiyi.acg.permission.callback.PermissionCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied(List<String> permissions) {
                callback.onDenied(request.getPermanentlyDenied());
            }
        });
    }
}
