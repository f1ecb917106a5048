/*
 * Provides the shared base for the bind-card payment password steps. It reads the order code and
 * source page from arguments, lets the subclass configure the password layout through
 * initPasswordView, and turns the top-right text into a skip action. Skipping sends pingbacks and
 * opens a confirmation dialog: its give-up button moves to step 9, and its continue button only
 * closes it. Toasts and resource lookups are served only while the fragment is active.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardPwdContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardPwdPresenter;
import com.velreren.financesdk.forpay.base.FBasePwdFragment;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public abstract   class FBindBankCardBaseSetPwdFragment extends FBasePwdFragment implements IBindBankCardPwdContract$IView {

    /**
     * Set only through setPresenter; subclasses call it once input completes, so it has to be
     * injected before the fragment is used.
     */
    protected IBindBankCardPwdPresenter presenter;
    /**
     * 订单号，用于参数传递
     */
    protected String orderCode;

    /**
     * Source page name from arguments, which the first step forwards to the next step.
     */
    protected String fromPage;

    /**
     * Confirmation dialog currently shown, kept so that a repeated skip tap closes the old one
     * first.
     */
    protected LoadingDialog2 loadingDialog2;

    /**
     * Does nothing by default; subclasses override it to handle a fully typed password.
     */
    @Override
    protected void onInputComplete(String s) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments leave orderCode and fromPage null instead of failing.
        if (bundle != null) {
            orderCode = bundle.getString("order_code");
            fromPage = bundle.getString("fromPage");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass fills the password layout first; hiding the forget link and wiring the skip
        // text come afterwards, so they apply on top of that setup.
        initPasswordView();
        passwordLayout.getPasswordForgetTv().setVisibility(View.GONE);
        getTopRightText().setText(this.getString(R.string.f_p_bindbanck_set_pwd_topright));
        getTopRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPingbackHelper.sendPingback("20", "paypassword", "input", "skip");
                PingbackSender.sendPingbackWithTwoValues("pay_paypassword", "input", "skip");
                showGiveUpDialog();
            }
        });
        // Records that the password page was shown.
        PayPingbackHelper.sendPingback("22", "paypassword", null, null);
        PingbackSender.sendPingback("pay_paypassword");
    }

    @Override
    public void clearInputContent() {
        clearInput();
    }

    @Override
    public String getStringById(int rId) {
        //判断下当前页面是否是active状态
        if (isFragmentActive()) {
            return getString(rId);
        }
        return "";
    }

    @Override
    public void showLoading() {
        // Loading is shown by switching the page's state layout, not by opening a dialog.
        initStateLayout();
    }

    @Override
    public void dismissLoading() {
        showContentView();
        //隐藏Loading，显示内容
    }

    @Override
    public void showDataError(String desc) {
        if (isFragmentActive()) {
            ToastUtils.showToast(getActivity(), desc);
        }
    }

    @Override
    public void validateSuccess() {

    }

    @Override
    public void setPwdSuc() {

    }

    @Override
    public void setPresenter(IBindBankCardPwdPresenter presenters) {
        this.presenter = presenters;
    }

    public abstract void initPasswordView();

    protected void showGiveUpDialog() {
        // Closes any earlier confirmation dialog before building a new one, so repeated skips do
        // not stack dialogs.
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        PayPingbackHelper.sendPingback("21", "paypassword", "stay", null);
        PingbackSender.sendPingbackWithValue("pay_paypassword", "stay");
        String content = getContext().getString(R.string.f_p_cancel_pay_pwd);
        LoadingDialog2 dialog = LoadingDialog2.createDialog(getActivity(), null);
        loadingDialog2 = dialog;
        dialog.setMessageText(content);
        dialog.setMessageTextSize(16.0F);
        dialog.setNegativeButton(getString(R.string.p_w_giveup_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //埋点
                        PayPingbackHelper.sendPingback("20", "paypassword", "stay", "giveup");
                        PingbackSender.sendPingbackWithTwoValues("pay_paypassword", "stay", "give_up");
                        dialog.dismiss();
                        // Leaves the flow through goToStep with step 9, the same step the
                        // first-step subclass uses for an intercepted back press.
                        goToStep(9, null);
                    }
                });
        dialog.setNegativeTextSize(18.0F);
        dialog.setNegativeTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.f_hint_color_grey));
        dialog.setPositiveButton(getString(R.string.p_w_continue_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //埋点
                        PayPingbackHelper.sendPingback("20", "paypassword", "stay", "continue");
                        PingbackSender.sendPingbackWithTwoValues("pay_paypassword", "stay", "continue");
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveTextSize(18.0F);
        dialog.setPositiveTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
        dialog.setDialogBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
        dialog.show();
    }
}
