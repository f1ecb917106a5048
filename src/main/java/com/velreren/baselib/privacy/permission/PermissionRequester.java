package com.velreren.baselib.privacy.permission;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The public entry of the permission screens: asks for permissions with the scene notice and the
 * explanations (PrivacyPermissionActivity), or lets the user pick one phone contact
 * (PrivacyContactsActivity). Each listener is told once.
 */
public final class PermissionRequester {

    /** Told of the permissions granted (null: none) and how the request ended. */
    public interface GrantPermissionListener {
        void onGrantPermissions(List<String> grantedPermissions, String message);
    }

    /** The texts of a request; style 1 shows the explanation above the system prompt, 2 a dialog first. */
    public static final class Texts {
        public String sceneDialogTitle;
        public String sceneDialogContent;
        public String systemDialogTitle;
        public String systemDialogContent;
        public String timeLimitTitle;
        public String timeLimitContent;
        public boolean allowTimeLimitGuide = true;
        public int systemDialogStyle = 1;
    }

    private PermissionRequester() {
    }

    public static void requestPermissions(@NonNull Context context, String sceneType, String bizName,
                                          String moduleName, String[] permissions, Texts texts,
                                          GrantPermissionListener listener) {
        PrivacyPermissionListenerManager.getInstance(context.getApplicationContext()).registerListener(listener);
        Intent intent = new Intent(context, PrivacyPermissionActivity.class);
        intent.putExtra(PrivacyPermissionActivity.KEY_SCENE_TYPE, sceneType);
        intent.putExtra(PrivacyPermissionActivity.KEY_BIZ_PARAMS_BIZ_NAME, bizName);
        intent.putExtra(PrivacyPermissionActivity.KEY_BIZ_PARAMS_MODULE_NAME, moduleName);
        intent.putExtra(PrivacyPermissionActivity.KEY_PERMISSIONS, permissions);
        intent.putExtra(PrivacyPermissionActivity.KEY_SCENE_DIALOG_TITLE, texts.sceneDialogTitle);
        intent.putExtra(PrivacyPermissionActivity.KEY_SCENE_DIALOG_CONTENT, texts.sceneDialogContent);
        intent.putExtra(PrivacyPermissionActivity.KEY_SYSTEM_DIALOG_TITLE, texts.systemDialogTitle);
        intent.putExtra(PrivacyPermissionActivity.KEY_SYSTEM_DIALOG_CONTENT, texts.systemDialogContent);
        intent.putExtra(PrivacyPermissionActivity.KEY_SYSTEM_DIALOG_TIME_LIMIT_TITLE, texts.timeLimitTitle);
        intent.putExtra(PrivacyPermissionActivity.KEY_SYSTEM_DIALOG_TIME_LIMIT_CONTENT, texts.timeLimitContent);
        intent.putExtra(PrivacyPermissionActivity.KEY_ALLOW_TIME_LIMIT_GUIDE, texts.allowTimeLimitGuide);
        intent.putExtra(PrivacyPermissionActivity.KEY_SYSTEM_DIALOG_STYLE, texts.systemDialogStyle);
        start(context, intent);
    }

    public static void requestSingleContact(@NonNull Context context, ContactListener listener) {
        ContactListenerManager.getInstance(context.getApplicationContext()).registerListener(listener);
        start(context, new Intent(context, PrivacyContactsActivity.class));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
