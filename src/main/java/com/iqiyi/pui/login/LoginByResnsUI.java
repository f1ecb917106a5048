package com.iqiyi.pui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import psdk.otherway.PCheckBox;
import psdk.v.OWV;
import psdk.v.PDV;

/**
 * Signing in again through the third party of the last sign-in (WeChat 29, QQ 4, Weibo 2,
 * Baidu 1; see WordInputUtils.isKnownLoginType): the last account's avatar and name and one
 * button for that third party, which the other-ways view (OWV) starts. "Other ways" leads to the
 * SMS sign-in page.
 */
public class LoginByResnsUI extends AccountBaseUIPage implements View.OnClickListener {
    private PCheckBox protocolCheckBox;
    private OWV otherWayView;
    private int loginType;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_login_resns;
    }

    @Override
    protected String computeRpage() {
        return "LoginByResnsUI";
    }

    @Override
    protected String getRpage() {
        return "re_sns_login";
    }

    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        loginType = StringUtils2.parseLoginType(LoginWayUtil.getLastLoginWay());

        UserInfo user = PassportSdkFacade.getCurrentUser();
        PDV avatarView = (PDV) contentView.findViewById(R.id.phone_avatar_icon);
        TextView nameView = (TextView) contentView.findViewById(R.id.tv_relogin_name);
        if (user != null && !StringUtils2.isEmpty(user.getLastIcon())) {
            avatarView.setImageURI(Uri.parse(user.getLastIcon()));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        nameView.setText(user == null ? "" : user.getUserAccount());

        TextView loginButton = (TextView) contentView.findViewById(R.id.tv_submit);
        loginButton.setText(getLoginButtonText());
        loginButton.setOnClickListener(this);
        contentView.findViewById(R.id.tv_chg_login).setOnClickListener(this);

        protocolCheckBox = (PCheckBox) contentView.findViewById(R.id.psdk_cb_protocol_info);
        protocolCheckBox.setRPage(getRpage());
        if (activity instanceof PhoneAccountActivity) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) activity).onCheckedChangeListener);
            ((PhoneAccountActivity) activity).initSelectIcon(protocolCheckBox);
        }
        otherWayView = (OWV) contentView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        reportPageShow();
    }

    private int getLoginButtonText() {
        switch (loginType) {
            case 4:
                return R.string.psdk_resns_qq;
            case 2:
                return R.string.psdk_resns_wb;
            case 1:
                return R.string.psdk_resns_baidu;
            default:
                return R.string.psdk_resns_wx;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            if (activity instanceof PhoneAccountActivity && !LoginManager2.getInstance().isSmsVerify()) {
                ToastHelper.showBubbleTips(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                return;
            }
            PingbackSender.sendPassportPingback("psprt_resns_" + loginType, getRpage());
            switch (loginType) {
                case 4:
                    otherWayView.loginByQq(activity);
                    break;
                case 2:
                    otherWayView.startWeiboLogin(activity);
                    break;
                case 1:
                    otherWayView.loginByBaidu(activity);
                    break;
                default:
                    otherWayView.loginByWeixin(activity, false);
                    break;
            }
        } else if (v.getId() == R.id.tv_chg_login) {
            PingbackSender.sendPassportPingback("psprt_other", getRpage());
            activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.onFacebookResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.releaseResources();
        }
    }
}
