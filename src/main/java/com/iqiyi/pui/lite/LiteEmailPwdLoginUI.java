package com.iqiyi.pui.lite;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Lite password login for email accounts.
 */
@Deprecated
public class LiteEmailPwdLoginUI extends AbsLiteSuperPwdLoginUI {
    public static void show(LiteAccountActivity activity) {
        LiteEmailPwdLoginUI loginUI = new LiteEmailPwdLoginUI();
        // The fragment tag is the class simple name.
        loginUI.show(activity, LiteEmailPwdLoginUI.class.getSimpleName());
    }

    @Override
    protected void initOtherWayView() {
        // No area code is needed for an email account.
        mPhoneAreaView.setVisibility(View.GONE);
        // pageType 3 removes PSDK_EMAIL from the other ways, so this same screen is not offered
        // again.
        mOtherWayView.setInitDatas(this, mPresenter, 3, getRpage());
    }

    //设置手机/ 邮箱 相关
    @Override
    protected void initAccountEditText(EditText mAccount) {
        mAccount.setHint(mActivity.getString(R.string.psdk_phone_my_account_email_hint2));
        // The email variation of a text input, so the keyboard offers email characters.
        mAccount.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Pingback names for this page. All of them begin with the rpage value "pssdkhf-pse".
     */
    @Override
    public String getForgetPwdRseat() {
        return "pssdkhf-pse-f";
    }

    @Override
    public String getOtherLoginRseat() {
        return "pssdkhf-pse-oc";
    }

    @Override
    public String getPhoneRseat() {
        return "pssdkhf-pse-ph";
    }

    @Override
    public String getLoginRseat() {
        return "pssdkhf-pselg";
    }

    @Override
    public String getSuccessRseat() {
        return "pssdkhf-psescs";
    }

    @Override
    public String getRpage() {
        return "pssdkhf-pse";
    }
}
