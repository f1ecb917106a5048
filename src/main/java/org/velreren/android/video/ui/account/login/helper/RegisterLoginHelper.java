/*
 * Finishes a pending registration on an AccountBaseActivity and routes whatever comes next.
 * confirmRegister sends the uid held by LoginInfoManager and the token held by PassportSession; on
 * success it fetches the user's info, then offers the fingerprint guide dialog. Failure codes
 * either open another page through jumpToPageId, show a dialog, or start a second check whose path
 * depends on the level in the stored AccountInfo. A loading bar is shown before each request and
 * dismissed first in every callback. When the activity is a WXEntryActivity, several of these end
 * states finish it.
 */
package org.velreren.android.video.ui.account.login.helper;

import android.content.DialogInterface;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.acg.wxapi.WXEntryActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * One shared instance, created eagerly; it holds no state of its own, so every call depends only
 * on the activity passed in and the singletons it reads.
 */
public class RegisterLoginHelper {

    private static final String TAG = "RegisterLoginHelper--->";

    private static final RegisterLoginHelper ourInstance = new RegisterLoginHelper();

    public static RegisterLoginHelper getInstance() {
        return ourInstance;
    }

    private RegisterLoginHelper() {
    }

    /**
     * The uid and token must already have been stored by an earlier registration step; they are
     * read at call time, not passed in.
     */
    public void confirmRegister(final AccountBaseActivity activity){

        PassportLog.d(TAG, "confirm register");
        activity.showLoginLoadingBar(null);
        String uid = LoginInfoManager.getInstance().getRegisterUid();
        String token = PassportSession.getInstance().getRegisterToken();
        PassportSession.getInstance().confirmRegister(uid, token, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // The user id is read from LoginInfoManager after the confirm succeeds; the
                // registration uid is not reused.
                String userId = LoginInfoManager.getInstance().getUserId();
                obtainUserInfo(activity, userId);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                if ("P00223".equals(code)) {
                    // Which second check runs depends on the level in LoginInfoManager's
                    // AccountInfo; see handleSecondVerify.
                    onSecondVerify(activity, "", "", true);
                }else if ("P00807".equals(code)) {
                    // 6000 is PASSPORT_AUTH_REAL_NAME; the flags mark the check as needed and not
                    // yet done before that page opens.
                    LoginInfoManager.getInstance().setNeedAuthRealName(true);
                    LoginInfoManager.getInstance().setAuthRealNameFinished(false);
                    activity.jumpToPageId(6000, false, false, null);
                    if(activity instanceof WXEntryActivity) {
                        activity.finish();
                    }
                } else if ("P00908".equals(code)) {
                    ConfirmDialog.showLoginProtectTipsDialog(activity, msg, activity.getRpage());
                }else if ("P00801".equals(code)) {
                    // 6001 is PASSPORT_VERIFY_NEW_DEVICE.
                    activity.jumpToPageId(6001, false, false, null);
                    if(activity instanceof WXEntryActivity) {
                        activity.finish();
                    }
                } else {
                    // Any other code shows a dialog with the message and code, and a
                    // WXEntryActivity is finished only once that dialog is dismissed.
                    ConfirmDialog.show(activity, msg, code, "", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(activity instanceof WXEntryActivity) {
                                activity.finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportManager.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
                if(activity instanceof WXEntryActivity) {
                    activity.finish();
                }
            }
        });

    }

    /**
     * Requests the user's info for uid. On success it leaves the activity open; on failure it
     * sends a pingback before telling the user.
     */
    private void obtainUserInfo(final AccountBaseActivity activity, final String uid) {
        activity.showLoginLoadingBar(null);
        PassportManager.requestUserInfo(true, "", "", uid, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                //登录成功后显示指纹登录弹窗
                FingerLoginHelper.showFingerGuideDialog(activity);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                PassportPingback.sendErrorCodePingback(activity.getRpage(), code);
                ConfirmDialog.show(activity, msg, code, activity.getRpage(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(activity instanceof WXEntryActivity) {
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportPingback.sendPingback("psprt_timeout", activity.getRpage());
                PassportManager.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
                if(activity instanceof WXEntryActivity) {
                    activity.finish();
                }
            }
        });

    }

    private void onSecondVerify(final AccountBaseActivity activity, final String uid, final String secondToken, final boolean accountLogin) {
        handleSecondVerify(activity);
    }

    /**
     * Does nothing when no AccountInfo is stored or its level is outside 0 to 3, and the loading
     * bar is already gone by then.
     */
    private void handleSecondVerify(final AccountBaseActivity activity) {
        AccountInfo info = LoginInfoManager.getInstance().getAccountInfo();
        if(info != null) {
            switch (info.getLevel()) {
                case 0:
                    // Level 0 starts a user-info request and then, by falling through, also opens
                    // the slide check, so both are started.
                    onLevel1SecondVerify(activity);
                    //等级0也继续进入等级2的校验
                case 1:
                case 2:
                    onLevel2SecondVerify(activity, info.getPageType());
                    break;
                case 3:
                    showForbidPage(activity);
                    break;
            }
        }
    }

    private void onLevel1SecondVerify(final AccountBaseActivity activity) {
        String userId = LoginInfoManager.getInstance().getUserId();
        obtainUserInfo(activity, userId);
    }

    private void onLevel2SecondVerify(final AccountBaseActivity activity, int pageType) {
        jumpToSlidePage(activity);
    }

    private void jumpToSlidePage(final AccountBaseActivity activity) {
        // The security token is taken and then cleared before the slide check starts, so it is
        // handed over only once.
        String token = PassportSession.getInstance().getSecurityToken();
        PassportSession.getInstance().setSecurityToken(null);
        PassportHelper.toSlideInspection(activity, null, 30003, token, 37);
    }

    /**
     * Level 3 ends at a blocking message, and a WXEntryActivity is finished only when that message
     * is dismissed.
     */
    private void showForbidPage(final AccountBaseActivity activity) {
        ConfirmDialog.show(activity, activity.getString(R.string.psdk_inspect_pwd_level3), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(activity instanceof WXEntryActivity) {
                    activity.finish();
                }
            }
        });
    }
}
