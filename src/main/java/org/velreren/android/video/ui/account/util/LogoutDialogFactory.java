/*
 * Builds and shows the logout-retention dialog chosen by a test-type string, and returns the
 * dialog already on screen. type_1, type_2 and type_3 give EmotionalLogoutDialog with styles 1, 2
 * and 3, and type_4 gives the incentive dialog. Any other value, type_0 and null included, gives
 * the GuideReLoginDialog, which also receives the cookie and the test type. For every type except
 * type_4, creation first starts a background prefetch of the device number that records its
 * success in shared preferences.
 */
package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.app.Dialog;

import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.psdk.base.db.PBSP;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.EmotionalLogoutDialog;
import org.velreren.android.video.ui.account.dialog.GuideReLoginDialog;
import org.velreren.android.video.ui.account.dialog.IncentiveLogoutDialog;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class LogoutDialogFactory {

    /**
     * Accepted testType values. type_0 has no branch of its own and reaches the default
     * GuideReLoginDialog.
     */
    public static final String TYPE0 = "type_0";
    public static final String TYPE1 = "type_1";
    public static final String TYPE2 = "type_2";
    public static final String TYPE3 = "type_3";
    public static final String TYPE4 = "type_4";

    public static Dialog createLogoutDialog(Activity context, String reason, String dialogMsg, int scene,
                                            String testType, String cookie) {
        // 不是激励挽留的情况下，预取本机号码
        if (!TYPE4.equals(testType)) {
            // The prefetch runs asynchronously, so the dialog is shown without waiting for it; its
            // result only sets a preference flag.
            StringUtils2.runAsync(LogoutDialogFactory::prefetchMobile);
        }
        if (TYPE1.equals(testType)) {
            return createTopIconDialog(context, reason, dialogMsg, scene);
        } else if (TYPE2.equals(testType)) {
            return createSimpleDialog(context, reason, dialogMsg, scene);
        } else if (TYPE3.equals(testType)) {
            return createTopImageDialog(context, reason, dialogMsg, scene);
        } else if (TYPE4.equals(testType)) {
            return createIncentiveDialog(context, reason, dialogMsg, scene);
        } else {
            // Default branch: unknown or missing test types still get a dialog, so this method
            // never returns null.
            Dialog dialog = new GuideReLoginDialog(context, R.style.psdk_Theme_dialog, cookie, dialogMsg, scene, testType);
            dialog.show();
            return dialog;
        }
    }

    /**
     * 激励挽留
     */
    private static Dialog createIncentiveDialog(Activity context, String reason, String dialogMsg, int scene) {
        Dialog dialog = new IncentiveLogoutDialog(context, R.style.psdk_Theme_dialog, dialogMsg, scene);
        dialog.show();
        return dialog;
    }

    /**
     * 情感化挽留顶部icon
     */
    private static Dialog createTopIconDialog(Activity context, String reason, String dialogMsg, int scene) {
        Dialog dialog = new EmotionalLogoutDialog(context, R.style.psdk_Theme_dialog, dialogMsg, scene, 1);
        dialog.show();
        return dialog;
    }

    /**
     * 简洁版弹窗
     */
    private static Dialog createSimpleDialog(Activity context, String reason, String dialogMsg, int scene) {
        Dialog dialog = new EmotionalLogoutDialog(context, R.style.psdk_Theme_dialog, dialogMsg, scene, 2);
        dialog.show();
        return dialog;
    }

    /**
     * 情感化挽留顶部背景图
     */
    private static Dialog createTopImageDialog(Activity context, String reason, String dialogMsg, int scene) {
        Dialog dialog = new EmotionalLogoutDialog(context, R.style.psdk_Theme_dialog, dialogMsg, scene, 3);
        dialog.show();
        return dialog;
    }

    /**
     * 预取当前本机号码
     */
    private static void prefetchMobile() {
        // When a prefetch is already usable, the flag is written straight away. Otherwise it is
        // written only from the success callback, so a failed prefetch leaves the stored value as
        // it was.
        if (MobileLoginHelper.canUsePrefetch()) {
            PBSP.saveKeyValue("diy_scene_1_local_number", true, "com.iqiyi.passportsdk.SharedPreferences");
            return;
        }
        MobileLoginHelper.prefetchPhoneNumber(QyContext.getAppContext(), new Callback<String>() {
            @Override
            public void onSuccess(String number) {
                PBSP.saveKeyValue("diy_scene_1_local_number", true, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }, false);
    }

}
