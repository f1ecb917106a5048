/*
 * Shows an SMS code entry screen for a risk check during a bank card payment. onCreate reads a
 * serialized request from the arguments, builds the view bean from its bank card model and asks
 * the presenter to load the risk SMS. onViewCreated then puts that bean on screen. setPresenter
 * must run before onCreate, because onCreate calls the presenter at once. Entered codes and resend
 * taps go to the presenter, which reports back through the loading, success, error and refresh
 * methods. The last success JSON is kept so that back handling can forward it.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.viewbean.SmsViewBean;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.fingerprintpay.utils.SpanUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankPayRiskSmsContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankPayRiskSmsPresenter;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.base.FBaseSmsFragment;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class BankPayRiskSmsFragment extends FBaseSmsFragment implements IBankPayRiskSmsContract$IView {

    private IBankPayRiskSmsPresenter presenter;
    private SmsViewBean smsViewBean;
    private BankPayRiskSmsRequestMode riskSmsRequest;
    /**
     * Starts empty. paySuccess stores the result JSON here before checking whether the fragment is
     * active, so a later back press can still pass it on.
     */
    private String payResult = "";

    @Override
    public boolean interceptsBack() {
        return true;
    }

    @Override
    public void onBackIntercepted() {
        PingbackSender.sendPingbackWithDefaults("20", "pay_risk", null, "back");
        PingbackSender.sendPingbackWithTwoValues("pay_risk", "pay_risk", "back");
        // Only while the inner state view is showing: a back press during processing is swallowed,
        // and once the state is finished it goes to step 9 with the stored result. In every other
        // case it falls through to doback.
        if (stateLayoutManager.getCurrentState() == innerState) {
            if (innerState.isProcessing()) {
                return;
            }
            if (innerState.isFinished()) {
                goToStepWithTag(9, null, payResult);
                return;
            }
        }
        doback();
    }

    private SmsViewBean buildSmsViewBean(WBankCardPayModel bankCardPayModel) {
        SmsViewBean smsViewBean = new SmsViewBean();
        smsViewBean.title = getString(R.string.f_c_input_sms_code_title);
        // Joins msg and mobile with a colon, with null parts turned into empty strings. For
        // example, a null msg and the mobile "138" give ":138". The joined text is then passed to
        // SpanUtils.highlight with the title color.
        String smsNum = CommonUtils2.nullToEmpty(bankCardPayModel.msg) + ":" + CommonUtils2.nullToEmpty(bankCardPayModel.mobile);
        smsViewBean.smsTip = SpanUtils.highlight(smsNum, ContextCompat.getColor(getContext(), R.color.f_title_color));
        // The countdown start value is given as a string, not a number.
        smsViewBean.time = "60";
        smsViewBean.timeTip = getString(R.string.f_string_sms_time_tip);
        return smsViewBean;
    }

    @Override
    protected void onSmsInput(String smsNum) {
        PingbackSender.sendPingbackWithDefaults("20", "pay_risk", null, "next");
        PingbackSender.sendPingbackWithTwoValues("pay_risk", "pay_risk", "next");
        presenter.verifySmsCode(smsNum);
    }

    @Override
    protected void onResend() {
        presenter.getSmsCode();
    }

    @Override
    protected void onDarkThemeChanged(boolean isDarkTheme) {
        super.onDarkThemeChanged(isDarkTheme);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and hold the request under this key. If the value is
        // missing, the cast yields null and reading its bankCardPayModel throws.
        Object object = getArguments().getSerializable("bank_pay_risk_sms_request");
        riskSmsRequest = (BankPayRiskSmsRequestMode) object;
        smsViewBean = buildSmsViewBean(riskSmsRequest.bankCardPayModel);
        presenter.loadRiskSms(riskSmsRequest);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSmsData(smsViewBean);
        PingbackSender.sendPingbackWithDefaults("22", "pay_risk", null, null);
        PingbackSender.sendPingback("pay_risk");
    }

    @Override
    public void setPresenter(IBankPayRiskSmsPresenter iBankPayRiskSmsPresenter) {
        this.presenter = iBankPayRiskSmsPresenter;
    }

    @Override
    public void showDataError(String str) {

    }

    @Override
    public void showLoading() {
        // Loading is shown through the base fragment's state layout, and dismissLoading switches
        // back to the content view.
        initStateLayout();
    }

    @Override
    public void dismissLoading() {
        showContentView();
    }

    @Override
    public void paySuccess(final String resultJsonStr) {
        payResult = resultJsonStr;
        if (!isFragmentActive()) {
            return;
        }
        // With the flag on, a result panel is shown whose button goes to step 4 with the JSON and
        // a from-page marker of 1. With it off, the flow jumps straight to step 9 with the same
        // JSON.
        if (BankCardNavigator.recommendEnabled) {
            showBottomButton(getString(R.string.f_string_pay_result),
                    getString(R.string.p_complete),
                    getString(R.string.p_pay_success), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("pay_result_json_data", resultJsonStr);
                            bundle.putInt("to_recommand_from_page", 1);
                            goToStepWithTag(4, bundle, resultJsonStr);
                        }
                    });
        } else {
            goToStepWithTag(9, null, resultJsonStr);
        }
    }

    @Override
    public void showErrorToast(String toast) {
        if (!isFragmentActive()) {
            return;
        }
        ToastUtils.showToast(this.getContext(), toast);
    }

    private LoadingDialog2 getDialog() {
        // Each call makes a new dialog and stores it in the inherited loadingDialog field.
        // showErrorDialog calls this once and then keeps using that field.
        loadingDialog = LoadingDialog2.newInstance(getActivity(), null);
        loadingDialog.setCloseVisible(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitleText("");
        loadingDialog.setTitleTextSize(18);
        loadingDialog.setMessageTextSize(16F);
        loadingDialog.setButtonTextSize(18F);
        return loadingDialog;
    }

    @Override
    public void showErrorDialog(final String toast) {
        if (!isFragmentActive()) {
            return;
        }
        getDialog().setSubTitleText("");
        loadingDialog.setDialogBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        // Both buttons carry the same label and only dismiss the dialog; the positive one also
        // sets a color.
        loadingDialog.setNegativeButton(getResources().getString(R.string.f_w_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        loadingDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know),
                FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        loadingDialog.setMessageText(toast);
        loadingDialog.show();
    }

    @Override
    public void refreshSmsInfo() {
        // Restores the content view and reapplies the bean built in onCreate, which is not rebuilt
        // here.
        dismissLoading();
        setSmsData(smsViewBean);
    }
}
