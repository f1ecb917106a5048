/*
 * Screen for redeeming an experience code. The user types a code and a verification code, and
 * submit enables only when the code field has text and the VCodeView last reported a valid value.
 * On click, validateInput checks both again and opens a loading dialog. submit then sends a pay
 * type "6" request carrying the code through a PayController. The controller is created in
 * onViewCreated, resumed in onResume and released in onDestroy. Success finishes the activity and
 * refreshes user info; failure shows an error toast.
 */
package com.iqiyi.vipcashier.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.client.ClientInfo;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.userinfo.UserInfoTools;
import com.iqiyi.basepay.util.CoreUtil;
import com.iqiyi.basepay.vcodeview.VCodeView;
import com.iqiyi.payment.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.payment.model.PayParams;
import com.iqiyi.payment.pay.IPay;
import com.iqiyi.payment.pay.PayController;
import com.iqiyi.payment.pay.PayErrorInfo;
import com.iqiyi.payment.pay.PayMode;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.PayViewListener;
import com.iqiyi.vipcashier.R;

public class ExpcodeFragment extends PayBaseFragment implements View.OnClickListener, PayViewListener {
    public String albumId = "";
    /**
     * Null until onViewCreated runs. onResume and onDestroy check for null, but submit uses it
     * directly, so submitting requires the view to have been created.
     */
    private PayController helper;
    protected EditText mCodeInput;
    protected TextView mErrorTextView;
    public String mFcCode = "";
    public String mFrSource = "";
    /**
     * Both flags start false. The button's enabled state is only derived from them once one of the
     * two input listeners fires.
     */
    private boolean mHasInput = false;
    protected TextView mSubmitButton;
    private boolean mValid = false;
    protected VCodeView mVCodeView;
    private String productId;
    private String serviceCode;
    /**
     * onCreateView appends userId, qyid and P00001 query parameters to this base address for the
     * VCodeView.
     */
    private String vcodeUrl = "https://cashier.example/order/gvc.action";

    private void updateSubmitState() {
        // Needs both flags; text typed with an invalid verification code gives false.
        this.mSubmitButton.setEnabled(this.mHasInput && this.mValid);
    }

    /**
     * Null or empty text clears the message and makes the view INVISIBLE, which keeps its
     * layout space. Any other text shows it as VISIBLE.
     */
    private void showError(String str) {
        if (this.mErrorTextView != null) {
            if (CoreUtil.isEmpty(str)) {
                this.mErrorTextView.setText("");
                this.mErrorTextView.setVisibility(View.INVISIBLE);
                return;
            }
            this.mErrorTextView.setText(str);
            this.mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // pid and serviceCode default to "" when missing. aid, fr and fc become null instead,
            // which replaces their initial "". Without any arguments, all five keep their field
            // defaults.
            this.productId = getArguments().getString("pid", "");
            this.serviceCode = getArguments().getString("serviceCode", "");
            this.albumId = getArguments().getString("aid");
            this.mFrSource = getArguments().getString("fr");
            this.mFcCode = getArguments().getString("fc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.p_vip_activation_code, viewGroup, false);
        this.mErrorTextView = (TextView) view.findViewById(R.id.p_exp_code_text_error);
        this.mSubmitButton = (TextView) view.findViewById(R.id.p_vip_exp_code_submit);
        this.mSubmitButton.setOnClickListener(this);
        this.mVCodeView = (VCodeView) view.findViewById(R.id.p_vip_exp_vcode);
        // The user id, device id and auth cookie are read once here. A later change to them is not
        // seen until the view is built again.
        this.mVCodeView.setVCodeUrl(this.vcodeUrl + "?userId=" + UserInfoTools.getUserId() + "&qyid=" + ClientInfo.getDeviceId() + "&P00001=" + UserInfoTools.getUserAuthCookie());
        this.mVCodeView.setVCodeInputListener(new VCodeView.VCodeInputListener() {
            @Override
            public void onInputChanged(boolean valid, @Nullable String code) {
                // Only the validity flag is kept. The code text is read again from mVCodeView in
                // validateInput and submit.
                ExpcodeFragment.this.mValid = valid;
                ExpcodeFragment.this.updateSubmitState();
            }
        });
        this.mCodeInput = (EditText) view.findViewById(R.id.p_exp_code_editor);
        this.mCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Recomputed on every edit, so clearing the field disables submit again.
                ExpcodeFragment.this.mHasInput = !TextUtils.isEmpty(ExpcodeFragment.this.mCodeInput.getText());
                ExpcodeFragment.this.updateSubmitState();
            }
        });
        // initTips uses mCodeInput, mVCodeView and mSubmitButton, so it must run after they are
        // looked up above.
        initTips(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This fragment is passed as the PayViewListener, so showPayLoading and handlePayMode here
        // receive its view callbacks.
        this.helper = PayController.create(1, hostActivity, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.helper != null) {
            // Frees the controller when the fragment is destroyed. The null check covers a
            // fragment whose view was never created.
            this.helper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open over the next screen.
        CoreUtil.hideSoftkeyboard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle(getString(R.string.p_vip_exp_code_title));
        if (this.helper != null) {
            this.helper.resume();
        }
        // onCreateView has run before onResume, so mVCodeView is set here.
        this.mVCodeView.refresh(true);
    }

    /**
     * Shows the main tips block and hides the alternate one. It also sets the hints, the submit
     * text and the three tip lines from string resources.
     */
    public void initTips(@NonNull View view) {
        View tipsView = view.findViewById(R.id.p_exp_code_tips);
        View tipsTwView = view.findViewById(R.id.p_exp_code_tips_tw);
        // The main tips block is always shown and the alternate block hidden.
        tipsView.setVisibility(View.VISIBLE);
        tipsTwView.setVisibility(View.GONE);
        this.mCodeInput.setHint(R.string.phone_my_account_expcode_pay_hint);
        this.mVCodeView.setHint(R.string.p_input_msg_code_2_hint);
        this.mSubmitButton.setText(R.string.phone_my_account_submit_number);
        ((TextView) tipsView.findViewById(R.id.p_exp_code_tips_p1)).setText(getString(R.string.p_demand_exp_tips1));
        ((TextView) tipsView.findViewById(R.id.p_exp_code_tips_p2)).setText(getString(R.string.p_demand_exp_tips2));
        ((TextView) tipsView.findViewById(R.id.p_exp_code_tips_p3)).setText(getString(R.string.p_demand_exp_tips3));
    }

    protected boolean validateInput() {
        CoreUtil.hideSoftkeyboard(getActivity());
        // A missing input view or empty code text fails first. The error shown is the same string
        // used as the field's hint.
        if (this.mCodeInput == null || CoreUtil.isEmpty(this.mCodeInput.getText().toString())) {
            showError(getActivity().getString(R.string.phone_my_account_expcode_pay_hint));
            return false;
        } else if (this.mVCodeView.getText().length() > 0) {
            showError("");
            showLoadingDialog(getActivity().getString(R.string.loading_submit));
            return true;
        } else {
            showError(getActivity().getString(R.string.p_input_msg_code_2_hint));
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, but the id check keeps other
        // views from submitting.
        if (view.getId() == R.id.p_vip_exp_code_submit) {
            submit();
        }
    }

    @Override
    public void showPayLoading(int status) {
        // The status value is ignored; default loading is shown whenever the UI is safe.
        if (isUISafe()) {
            showDefaultLoading();
        }
    }

    protected void submit() {
        if (validateInput()) {
            PayParams params = new PayParams();
            params.serviceCode = this.serviceCode;
            params.pid = this.productId;
            // The same "6" is passed as the first argument of pay below, so the two must stay in
            // step.
            params.payType = "6";
            params.aid = this.albumId;
            params.vcode = this.mVCodeView.getText();
            params.fc = this.mFcCode;
            params.fr = this.mFrSource;
            // The code the user typed is sent as expCard.
            params.expCard = this.mCodeInput.getText().toString();
            params.cashierType = "mainlandsingle";
            params.payFlag = "1";
            // Registers this controller as the current one before the payment starts.
            PayController.setCurrent(this.helper);
            this.helper.pay("6", params, null, true, new IPay.IPayCallback() {
                @Override
                public void onSuccess(Object source, Object result, String code, String message, QosDataModel qosDataModel) {
                    ExpcodeFragment.this.onPaySuccess(result);
                }

                @Override
                public void onActionError(Object source, PayErrorInfo error) {
                    ExpcodeFragment.this.onPayError(error);
                }
            });
        }
    }

    protected void onPaySuccess(Object obj) {
        // Results that are not PayResultData are ignored, with no toast and no finish.
        if (obj instanceof PayResultData) {
            showIconToast(getString(R.string.p_pay_success), R.drawable.p_loading_11, "", 2000);
            if (getActivity() != null) {
                getActivity().finish();
            }
            // Runs even when getActivity() is null and no finish happens.
            UserInfoTools.refreshUserInfo();
        }
    }

    @Override
    public void handlePayMode(String str, String str2, PayMode payMode) {
    }

    public void onPayError(PayErrorInfo error) {
        // Nothing is shown when the UI is not safe, the error is null, or needShowError() is
        // false.
        if (isUISafe() && error != null) {
            if (error.needShowError()) {
                String string = getString(R.string.pay_failed);
                // The text defaults to pay_failed. The error's own message replaces it only when
                // handleErrorCode returns false and the message is non-empty. A handled code keeps
                // the default, while an unhandled code with message "X" shows "X".
                if (!PaySendErrorCodeUtil.handleErrorCode(getActivity(), error.getErrorCode()) && !CoreUtil.isEmpty(error.getErrorMessage())) {
                    string = error.getErrorMessage();
                }
                showIconToast(string, R.drawable.p_loading_16, "", 4000);
            }
        }
    }
}
