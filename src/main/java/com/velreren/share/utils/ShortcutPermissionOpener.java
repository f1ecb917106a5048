package com.velreren.share.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.velreren.share.wrapper.debug.DebugProxy;

/**
 * Opens the system page of this app's permissions, where the user allows home-screen shortcuts.
 */
public class ShortcutPermissionOpener {
    private final Context context;

    public ShortcutPermissionOpener(Context context) {
        this.context = context;
    }

    public void open() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugProxy.log("ShortcutPermissionOpener", "no settings page: " + e.getMessage());
        }
    }
}
