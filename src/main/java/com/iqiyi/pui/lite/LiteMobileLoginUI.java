/*
 * One-tap mobile login screen. onCreateContentView inflates a portrait or landscape layout, wires
 * the submit button, protocol checkbox and other-login row, fills the name label and protocol
 * text, and sends page statistics. The protocol checkbox and LoginManager2's sms-verify flag track
 * each other: the flag seeds the checkbox, and every toggle writes back to the flag. Submitting
 * with the flag set calls mPresenter.mobileAuthorize directly; otherwise an agreement dialog lets
 * the user agree and continue, or decline and see a shaking hint. Switching account or pressing
 * back clears the mobile login prefetch.
 */
package com.iqiyi.pui.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.otherway.PCheckBox;
import psdk.v.PLL;

/**
 * 一键登录页面
 */
public class LiteMobileLoginUI extends LiteBaseFragment implements View.OnClickListener {

    private TextView reloginNameView;
    private TextView protocolTextView;
    private PCheckBox protocolCheckBox;
    private PLL protocolLayout;

    private View contentView;

    /**
     * Needs contentView to be set first, which onCreateContentView does. resetProtocol runs before
     * initCheckBox, so the checkbox reads the sms-verify flag only after that call.
     */
    private void initViews() {
        reloginNameView = contentView.findViewById(R.id.tv_relogin_name);
        TextView submitBtn = contentView.findViewById(R.id.tv_submit);
        submitBtn.setOnClickListener(this);
        submitBtn.setEnabled(true);
        protocolTextView = contentView.findViewById(R.id.psdk_tv_protocol);
        protocolCheckBox = contentView.findViewById(R.id.psdk_cb_protocol_info);
        //设置rpage
        protocolCheckBox.setRPage(getRpage());
        mActivity.resetProtocol();
        initCheckBox();

        // Every state change writes the sms-verify flag that onClick checks. This covers a direct
        // tap, the icon area below, and setChecked in the dialog's agree path.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                LoginManager2.getInstance().setSmsVerify(isChecked);
            }
        });
        // 图标的点击区
        PLL pllTipInfo = contentView.findViewById(R.id.psdk_icon_select_check_box_pll);
        // Gives the checkbox a larger tap area. The toggle reaches the flag through the listener
        // above.
        pllTipInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (protocolCheckBox != null) {
                    protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
                }
            }
        });

        protocolLayout = contentView.findViewById(R.id.psdk_select_protocol_layout_pll);

        LiteOtherLoginView otherLoginView = contentView.findViewById(R.id.lite_other_login_way_view);
        otherLoginView.setType(this, mPresenter, getRpage());
    }

    /**
     * Shared by changeAccount and onBackKeyEvent, the two ways of leaving this screen without
     * authorizing.
     */
    private void resetMobileLoginHelper() {
        MobileLoginHelper.clearPrefetch();
    }

    /**
     * 跳转UI界面
     *
     * @param activity
     */
    public static void show(LiteAccountActivity activity) {
        // Each call creates a fresh instance and shows it under the tag "LiteMobileLoginUI".
        LiteMobileLoginUI mobileLoginUI = new LiteMobileLoginUI();
        mobileLoginUI.show(activity, "LiteMobileLoginUI");
    }

    @Override
    protected void changeAccount() {
        initSelectProtocolInfo();
        PingbackSender.sendPingbackWithSeat("pssdkhf-oc-sw", "Passport", getRpage());
        resetMobileLoginHelper();
        LiteSmsLoginUI.show(mActivity);
    }

    @NonNull
    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        contentView = getContentView();
        TextView changeAccountView = contentView.findViewById(R.id.other_phone_login_way);
        changeAccountView.setOnClickListener(this);
        initViews();
        initData();
        // Runs each time the view is created, so the retry count is set back to 2 whenever this
        // screen opens.
        LoginSession.getInstance().setRetryCount(2);
        PingbackSender.sendPingbackDefault(getRpage());
        MobileLoginHelper.reportPrefetchStat();
        // The inflated view is wrapped by the base class's createContentView before it is
        // returned.
        return createContentView(contentView);
    }


    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    /***
     * 这里重要是重写用来获取当前动作的code
     * @return
     */
    @Override
    protected int getPageAction() {
        return 4;
    }

    /**
     * This page id tags every pingback on the screen and is also set on the checkbox.
     */
    protected String getRpage() {
        return "pssdkhf-oc";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            initSelectProtocolInfo();
            String rseat = "pssdkhf-oc-btn";
            PingbackSender.sendPingbackWithSeat(rseat, "Passport", getRpage());

            // The flag mirrors the checkbox, so a checked protocol box goes straight to
            // authorization.
            if (LoginManager2.getInstance().isSmsVerify()) {
                PassportPingbackUtils.logQuickLoginAction(0);
                mPresenter.mobileAuthorize(mActivity);
            } else {
                // The first listener handles declining: it shows a bubble tip at the checkbox,
                // sends a pingback and shakes the protocol layout. The second listener handles
                // agreeing: it sets the flag, ticks the box and authorizes, as if the user had
                // checked it first.
                ConfirmDialog.showAgreementDialog(mActivity, PassportHelper.getProtocolBySimcard(mActivity),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastHelper.showBubbleTips(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                                PingbackSender.sendPingback21(getRpage(), "pssdkhf-xy");
                                //震动提示
                                PBUIHelper.protocolShakeAnimator(protocolLayout);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LoginManager2.getInstance().setSmsVerify(true);
                                protocolCheckBox.setChecked(true);
                                mPresenter.mobileAuthorize(mActivity);

                            }
                        }, getRpage(), R.string.psdk_lite_login_protocol_dialog_agree);
            }
        } else if (id == R.id.other_phone_login_way) {
            changeAccount();
        }

    }

    protected View getContentView() {
        // The landscape layout is used when the activity reports a center view.
        int layoutId = mActivity.isCenterView() ? R.layout.psdk_lite_login_mobile_land : R.layout.psdk_lite_login_mobile;
        return View.inflate(mActivity, layoutId, null);
    }

    /**
     * Public and null-guarded, so a call before initViews does nothing.
     */
    public void initCheckBox() {
        if (protocolCheckBox == null) {
            return;
        }
        protocolCheckBox.setChecked(LoginManager2.getInstance().isSmsVerify());
    }

    @Override
    public PLL getProtocolLayout() {
        return protocolLayout;
    }

    protected void initData() {
        // The name label shows the prefetched phone as the prefetch keeps it for display.
        String cacheName = LoginSession.getInstance().getLoginSecret();
        reloginNameView.setText(cacheName);
        PassportHelper.buildMobileLinkedProtocolText(mActivity, protocolTextView);
    }

    @Override
    public void onClickTopFinishBtn() {
        PingbackSender.sendPagePingback("pssdkhf_close", "pssdkhf_close", getRpage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 7000 is handled. When data is present, a serviceId of 1 is added
        // before the result is passed to SportMergeHelper; null data is passed on as is.
        if (requestCode == 7000) {
            if (data != null) {
                data.putExtra("serviceId", 1);
            }
            SportMergeHelper.handleMergeResult(mActivity, resultCode, data);
        }
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    protected void onBackKeyEvent() {
        LoginStatistics.reportLoginCancel(getRpage());
        PassportPingbackUtils.logQuickLoginAction(1);
        finishActivity();
        resetMobileLoginHelper();
    }

}
