/*
 * Shows a QR-code verification page built on LoginByQRCodeUI, with a link to switch to SMS login.
 * onViewCreated restores its phone and mode fields from saved state, or else from the activity's
 * transform data. It then builds the view and loads the QR code, and onSaveInstanceState writes
 * the same keys back. initView picks the pingback page name and the title from LoginSession's
 * auto-fill flag and isSecurity, and pageFrom 61 switches to a second-scan layout. The SMS link
 * passes the phone and the phoneEncrypt flag to LoginManager2 before opening the lite account
 * page.
 */
package com.iqiyi.pui.verify;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.LoginByQRCodeUI;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.v.PTV;

public class PhoneVerifyQRCodeUI extends LoginByQRCodeUI implements OnClickListener {
    private boolean isSecurity;
    private String areaCode;
    private String areaName;
    private String phoneNumber;
    private boolean phoneEncrypt;
    private boolean isFromThirdVerify;
    /**
     * A value of 61 selects the second-scan layout in initView and makes isSecondQrLogin return
     * true.
     */
    private int pageFrom;

    /**
     * 读取跳转参数
     */
    private void readTransformData() {
        // Only a Bundle is read. Null or any other type leaves every field at its default, such as
        // pageFrom 0 and isSecurity false.
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            this.areaCode = bundle.getString("areaCode");
            this.areaName = bundle.getString("areaName");
            this.phoneNumber = bundle.getString("phoneNumber");
            this.phoneEncrypt = bundle.getBoolean("phoneEncrypt");
            this.isSecurity = bundle.getBoolean("security");
            this.toVerifyAccount = bundle.getString("to_verify_account");
            isFromThirdVerify = bundle.getBoolean("PSDK_FROM_THIRD_VERIFY");
            pageFrom = bundle.getInt("psdk_key_page_from");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_qr;
    }

    @Override
    public String getRpage() {
        return rpage;
    }

    /**
     * Starts as psprt_xsbqr, and initView may replace it, so pingbacks sent before initView use
     * this default.
     */
    private String rpage = "psprt_xsbqr";

    @Override
    public void initView() {
        super.initView();

        fromFeedPage = false;

        TextView titleText = (TextView) contentView.findViewById(R.id.tv_qrverify_text);
        PTV ptv = contentView.findViewById(R.id.psdk_tv_protocol);
        if (ptv != null) {
            ptv.setVisibility(View.INVISIBLE);
        }
        // On the device whose manufacturer-model string is H60-L03, the title gets a 90-pixel top
        // margin. The params are set back so the change applies.
        String deviceModel = Build.MANUFACTURER + "-" + Build.MODEL;
        if ("H60-L03".equals(deviceModel)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            params.topMargin = 90;
            titleText.setLayoutParams(params);
        }
        // The auto-fill flag takes priority over isSecurity, giving devlock-verify and the pending
        // phone. Otherwise, security mode keeps psprt_xsbqr with the security tip, and the plain
        // case uses newdev-verify with the pending phone.
        if (LoginSession.getInstance().isAutoFillEnabled()) {
            rpage = "devlock-verify";
            titleText.setText(LoginSession.getInstance().getPendingPhone());
        } else {
            if (isSecurity) {
                if (activity instanceof org.velreren.android.video.ui.account.PhoneAccountActivity) {
                    ((org.velreren.android.video.ui.account.PhoneAccountActivity) activity).setTopTitle(R.string.psdk_verify_security_title);
                }
                titleText.setText(R.string.psdk_verify_security_tip_qr);
            } else {
                rpage = "newdev-verify";
                titleText.setText(LoginSession.getInstance().getPendingPhone());
            }
        }

        TextView smsTextView = (TextView) contentView.findViewById(R.id.tv_qrverify_smslogin);
        smsTextView.setOnClickListener(this);

        ((PhoneAccountActivity) this.activity).getTopLeftBackBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button sends a back key through the activity instead of finishing it
                // directly.
                activity.sendBackKey();
            }
        });

        //二次扫码验证页面特殊处理
        if (pageFrom == 61) {
            //隐藏提示
            titleText.setVisibility(View.GONE);
            //隐藏短信登录
            smsTextView.setVisibility(View.INVISIBLE);
            //设置二次扫码提示
            TextView tipTextView = contentView.findViewById(R.id.tv_use_app_scan);
            tipTextView.setText(R.string.psdk_second_qr_login_tips);
            // Moves the tip to 76 dp from the top, converted to pixels by dip2px.
            RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) tipTextView.getLayoutParams();
            tipLayoutParams.topMargin = StringUtils2.dip2px(76.0F);
            tipTextView.setLayoutParams(tipLayoutParams);
            //标题设置为主控设备扫码登录
            if (activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) activity).setTopTitle(R.string.psdk_master_device_scan_login);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the SMS link is handled here, and every other click goes to LoginByQRCodeUI. Its
        // pingback checks auto-fill and then isSecurity, in the same order as initView, and
        // security mode sends none.
        if (id ==R.id.tv_qrverify_smslogin) {
            if (LoginSession.getInstance().isAutoFillEnabled()) {
                PingbackSender.sendPagePingback("devlock-verify-ph", "Passport", getRpage());
            } else if (!isSecurity) {
                PingbackSender.sendPagePingback("newdev-verify-ph", "Passport", getRpage());
            }
            // The one-key flag and the phone are set on LoginManager2 before
            // LiteAccountActivity.show opens page 55.
            LoginManager2.getInstance().setOneKey(phoneEncrypt);
            LoginManager2.getInstance().setPassportId(phoneNumber);
            Bundle bundle = new Bundle();
            // With no user icon, the bundle carries only rpage, set to this page's name. Otherwise
            // rpage holds the icon and block holds the user name.
            if (StringUtils2.isEmpty(LoginSession.getInstance().getUserIcon())) {
                bundle.putString("rpage", getRpage());
            } else {
                bundle.putString("rpage", LoginSession.getInstance().getUserIcon());
                bundle.putString("block", LoginSession.getInstance().getUserName());
            }
            LiteAccountActivity.show(activity, 55, bundle);
            RequestTracer.getInstance().recordRequest("", "change_sms", "");
            reportSmsLoginClick();
        }else {
            super.onClick(v);
        }
    }

    private void reportSmsLoginClick() {
        LoginStatistics.reportLoginCancel(getRpage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the auto-fill flag means the next page built here takes the non-auto-fill
        // branch in initView.
        LoginSession.getInstance().setAutoFillEnabled(false);
    }

    @Override
    protected boolean isSecondQrLogin() {
        return pageFrom == 61;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the page once a login exists, unless the switch-account flow is active.
        if (PassportSdkFacade.isLogin() && PsdkSwitchLoginHelper.Companion.isFromSwitchStuff() == false) {
            PassportLog.logPassport("PhoneVerifyQRCodeUI", "finsh");
            activity.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes exactly the keys onViewCreated restores, so a new field has to be added in both
        // places.
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("phoneEncrypt", phoneEncrypt);
        outState.putBoolean("security", isSecurity);
        outState.putString("to_verify_account", toVerifyAccount);
        outState.putBoolean("PSDK_FROM_THIRD_VERIFY", isFromThirdVerify);
        outState.putInt("psdk_key_page_from", pageFrom);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // contentView must be set, and the fields restored, before initView runs. initView looks up
        // views in contentView and branches on isSecurity and pageFrom.
        this.contentView = view;
        if (bundle != null) {
            this.areaCode = bundle.getString("areaCode");
            this.areaName = bundle.getString("areaName");
            this.phoneNumber = bundle.getString("phoneNumber");
            this.phoneEncrypt = bundle.getBoolean("phoneEncrypt");
            this.isSecurity = bundle.getBoolean("security");
            this.toVerifyAccount = bundle.getString("to_verify_account");
            this.isFromThirdVerify = bundle.getBoolean("PSDK_FROM_THIRD_VERIFY");
            this.pageFrom = bundle.getInt("psdk_key_page_from");
        } else {
            readTransformData();
        }
        LoginSession.getInstance().getQrCode();
        // userId is copied from LoginSession into the parent's field before initView and
        // loadQrCode run.
        this.userId = LoginSession.getInstance().getUserId();
        initView();
        loadQrCode();
    }

    @Override
    protected int getPageType() {
        return 2;
    }

    @Override
    protected String getLogTag() {
        return "PhoneVerifyQRCodeUI";
    }
}
