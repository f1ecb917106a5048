/*
 * Registration page built on AbsGetSmsCodeUI. It reads values handed over by the previous page,
 * uses them to fill the region and phone number, and asks for an SMS code when submit is tapped.
 * The protocol checkbox listener enables submit only when the phone length is valid and the box is
 * ticked, and isButtonEnableEx gives the base class the same checkbox rule. The top-right button
 * becomes a login link that picks phone or SMS login, and it is reset each time the page is shown
 * again. Activity results and view teardown are passed on to the embedded other-way view.
 */
package org.velreren.android.video.ui.account.register;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import org.velreren.android.video.ui.account.UiId;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * 注册页面
 *
 */
public class PhoneRegisterUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    public static final String PAGE_TAG = "PhoneRegisterUI";

    private CheckBox cb_protocol;
    private TextView tv_protocol, tv_help;
    /**
     * Stays false unless the handed-over bundle sets it; the mail login page passes true, and the
     * base reads it through getIsBaseLine.
     */
    private boolean isBaseLine = false;
    private OtherWayView other_way_view;

    @Override
    protected String getRpage() {
        return "account_register";
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }


    @Override
    protected int getPageAction() {
        return 1;
    }

    @Override
    protected int getContentLayoutId() {
        LoginInfoManager.getInstance().setCurrentPageTag(PAGE_TAG);
        return R.layout.psdk_register;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context as the host activity, which must therefore be a PhoneAccountActivity.
        mActivity = (PhoneAccountActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before findViews and setRegion, which both look up views through includeView.
        includeView = view;
        // Must come before setRegion, which uses the area code, area name and phone number read
        // here.
        getTransformData();
        findViews();
        setRegion();
        ImageView iv_icon_logo = (ImageView) includeView.findViewById(R.id.iv_icon_logo);
        iv_icon_logo.setImageDrawable(PassportManager.getClient().getLogoDrawable());
        PViewConfig.startLogoAlphaIn(iv_icon_logo);
        onUICreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (other_way_view != null) {
            // Lets the other-way view release its resources when this page's view goes away.
            other_way_view.release();
        }
    }

    /*读取跳转到本页时带过来的信息*/
    private void getTransformData() {
        Object data = mActivity.getTransformData();
        // Any data that is not a Bundle is ignored, which leaves these fields at their previous
        // values.
        if (data != null && data instanceof Bundle) {
            Bundle args = (Bundle) data;
            // A missing key gives false for the flag and null for each string.
            isBaseLine = args.getBoolean("isBaseLine", false);
            areaName = args.getString("areaName");
            area_code = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
        }
    }

    private void findViews() {
        // The base views are set up first, because setListener uses tv_submit from the base class.
        super.initView();

        cb_protocol = (CheckBox) includeView.findViewById(R.id.cb_protocol);
        tv_protocol = (TextView) includeView.findViewById(R.id.tv_protocol);
        tv_help = (TextView) includeView.findViewById(R.id.tv_help);
        setListener();
        initTopRightButton();

        other_way_view = (OtherWayView) includeView.findViewById(R.id.other_way_view);
        other_way_view.setFragment(this);

        // Outside a mainland IP the protocol block is made invisible, but it still takes up its
        // space in the layout.
        if (!PassportManager.getClient().isMainlandIP()) {
            includeView.findViewById(R.id.phone_my_account_bind_phone_protocol).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean isButtonEnableEx() {
        // Extra enable rule given to the base: the protocol box must be ticked.
        return cb_protocol.isChecked();
    }

    protected void initTopRightButton() {
        PhoneAccountActivity mActivity = (PhoneAccountActivity) this.mActivity;
        mActivity.getTopRightButton().setVisibility(View.VISIBLE);
        mActivity.getTopRightButton().setText(R.string.psdk_phone_my_account_login);
        mActivity.getTopRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mActivity.getTopRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("psprt_go2al", getRpage());
                try {
                    // For example, if the last login was third-party, the phone login page opens
                    // even when SMS login is the default.
                    if (UserBehavior.isThirdLoginLast() || !PassportHelper.isSmsLoginDefault()) { // 最后一次登录是三方，或者短信登录不是默认方式
                        mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                    } else {
                        mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 页面重新显示时重设右上角按钮
        if (!hidden) {
            initTopRightButton();
        }
    }

    private void setListener() {
        tv_submit.setOnClickListener(this);
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking the box disables submit even when the phone number length is valid.
                tv_submit.setEnabled(isPhoneLengthValid() && cb_protocol.isChecked());
            }
        });
        tv_protocol.setOnClickListener(this);
        // When help is turned off, the help link is hidden and gets no listener.
        if (PassportManager.getClient().isHelpEnabled()) {
            tv_help.setOnClickListener(this);
        } else {
            tv_help.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the three views, matched by id; clicks from any other view are
        // ignored.
        int id = v.getId();
        if (id == R.id.tv_protocol) {
            PassportPingback.click("psprt_protocol", getRpage());
            ConfirmDialog.showRegisterProtocolDialog(mActivity, null);
        } else if (id == R.id.tv_submit) {
            PassportPingback.click("ar_register", getRpage());
            getVerifyCodeNew();
        } else if (id == R.id.tv_help) {
            PassportPingback.click("psprt_help", getRpage());
            PassportManager.getClient().toHelpPage(mActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the base class first and are then forwarded to the other-way view.
        if (other_way_view != null) {
            other_way_view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setRegion() {
        // With a handed-over area code, the page shows the handed-over region name and phone
        // number; otherwise the base default region is used.
        if (!TextUtils.isEmpty(area_code)) {
            tv_region.setText(areaName);
            et_phone.setText(phoneNumber);
        } else {
            super.setRegion();
        }
    }

    @Override
    protected boolean getIsBaseLine() {
        return isBaseLine;
    }
}
