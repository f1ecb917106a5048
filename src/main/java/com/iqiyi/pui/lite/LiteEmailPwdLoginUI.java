/*
 * Email-and-password variant of the lite password login screen. It reuses AbsLiteSuperPwdLoginUI,
 * hides the region selector, and turns the account field into an email field. The getter methods
 * return the fixed strings for this screen.
 */
package com.iqiyi.pui.lite;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

@Deprecated
public class LiteEmailPwdLoginUI extends AbsLiteSuperPwdLoginUI {
    public static void show(LiteAccountActivity activity) {
        LiteEmailPwdLoginUI loginUI = new LiteEmailPwdLoginUI();
        // A new instance is created on every call.
        loginUI.show(activity, LiteEmailPwdLoginUI.class.getSimpleName());
    }

    @Override
    public void initView() {
        super.initView();
        // This runs after super.initView(), so regionText has already been set up before it is
        // hidden.
        regionText.setVisibility(View.GONE);
    }

    //设置手机/ 邮箱 相关
    @Override
    protected void fillPhoneText(EditText mAccount) {
        mAccount.setHint(mActivity.getString(R.string.psdk_phone_my_account_email_hint2));
        mAccount.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The hint and input type are set before the superclass method runs, so anything that
        // method sets on the same field takes precedence.
        super.fillPhoneText(mAccount);
    }

    public String getForgetPwdRseat() {
        return "pssdkhf-pse-f";
    }

    public String getOtherLoginRseat() {
        return "pssdkhf-pse-oc";
    }

    public String getPhoneRseat() {
        return "pssdkhf-pse-ph";
    }

    public String getLoginRseat() {
        return "pssdkhf-pselg";
    }

    public String getSuccessRseat() {
        return "pssdkhf-psescs";
    }

    @Override
    public String getRpage() {
        return "pssdkhf-pse";
    }
}
