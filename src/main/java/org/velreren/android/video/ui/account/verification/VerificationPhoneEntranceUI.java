/*
 * A phone-number entry page for account verification that builds on the inherited SMS-code screen.
 * On creation it wires up the views, sets the region, pre-fills the phone field from the Bundle
 * the hosting activity hands over, and shows the keyboard for that field. Tapping submit sends a
 * "get_sms" click pingback and then starts the inherited verify-code request. The page name used
 * in pingbacks depends on which verification mode LoginInfoManager reports.
 */
package org.velreren.android.video.ui.account.verification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class VerificationPhoneEntranceUI extends AbsGetSmsCodeUI implements View.OnClickListener {

    public static final String PAGE_TAG = "VerificationPhoneEntranceUI";

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verification_phone_entrance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        findViews();
        setRegion();
        // Runs before the keyboard is shown, so a passed-in phone number is already in et_phone
        // when the user sees it.
        getTransformData();
        PassportHelper.showSoftKeyboard(et_phone, mActivity);
        onUICreated();
    }

    private void findViews() {
        initView();
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PassportPingback.clickPingback("get_sms", getRpage());
            getVerifyCodeNew();
        }
    }

    @Override
    protected String getRpage() {
        // The online check comes first, so if both modes report true the "ol_" name wins. With
        // neither mode set, the plain name is used.
        return LoginInfoManager.getInstance().isOlVerification() ? "ol_verification_phone" : LoginInfoManager.getInstance().isAlVerification() ? "al_verification_phone" : "verification_phone";
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected int getPageAction() {
        return 9;
    }

    private void getTransformData() {
        Object transformData = mActivity.getTransformData();
        // The instanceof test also rejects null. A missing or empty "phoneNumber" entry leaves
        // whatever the field already holds.
        if (transformData != null && transformData instanceof Bundle) {
            String phoneNumber = ((Bundle) transformData).getString("phoneNumber", "");
            if (!TextUtils.isEmpty(phoneNumber)) {
                et_phone.setText(phoneNumber);
            }
        }
    }
}
