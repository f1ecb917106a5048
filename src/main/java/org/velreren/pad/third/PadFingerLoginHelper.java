/*
 * Drives fingerprint login on the pad client in two stages. requestFingerLoginReal first asks the
 * SDK to start a finger login with the stored token. On success, showRequestFingerLoginDialog
 * picks one of two paths: the SDK finger dialog, which leads to loginByIqiyiFinger, or the system
 * authenticator, which leads to confirmLoginByFinger. On success the callbacks send pingbacks,
 * record finger as the last login way and call doLogicAfterLoginSuccess. Failures go to
 * PadLoginSecondVerify for second-verify codes; otherwise they show a toast or tips dialog and
 * then call finishOuterActivity. The RegisterManager singleton carries state between the steps:
 * the login token, the auth request and extra, and the auth response.
 */
package org.velreren.pad.third;

import android.app.Activity;
import android.content.DialogInterface;

import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.finger.FingerAuthProvider;
import com.iqiyi.passportsdk.thirdparty.finger.FingerManager;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.pui.login.finger.PsdkIqiyiFingerDialog;
import com.iqiyi.pui.util.LoginHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.pad.verify.PadLoginSecondVerify;
import org.velreren.video.module.icommunication.Callback;

/**
 * Holds only static members; the public constructor creates no state, so callers never need an
 * instance.
 */
public class PadFingerLoginHelper {
   private static final String TAG = "PadFingerLoginHelper";

   public PadFingerLoginHelper() {
   }

   /**
    * Sends the authenticator's response to the server through FingerManager.loginByFinger. Each of
    * its three callbacks dismisses the activity's loading bar before doing anything else.
    */
   public static void confirmLoginByFinger(final PBActivity activity, String authenticatorResponse, String partner) {
      // The map has one key, so the body is a one-field JSON object; for a response "abc" the
      // string sent is {"uafResponse":"abc"}.
      Map<String, String> requestParamsMap = new HashMap();
      requestParamsMap.put("uafResponse", authenticatorResponse);
      FingerManager.loginByFinger(partner, (new JSONObject(requestParamsMap)).toString(), new LoginCallback() {
         public void onSuccess() {
            PingbackSender.sendVipPingback("finger_loginok");
            LoginWayUtil.saveLastLoginWay("login_last_by_finger");
            // Marks finger as registered in FingerManager once the server has accepted this login.
            FingerManager.setFingerRegistered(true);
            activity.dismissLoadingBar();
            activity.doLogicAfterLoginSuccess();
            PassportLog.log("PadFingerLoginHelper", "login by finger success");
         }

         public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            LoginStatistics.reportFingerPingback("4", code);
            // P00908 is tested before the second-verify check, so this code always opens the
            // login-protect page even if isSecondVerifyCode would also accept it.
            if ("P00908".equals(code)) {
               PassportHelper.showLoginProtectPage(activity, msg, "accguard_unprodevlogin");
            } else if (PadLoginSecondVerify.isSecondVerifyCode(code)) {
               PadLoginSecondVerify.handleSecondLoginCode(activity, code, msg);
            } else {
               // Finishing waits for the tips dialog to be dismissed, so the user can read the
               // server message before a lite-login activity closes.
               PassportDialogs.showTipsDialog(activity, msg, new DialogInterface.OnDismissListener() {
                  public void onDismiss(DialogInterface dialog) {
                     PadFingerLoginHelper.finishOuterActivity(activity);
                  }
               });
               DebugLog2.reportFailure("FPclearVerifyCode");
            }

         }

         // Shows the network-retry string as a toast and then closes the activity, though only in
         // lite login.
         public void onNetworkError() {
            activity.dismissLoadingBar();
            String retryTip = activity.getString(R.string.psdk_tips_network_fail_and_try);
            ToastHelper.showToast(activity, retryTip);
            PadFingerLoginHelper.finishOuterActivity(activity);
         }
      });
   }

   /**
    * Clears the finger info stored in RegisterManager; the no-match and finger-invalid branches
    * call it so that the stale enrolment is dropped.
    */
   private static void delFinger() {
      RegisterManager.getInstance().clearFingerInfo();
   }

   /**
    * Finishes only when isHalf is true and the activity is non-null; its one caller,
    * finishOuterActivity, always passes true.
    */
   private static void finishActivity(Activity activity, boolean isHalf) {
      if (isHalf && activity != null) {
         activity.finish();
      }

   }

   /**
    * Finishes only a PassportFingerLoginActivity; any other activity type is left open.
    */
   private static void finishFingerActivity(Activity activity) {
      if (activity instanceof PassportFingerLoginActivity) {
         activity.finish();
      }

   }

   /**
    * Finishes the activity only while LoginManager2 reports the lite (half) login. In full-screen login, every
    * caller's failure path leaves the activity open.
    */
   private static void finishOuterActivity(Activity activity) {
      if (LoginManager2.getInstance().isLiteLogin()) {
         finishActivity(activity, true);
      }

   }

   /**
    * Confirms the SDK-dialog finger login with the login token already stored in RegisterManager,
    * not with a token passed in by the caller.
    */
   public static void loginByIqiyiFinger(final PBActivity activity, String partner, final AccountBaseUIPage baseUIPage, final LoginHandler handler) {
      FingerSDKLoginHelper.confirmLoginByIqiyiFinger(RegisterManager.getInstance().getLoginToken(), partner, new RequestCallback() {
         public void onSuccess() {
            PingbackSender.sendVipPingback("finger_loginok");
            LoginWayUtil.saveLastLoginWay("login_last_by_finger");
            FingerManager.setFingerRegistered(true);
            PassportSpUtils.setUserRegFingerType(3);
            activity.dismissLoadingBar();
            // The user id is read after the server reports success and is formatted into the
            // success toast's string resource.
            String iqiyiuid = PBUtil.getUserId();
            String successTip = activity.getString(R.string.psdk_set_finger_success, iqiyiuid);
            ToastHelper.showToast(activity, successTip);
            FingerManager.setFingerRegistered(true);
            // The loading bar is dismissed and the toast is shown before the shared post-login
            // logic runs.
            activity.doLogicAfterLoginSuccess();
            PassportLog.log("PadFingerLoginHelper", "loginByIqiyiFinger success");
         }

         public void onFailed(String code, String msg) {
            PassportLog.log("PadFingerLoginHelper", "loginByIqiyiFinger-onFailed\uff0cCode is : " + code);
            activity.dismissLoadingBar();
            PadFingerLoginHelper.onIqiyiFingerLoginFailed(activity, code, msg, baseUIPage, handler);
         }

         public void onNetworkError() {
            PassportLog.log("PadFingerLoginHelper", "loginByIqiyiFinger-onNetworkError");
            activity.dismissLoadingBar();
            ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            PadFingerLoginHelper.finishOuterActivity(activity);
         }
      });
   }

   /**
    * Shared failure handling for loginByIqiyiFinger: it reports finger pingback "4" with the
    * server code, then either starts second verification or shows the server message in a tips
    * dialog.
    */
   private static void onIqiyiFingerLoginFailed(final PBActivity activity, String code, String msg, final AccountBaseUIPage uiPage, final LoginHandler handler) {
      LoginStatistics.reportFingerPingback("4", code);
      activity.dismissLoadingBar();
      if (PadLoginSecondVerify.isSecondVerifyCode(code)) {
         PadLoginSecondVerify.handleSecondLoginCode(activity, code, msg);
      } else {
         PassportDialogs.showTipsDialog(activity, msg, new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
               // Dismissing the dialog runs both finish checks. Either one can close the activity:
               // the first in lite login, the second when the activity is a
               // PassportFingerLoginActivity.
               PadFingerLoginHelper.finishOuterActivity(activity);
               PadFingerLoginHelper.finishFingerActivity(activity);
            }
         });
         DebugLog2.reportFailure("onIqiyiFingerLoginFailed");
      }

   }

   /**
    * Reads the stored user token and last phone number and requests immediately. It does not read
    * FingerManager's shown flag.
    */
   public static void requestFingerLoginDirectWithoutCheckHasShow(PBActivity activity, boolean isPopToast) {
      String token = PassportUserInfo.getLastUid();
      String username = PassportUserInfo.getLastUserPhoneNum();
      // isPopToast becomes showErrorToast, so it decides whether a failure shows any toast.
      requestFingerLoginReal(activity, token, username, isPopToast);
   }

   /**
    * Shows a loading bar and asks the SDK to start finger login, passing the token and an empty
    * second argument. On success it dismisses the bar and passes lastUserPhoneNum to
    * showRequestFingerLoginDialog.
    */
   public static void requestFingerLoginReal(final PBActivity activity, String token, final String lastUserPhoneNum, final boolean showErrorToast) {
      activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
      FingerSDKLoginHelper.requestFingerLogin(token, "", new RequestCallback() {
         public void onSuccess() {
            activity.dismissLoadingBar();
            PadFingerLoginHelper.showRequestFingerLoginDialog(activity, lastUserPhoneNum);
         }

         public void onFailed(String code, String msg) {
            PassportLog.log("PadFingerLoginHelper", "requestFingerLoginReal failed , Code is : " + code);
            activity.dismissLoadingBar();
            // The failure pingback is sent whatever showErrorToast is set to; only the toast
            // depends on the flag.
            LoginStatistics.reportFingerPingback("4", code);
            if (showErrorToast) {
               ToastHelper.showToast(activity, msg);
            }

            PadFingerLoginHelper.finishOuterActivity(activity);
         }

         public void onNetworkError() {
            activity.dismissLoadingBar();
            if (showErrorToast) {
               ToastHelper.showToastRes(activity, R.string.psdk_net_err);
            }

            // Both failure callbacks end the same way: they close the activity only in lite login.
            PadFingerLoginHelper.finishOuterActivity(activity);
         }
      });
   }

   /**
    * Runs the system authenticator with the auth request and extra stored in RegisterManager. The
    * string it returns is sorted into one of four outcomes: empty, "cancel", "no_match", or an
    * actual authenticator response.
    */
   private static void showDefaultFingerLoginDialog(final PBActivity activity, String username) {
      // The shown flag is set before verification starts, so it stays true whatever the outcome.
      FingerManager.setFingerDialogShown(true);
      final RegisterManager registerManager = RegisterManager.getInstance();
      FingerAuthProvider.verify(RegisterManager.getInstance().getAuthRequest(), RegisterManager.getInstance().getAuthExtra(), new Callback<String>() {
         public void onSuccess(String response) {
            // An empty result counts as an authentication failure: it gets the failed toast, the
            // cancel pingback, an auth_failed quality report, and finishing in lite login.
            if (StringUtils2.isEmpty(response)) {
               activity.dismissLoadingBar();
               ToastHelper.showToastRes(activity, R.string.psdk_finger_auth_failed);
               PingbackSender.sendPassportPingback("psprt_cncl", "finger_login");
               LoginStatistics.reportSmsQuality("auth_failed", "auth_failed", "finger_auth");
               DebugLog2.reportFailure("fingerLoginVerify");
               PadFingerLoginHelper.finishOuterActivity(activity);
            } else if ("cancel".equals(response)) {
               activity.dismissLoadingBar();
               PingbackSender.sendPassportPingback("psprt_cncl", "finger_login");
               LoginStatistics.reportSmsQuality("auth_cancel", "auth_cancel", "finger_auth");
               DebugLog2.reportCancel("fingerLoginCancel");
               PadFingerLoginHelper.finishOuterActivity(activity);
            } else if ("no_match".equals(response)) {
               activity.dismissLoadingBar();
               PadFingerLoginHelper.delFinger();
               LoginStatistics.reportFingerPingback("2", "");
               ToastHelper.showToastRes(activity, R.string.psdk_finger_invalid);
               LoginStatistics.reportSmsQuality("auth_no_match", "auth_no_match", "finger_auth");
               DebugLog2.reportFailure("fingerLoginNoMatch");
               PadFingerLoginHelper.finishOuterActivity(activity);
            } else {
               // Any other string is the authenticator response. It is stored in RegisterManager
               // before the SMS check, so it is kept on both branches.
               RegisterManager.getInstance().setAuthResponse(response);
               // When SMS verification is still required, only the auth-failed toast is shown.
               // Login is not submitted and the activity is not finished.
               if (registerManager.isNeedSmsVerify()) {
                  ToastHelper.showToastRes(activity, R.string.psdk_finger_auth_failed);
               } else {
                  // Submits the response with an empty partner.
                  PadFingerLoginHelper.confirmLoginByFinger(activity, response, "");
               }
            }

         }
      });
   }

   /**
    * Shows the SDK finger dialog and maps its four outcomes (success, cancel, failure, finger
    * invalid) to login, cleanup and reporting. Every path except success closes the activity only
    * in lite login.
    */
   private static void showIqiyiFingerLoginDialog(final PBActivity activity) {
      PassportLog.log("PadFingerLoginHelper", "showIqiyiFingerLoginDialog");
      PingbackSender.sendVipPingback("pssdkhf-f");
      FingerManager.setFingerDialogShown(true);
            PsdkIqiyiFingerDialog.newInstance(1, new PsdkIqiyiFingerDialog.IOnAuthResultListener() {
         // The token and uid from the dialog are not used; loginByIqiyiFinger reads the login
         // token from RegisterManager instead.
         public void onSuccess(String token, String uid) {
            if (RegisterManager.getInstance().isNeedSmsVerify()) {
               PassportLog.log("PadFingerLoginHelper", "showIqiyiFingerLoginDialog success and need sms verify");
               // When SMS verification is needed, the listener's own onFailed is called, so this
               // case gets the same toast, statistics and finishing as a real failure.
               this.onFailed();
            } else {
               PassportLog.log("PadFingerLoginHelper", "login by Lumora finger");
               // Empty partner and null page and handler; loginByIqiyiFinger only forwards the
               // last two to its failure handler.
               PadFingerLoginHelper.loginByIqiyiFinger(activity, "", (AccountBaseUIPage)null, (LoginHandler)null);
            }

         }

         public void onCancel() {
            activity.dismissLoadingBar();
            PadFingerLoginHelper.finishOuterActivity(activity);
            ToastHelper.showToastRes(activity, R.string.psdk_finger_auth_cancel);
            PassportLog.log("PadFingerLoginHelper", "showIqiyiFingerLoginDialog finger auth cancel");
            LoginStatistics.reportSmsQuality("auth_cancel", "auth_cancel", "iqiyi_dialog");
            DebugLog2.reportCancel("iqiyiFingerOnCancel");
         }

         public void onFailed() {
            activity.dismissLoadingBar();
            PadFingerLoginHelper.finishOuterActivity(activity);
            ToastHelper.showToastRes(activity, R.string.psdk_finger_auth_failed);
            PassportLog.log("PadFingerLoginHelper", "showIqiyiFingerLoginDialog finger auth failed");
            LoginStatistics.reportSmsQuality("auth_failed", "auth_failed", "iqiyi_dialog");
            DebugLog2.reportFailure("iqiyiFingerOnFailed");
         }

         public void onFingerInValid() {
            // The stored finger info is cleared before the loading bar is dismissed and the
            // invalid-finger toast is shown.
            PadFingerLoginHelper.delFinger();
            activity.dismissLoadingBar();
            PadFingerLoginHelper.finishOuterActivity(activity);
            ToastHelper.showToastRes(activity, R.string.psdk_finger_invalid);
            PassportLog.log("PadFingerLoginHelper", "showIqiyiFingerLoginDialog, onFingerInValid");
            LoginStatistics.reportFingerPingback("2", "");
            LoginStatistics.reportSmsQuality("finger_invalid", "finger_invalid", "iqiyi_dialog");
            DebugLog2.reportFailure("iqiyiFingerValid");
         }
      }).show(activity);
   }

   /**
    * Chooses the dialog by LoginFlow.isIqiyiFingerFlow(). The username is passed only to the
    * default path.
    */
   public static void showRequestFingerLoginDialog(PBActivity activity, String username) {
      if (LoginFlow.get().isIqiyiFingerFlow()) {
         PassportLog.log("PadFingerLoginHelper", "showRequestFingerLoginDialog");
         showIqiyiFingerLoginDialog(activity);
      } else {
         PassportLog.log("PadFingerLoginHelper", "showDefaultFingerLoginDialog");
         showDefaultFingerLoginDialog(activity, username);
      }

   }
}
