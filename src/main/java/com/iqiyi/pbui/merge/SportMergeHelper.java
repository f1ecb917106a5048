/*
 * Runs the sport account merge flow around a web confirmation page. openMergePageIfMatch checks
 * the page code, records the login type on the merge info held by LoginManager2, builds the
 * confirmation URL and opens it for a result. When that page returns, handleMergeResult copies the
 * auth code, service id and phone details into the same shared merge info. It then requests the
 * auth cookie behind a loading bar: success finishes the activity, failure shows a dialog, and a
 * network error shows a toast.
 */
package com.iqiyi.pbui.merge;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.bean.SportMergeBean;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.MergeLoginHelper;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

public class SportMergeHelper {

    /**
     * Returns true only when the page code matches and the page was opened. It writes loginType
     * into the shared merge info, which must already exist here, since it is used without a null
     * check.
     */
    public static boolean openMergePageIfMatch(final PBActivity activity,
                                               Fragment fragment,
                                               String page,
                                               final int loginType) {
        if ("P02040".equals(page)) {
            SportMergeBean bean = LoginManager2.getInstance().getSportMergeInfo();
            bean.loginType = loginType;
            final String url = buildMergeUrl(bean, loginType);
            PWebViewActivity.openWebviewPageForResult(activity, fragment, url, 7000, 45);
            return true;
        }
        return false;
    }

    /**
     * The phone is taken from cellPhoneNum, or else from the formatted phone the user typed. The
     * area code is taken from areaCode, or else from the one the user typed. When no phone is
     * found the area code is blanked, so the URL never carries an area without a phone.
     */
    public static String buildMergeUrl(final SportMergeBean bean, final int loginType) {
        String from = MergeLoginHelper.isAgent528() ? "sportApp" : "app";
        String phoneNum = bean.cellPhoneNum;
        if (StringUtils2.isEmpty(phoneNum)) {
            phoneNum = PBUIHelper.getFormatNumber("", bean.userEnterPhoneNum);
        }
        String areaCode = bean.areaCode;
        if (StringUtils2.isEmpty(areaCode)) {
            areaCode = bean.userEnterAreaCode;
        }
        if (StringUtils2.isEmpty(phoneNum)) {
            areaCode = "";//没手机号就不会带入区号
        }
        final String url = formatMergeUrl(from, bean.mergeConfirmToken, bean.mergeConfirmType, loginType, phoneNum, areaCode);
        return url;
    }

    /**
     * Values are joined into the query string as they are, with no URL encoding; a null value
     * becomes the text "null".
     */
    private static String formatMergeUrl(String from, String mergeToken, int type, int loginType, String phone, String area) {
        return "https://www.video-portal.example/common/mergeConfirm.html" +
                "?from=" + from +
                "&mergeToken=" + mergeToken +
                "&type=" + type +
                "&loginType=" + loginType +
                "&phone=" + phone +
                "&area=" + area;
    }

    public static void handleMergeResult(final PBActivity activity,
                                         int resultCode,
                                         Intent data) {
        // A cancelled or other non-OK result returns before the merge info or the UI is touched.
        if (resultCode != Activity.RESULT_OK) {
            PassportLog.logPassport("PsdkSportMergeHelper: ", "result code is not ok ,so return");
            return;
        }
        String authCode = StringUtils2.getStringExtra(data, "authCode");
        // serviceId defaults to 1 when the result carries no such extra.
        int serviceId = StringUtils2.getIntExtra(data, "serviceId", 1);
        String phoneNum = StringUtils2.getStringExtra(data, "phoneNumber");
        String phoneNumArea = StringUtils2.getStringExtra(data, "areaCode");
        PassportLog.logPassport("PsdkSportMergeHelper: ", "parseTokenAndMergeLogin phoneNum is : " + phoneNum + " areaCode is : " + phoneNumArea);
        SportMergeBean bean = LoginManager2.getInstance().getSportMergeInfo();
        if (bean != null) {
            bean.authCode = authCode;
            bean.serviceId = serviceId;
            // Phone and area code from the page fill in only what is empty, so values the user
            // entered earlier win.
            if (StringUtils2.isEmpty(bean.userEnterPhoneNum)) {
                bean.userEnterPhoneNum = phoneNum;
            }
            if (StringUtils2.isEmpty(bean.userEnterAreaCode)) {
                bean.userEnterAreaCode = phoneNumArea;
            }
        }
        // The loading bar shown here is dismissed in each of the three callbacks, before its own
        // follow-up.
        activity.showLoginLoadingBar(null);
        PBAPI.sportMergeGetAuthCookie(new LoginCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                activity.finish();
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                activity.dismissLoadingBar();
                AuthDialogs.showSignInFailedLogged(activity, errorMsg, null);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_net_err);
            }
        });
    }
}
