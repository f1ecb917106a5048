/*
 * SMS-code step of bank card binding: it shows the masked phone number, sends the code the user
 * types, and routes the flow once the code is verified. The FBindBankCardBean parsed from the
 * activity's "json_data" extra in onCreate is shared state: onResend reads its order code and
 * cache key, and getSmsCodeSuc overwrites its transaction fields after a new code is issued.
 * onSmsInput hands the code to the presenter, which answers through verifySuccess or
 * showDataError. verifySuccess keeps the pay result, and back handling and the final step 9 reuse
 * it. Each user action and page view is logged to two pingback channels.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.iqiyi.finance.commonforpay.viewbean.SmsViewBean;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.fingerprintpay.utils.SpanUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardSmsContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardSmsPresenter;
import com.velreren.financesdk.forpay.bankcard.models.FBindBankCardBean;
import org.velreren.android.video.pay.wallet.bankcard.models.WSmsCodeModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.base.FBaseSmsFragment;
import com.velreren.financesdk.forpay.device.PlatformInfo;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.financesdk.forpay.util.WDesensitizeUtils;

import java.util.Map;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class FBindBankCardSmsFragment extends FBaseSmsFragment implements IBindBankCardSmsContract$IView {
    /**
     * Injected through setPresenter; onResend, onSmsInput and onDestroy call it without a null
     * check, so it must be set before the view is used.
     */
    IBindBankCardSmsPresenter presenter;
    /**
     * Parsed in onCreate; onViewCreated and onResend read it, so they rely on the "json_data"
     * extra having been present.
     */
    FBindBankCardBean bankCardBean;

    /**
     * Result text from the last successful verification; empty until verifySuccess runs, and
     * passed as the tag when leaving for step 9 or step 4.
     */
    private String payResult = "";

    // 重试
    @Override
    protected void onResend() {
        // The tip is refreshed at once with the current phone number, and again in getSmsCodeSuc
        // once the presenter returns new data.
        showDefaultLoading();
        showSmsTip();
        PayPingbackHelper.add("t", "20")
                .add("rpage", "input_smscode")
                .add("rseat", "get_sms")
                .send();
        PingbackSender.sendPingbackWithTwoValues("pay_input_smscode", "input_smscode", "get_sms");
        presenter.checkSmsCode(bankCardBean.order_code, bankCardBean.cache_key, PlatformInfo.getPlatformCode(
                getContext()));
    }
    /**
     * Null or empty messages are turned into "" so the "mcnt" and "err_msg" fields are always sent
     * with a value.
     */
    private void reportSmsError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg))
            errorMsg = "";
        PayPingbackHelper.add("t", "21")
                .add("rpage", "input_smscode")
                .add("rseat", "error_msg")
                .add("mcnt", errorMsg)
                .send();

        Map<String, String> params = PingbackSender.buildCommonParams();
        params.put("err_msg", errorMsg);
        PingbackSender.sendFullPingback("21", "pay_input_smscode", "input_smscode", "error_msg", params);
    }

    /**
     * The phone number is masked by WDesensitizeUtils before it is appended to the prefix and
     * highlighted.
     */
    public void showSmsTip() {
        SmsViewBean data = new SmsViewBean();
        data.smsTip = SpanUtils.highlight(getString(R.string.f_p_sms_tip_prefix) + WDesensitizeUtils.desensitizeTelephone(bankCardBean.tel), R.color.f_title_color);
        setSmsData(data);
    }

    @Override
    public void dimissHalfScreenLoading() {
        showContentView();
    }

    @Override
    public FBindBankCardBean getFBindBankCardBean() {
        return bankCardBean;
    }

    @Override
    public void getSmsCodeSuc(WSmsCodeModel model) {
        // CommonUtils2.safeString is applied to each field, so later requests such as onResend
        // read these values rather than the raw model fields.
        bankCardBean.trans_seq = CommonUtils2.safeString(model.trans_seq);
        bankCardBean.cache_key = CommonUtils2.safeString(model.cache_key);
        bankCardBean.sms_key = CommonUtils2.safeString(model.sms_key);
        bankCardBean.order_code = CommonUtils2.safeString(model.order_code);
        showSmsTip();
    }

    @Override
    public void onBackIntercepted() {
        PayPingbackHelper.add("t", "20")
                .add("rpage", "input_smscode")
                .add("rseat", "back")
                .send();

        PingbackSender.sendPingbackWithTwoValues("pay_input_smscode", "input_smscode", "back");
        // Back is only special while the inner state view is showing: during processing the press
        // is ignored, and once finished it leaves for step 9 with the stored result instead of
        // going back.
        if (stateLayoutManager.getCurrentState() == innerState) {
            if (innerState.isProcessing()) {
                return;
            } else if (innerState.isFinished()) {
                goToStepWithTag(9, null, payResult);
                return;
            }
        }
        doback();
    }

    @Override
    protected void onSmsInput(String sms) {
        PayPingbackHelper.add("t", "20")
                .add("rpage", "input_smscode")
                .add("rseat", "finish")
                .send();
        PingbackSender.sendPingbackWithTwoValues("pay_input_smscode", "input_smscode", "finish");
        // The state layout is set up before the request so the processing and finished states used
        // in onBackIntercepted have a view to show.
        initStateLayout();
        presenter.requestSmsCode(PlatformInfo.getPlatformCode(getContext()), sms, DeviceUtil.getOsVersion());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bean comes from the hosting activity's intent, not from fragment arguments; if the
        // extra is missing or empty, bankCardBean stays null.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String json = intent.getStringExtra("json_data");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                bankCardBean = gson.fromJson(json, FBindBankCardBean.class);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        PayPingbackHelper.add("t", "22")
                .add("rpage", "input_smscode")
                .send();
        PingbackSender.sendPingback("pay_input_smscode");
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSmsTip();
    }


    @Override
    public void showDataError(String message) {
        // The toast is shown only while the fragment is active, but the error is always reported.
        if (isFragmentActive())
            ToastUtils.showToast(getActivity(), message);

        reportSmsError(message);
    }

    @Override
    public void showLoading() {
        super.showDefaultLoading();
    }

    @Override
    public void verifySuccess(final WVerifySmsCodeModel model) {
        PayPingbackHelper.sendPingback("21", null, "pay_success", null);
        PingbackSender.sendPingbackWithValue("pay_input_smscode", "pay_success");
        // The result is stored before the activity check so back handling can still pass it on.
        payResult = model.result;
        if (!isFragmentActive()) return;
        // With recommendation on, the user confirms on a bottom button first: has_pwd other than
        // "1" leads to step 3 to set a password, while "1" leads to step 4 with
        // to_recommand_from_page set to 1.
        if (BankCardNavigator.recommendEnabled) {
            showBottomButton(getString(R.string.f_string_pay_result), getString(R.string.p_complete), getString(R.string.p_pay_success), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.equals(model.has_pwd, "1")) {
                        goToNextStep(model);
                    } else {
                        PayPingbackHelper.add("rpage", "input_smscode")
                                .add("block", "success")
                                .send();
                        PingbackSender.sendPingbackWithValue("pay_input_smscode", "success");
                        Bundle bundle = new Bundle();
                        bundle.putInt("to_recommand_from_page",1);
                        goToStepWithTag(4, bundle, payResult);
                    }
                }
            });
        } else {
            goToStepWithTag(9, null, payResult);
        }
    }

    @Override
    public void setPresenter(IBindBankCardSmsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Step 3 gets the order code in its bundle and the verification result as its tag.
     */
    public void goToNextStep(WVerifySmsCodeModel verifySmsCodeModel) {
        Bundle bundle = new Bundle();
        bundle.putString("order_code", verifySmsCodeModel.order_code);
        goToStepWithTag(3, bundle, verifySmsCodeModel.result);
    }

    /**
     * Always true, so every back press goes through onBackIntercepted.
     */
    @Override
    public boolean interceptsBack() {
        return true;
    }
}
