/*
 * Runs a payment paid by SMS verification code: the user enters a phone number, requests a code,
 * then submits the code to pay. requestSmsCode asks the server for an order code and, on success,
 * starts a one-second countdown that locks the get-code button. submitPay refuses to continue
 * until the phone and code inputs, that order code, a positive amount and a non-empty autoRenew
 * are all present, then passes a filled PayRequestParams to the PayFlowController. Timer ticks and
 * status texts reach the views only through the main-looper handler. The controller is created in
 * onViewCreated, views and listeners are bound in onResume, and the timer and controller are
 * released in onDestroy.
 */
package com.iqiyi.pay.vipphone.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.loading.PayLoadingHelper;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.PayUtils;
import com.iqiyi.basepay.net.callback.INetworkCallback;
import com.iqiyi.basepay.net.exception.PayHttpException;
import com.iqiyi.pay.common.flow.PayFlow;
import com.iqiyi.pay.common.flow.PayFlowView;
import com.iqiyi.pay.common.flow.PayFlowController;
import com.iqiyi.pay.common.models.PayResultInfo;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;
import com.iqiyi.pay.vippayment.request.params.PayRequestParams;
import com.iqiyi.pay.vipphone.models.PaySMSData;

import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.pay.R;

/**
 * 验证码支付
 */
public class PhonePaySMS extends VipBaseFragment implements View.OnClickListener, PayFlowView {

    /**
     * -1 means no amount was supplied; submitPay rejects any amount <= 0.
     */
    private int amount = -1;
    private String autoRenew = "";
    /**
     * Empty until a code request succeeds; submitPay stops while it is empty and sends it with the
     * pay request.
     */
    private String orderCode = "";
    private ImageView clearButton;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView submitButton;
    private PayFlowController payPresenter;
    private TextView getCodeButton;
    /**
     * A static field, so one counter is used for the whole class; each timer tick decrements it
     * and stopTimer puts it back to 60.
     */
    private static int countdownSeconds = 60;
    private TextView statusText;

    private TextView accountText = null;
    private TextView payTypeText = null;
    private LinearLayout packageLayout = null;

    public String trips = "";
    public String pid = "";
    public String serviceCode = "";

    private TimerTask mTimerTask = null;
    private Timer mTimer = null;
    /**
     * Runs on the main thread: what 10 shows msg.obj as status text, and what 11 carries the
     * remaining seconds posted by the timer task.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Messages arriving after the activity is gone or finishing are dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 10: {
                        if (statusText != null) {
                            statusText.setText(String.valueOf(msg.obj));
                            statusText.setVisibility(View.VISIBLE);
                        }

                        break;
                    }
                    case 11: {
                        // Tick messages are ignored unless their payload is an Integer.
                        if (msg.obj == null || !(msg.obj instanceof Integer))
                            break;

                        int countdown = ((Integer) msg.obj).intValue();
                        // A tick of 1 ends the countdown: with the counter starting at 60 the
                        // button shows 59 down to 2, then stopTimer resets the counter and the
                        // button becomes clickable with its original label.
                        if (countdown == 1) {//时间到了
                            stopTimer();
                            if (getCodeButton != null) {
                                getCodeButton.setClickable(true);
                                getCodeButton.setText(getActivity().getString(R.string.p_pay_sms_getcode));
                            }
                        }else {
                            if (getCodeButton != null) {
                                getCodeButton.setClickable(false);
                                getCodeButton.setText(getActivity().getString(R.string.p_pay_sms_dec_time, String.valueOf(msg.obj)));
                            }
                        }
                    }
                    break;
                }
            }catch (Exception e){
                DbLog.e(e);
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_pay_sms, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to -1 for the amount and "" for the strings; aid, fr and fc
        // may later be replaced by parseSchemeData.
        amount = getArguments().getInt("INTENT_DATA_VIP_AMOUNT", -1);
        autoRenew = getArguments().getString("INTENT_DATA_PAY_AUTORENEW", "");
        aid = getArguments().getString("INTENT_DATA_VIP_AID", "");
        fr = getArguments().getString("INTENT_DATA_VIP_FR", "");
        fc = getArguments().getString("INTENT_DATA_VIP_FC", "");
        trips = getArguments().getString("INTENT_DATA_PAY_TRIPS", "");
        pid = getArguments().getString("pid", "");
        serviceCode = getArguments().getString("serviceCode", "");
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller must exist before onResume calls resume on it.
        payPresenter = PayFlowController.create(1, payActivity, this);
    }

    /**
     * Called on every onResume; it prefills the phone field with the stored user phone and shows
     * the clear button when that phone is non-empty, and always returns false.
     */
    public boolean findView() {
        clearButton = (ImageView) getActivity().findViewById(R.id.phone_clear_button);
        phoneInput = (EditText) getActivity().findViewById(R.id.phoneMyAccountNumberInput);
        if(phoneInput != null) {
            String phone = UserInfoTools.getUserPhone();
            if (!TextUtils.isEmpty(phone)) {
                phoneInput.setText(phone);
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        submitButton = (TextView) getActivity().findViewById(R.id.phoneMyAccountActCodesubmit);
        codeInput = (EditText) getActivity().findViewById(R.id.phoneMyAccountCodeInput);
        getCodeButton = (TextView) getActivity().findViewById(R.id.vipLoadingcodeImage_refresh);
        statusText = (TextView) (TextView) getActivity().findViewById(R.id.phoneMyAccountActCodeStatus);
        packageLayout = (LinearLayout) getActivity().findViewById(R.id.phone_package_layout);

        accountText = (TextView) getActivity().findViewById(R.id.phoneMyAccountAccountContent);

        // The account text is set only for a logged-in user, to the user name or to "" when that
        // name is empty.
        if (UserInfoTools.isLogin()) {
            String username = UserInfoTools.getUserName();
            if (!PayUtils.isEmpty(username) && !"".equals(username))
                accountText.setText(username);
            else
                accountText.setText("");
        }
        payTypeText = (TextView) getActivity().findViewById(R.id.phoneMyAccountPayTypeSpeeding);
        // With no trips text the whole package row is hidden instead of showing an empty label.
        if (!PayUtils.isEmpty(trips)) {
            payTypeText.setText(trips);
        }else{
            packageLayout.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Expects findView to have run first, since it uses the views that findView looked up; always
     * returns false.
     */
    public boolean setOnClickListener() {
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        addInputWatcher(phoneInput);
        addInputWatcher(codeInput);
        return false;
    }


    private void addInputWatcher(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // A change in either field re-checks both: submit is enabled only while
                        // phone and code are both non-empty, and the clear button shows only while
                        // the phone is non-empty.
                        if (!TextUtils.isEmpty(phoneInput.getText())
                                && !TextUtils.isEmpty(codeInput.getText())) {
                            submitButton.setEnabled(true);
                        } else {
                            submitButton.setEnabled(false);
                        }

                        if (!TextUtils.isEmpty(phoneInput.getText())) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        DbLog.e(e);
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
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.phoneMyAccountActCodesubmit) {
            submitPay();
        } else if (v.getId() == R.id.vipLoadingcodeImage_refresh) {
            // Requests the code for the amount read in onCreate.
            requestSmsCode(amount);
        }else if (v.getId() == R.id.phone_clear_button) {
            phoneInput.setText("");
        }
    }

    /**
     * Status texts go through the handler so they are applied on the main thread and are dropped
     * once the activity is finishing.
     */
    private void sendStatusMessage(int what, String str) {
        Message msg = new Message();
        msg.obj = str;
        msg.what = what;
        handler.sendMessage(msg);
    }

    private void submitPay() {
        PayUtils.hideSoftkeyboard(getActivity());
        // Checks run in this order, and the first failure shows its message and stops the payment.
        if ((phoneInput == null || PayUtils.isEmpty(phoneInput.getText().toString()))) {
            sendStatusMessage(10, getActivity().getString(R.string.p_pay_sms_input_phone_num));
            return;
        }
        if ((codeInput == null || PayUtils.isEmpty(codeInput.getText().toString()))) {
            sendStatusMessage(10, getActivity().getString(R.string.phone_my_account_expcode2_hint));
            return;
        }

        if (TextUtils.isEmpty(orderCode)) {
            sendStatusMessage(10, getActivity().getString(R.string.p_pay_sms_getcode_re));
            return;
        }

        if (amount <= 0) {
            sendStatusMessage(10, getActivity().getString(R.string.p_smspay_intentdata_error));
            return;
        }

        if (TextUtils.isEmpty(autoRenew)) {
            sendStatusMessage(10, getActivity().getString(R.string.p_smspay_intentdata_error));
            return;
        }

        // Clears any earlier status text before the request is built.
        sendStatusMessage(10, "");

        // Runs before the fields are copied, so URI values for aid, fr and fc take effect in this
        // request.
        parseSchemeData();
        PayRequestParams payData = new PayRequestParams();
        payData.serviceCode = serviceCode;
        payData.pid = pid;
        // The same payType "70" is set on the SMS-code request and passed to doPay.
        payData.payType = "70";
        payData.P00001 = UserInfoTools.getAuthCookie();
        payData.aid = aid;
        payData.uid = UserInfoTools.getUserId();
        payData.smsCode = codeInput.getText().toString();
        payData.fc = fc;
        payData.fr = fr;
        payData.amount = amount;
        payData.phoneNumber = phoneInput.getText().toString();
        payData.orderCode = orderCode;
        payData.autoRenew = autoRenew;
        // The callback routes success to onPaySuccess with the pay parameters and failure to
        // onPayError with the result info.
        payPresenter.doPay("70", payData, new PayFlow.Callback() {

            @Override
            public void onSuccess(Object o, Object payParam) {
                onPaySuccess(payParam);
            }

            @Override
            public void onError(Object payParam, PayResultInfo payResultInfo) {
                onPayError(payResultInfo);
            }
        });
    }

    private void parseSchemeData() {
        Uri Uri = com.iqiyi.pay.util.PayUriHelper.getUriFromArgs(getArguments());
        // Only a URI with this exact scheme is read; each parameter replaces the current value
        // only when present, so absent ones keep the values from onCreate.
        if (Uri != null && "iqiyi".equals(Uri.getScheme())) {
            aid = Uri.getQueryParameter("aid") != null ? Uri.getQueryParameter("aid") : aid;
            fr = Uri.getQueryParameter("fr") != null ? Uri.getQueryParameter("fr") : fr;
            fc = Uri.getQueryParameter("fc") != null ? Uri.getQueryParameter("fc") : fc;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views and listeners are bound here, after onViewCreated has created the controller.
        findView();
        setOnClickListener();
        payPresenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown and resets the counter, then clears the controller and
        // drops the reference.
        stopTimer();
        if (payPresenter != null) {
            payPresenter.clear();
            payPresenter = null;
        }
    }


    /**
     * Only the phone number is required here; orderCode and smsCode are sent empty because this
     * request is what obtains the order code.
     */
    private void requestSmsCode(int money) {
        if ((phoneInput == null || PayUtils.isEmpty(phoneInput.getText().toString()))) {
            sendStatusMessage(10, getActivity().getString(R.string.p_pay_sms_input_phone_num));
            return;
        }
        sendStatusMessage(10, "");
        PayLoadingHelper.getInstance().show(getContext(), getActivity().getString(R.string.loading_submit));

        PayRequestParams paySMSRequest = new PayRequestParams();
        paySMSRequest.serviceCode = serviceCode;
        paySMSRequest.pid = pid;
        paySMSRequest.amount = money;
        paySMSRequest.aid = aid;
        paySMSRequest.payType = "70";
        paySMSRequest.P00001 = UserInfoTools.getAuthCookie();

        paySMSRequest.uid = UserInfoTools.getUserId();
        paySMSRequest.fc = fc;
        paySMSRequest.fr = fr;
        paySMSRequest.phoneNumber = phoneInput.getText().toString();
        paySMSRequest.orderCode = "";
        paySMSRequest.smsCode = "";

        com.iqiyi.pay.vipphone.request.PhonePayRequestBuilder.getSmsCodeRequest(getContext(), paySMSRequest).sendRequest(new INetworkCallback<PaySMSData>() {

            @Override
            public void onResponse(final PaySMSData data) {
                // Success needs code "A00000" and a non-empty orderCode; then the order code is
                // kept, any server message is toasted, and the countdown starts with its first
                // tick after one second and one tick each second after that.
                if (data != null && "A00000".equals(data.code) && !TextUtils.isEmpty(data.orderCode)) {
                    orderCode = data.orderCode;
                    if (!TextUtils.isEmpty(data.message) && getActivity() != null) {
                        com.iqiyi.basepay.base.PayBaseUtils.showToast(getActivity(), data.message);
                    }

                    startTimer(1000, 1000);
                } else if(data != null && !TextUtils.isEmpty(data.message)) {
                    if (null != getActivity())
                        com.iqiyi.basepay.base.PayBaseUtils.showToast(getActivity(), data.message);
                } else {
                    if(null != getActivity())
                        com.iqiyi.basepay.base.PayBaseUtils.showToast(getActivity(), getActivity().getString(R.string.p_pay_sms_getcode_error));
                }

                dismissLoading();
            }

            @Override
            public void onErrorResponse(final PayHttpException exception) {
                // On a network failure the loading dialog is dismissed and a network-error toast
                // is shown if the activity is still attached.
                dismissLoading();
                if (getActivity() != null) {
                    com.iqiyi.basepay.base.PayBaseUtils.showToast(getActivity(), getActivity().getString(R.string.p_network_error));
                }
            }
        });
    }

    private void startTimer(int delay, int period){

        // Any earlier task and timer are cancelled first, so a new request does not leave two
        // countdowns running.
        if(mTimerTask != null)
            mTimerTask.cancel();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts the new value to the handler
                // and does not touch views itself.
                countdownSeconds--;
                Message msg = new Message();
                msg.what = 11;
                msg.obj = countdownSeconds;
                if(handler != null)
                    handler.sendMessage(msg);
            }
        };

        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, delay, period);
    }

    private void stopTimer() {
        try {
            // Reset before cancelling, so the next countdown again shows 59 on its first tick.
            countdownSeconds = 60;
            if (mTimerTask != null)
                mTimerTask.cancel();
            if (mTimer != null)
                mTimer.cancel();
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    public void showLoading(final int loadingType) {
        // Shows the same submit loading text that requestSmsCode uses.
        PayLoadingHelper.getInstance().show(getContext(), getActivity().getString(R.string.loading_submit));
    }

    @Override
    public void close() {
        // Finishes the activity only when isUISafe returns true.
        if (isUISafe()) {
            payActivity.finish();
        }
    }
}
