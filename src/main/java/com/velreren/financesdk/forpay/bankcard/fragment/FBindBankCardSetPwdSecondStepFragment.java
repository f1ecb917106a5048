/*
 * Second step of setting a payment password while binding a bank card: the user types the password
 * again and it is checked against the first entry. onCreate reads the first entry from the "pwd"
 * fragment argument. onInputComplete compares the two entries and, on a match, shows loading and
 * asks the inherited presenter to verify with the order code and the device platform code. On a
 * mismatch it clears the input and shows a toast. setPwdSuc logs success and moves the flow to
 * step 4.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.viewbean.PasswordViewBean;
import com.iqiyi.finance.fingerprintpay.utils.SpanUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.device.PlatformInfo;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class FBindBankCardSetPwdSecondStepFragment extends FBindBankCardBaseSetPwdFragment {

    /**
     * First entry from the previous step; stays null if the fragment was created without
     * arguments.
     */
    private String password;

    @Override
    public void initPasswordView() {
        // 输入控件内容设置
        PasswordViewBean data = new PasswordViewBean();
        data.title = getString(R.string.f_p_set_pwd_twice);
        data.tipContent = SpanUtils.highlight(getString(R.string.f_p_bindbanck_set_pwd_tips), R.color.f_title_color);
        setPasswordData(data);
    }

    @Override
    protected void onDarkThemeChanged(boolean darkTheme) {
        super.onDarkThemeChanged(darkTheme);
        ImageView imageView = (ImageView) findViewByIdSafe(R.id.top_left_img);
        imageView.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
    }

    @Override
    protected void onInputComplete(String text) {
        PayPingbackHelper.sendPingback("20", "paypassword", "input", "second");
        PingbackSender.sendPingbackWithTwoValues("pay_paypassword", "input", "second");
        // TextUtils.equals is null-safe, so a null first entry simply counts as a mismatch and the
        // user is asked to type again.
        if (TextUtils.equals(this.password, text)) {
            showLoading();
            String os = PlatformInfo.getPlatformCode(getContext());
            // The loading shown above stays up until the presenter reports back, for example
            // through setPwdSuc.
            presenter.verifyPassword(orderCode, text, os);
        } else {
            //两次密码不相同
            clearInputContent();
            // The input is cleared before the toast so the next attempt starts from an empty box.
            ToastUtils.showToast(getContext(), getString(R.string.p_w_pwd_not_same));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key "pwd" must match the key the first step uses when it builds these arguments.
            password = bundle.getString("pwd");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopLeftImage().setImageDrawable(getResources().getDrawable(R.drawable.f_forpay_setpwd_back_icon));

    }

    @Override
    public void setPwdSuc() {
        PayPingbackHelper.sendPingback("21", "paypassword", "success", null);
        PingbackSender.sendPingbackWithValue("pay_paypassword", "success");
        // No arguments are passed to step 4.
        goToStep(4, (Bundle) null);
    }

}
