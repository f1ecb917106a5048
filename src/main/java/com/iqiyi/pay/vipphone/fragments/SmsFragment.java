/*
 * Runs a phone-billing screen where the user enters a number, requests an SMS code and confirms
 * payment. Arguments read in onCreate supply amount, renewal flag, ids and price text, and
 * onViewCreated creates a PayCenter and wires views found in the hosting activity. The verify
 * button calls getSmsCode, whose reply stores an order number and then either pays at once through
 * a redirect URL or opens the SMS dialog. The dialog's finish callback calls submitNumber with the
 * typed code, which hands DoPayParams to PayCenter.doPay.
 */
package com.iqiyi.pay.vipphone.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.iqiyi.pay.vipphone.models.SmsData;
import com.iqiyi.pay.vipphone.request.SmsRequestBuilder;
import com.iqiyi.pay.vipphone.views.SmsDialog;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class SmsFragment extends VipBaseFragment implements IPayView
{
    private TextView userName;
    /**
     * Stays -1 when the arguments lack amount; submitNumber rejects any value of 0 or less.
     */
    private int amount = -1;
    private String payAutoRenew = "";
    private EditText mPhoneEdit;
    private ImageView mClearButton;
    private TextView mVerifyButton;
    /**
     * Order number from the last successful SMS code reply. It stays empty until then, and
     * submitNumber refuses to pay while it is empty; a retried request overwrites it.
     */
    private String payParamOrderNo = "";
    private PayCenter mPayCenter;
    private SmsDialog smsDialog;
    private TextView smsPrice;
    /**
     * Price text shown in smsPrice, only when not empty.
     */
    public String trips ="";
    public String pid = "";
    public String serviceCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_sms, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value falls back to -1 or an empty string when its key is missing; aid, fr and fc
        // are fields inherited from the base fragment.
        amount = getArguments().getInt("amount", -1);
        payAutoRenew = getArguments().getString("vippayautorenew","");
        aid = getArguments().getString("aid","");
        fr = getArguments().getString("fr","");
        fc= getArguments().getString("fc","");
        trips = getArguments().getString("trips","");
        pid = getArguments().getString("pid","");
        serviceCode = getArguments().getString("serviceCode","");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The PayCenter is built from payActivity and this view, before the init calls that wire
        // up the buttons that later call doPay.
        mPayCenter = PayCenter.newInstance(1, payActivity, this);

        // initPhoneEdit runs before initVerifyButton, but its text watcher only touches
        // mVerifyButton on later edits, by which time that field is set.
        initInfoView();
        initPhoneEdit();
        initVerifyButton();
        initSmsDialog();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Calls reInvoke on every resume, relying on onViewCreated having already set mPayCenter.
        mPayCenter.reInvoke();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onViewCreated ran; nulling the field
        // drops the cleared pay center.
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }
    }

    @Override
    public void onBackPressedInFragment() {
        // Back first closes a visible SMS dialog, and only leaves the screen when no dialog is
        // shown.
        if (smsDialog != null && smsDialog.getVisibility() == View.VISIBLE) {
            smsDialog.dismiss();
        } else {
            doback();
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }


    public void initInfoView() {

        setTitle(getString(R.string.p_sms_vip_pay));

        ImageView topBanner = (ImageView) getActivity().findViewById(R.id.backImg);
        topBanner.setTag("http://img.example/common/20181207/phonePayCard.png");
        ImageLoader.loadImage(topBanner);

        userName = (TextView) getActivity().findViewById(R.id.userName);
        if (UserInfoTools.getUserIsLogin()) {
            String userNameStr = UserInfoTools.getUserName();
            if (!BaseCoreUtil.isEmpty(userNameStr)) {
                // Names of 8 characters or more are cut to their first 6 plus "...", so
                // "abcdefghij" becomes "abcdef..."; a 7-character name is shown whole.
                if (userNameStr.length() >= 8) {
                    userNameStr = userNameStr.substring(0, 6) + "...";
                }
            } else {
                userNameStr = "";
            }

            // A masked phone, when present, is appended in parentheses, so an empty name with a
            // phone shows only the parenthesised phone. If the user is not logged in, the text is
            // left unchanged.
            String phoneStr = UserInfoTools.getUserHidePhone();
            if (!BaseCoreUtil.isEmpty(phoneStr)) {
                userNameStr = userNameStr + "(" + phoneStr + ")";
            }
            userName.setText(userNameStr);
        }

        smsPrice = (TextView) getActivity().findViewById(R.id.smsPrice);
        // The layout's own price text stays unless trips is non-empty.
        if(!BaseCoreUtil.isEmpty(trips)) {
            smsPrice.setText(trips);
        }
    }

    public void initPhoneEdit() {

        // The clear button's listener reads mPhoneEdit at click time, so assigning mPhoneEdit just
        // after this is enough.
        mClearButton = (ImageView)getActivity().findViewById(R.id.phone_clear_button);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEdit.setText("");
            }
        });

        mPhoneEdit = (EditText) getActivity().findViewById(R.id.phoneEdit);

        if (mPhoneEdit != null) {

            // Prefills the user's phone only when the field is empty. The clear button is shown by
            // hand because the watcher that would do so is not attached yet, so this fill does not
            // trigger it.
            if (BaseCoreUtil.isEmpty(mPhoneEdit.getText().toString())) {
                String defau = UserInfoTools.getUserPhone();

                if (!BaseCoreUtil.isEmpty(defau)) {
                    mPhoneEdit.setText(defau);
                    mClearButton.setVisibility(View.VISIBLE);
                }
            }

            mPhoneEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // After each change, verify is enabled and clear is shown only while the field
                    // has text; both turn off when it becomes empty.
                    if (TextUtils.isEmpty(mPhoneEdit.getText())) {
                        mVerifyButton.setEnabled(false);
                    } else {
                        mVerifyButton.setEnabled(true);
                    }

                    if (TextUtils.isEmpty(mPhoneEdit.getText())) {
                        mClearButton.setVisibility(View.GONE);
                    } else {
                        mClearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            SpannableString text = new SpannableString(getString(R.string.p_pay_sms_phonenumber_hint));
            // The true flag makes the hint size 15 dp, device-independent, applied across the
            // whole hint text.
            text.setSpan(new AbsoluteSizeSpan(15, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPhoneEdit.setHint(new SpannedString(text));
        }
    }

    public void initVerifyButton() {

        mVerifyButton = (TextView) getActivity().findViewById(R.id.verify_button);
        mVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSmsCode();
            }
        });
    }

    private void getSmsCode() {

        // Refuses an empty phone before the loader is shown, so this path leaves no loading
        // overlay open.
        if (mPhoneEdit == null || BaseCoreUtil.isEmpty(mPhoneEdit.getText().toString())) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_pay_sms_input_phone_num));
            return;
        }

        showLoadingMessage(getString(R.string.loading_submit));

        // Only the fields the code request needs are set; payParamOrderNo and payParamMobileCode
        // are sent empty because no order or code exists yet.
        DoPayParams doPayParams = new DoPayParams();
        doPayParams.serviceCode = serviceCode;
        doPayParams.pid = pid;
        doPayParams.amount = amount;
        doPayParams.aid = aid;
        doPayParams.payType = "70";
        doPayParams.fc = fc;
        doPayParams.fr = fr;

        doPayParams.payParamMobile = mPhoneEdit.getText().toString();
        doPayParams.payParamOrderNo = "";
        doPayParams.payParamMobileCode = "";
        doPayParams.cashierType = "mainlandvip";

        SmsRequestBuilder.getPaySMSRequest(doPayParams).sendRequest(new INetworkCallback<SmsData>() {
            @Override
            public void onResponse(SmsData smsDoPayData) {

                // Success needs a non-null reply, code "A00000" and a non-empty orderCode. The
                // order code is saved first because both branches, and later submitNumber, read
                // payParamOrderNo.
                if (smsDoPayData != null && "A00000".equals(smsDoPayData.code)
                        && (!BaseCoreUtil.isEmpty(smsDoPayData.orderCode))) {
                    payParamOrderNo = smsDoPayData.orderCode;

                    // contentType "url" with a redirect URL skips the dialog and pays at once with
                    // an empty code; otherwise the server message, if any, is shown and the dialog
                    // opens.
                    if (smsDoPayData.contentType.equals("url") && !BaseCoreUtil.isEmpty(smsDoPayData.redirectUrl)) {

                        submitNumber(smsDoPayData.redirectUrl, payParamOrderNo, "");

                    } else {

                        if (!BaseCoreUtil.isEmpty(smsDoPayData.message)) {
                            PayToast.showCustomToast(getActivity(), smsDoPayData.message);
                        }
                        showSmsDialog();
                    }
                } else {

                    // A failed reply shows the server message when there is one, or a generic
                    // error string otherwise.
                    if (smsDoPayData != null && !BaseCoreUtil.isEmpty(smsDoPayData.message)) {
                        PayToast.showCustomToast(getActivity(), smsDoPayData.message);
                    } else {
                        PayToast.showCustomToast(getActivity(), getString(R.string.p_pay_sms_getcode_error));
                    }
                }
                // Loading is dismissed after every reply branch, including after submitNumber has
                // already started doPay.
                dismissLoading();

            }

            @Override
            public void onErrorResponse(Exception exception) {

                dismissLoading();
                PayToast.showCustomToast(getActivity(), getString(R.string.p_network_error));
            }
        });
    }

    /**
     * Checks phone, stored order number, amount and renewal flag in that order, showing a toast
     * and returning at the first failure, then builds DoPayParams and calls doPay.
     */
    private void submitNumber(String redirectUrl, String orderCode, String smsCode) {
        BaseCoreUtil.hideSoftkeyboard(getActivity());

        if (mPhoneEdit == null || BaseCoreUtil.isEmpty(mPhoneEdit.getText().toString())) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_pay_sms_input_phone_num));
            return;
        }

        // Checks the field payParamOrderNo, not the orderCode argument; on every call shown here
        // both come from the same reply.
        if (BaseCoreUtil.isEmpty(payParamOrderNo)) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_pay_sms_getcode_re));
            return;
        }

        // Both the -1 default from onCreate and 0 fail here.
        if (amount <= 0) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_smspay_intentdata_error));
            return;
        }

        if (BaseCoreUtil.isEmpty(payAutoRenew)) {
            PayToast.showCustomToast(getContext(), getString(R.string.p_smspay_intentdata_error));
            return;
        }

        DoPayParams doPayParams = new DoPayParams();
        doPayParams.cashierType = "mainlandvip";
        doPayParams.payType = "70";
        doPayParams.serviceCode = serviceCode;
        doPayParams.orderCode = orderCode;

        // With a redirect URL, only that URL, order code, service code and type go to doPay.
        // Without one, the full order with phone, SMS code and renewal flag is sent.
        if (!BaseCoreUtil.isEmpty(redirectUrl)) {
            doPayParams.redirectUrl = redirectUrl;
        } else {
            doPayParams.pid = pid;
            doPayParams.aid = aid;
            doPayParams.payParamMobileCode = smsCode;
            doPayParams.fc = fc;
            doPayParams.fr = fr;
            doPayParams.amount = amount;
            doPayParams.payParamMobile = mPhoneEdit.getText().toString();
            doPayParams.payParamOrderNo = payParamOrderNo;
            doPayParams.payAutoRenew = payAutoRenew;
        }
        mPayCenter.doPay("70", doPayParams, new IPay.IPayCallback() {
            @Override
            public void onSuccess(Object context, Object data) {
                // On success the confirm handler runs first, then a still-visible SMS dialog is
                // closed.
                SmsFragment.this.onPayConfirmSuccess(data);

                if (smsDialog != null && smsDialog.getVisibility() == View.VISIBLE) {
                    smsDialog.dismiss();
                }
            }

            @Override
            public void onActionError(Object context, PayErrorInfo errorInfo) {
                // Errors go to onPayError; the dialog is not closed here, unlike on success.
                onPayError(errorInfo);
            }
        });
    }

    @Override
    public void showLoading(int pageStatus) {
        showLoadingMessage(getString(R.string.loading_submit));
    }

    @Override
    public void close() {
        // The activity is finished only while isActivityAvailable() holds.
        if(isActivityAvailable()) {
            payActivity.finish();
        }
    }

    private void initSmsDialog() {

        // The dialog lives in the activity layout; when it is absent, no callbacks are set and
        // showSmsDialog does nothing.
        smsDialog = (SmsDialog)getActivity().findViewById(R.id.smsdialog);

        if (smsDialog != null) {
            smsDialog.setOnVerifySmsCallback(new SmsDialog.IOnVerifySmsCallback() {
                @Override
                public void onFinish(String smsCode) {
                    // Passes an empty redirect URL so submitNumber takes the full-order branch
                    // with the typed code.
                    submitNumber("", payParamOrderNo, smsCode);
                }

                @Override
                public void onRetry() {
                    // Retry repeats the whole code request, which overwrites payParamOrderNo on
                    // success.
                    getSmsCode();
                }
            });
        }
    }

    private void showSmsDialog() {
        // Opens only while a phone number is present, and passes that number to show.
        if (smsDialog != null && mPhoneEdit != null && !BaseCoreUtil.isEmpty(mPhoneEdit.getText().toString())) {
            smsDialog.show(mPhoneEdit.getText().toString());
        }
    }
}
