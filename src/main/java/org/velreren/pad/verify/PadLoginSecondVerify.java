/*
 * Handles login result codes that call for a second check. P00950 stores the verify bean's uid
 * with the current time in shared preferences and then opens the second-verify dialog. P00951
 * opens an intercept dialog whose click either ends through a supplied listener or jumps the
 * activity to another page. Every path checks that the activity is still alive first.
 */
package org.velreren.pad.verify;

import android.view.View;

import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.login.LoginEndListener;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.verify.PsdkLoginSecVerifyManager;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.pad.dialog.PadSecondInterceptDialog;
import org.velreren.pad.dialog.PadSecondVerifyDialog;

import dm.VerifyBean;

public class PadLoginSecondVerify {
    /**
     * Does nothing once the activity is gone, because a click can arrive after the intercept
     * dialog's activity has died.
     */
    private static void changeAccount(final PBActivity activity) {
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }

        activity.jumpToPageId(6104, true, false, null);
    }

    public static boolean handleSecondLoginCode(final PBActivity activity, String code, String msg) {
        // Passes a null listener, so a click on the P00951 dialog always falls back to
        // changeAccount.
        return handleSecondLoginCode(activity, code, msg, null);
    }

    /**
     * Matches the same two codes as handleSecondLoginCode but ignores large-font mode, so a true
     * result does not mean a dialog will be shown.
     */
    public static boolean isSecondVerifyCode(String code) {
        return "P00950".equals(code) || "P00951".equals(code);
    }

    private static void jumpToSecVerifyPage(PBActivity activity) {
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }

        PadSecondVerifyDialog.show(activity);
    }

    private static void saveVerifyInfoByUid() {
        VerifyBean verifyBean = PsdkLoginSecVerifyManager.INSTANCE.getVerifyBean();
        // With no verify bean nothing is written, and any earlier record stays in place.
        if(verifyBean == null) {
            return;
        }
        // Stored as "uid,millis", for example uid 42 becomes "42," followed by
        // System.currentTimeMillis().
        String saveInfo = verifyBean.getUid()+","+System.currentTimeMillis();
        DebugLog2.debug("PsdkLoginSecondVerify", saveInfo);
        SharedPrefs.putString("TRIGGER_SECOND_VERIFY_USER_INFO" , saveInfo, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Returns true only when a dialog was shown. Returns false for a dead activity, any other
     * code, or P00950 when FontSizeHelper.isLargeFontMode() is true, so the caller must handle the code
     * itself.
     */
    public static boolean handleSecondLoginCode(final PBActivity activity, String code, String msg, final LoginEndListener callback) {
        if(!StringUtils2.isActivityAlive(activity)) {
            return false;
        }

        if ("P00950".equals(code)) {
            // This check runs before saveVerifyInfoByUid, so in large-font mode no record is saved
            // either.
            if (FontSizeHelper.isLargeFontMode()) {
                return false;
            }

            saveVerifyInfoByUid();

            jumpToSecVerifyPage(activity);
            return true;
        } else if ("P00951".equals(code)) {
            PadSecondInterceptDialog.show(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-null listener replaces the account switch completely, because the
                    // return skips changeAccount.
                    if (callback != null) {
                        callback.onEnd();
                        return;
                    }

                    changeAccount(activity);
                }
            });
            return true;
        }
        return false;
    }
}
