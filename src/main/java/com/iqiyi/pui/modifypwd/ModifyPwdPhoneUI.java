/*
 * Phone-number step for changing the password, built on the shared SMS-code page. When the account
 * has both a stored phone and an area code, initView hides the phone input and its region and
 * divider, shows the formatted bound number and enables submit; otherwise the user types a number.
 * Submit opens the security-inspection page with phone, area code and page action 8 when the
 * modify-password entry type is 1, or else requests an SMS code through the superclass.
 * isInspectFlow is read from transform data on first creation or from saved state, under the key
 * onSaveInstanceState writes.
 */
package com.iqiyi.pui.modifypwd;

import com.iqiyi.passportsdk.utils.PassportPingback;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public class ModifyPwdPhoneUI extends AbsGetSmsCodeUI {

    private TextView boundPhoneView;

    /**
     * Only a Bundle payload is read; the inherited isInspectFlow becomes false when the key is
     * absent.
     */
    private void readTransformData() {
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            isInspectFlow = ((Bundle) data).getBoolean("KEY_INSPECT_FLAG");
        }
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_phone";
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdPhoneUI";
    }

    /**
     * Switch flows always use the superclass number. Otherwise the stored phone is used only when
     * an area code is also stored, so a stored phone without an area code falls back to the
     * superclass value.
     */
    @Override
    protected String getPhoneNumber() {
        if (isFromSwitch()) {
            return super.getPhoneNumber();
        }
        // prefer the account's phone number when it and its area code are stored
        String cookiePhone = PBUtil.getPhone();
        if (!TextUtils.isEmpty(cookiePhone) && !TextUtils.isEmpty(PBUtil.getAreaCode())) {
            return cookiePhone;
        }
        return super.getPhoneNumber();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modify_pwd_verify_phone_layout;
    }

    private boolean isFromSwitch() {
        return PsdkSwitchLoginHelper.Companion.isFromSwitchStuff();
    }

    private void openInspectSafePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        // area_code is the superclass field, not the account area code used for the display.
        bundle.putString("areaCode", area_code);
        bundle.putInt("page_action_vcode", getPageAction());
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    @Override
    protected void initView() {
        super.initView();
        boundPhoneView = (TextView) includeView.findViewById(R.id.tv_modifypwd_phone);
        String phoneNumber = getPhoneNumber();
        String countryAreaCode = PBUtil.getAreaCode();
        // The bound number replaces the input only when both the resolved phone and the account
        // area code are non-empty. Submit is then enabled without any typing.
        if ((!TextUtils.isEmpty(phoneNumber)) && (!TextUtils.isEmpty(countryAreaCode))) {
            boundPhoneView.setVisibility(View.VISIBLE);
            et_phone.setVisibility(View.GONE);
            img_delete_t.setVisibility(View.GONE);
            tv_region.setVisibility(View.GONE);
            et_phone.setVisibility(View.GONE);
            includeView.findViewById(R.id.line_phone).setVisibility(View.GONE);//隐藏输入框与分隔线

            String phone = PBUIHelper.getFormatNumber(countryAreaCode, phoneNumber);
            String text = String.format(getString(R.string.psdk_modify_pwd_phone_bind), phone);
            boundPhoneView.setText(Html.fromHtml(text));
            tv_submit.setEnabled(true);
        }
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendPassportPingback("get_sms", getRpage());
                // Entry type 1 goes through the inspection page instead of sending the SMS
                // directly.
                if (RegisterManager.getInstance().getModifyPwdEntry().type == 1) {
                    PBUIHelper.hideSoftkeyboard(getActivity());
                    openInspectSafePage();
                } else {
                    getVerifyCodeNew();
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;

        // read inspect flag
        if (savedInstanceState == null) {
            // First creation takes the flag from the previous page's payload, and recreation uses
            // the saved copy.
            readTransformData();
        } else {
            isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }

        initView();
        setRegion();
        PBUIHelper.showSoftKeyboard(et_phone, activity);
        PassportPingback.showPage(getRpage());
    }

    @Override
    protected int getPageAction() {
        return 8;
    }

    /**
     * Returns 4 to the superclass as this page's SMS business type.
     */
    protected int getSmsBizType() {
        return 4;
    }
}
