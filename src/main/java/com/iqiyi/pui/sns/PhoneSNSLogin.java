/*
 * A fragment page runs a third-party login inside an embedded web view and sends each outcome of
 * that login to the next page or dialog. onViewCreated reads an SNSType from the activity's
 * transform data and finishes the activity if there is none. It then sets the title and hands the
 * login type and QR-scan flag to ThirdpartyWebView, with thirdPartyCallback registered as its
 * listener. Because snsType is set before the web view starts, every callback can read its
 * login_type. The callbacks record the login way, send pingbacks, and show a toast, a dialog or
 * another page depending on the result.
 */
package com.iqiyi.pui.sns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.AbsMultiAccountUI;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneSNSLogin extends AbsMultiAccountUI {
    /**
     * Set only from the activity's transform data in onViewCreated; the callbacks read its
     * login_type for pingbacks, display names and messages.
     */
    private SNSType snsType;
    private ThirdpartyWebView thirdPartyWebView;
    /**
     * Listener handed to the web view; most branches first dismiss the loading bar that
     * beforeLogin showed, so it does not stay over the next page or dialog.
     */
    private final ThirdpartyLoginCallback thirdPartyCallback = new ThirdpartyLoginCallback() {
        @Override
        public void beforeLogin() {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));

        }

        @Override
        @SuppressLint("StringFormatInvalid")
        public void onSuccess() {
            activity.dismissLoadingBar();
            // The login type is recorded both in the login manager and, as a decimal string, as
            // the saved last login way, before any page change.
            PBLoginMgr.getInstance().setSnsLoginType(snsType.login_type);
            LoginWayUtil.saveLastLoginWay(String.valueOf(snsType.login_type));
            // Only the listed login types send a pingback; any other type falls to default and
            // sends none.
            switch (snsType.login_type) {
                case 1:
                    PingbackSender.sendHuPingback("pssdkhf-bdscs");
                    break;
                case 2:
                    PingbackSender.sendHuPingback("mba3rdlgnok_wb");
                    break;
                case 4:
                    PingbackSender.sendHuPingback("mba3rdlgnok_QQ");
                    break;
                case 5:
                    PingbackSender.sendHuPingback("mba3rdlgnok_zfb");
                    break;
                case 28:
                    PingbackSender.sendHuPingback("mba3rdlgnok_fb");
                    break;
                case 32:
                    PingbackSender.sendHuPingback("mba3rdlgnok_gg");
                    break;
                case 38:
                    PingbackSender.sendHuPingback("pssdkhf-otappbtn");
                    break;
                default:
                    break;

            }
            // The success text is formatted with the display name resolved from the same login
            // type that initView uses for the page title.
            ToastHelper.showToast(activity, activity.getString(R.string.psdk_sns_login_success, activity.getString(PassportHelper.getNameByLoginType(snsType.login_type))));
            //判断是否需要绑定手机
            if (!getQrScanType() && PassportVipHelper.getLoginType() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
                // Phone binding is offered only when the login was not a QR scan,
                // PassportVipHelper reports a login type other than 1, and PassportHelper asks for
                // binding; the binding page replaces this one.
                activity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            } else {
                // Without binding, a switch-account flow ends by finishing the activity, and any
                // other flow goes on to load linked accounts through requestMultiAccount.
                if(PsdkSwitchLoginHelper.Companion.isFromSwitchStuff()){
                    activity.finish();
                }else{
                    requestMultiAccount();
                }
            }
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            // An empty server message means the failure text is built here. Only that built text,
            // and only for login type 1, goes to the error guide dialog; every other failure is a
            // toast.
            boolean isShowDefaultText = StringUtils2.isEmpty(msg);
            if (isShowDefaultText) {
                msg = activity.getString(R.string.psdk_sns_login_fail, activity.getString(PassportHelper.getNameByLoginType(snsType.login_type)));
            }
            if (isShowDefaultText && snsType.login_type == 1) {
                AuthDialogs.showErrorGuide(activity, msg, "");
            } else {
                ToastHelper.showToast(activity, msg);
            }
            // After any failure the phone login page is opened, so the user leaves the web view.
            activity.openUIPage(UiId.LOGIN_PHONE.ordinal());

        }

        @Override
        public void onRemoteSwitchOff(String code, String msg) {
            activity.dismissLoadingBar();
            AuthDialogs.showSignInFailed(activity, msg, null);
        }

        @Override
        public void onMustVerifyPhone() {
            // Returns without touching the activity once the fragment is no longer attached.
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            // Marks the session for one-key login and clears the library flag before opening the
            // phone verification entrance.
            LoginSession.getInstance().setOneKeyLogin(true);
            LoginSession.getInstance().setLibraryFlag(false);
            activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }

        @Override
        public void onShowRegisterDialog(String code, String msg) {
            activity.dismissLoadingBar();
            ConfirmDialog.showRegisterDialog(activity);
        }

        @Override
        public void onLoginSecondVerify(String token, String maskedPhone) {
            activity.dismissLoadingBar();
            new SecondVerifyHandler(activity).handleVerifyCode(token, maskedPhone);
        }

        @Override
        public void onNewDevice() {
            activity.dismissLoadingBar();
            // The new-device and protect pages receive this page's rpage, which is an empty string
            // here.
            PassportHelper.showLoginNewDevicePage(activity, getRpage());
        }

        @Override
        public void onNewDeviceH5() {
            activity.dismissLoadingBar();
            activity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
        }

        @Override
        public void onProtect(String timeStamp) {
            activity.dismissLoadingBar();
            PassportHelper.showLoginProtectPage(activity, timeStamp, getRpage());

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.psdk_sns_webview;
    }

    /**
     * Wires the back button and sets the title from snsType, so it must run only after
     * onViewCreated has set snsType.
     */
    public void initView() {
        // 对返回键与头部文字的处理
        TextView myAccountBack = (TextView) contentView.findViewById(R.id.phoneTopMyAccountBack);
        myAccountBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.setTransformData(false);
                activity.sendBackKey();
            }
        });
        TextView title = (TextView) contentView.findViewById(R.id.phoneTitle);
        title.setText(activity.getString(PassportHelper.getNameByLoginType(snsType.login_type)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // Transform data of any other type leaves snsType null, which finishes the activity below.
        Object transData=activity.getTransformData();
        if (transData instanceof SNSType){
            snsType = (SNSType) transData;
        }
        if (null == snsType) {
            activity.finish();
            return;
        }
        initView();
        // Reports the start of the login under a tag derived from the login type, before the web
        // view begins.
        String loginType = PsdkUtils.getLoginTypeTag(snsType.login_type);
        LoginStatistics.reportLoginBegin(getRpage(), loginType);
        thirdPartyWebView = (ThirdpartyWebView) contentView.findViewById(R.id.thirdpartyWebView);
        thirdPartyWebView.setThirdpartyLoginCallback(thirdPartyCallback);
        // The QR-scan flag is stored before starting, so the same value reaches the web view and
        // is later checked in onSuccess.
        setQrScanType(snsType.isQrScanType);
        thirdPartyWebView.startThirdpartyLogin(snsType.login_type, getQrScanType());
    }

    @Override
    protected void goToFallbackLogin() {
        // The fallback login shows the finger login guide dialog rather than opening another page.
        FingerLoginHelper.showFingerGuideDialog(activity);
    }

    /**
     * Copied from snsType in onViewCreated; true skips the phone-binding step after a successful
     * login.
     */
    private boolean qrScanType;

    public boolean getQrScanType() {
        return qrScanType;
    }

    public void setQrScanType(boolean qrScanType) {
        this.qrScanType = qrScanType;
    }

    @Override
    protected String computeRpage() {
        return "";
    }

    @Override
    protected String getRpage() {
        return "";
    }

}
