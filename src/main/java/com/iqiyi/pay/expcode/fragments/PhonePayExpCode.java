/*
 * Collects an experience code and a captcha from the user and submits them as a pay request. The
 * launch Uri kept in the arguments is parsed twice: in onCreate for pid and serviceCode, and again
 * at submit time for aid, fr and fc. The code field and the captcha view each report whether they
 * are filled into two flags, and refreshSubmitState enables the submit button only when both are
 * true. Tapping submit validates the input, shows a loading dialog, builds VipPayParams and hands
 * them to VipPayHelper with the inherited payCallback. The captcha is reloaded on every resume and
 * on every pay event.
 */
package com.iqiyi.pay.expcode.fragments;

import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.basepay.loading.PayLoadingHelper;
import com.iqiyi.basepay.util.PayUtils;
import com.iqiyi.basepay.vcodeview.VCodeView;
import com.iqiyi.pay.api.PayApiProxy;
import com.iqiyi.pay.utils.PayUriUtils;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vippayment.request.params.VipPayParams;

import org.velreren.android.video.pay.R;

public class PhonePayExpCode extends VipBaseFragment implements View.OnClickListener {

    protected EditText codeEditText;
    protected TextView submitButton;
    protected TextView errorText;
    private String serviceCode;
    private String pid;
    protected VCodeView captchaView;
    /**
     * Both flags start false and refreshSubmitState joins them with AND, so once either listener
     * fires the button stays disabled until the other input has also reported content.
     */
    private boolean codeFilled = false, captchaValid = false;
    private String captchaUrl = "https://vip.pay.example/order/gvc.action";

    /**
     * The Uri is stored as a string under uri_data, which PayUriUtils.parseUri reads back from the
     * arguments in onCreate and parseExtraArgs.
     */
    public static PhonePayExpCode newInstance(Uri uri) {
        PhonePayExpCode expCode = new PhonePayExpCode();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        expCode.setArguments(bundle);
        return expCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null Uri leaves pid and serviceCode null; they then go unchanged into the pay params,
        // and the product-specific tips are skipped.
        Uri uri = PayUriUtils.parseUri(getArguments());
        if (uri != null) {
            pid = uri.getQueryParameter("pid");
            serviceCode = uri.getQueryParameter("serviceCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pay_activation_code, container, false);
        errorText = (TextView) root.findViewById(R.id.p_exp_code_text_error);

        submitButton = (TextView) root.findViewById(R.id.p_vip_exp_code_submit);
        submitButton.setOnClickListener(this);
        captchaView = (VCodeView) root.findViewById(R.id.p_vip_exp_vcode);
        // The captcha request carries the user id, the proxy's id and the auth cookie as query
        // parameters, read once when the view is created.
        captchaView.setVCodeUrl(captchaUrl + "?userId=" + com.iqiyi.basepay.user.UserInfoTools.getUserId() + "&qyid=" + PayApiProxy.getInstance().getQiyiId() + "&P00001=" + com.iqiyi.basepay.user.UserInfoTools.getAuthCookie());
        captchaView.setVCodeInputListener(new VCodeView.OnVCodeInputListener() {

            @Override
            public void onVCodeInput(boolean isVCodeFilled, @Nullable String vcode) {
                captchaValid = isVCodeFilled;
                refreshSubmitState();
            }
        });

        codeEditText = (EditText) root.findViewById(R.id.p_exp_code_editor);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; any non-empty text, even whitespace,
                // counts as filled.
                codeFilled = !TextUtils.isEmpty(codeEditText.getText());
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        updateTipsView(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle(getString(R.string.p_vip_exp_code_title));
        // Reloaded on every resume, so the image is new after the user returns from another
        // screen.
        captchaView.refreshVCode();
    }

    @Override
    public void onPause() {
        super.onPause();
        PayUtils.hideSoftkeyboard(getActivity());
    }

    @Override
    protected void onPayEvent(Object event) {
        super.onPayEvent(event);
        // Any pay event reloads the captcha, so a retry after a submit needs a newly typed
        // captcha.
        captchaView.refreshVCode();
    }

    public void updateTipsView(@NonNull View view) {
        View tips = view.findViewById(R.id.p_exp_code_tips);
        View tipsTw = view.findViewById(R.id.p_exp_code_tips_tw);
        // TW mode swaps the tips panel and all three hint and button texts; the pid check below
        // applies only in the other branch.
        if (PayApiProxy.getInstance().isTwMode()) {
            tips.setVisibility(View.GONE);
            tipsTw.setVisibility(View.VISIBLE);
            codeEditText.setHint(R.string.p_expcode_hnt1_tw);
            captchaView.setHint(R.string.p_expcode_hnt2_tw);
            submitButton.setText(R.string.p_expcode_submit_tw);
        } else {
            tips.setVisibility(View.VISIBLE);
            tipsTw.setVisibility(View.GONE);
            codeEditText.setHint(R.string.phone_my_account_expcode_pay_hint);
            captchaView.setHint(R.string.phone_my_account_expcode2_hint);
            submitButton.setText(R.string.phone_my_account_submit_number);
            // 该产品使用专属的提示文案
            if ("ad283c876955473f".equals(pid)) {
                TextView v1 = (TextView) tips.findViewById(R.id.p_exp_code_tips_p1);
                v1.setText(getString(R.string.p_demand_exp_tips1));
                TextView v2 = (TextView) tips.findViewById(R.id.p_exp_code_tips_p2);
                v2.setText(getString(R.string.p_demand_exp_tips2));
                TextView v3 = (TextView) tips.findViewById(R.id.p_exp_code_tips_p3);
                v3.setText(getString(R.string.p_demand_exp_tips3));
            }
        }

    }


    private void refreshSubmitState() {
        submitButton.setEnabled(codeFilled && captchaValid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_vip_exp_code_submit) {
            submitCode();
        }
    }


    /**
     * An empty or null message clears the text and uses INVISIBLE rather than GONE, so the layout
     * keeps the error's space.
     */
    private void showErrorMessage(String error) {
        if (errorText != null) {
            if (!PayUtils.isEmpty(error)) {
                errorText.setText(error);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setText("");
                errorText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks the code first, then the captcha, stopping at the first failure with its own message;
     * the keyboard is hidden in every case. On success it clears the error and shows the loading
     * dialog before returning true.
     */
    protected boolean checkInput() {
        PayUtils.hideSoftkeyboard(getActivity());
        if (codeEditText == null || PayUtils.isEmpty(codeEditText.getText().toString())) {
            showErrorMessage(getActivity().getString(R.string.toast_phone_actcode_invaild));
            return false;
        } else {
            if (captchaView.getText().length() <= 0) {
                showErrorMessage(getActivity().getString(R.string.phone_my_account_expcode2_hint));
                return false;
            }
        }
        showErrorMessage("");
        PayLoadingHelper.getInstance().show(getContext(), getActivity().getString(R.string.loading_submit));
        return true;
    }

    //上传对应Fragment的体验券
    protected void submitCode() {
        if (!checkInput()) {
            return;
        }
        // Runs on each submit, so aid, fr and fc come from the current arguments; these are
        // inherited fields and keep their earlier values if the Uri is missing or has another
        // scheme.
        parseExtraArgs();
        VipPayParams params = new VipPayParams();
        params.serviceCode = serviceCode;
        params.pid = pid;
        // The same fixed pay type string is sent for every code submission.
        params.payType = "6";
        params.P00001 = com.iqiyi.basepay.user.UserInfoTools.getAuthCookie();
        params.aid = aid;
        params.uid = com.iqiyi.basepay.user.UserInfoTools.getUserId();
        params.vcode = captchaView.getText();
        params.fc = fc;
        params.fr = fr;
        params.expCard = codeEditText.getText().toString();
        new com.iqiyi.pay.vippayment.VipPayHelper(getActivity(), payCallback).pay(params);
    }

    private void parseExtraArgs() {
        Uri uri = PayUriUtils.parseUri(getArguments());
        // Only a Uri with this exact scheme supplies aid, fr and fc.
        if (uri == null || !"iqiyi".equals(uri.getScheme())) {
            return;
        }
        aid = uri.getQueryParameter("aid");
        fr = uri.getQueryParameter("fr");
        fc = uri.getQueryParameter("fc");

    }

}
