/*
 * Fragment for paying by phone SMS. Order parameters arrive in the arguments Bundle. The user
 * enters or accepts a stored phone number, and the verify button asks the server for an SMS order.
 * The server's answer chooses the path: either pay at once through a redirect url, or open the
 * SmsDialog, where the user types the received code and submits it to pay. Both paths go through
 * pay(), which checks the stored order code, amount and renewal flag before calling PayManager. A
 * successful payment with an order code replaces this page with VipPayResultFragment. The
 * orderCode field is shared between the SMS request, the dialog callbacks and pay.
 */
package com.iqiyi.vipcashier.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.iqiyi.acg.R;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.utils.PayBaseUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.payment.IPayView;
import com.iqiyi.basepay.payment.PayErrorInfo;
import com.iqiyi.payment.manager.PayManager;
import com.iqiyi.vipcashier.request.VipPayRequestBuilder;
import com.iqiyi.vipcashier.model.SmsData;
import com.iqiyi.vipcashier.presenter.VipPayResultPresenter;
import com.iqiyi.vipcashier.views.SmsDialog;
import com.velreren.net.adapter.NetResponseListener;

public class SmsFragment extends VipBaseFragment implements IPayView {
    /**
     * Owned by this fragment: created per view, resumed in onResume, and released in onDestroy or
     * when a new view replaces the old one.
     */
    private PayManager payManager;

    /**
     * Stays -1 when the "amount" argument is missing; pay then rejects the payment because it
     * requires a value above zero.
     */
    private int amount = -1;
    private String autoRenew = "";
    private String orderCode = "";
    private ImageView clearButton;
    private SmsDialog smsDialog;
    private EditText phoneEdit;
    private TextView verifyButton;

    public String trips = "";
    public String productId = "";
    public String serviceCode = "";
    public String cashierName = "";

    private TextView userNameView;
    private TextView priceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_sms_pay_fragment, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle; aid, fr and fc are inherited fields filled from it.
        amount = getArguments().getInt("amount", -1);
        autoRenew = getArguments().getString("vippayautorenew", "");
        aid = getArguments().getString("aid", "");
        fr = getArguments().getString("fr", "");
        fc = getArguments().getString("fc", "");
        trips = getArguments().getString("trips", "");
        cashierName = getArguments().getString("cashiername", "");
        productId = getArguments().getString("pid", "");
        serviceCode = getArguments().getString("serviceCode", "");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run more than once for the same fragment instance, so a manager left
        // from an earlier view is released before a new one is made.
        if (payManager != null) {
            payManager.release();
        }
        payManager = PayManager.create(1, hostActivity, this);

        initTitle();
        initPhoneInput();
        initVerifyButton();
        initSmsDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwarded so the manager can react when the user comes back to this page during a
        // payment.
        payManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set to null after release so the check in onViewCreated does not release the same
        // manager twice.
        if (payManager != null) {
            payManager.release();
            payManager = null;
        }
    }

    // An open SMS dialog is closed first, before the page handles back
    @Override
    public void onBackPressed() {
        if (smsDialog != null && smsDialog.getVisibility() == View.VISIBLE) {
            smsDialog.hide();
        } else {
            doBack();
        }
    }

    @Override
    public boolean isBackIntercepted() {
        // Returns true, reporting that this fragment handles back itself through onBackPressed.
        return true;
    }

    public void initTitle() {
        setTopTitle(getString(R.string.p_sms_pay_title));
        // Views are looked up in the host activity's hierarchy rather than in the fragment's own
        // root view.
        ImageView imageView = (ImageView) getActivity().findViewById(R.id.backImg);
        imageView.setTag("http://pic.example/common/20181207/phonePayCard.png");
        ImageLoader.loadImage(imageView);
        userNameView = (TextView) getActivity().findViewById(R.id.userName);
        if (com.iqiyi.basepay.user.UserInfoTools.isLogin()) {
            String nickname = com.iqiyi.basepay.user.UserInfoTools.getUserName();
            if (!PayBaseUtils.isEmpty(nickname)) {
                // Names of eight or more characters are cut to six plus "...": "abcdefghij" shows
                // "abcdef...", while a seven-character name is kept whole.
                if (nickname.length() >= 8) {
                    nickname = nickname.substring(0, 6) + "...";
                }
            } else {
                nickname = "";
            }
            String id = com.iqiyi.basepay.user.UserInfoTools.getUserId();

            if (!PayBaseUtils.isEmpty(id)) {
                // The user id is appended in brackets, so a user with no nickname and id "123"
                // shows "(123)"; when not logged in the label is left unchanged.
                nickname = nickname + "(" + id + ")";
            }

            userNameView.setText(nickname);
        }
        priceView = (TextView) getActivity().findViewById(R.id.smsPrice);
        // The price label keeps its layout text unless a "trips" argument was given.
        if (!PayBaseUtils.isEmpty(trips)) {
            priceView.setText(trips);
        }
    }

    public void initPhoneInput() {
        clearButton = (ImageView) getActivity().findViewById(R.id.phone_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });

        phoneEdit = (EditText) getActivity().findViewById(R.id.phoneEdit);
        if (phoneEdit != null) {
            // A stored phone number is filled in only when the field is empty, so text already
            // typed is not overwritten.
            if (PayBaseUtils.isEmpty(phoneEdit.getText().toString())) {
                String savePhone = com.iqiyi.basepay.user.UserInfoTools.getUserPhone();
                if (!PayBaseUtils.isEmpty(savePhone)) {
                    phoneEdit.setText(savePhone);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Both the verify button and the clear button follow the current text: either
                    // is active only while the field is non-empty.
                    if (TextUtils.isEmpty(phoneEdit.getText())) {
                        verifyButton.setEnabled(false);
                    } else {
                        verifyButton.setEnabled(true);
                    }

                    if (TextUtils.isEmpty(phoneEdit.getText())) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            SpannableString ss = new SpannableString(getString(R.string.p_phone_input_hint));
            // The hint is drawn at 15dp (the true flag means density-independent pixels), set by a
            // span over the whole hint, whatever text size the field uses.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneEdit.setHint(new SpannedString(ss));
        }
    }

    public void initVerifyButton() {
        verifyButton = (TextView) getActivity().findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSms();
            }
        });
    }

    private void requestSms() {
        // Without a phone number no request is sent and only a tip toast is shown.
        if (phoneEdit != null && !PayBaseUtils.isEmpty(phoneEdit.getText().toString())) {
            showLoadingDialog(getString(R.string.p_loading_text));

            com.iqiyi.basepay.payment.PayParams request = new com.iqiyi.basepay.payment.PayParams();
            request.serviceCode = serviceCode;
            request.productId = productId;
            request.amount = amount;
            request.aid = aid;
            request.payType = "70";
            request.fc = fc;
            request.fr = fr;
            request.phone = phoneEdit.getText().toString();
            request.smsOrderCode = "";
            request.smsCode = "";
            request.cashierName = cashierName;

            VipPayRequestBuilder.buildSmsRequest(request)
                    .sendRequest(new NetResponseListener<SmsData>() {
                        @Override
                        public void onResponse(SmsData smsData) {
                            // Success needs a non-null response with code "A00000" and a non-empty
                            // order code; otherwise the server's message is shown, or a generic
                            // failure text when there is none.
                            if (smsData != null &&
                                    "A00000".equals(smsData.code) &&
                                    !PayBaseUtils.isEmpty(smsData.orderCode)) {
                                orderCode = smsData.orderCode;
                                // A "url" content type with a redirect url pays at once with an
                                // empty verify code. Any other answer opens the SMS dialog so the
                                // user can enter the code.
                                if (smsData.contentType.equals("url") &&
                                        !PayBaseUtils.isEmpty(smsData.redirectUrl)) {
                                    pay(smsData.redirectUrl, orderCode, "");
                                } else {
                                    if (!PayBaseUtils.isEmpty(smsData.message)) {
                                        PayToast.showToast(getActivity(), smsData.message);
                                    }

                                    // Opens the dialog only; payment starts later when the dialog
                                    // submits a code.
                                    verifyAndPay();
                                }
                            } else if (smsData != null && !PayBaseUtils.isEmpty(smsData.message)) {
                                PayToast.showToast(getActivity(), smsData.message);
                            } else {
                                PayToast.showToast(getActivity(), getString(R.string.p_sms_request_fail));
                            }
                            // Runs after either branch above, so the loading dialog closes even
                            // when pay has already started.
                            dismissLoading();
                        }

                        @Override
                        public void onErrorResponse(Exception e) {
                            dismissLoading();
                            PayToast.showToast(getActivity(), getString(R.string.p_network_error));
                        }
                    });

        } else {
            PayToast.showToast(getContext(), getString(R.string.p_phone_empty_tip));
        }
    }

    private void pay(String redirectUrl, String tradeNo, String verifyCode) {
        PayBaseUtils.hideSoftKeyboard(getActivity());

        if (phoneEdit != null && !PayBaseUtils.isEmpty(phoneEdit.getText().toString())) {
            // orderCode comes from the last successful SMS request, so pay is refused until one
            // has returned.
            if (PayBaseUtils.isEmpty(orderCode)) {
                PayToast.showToast(getContext(), getString(R.string.p_order_code_empty));
                return;
            }
            // The amount is required here, because it is sent with the code-based payment.
            if (amount <= 0) {
                PayToast.showToast(getContext(), getString(R.string.p_pay_param_error));
                return;
            }

            // autoRenew must be non-empty for either payment path to start.
            if (PayBaseUtils.isEmpty(autoRenew)) {
                PayToast.showToast(getContext(), getString(R.string.p_pay_param_error));
                return;
            }

            // Final so the callbacks below can read its orderCode after the payment completes.
            final com.iqiyi.basepay.payment.PayParams request = new com.iqiyi.basepay.payment.PayParams();
            request.cashierName = cashierName;
            request.payType = "70";
            request.serviceCode = serviceCode;
            request.orderCode = tradeNo;
            // With a redirect url only the url is sent, otherwise the full order data
            if (!PayBaseUtils.isEmpty(redirectUrl)) {
                request.redirectUrl =  redirectUrl;
            } else {
                request.productId = productId;
                request.aid = aid;
                request.smsCode = verifyCode;
                request.fc = fc;
                request.fr = fr;
                request.amount = amount;
                request.phone = phoneEdit.getText().toString();
                request.smsOrderCode = orderCode;
                request.autoRenew = autoRenew;
            }

            // The same payment type string as the SMS request is passed both as the pay type and
            // inside the params.
            payManager.pay("70", request, new com.iqiyi.basepay.payment.PayFlow.Callback() {

                @Override
                public void onSuccess(Object payInfo, Object result, String code, String message) {
                    // On the code path the dialog is still open, so it is hidden before the page
                    // changes.
                    if (smsDialog != null && smsDialog.getVisibility() == View.VISIBLE) {
                        smsDialog.hide();
                    }

                    // With an order code the result page is shown; without one the flow ends
                    // through onPayFinish.
                    if (!PayBaseUtils.isEmpty(request.orderCode)) {
                        showResult(request.orderCode);
                    } else {
                        onPayFinish();
                    }
                }

                @Override
                public void onFailed(Object payInfo, PayErrorInfo error) {
                    if (error != null) {
                        // A cancelled payment only shows a tip and leaves the user on this page to
                        // try again.
                        if (error.isCancelled()) {
                            PayToast.showToast(hostContext, getString(R.string.p_pay_fail_tip));
                        } else {
                            handlePayError(error);
                        }
                    } else {
                        // A failure without error details is treated as finished rather than
                        // reported.
                        onPayFinish();
                    }
                }

            });

        } else {
            PayToast.showToast(getContext(), getString(R.string.p_phone_empty_tip));
        }
    }

    private void showResult(String tradeCode) {
        VipPayResultFragment fragment = new VipPayResultFragment();
        // The presenter is built with the new fragment and the host context; the reference is not
        // kept here.
        new VipPayResultPresenter(fragment, hostContext);

        Bundle bundle = new Bundle();
        // The result page receives the order code, the payment type and the cashier name, with
        // "isShowPop" set to "1".
        bundle.putString("orderCode", tradeCode);
        bundle.putString("isShowPop", "1");
        bundle.putString("paytype", "70");
        bundle.putString("cash", cashierName);

        fragment.setArguments(bundle);
        replaceFragment(fragment, true);
    }

    @Override
    public void onPaymentCallback(String action, String result, com.iqiyi.basepay.payment.PayResultData error) {

    }

    @Override
    public void showLoading(int type) {
        showLoadingDialog(getString(R.string.p_loading_text));
    }

    @Override
    public void closePage() {
        // The activity is finished only while isUISafe() allows it.
        if (isUISafe()) {
            hostActivity.finish();
        }
    }

    private void initSmsDialog() {
        smsDialog = (SmsDialog) getActivity().findViewById(R.id.smsdialog);

        if (smsDialog != null) {
            smsDialog.setOnVerifySmsCallback(new SmsDialog.VerifyCallback() {
                @Override
                public void onSubmit(String code) {
                    // The code from the dialog is paid with an empty redirect url, so pay sends
                    // the full order data with this code and the stored orderCode.
                    pay("", orderCode, code);
                }

                @Override
                public void onResend() {
                    // Resend repeats the whole SMS request, which replaces orderCode with the one
                    // returned by the new order.
                    requestSms();
                }
            });
        }
    }

    private void verifyAndPay() {
        // The dialog is shown only when it exists in the layout and a phone number is present; it
        // receives the number to display.
        if (smsDialog != null && phoneEdit != null && !PayBaseUtils.isEmpty(phoneEdit.getText().toString())) {
            smsDialog.show(phoneEdit.getText().toString());
        }
    }
}
