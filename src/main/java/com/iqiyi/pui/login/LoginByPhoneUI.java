/*
 * Runs a phone-and-password login page with a region picker. The login button is enabled only when
 * the password field is non-empty and the phone number passes a per-region length rule in
 * handleMustChangePassword. The region starts from a stored code and name pair, or else from
 * Taiwan or mainland mode. A later pick from AreaCodeListActivity is applied in onActivityResult
 * and handed to LoginWayUtil. AbsPwdLoginUI reads the phone, area code and area name through the
 * three getters.
 */
package com.iqiyi.pui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;

public class LoginByPhoneUI extends AbsPwdLoginUI {
    /**
     * Set by the password watcher to whether the password text is non-empty; the phone watcher
     * only reads it.
     */
    private boolean hasPhoneInput;
    /**
     * Holds a dialing code such as 86 or 886. It must be non-null before handleMustChangePassword
     * runs, because a switch on a null String throws NullPointerException.
     */
    private String regionCode;
    private ImageView deleteButton;
    private TextView regionNameView;
    private EditText phoneEditText;

    @Override
    protected String getAreaName() {
        return regionNameView.getText().toString();
    }

    @Override
    protected String getAreaCode() {
        return regionCode;
    }

    @Override
    protected String getPhoneNumber() {
        return phoneEditText.getText().toString();
    }

    /**
     * Returns whether the phone field allows login. Input with non-zero length that
     * PsdkUtils.isBlankString reports as blank returns true before the region check.
     */
    private boolean handleMustChangePassword() {
        if (phoneEditText.length() != 0 && PsdkUtils.isBlankString(phoneEditText.getText().toString())) {
            return true;
        }
        // Mainland numbers need 11 digits, Taiwan numbers 10, other regions any non-empty input.
        switch (regionCode) {
            case "86":
                // For example, with region 86, 13800138000 passes with 11 characters while a
                // 10-character entry fails. The length counts every character in the field.
                return phoneEditText.length() == 11;
            case "886":
                return phoneEditText.length() == 10;
            default:
                return phoneEditText.length() != 0;
        }
    }

    @Override
    protected int getLayoutId() {
        // Stores this page's tag in the session through setUserPhone whenever the layout id is
        // requested.
        LoginSession.getInstance().setUserPhone(this.computeRpage());
        return R.layout.psdk_login_phone;
    }

    @Override
    protected String computeRpage() {
        return "LoginByPhoneUI";
    }

    @Override
    protected String getRpage() {
        return "account_login";
    }

    /**
     * Re-evaluates the login button from the password flag and the phone rule. It is called after
     * a region pick and when the page is shown again.
     */
    private void openModifyPwdPage() {
        this.setLoginButtonEnabled(this.hasPhoneInput && this.handleMustChangePassword());
    }

    public void initView() {
        this.regionNameView = contentView.findViewById(R.id.phone_my_account_region_choice);
        this.regionNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then opens the area code list with KEY_AREA_TYPE 1 and
                // request code 0, which onActivityResult matches.
                PingbackSender.sendPassportPingback("psprt_region", getRpage());
                PBUIHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }
        });
        this.deleteButton = contentView.findViewById(R.id.img_delete_t);
        StringUtils2.setDarkModeImage(this.deleteButton, R.drawable.psdk_close_gray_icon_dark,
                R.drawable.psdk_close_gray_icon);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the phone watcher, which hides this button and re-checks
                // the login button.
                phoneEditText.setText(null);
            }
        });
        TextView protocolText = contentView.findViewById(R.id.psdk_tv_protocol);
        PBUIHelper.buildDefaultProtocolText(activity, protocolText);
        this.phoneEditText = contentView.findViewById(R.id.et_phone);
        this.phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                // Typing a phone number leaves hasPhoneInput unchanged and only re-checks the
                // phone rule against the last password state.
                loginButton.setEnabled(hasPhoneInput && handleMustChangePassword());
            }
        });
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
                // A null editable leaves hasPhoneInput and the button as they were.
                if (editable == null) {
                    return;
                }
                hasPhoneInput = editable.toString().length() != 0;
                loginButton.setEnabled(hasPhoneInput && handleMustChangePassword());
            }
        });
        setupRegisterButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                // The code is set before the button check so that the new region's length rule
                // applies, and the name is shown afterwards.
                this.regionCode = region.regionCode;
                this.openModifyPwdPage();
                regionNameView.setText(region.regionName);
                LoginWayUtil.applyLastLoginWay(regionCode);
                LoginWayUtil.applyLoginAuthApp(region.regionName);
            }

        }
    }

    @Override
    protected Fragment getOtherWayFragment() {
        return this;
    }

    @Override
    public void onHiddenChanged(boolean enable) {
        super.onHiddenChanged(enable);
        // A false value means the page is visible again, so the register button and the login
        // button state are refreshed.
        if (!enable) {
            this.setupRegisterButton();
            this.openModifyPwdPage();
        }
    }

    private void jumpToSecurityVerify() {
        String regionCodeAuth = LoginWayUtil.getStoredLoginWay();
        String regionNameAuth = LoginWayUtil.getStoredLoginAuthApp();
        // The stored values are reused only when both are non-empty. Otherwise the region falls
        // back to 886 in Taiwan mode or 86, with the matching display string.
        if (!TextUtils.isEmpty(regionCodeAuth) && !TextUtils.isEmpty(regionNameAuth)) {
            regionCode = regionCodeAuth;
            regionNameView.setText(regionNameAuth);
        } else {
            boolean isTaiwan = PassportSdkFacade.getConfig().isTaiwanMode();
            regionNameView.setText(isTaiwan ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
            regionCode = isTaiwan ? "886" : "86";
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because jumpToSecurityVerify writes to regionNameView. The page
        // view is reported last.
        this.initView();
        this.jumpToSecurityVerify();
        ImageView logoView = this.contentView.findViewById(R.id.iv_icon_logo);
        Drawable drawable = PassportSdkFacade.getSessionModule().getLogoDrawable();
        logoView.setImageDrawable(drawable);
        this.reportPageShow();
    }
}
