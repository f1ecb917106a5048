/*
 * Lets a user redeem a code for a product. onCreate reads the product, service and tracking values
 * from the fragment arguments. onCreateView builds a form with a code field and a
 * verification-code view, and enables submit only once both hold input. On submit, the fields are
 * validated, a loading message is shown, DoPayParams is filled and handed to a PayCenter created
 * in onViewCreated. Results return through the inherited success and error handlers. onResume
 * re-invokes that PayCenter and refreshes the verification code, onDestroy clears it, and hints
 * and labels switch on PayVipInfoUtils.isTwMode().
 */
package com.iqiyi.pay.expcode.fragments;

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

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.views.VCodeView;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import org.velreren.android.video.pay.R;

public class ExpcodeFragment extends VipBaseFragment implements View.OnClickListener, IPayView {

    protected TextView mErrorText;
    protected EditText mExpCodeEditor;
    protected TextView mBtnSubmit;
    protected VCodeView mVCodeView;
    private PayCenter mPayCenter;
    /**
     * These flags are set by the editor and verification-code listeners, and updateSubmitBtnStatus
     * enables submit only when both are true.
     */
    private boolean isExpCodeDone = false;
    private boolean isVCodeDone = false;

    private String pid;
    private String servicecode;
    private String VCODEURL = "https://pay.example/order/gvc.action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys default to an empty string, so pid and servicecode are non-null
            // whenever arguments were supplied; updateHintTexts calls pid.equals.
            pid = getArguments().getString("pid", "");
            servicecode = getArguments().getString("serviceCode", "");
            // aid, fr and fc are inherited fields copied into DoPayParams on submit; unlike pid,
            // they stay null when their keys are absent.
            aid = getArguments().getString("aid");
            fr = getArguments().getString("fr");
            fc = getArguments().getString("fc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_vip_activation_code, container, false);
        mErrorText = (TextView) rootView.findViewById(R.id.p_exp_code_text_error);

        mBtnSubmit = (TextView) rootView.findViewById(R.id.p_vip_exp_code_submit);
        mBtnSubmit.setOnClickListener(this);
        mVCodeView = (VCodeView) rootView.findViewById(R.id.p_vip_exp_vcode);
        // The user id, the base-info id and the user auth cookie are appended as query parameters
        // to the verification-code request URL.
        mVCodeView.setVCodeUrl(VCODEURL + "?userId=" + UserInfoTools.getUID() + "&qyid=" + PayBaseInfoUtils.getQiyiId() + "&P00001=" + UserInfoTools
                .getUserAuthCookie());

        // The result argument is ignored because submitNumber reads the value from
        // mVCodeView.getText() at submit time.
        mVCodeView.setVCodeInputListener(new VCodeView.VCodeInputListener() {
            @Override
            public void onCodeChanged(boolean isDone, @Nullable String result) {
                isVCodeDone = isDone;
                updateSubmitBtnStatus();
            }
        });

        mExpCodeEditor = (EditText) rootView.findViewById(R.id.p_exp_code_editor);
        mExpCodeEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts as done; there is no length or format check here, so
                // validation is left to checkInput and the server.
                isExpCodeDone = !TextUtils.isEmpty(mExpCodeEditor.getText());
                updateSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This must run after mExpCodeEditor, mVCodeView and mBtnSubmit are assigned, because it
        // sets their hints and text.
        updateHintTexts(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The PayCenter is created only once the view exists, so onResume and onDestroy guard it
        // against null.
        mPayCenter = PayCenter.newInstance(1, hostActivity, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.p_vip_exp_code_title));
        if (mPayCenter != null) {
            mPayCenter.reInvoke();
        }
        // Each resume requests a fresh verification code, passing false to refreshVCode.
        mVCodeView.refreshVCode(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseCoreUtil.hideSoftkeyboard(getActivity());
    }

    /**
     * Shows exactly one of the two tip blocks and sets matching hints and submit label; in non-TW
     * mode a single pid value also swaps in three alternate tip paragraphs.
     */
    public void updateHintTexts(@NonNull View rootView) {
        View TV = rootView.findViewById(R.id.p_exp_code_tips);
        View TW = rootView.findViewById(R.id.p_exp_code_tips_tw);
        if (PayVipInfoUtils.isTwMode()) {
            TV.setVisibility(View.GONE);
            TW.setVisibility(View.VISIBLE);
            // update exp code hint
            mExpCodeEditor.setHint(R.string.p_expcode_hnt1_tw);
            mVCodeView.setHint(R.string.p_input_vcode);
            mBtnSubmit.setText(R.string.p_expcode_submit_tw);
        } else {
            TV.setVisibility(View.VISIBLE);
            TW.setVisibility(View.GONE);
            // update exp code hint
            mExpCodeEditor.setHint(R.string.phone_my_account_expcode_pay_hint);
            mVCodeView.setHint(R.string.p_input_msg_code_2_hint);
            mBtnSubmit.setText(R.string.phone_my_account_submit_number);
            if (pid.equals("ad283c876955473f")) {
                TextView p1, p2, p3;
                p1 = (TextView) TV.findViewById(R.id.p_exp_code_tips_p1);
                p2 = (TextView) TV.findViewById(R.id.p_exp_code_tips_p2);
                p3 = (TextView) TV.findViewById(R.id.p_exp_code_tips_p3);
                p1.setText(getString(R.string.p_demand_exp_tips1));
                p2.setText(getString(R.string.p_demand_exp_tips2));
                p3.setText(getString(R.string.p_demand_exp_tips3));
            }

        }
    }

    private void updateSubmitBtnStatus() {
        mBtnSubmit.setEnabled(isExpCodeDone && isVCodeDone);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.p_vip_exp_code_submit) {
            submitNumber();
        }
    }

    /**
     * A null or empty value hides the error with INVISIBLE rather than GONE, so the layout keeps
     * its space.
     */
    private void setErrorText(String value) {
        if (mErrorText != null) {
            if (!BaseCoreUtil.isEmpty(value)) {
                mErrorText.setText(value);
                mErrorText.setVisibility(View.VISIBLE);
            } else {
                mErrorText.setText("");
                mErrorText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The redemption code is checked first, then the verification code, and the first empty field
     * shows its hint as the error and returns false. A true result leaves the loading message
     * already showing for the caller.
     */
    protected boolean checkInput() {
        BaseCoreUtil.hideSoftkeyboard(getActivity());
        if (mExpCodeEditor == null || BaseCoreUtil.isEmpty(mExpCodeEditor.getText().toString())) {
            setErrorText(getActivity().getString(R.string.phone_my_account_expcode_pay_hint));
            return false;
        }
        if (mVCodeView.getText().length() <= 0) {
            setErrorText(getActivity().getString(R.string.p_input_msg_code_2_hint));
            return false;
        }
        setErrorText("");
        String loadingText = getActivity().getString(R.string.loading_submit);
        showLoadingMessage(loadingText);
        return true;
    }

    protected void submitNumber() {
        if (checkInput()) {
            DoPayParams params = new DoPayParams();
            params.serviceCode = servicecode;
            params.pid = pid;
            params.payType = "6";   //6是兑换码支付类型
            params.aid = aid;
            params.vd = mVCodeView.getText();
            params.fc = fc;
            params.fr = fr;
            params.expCard = mExpCodeEditor.getText().toString();
            //兑换码支付时，台湾版有台湾版参数
            if (PayVipInfoUtils.isTwMode()) {
                params.cashierType = "twvip";
            } else {
                params.cashierType = "mainlandsingle";
            }
            // This PayCenter is registered as the current one before doPay, so later pay-flow
            // lookups resolve to this fragment's instance.
            PayCenter.setCurPayCenter(mPayCenter);
            // Success forwards only confirmResult to the inherited onPayConfirmSuccess, and errors
            // forward errorInfo to onPayError.
            mPayCenter.doPay("6", params, new IPay.IPayCallback() {
                @Override
                public void onSuccess(Object payResult, Object confirmResult) {
                    onPayConfirmSuccess(confirmResult);
                }

                @Override
                public void onActionError(Object payResult, PayErrorInfo errorInfo) {
                    onPayError(errorInfo);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPayCenter != null) {
            mPayCenter.clear();
        }
    }

    @Override
    public void showLoading(int curPayType) {
        // When the activity is unavailable, the loading request is dropped so no dialog is shown
        // on a finishing or detached host.
        if (isActivityAvailable()) {
            showDefaultLoading();
        }
    }

    @Override
    public void close() {
        if (isActivityAvailable()) {
            hostActivity.finish();
        }
    }

}
