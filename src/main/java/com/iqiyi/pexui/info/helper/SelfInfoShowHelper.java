/*
 * Chooses which profile screen, if any, follows login in the lite account activity, using three
 * PassportSpHelper flags: the user info guide switch and whether nickname or icon changes are
 * limited. When the switch is on and either limit is set, a guide UI is shown. Otherwise
 * enterSelfInfo finishes the activity, and the other entry points fall back to
 * showSelfIntroDialog, which notifies the session listener and finishes. The one exception is
 * showTransparentInfo, which does nothing when the switch is off.
 */
package com.iqiyi.pexui.info.helper;


import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.pexui.info.dialog.LiteGuidUserInfoUI;
import com.iqiyi.pexui.info.dialog.LiteSingleNicknameUI;
import com.iqiyi.pexui.info.dialog.LiteTransparentUserInfo;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PassportSpHelper;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class SelfInfoShowHelper {


    /**
     * True only when the guide is on and at least one limit applies. Example: switch on, nickname
     * limited, icon free gives true; switch off gives false whatever the limits are.
     */
    public static boolean isSelfInfoEnabled() {
        boolean openUserInfoGuide = PassportSpHelper.isOpenUserInfoGuide();
        boolean nickModifyLimited = PassportSpHelper.isNickModifyLimited();
        boolean iconModifyLimited = PassportSpHelper.isIconModifyLimited();

        if (openUserInfoGuide && (nickModifyLimited || iconModifyLimited)) {
            return true;
        }

        return false;
    }

    public static void showNicknameEdit(LiteAccountActivity activity) {
        LiteSingleNicknameUI.showUpgrade(activity, true);
        Logger.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
        // Records the current time as the moment the nickname upgrade screen was shown.
        PassportSpHelper.setUpgradeNickNameOldTimes(System.currentTimeMillis());
    }

    public static void enterSelfInfo(LiteAccountActivity activity) {

        if (PassportSpHelper.isOpenUserInfoGuide()) {
            boolean modifyNickLimited = PassportSpHelper.isNickModifyLimited();
            boolean modifyIconLimited = PassportSpHelper.isIconModifyLimited();
            if (modifyNickLimited || modifyIconLimited) {
                LiteGuidUserInfoUI.Companion.show(activity);
                Logger.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
            } else {
                activity.finish();
                Logger.log("LiteSelfInfoShowHelper", "enter default, so finish");
            }
        } else {
            activity.finish();
            Logger.log("LiteSelfInfoShowHelper", "switch is  off, so finish");
        }
    }

    public static void enterSelfInfoOrFinish(LiteAccountActivity activity) {
        // Before any UI is chosen, the session is marked phone-verified, or set to guest mode when
        // login is blocked by risk.
        if (!LoginManager2.getInstance().isBlockedByRisk()) {
            LoginSession.getInstance().setPhoneVerified(true);
        } else {
            LoginSession.getInstance().setGuestMode(true);
        }

        if (PassportSpHelper.isOpenUserInfoGuide()) {
            boolean modifyNickLimited = PassportSpHelper.isNickModifyLimited();
            boolean modifyIconLimited = PassportSpHelper.isIconModifyLimited();
            if (modifyNickLimited || modifyIconLimited) {
                LiteGuidUserInfoUI.Companion.show(activity);
                Logger.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
            } else {
                showSelfIntroDialog(activity);
            }
        } else {
            showSelfIntroDialog(activity);
        }
    }

    /**
     * With the switch off nothing happens and the activity stays open.
     */
    public static void showTransparentInfo(LiteAccountActivity activity) {
        if (PassportSpHelper.isOpenUserInfoGuide()) {
            boolean modifyNickLimited = PassportSpHelper.isNickModifyLimited();
            boolean modifyIconLimited = PassportSpHelper.isIconModifyLimited();
            if (modifyNickLimited || modifyIconLimited) {
                LiteTransparentUserInfo.Launcher.launch(activity);
                Logger.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
            } else {
                showSelfIntroDialog(activity);
            }
        }
    }


    public static void showSelfIntroDialog(LiteAccountActivity activity) {
        IOnSelfInfoGuideListener iOnSelfInfoGuideListener = LoginSession.getInstance().getSelfInfoGuideListener();
        if (iOnSelfInfoGuideListener != null) {
            // The listener receives null rather than any user info.
            iOnSelfInfoGuideListener.onSuccess(null);
        }
        // The activity finishes whether or not a listener is registered.
        activity.finish();
        Logger.log("LiteSelfInfoShowHelper", "enter showSelfIntroDialogForPaopao default, so finish");
    }

}
