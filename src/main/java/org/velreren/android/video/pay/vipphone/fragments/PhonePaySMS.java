/*
 * Runs a screen for paying by phone with an SMS code. The user enters a number and asks for a
 * code; on success the returned orderCode is stored and a 60-second countdown locks the request
 * button. Submitting checks the inputs and that order number, builds DoPayParams and hands them to
 * QYPayController, which reports back through the inherited mHandler. Both the validation hints
 * and the timer's ticks are posted through mSMSCodeHandler, so every view change runs on the main
 * thread.
 */
package org.velreren.android.video.pay.vipphone.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.order.fragments.OrderPayBaseFragment;
import org.velreren.android.video.pay.vippayment.QYPayController;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;
import org.velreren.android.video.pay.vipphone.models.PaySMSData;
import org.velreren.android.video.pay.vipphone.request.SMSRequestBuilder;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PhonePaySMS extends OrderPayBaseFragment implements View.OnClickListener {

    public final static String TAG = "PhonePaySMS";
    /**
     * -1 means no amount arrived in the arguments; submitNumber rejects any value of zero or
     * below.
     */
    private int amount = -1;
    private String payAutoRenew = "";
    /**
     * Stays empty until an SMS-code request succeeds, and submitNumber will not pay without it, so
     * a code must be requested first.
     */
    private String payParamOrderNo = "";
    private EditText mPhoneMyAccountNumberInput; // 输入 手机号码
    private ImageView mClearPhoneNumber;
    private TextView mPhoneMyAccountSubmitNumber; // 提交 手机号码
    private EditText codeInput;/* 验证码 */
    private TextView vipLoadingcodeImage_refresh;
    private TextView phoneMyAccountActCodeStatus; // 支付短信验证提示语；

    private TextView userAccountTv = null;
    private TextView everyMonthMoneyTv = null;//连续包月金额

    private LinearLayout titleLnl = null;//和包月相关的一些信息界面

    /**
     * Text for the package row; when empty, findView hides the whole package layout.
     */
    public String trips = "";

    /**
     * Static, so every instance of this fragment shares one countdown value. It is counted down by
     * the timer task and reset to 60 by stopTimer.
     */
    private static int recLen = 60;//暂时60秒才能重新获取验证码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_pay_sms, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here or this throws; aid, fr and fc are inherited
        // fields, with "" as the default when a key is missing.
        amount = getArguments().getInt("INTENT_DATA_VIP_AMOUNT", -1);
        payAutoRenew = getArguments().getString("INTENT_DATA_PAY_AUTORENEW", "");
        aid = getArguments().getString("INTENT_DATA_VIP_AID", "");
        fr = getArguments().getString("INTENT_DATA_VIP_FR", "");
        fc = getArguments().getString("INTENT_DATA_VIP_FC", "");
        trips = getArguments().getString("INTENT_DATA_PAY_TRIPS", "");
    }

    /**
     * Looks views up through the activity, not this fragment's root, so it only works once the
     * layout is attached; it also pre-fills the saved phone number.
     */
    public boolean findView() {
        mClearPhoneNumber = (ImageView) getActivity().findViewById(R.id.phone_clear_button);
        mPhoneMyAccountNumberInput = (EditText) getActivity().findViewById(R.id.phoneMyAccountNumberInput);

        if (mPhoneMyAccountNumberInput != null) {
            String phone = UserInfoTools.getUserPhone();
            if (!TextUtils.isEmpty(phone)) {
                mPhoneMyAccountNumberInput.setText(phone);
                // Assumes the clear button exists whenever the phone field does.
                mClearPhoneNumber.setVisibility(View.VISIBLE);
            }
        }
        mPhoneMyAccountSubmitNumber = (TextView) getActivity().findViewById(R.id.phoneMyAccountActCodesubmit);
        codeInput = (EditText) getActivity().findViewById(R.id.phoneMyAccountCodeInput);
        vipLoadingcodeImage_refresh = (TextView) getActivity().findViewById(R.id.vipLoadingcodeImage_refresh);
        phoneMyAccountActCodeStatus = (TextView) getActivity().findViewById(R.id.phoneMyAccountActCodeStatus);

        titleLnl = (LinearLayout)getActivity().findViewById(R.id.phone_package_layout);
        userAccountTv = (TextView)getActivity().findViewById(R.id.phoneMyAccountAccountContent);
        // The account name is only written for a logged-in user; otherwise the field keeps its
        // layout text.
        if(UserInfoTools.getUserIsLogin()){
            String name = UserInfoTools.getUserLoginResponse().uname;
            if(!BaseCoreUtil.isEmpty(name) && !"".equals(name)){
                userAccountTv.setText(name);
            }else{
                userAccountTv.setText("");
            }
        }

        everyMonthMoneyTv = (TextView)getActivity().findViewById(R.id.phoneMyAccountPayTypeSpeeding);
        if (!BaseCoreUtil.isEmpty(trips)) {
            everyMonthMoneyTv.setText(trips);
        }else{
            // With no trips text the package info row is hidden rather than left blank.
            titleLnl.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Must follow findView, because it dereferences the views found there.
     */
    public boolean setOnClickListener() {
        mPhoneMyAccountSubmitNumber.setOnClickListener(this);
        mClearPhoneNumber.setOnClickListener(this);
        vipLoadingcodeImage_refresh.setOnClickListener(this);
        setNubEdit(mPhoneMyAccountNumberInput);
        setNubEdit(codeInput);
        return false;
    }

    private void setNubEdit(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // The submit button is enabled only while both the phone and the code
                        // fields hold text, and the clear button shows only while the phone field
                        // has text.
                        if (!TextUtils.isEmpty(mPhoneMyAccountNumberInput.getText()) && !TextUtils.isEmpty(codeInput.getText())) {
                            mPhoneMyAccountSubmitNumber.setEnabled(true);
                        } else {
                            mPhoneMyAccountSubmitNumber.setEnabled(false);
                        }
                        if (TextUtils.isEmpty(mPhoneMyAccountNumberInput.getText())) {
                            mClearPhoneNumber.setVisibility(View.GONE);
                        } else {
                            mClearPhoneNumber.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: submit pays, refresh asks for a new SMS code with the current
        // amount, and clear empties the phone field.
        if (v.getId() == R.id.phoneMyAccountActCodesubmit) {
            submitNumber();
        } else if (v.getId() == R.id.vipLoadingcodeImage_refresh) {
            getPhoneSMSCode(amount);
        } else if (v.getId() == R.id.phone_clear_button) {
            mPhoneMyAccountNumberInput.setText("");
        }
    }

    /**
     * 返回结果
     *
     * @param what 码
     * @param hint 提示信息
     */
    private void sendmsg(int what, String hint) {
        // Posts through the main-looper handler, so callers do not need to be on the UI thread.
        Message message = new Message();
        message.obj = hint;
        message.what = what;
        mSMSCodeHandler.sendMessage(message);
    }

    private TimerTask mTimerTask = null;
    private Timer mTimer = null;
    private Handler mSMSCodeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Drops messages that arrive after the activity is gone or finishing, such as late
                // timer ticks.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    // 显示提示语
                    case 10:
                        if (phoneMyAccountActCodeStatus != null) {
                            phoneMyAccountActCodeStatus.setText(String.valueOf(msg.obj));
                            phoneMyAccountActCodeStatus.setVisibility(View.VISIBLE);
                        }

                        break;
                    // 验证码倒计时
                    case 11:
                        // msg.obj holds the seconds left. At 1 the timer stops and the button
                        // becomes clickable again; any other value shows the remaining seconds and
                        // keeps the button disabled.
                        if (msg.obj != null && msg.obj instanceof Integer) {
                            if ((Integer) msg.obj == 1) {
                                stopTimer();
                                if (vipLoadingcodeImage_refresh != null) {
                                    vipLoadingcodeImage_refresh.setClickable(true);
                                    vipLoadingcodeImage_refresh.setText(getActivity().getString(R.string.p_pay_sms_getcode));
                                }
                            } else {
                                if (vipLoadingcodeImage_refresh != null) {
                                    vipLoadingcodeImage_refresh.setClickable(false);
                                    vipLoadingcodeImage_refresh.setText(getActivity().getString(R.string.p_pay_sms_dec_time, msg.obj + ""));
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 提交订单
     */
    private void submitNumber() {
        BaseCoreUtil.hideSoftkeyboard(getActivity());
        // Checks run in order: phone, code, order number from the SMS request, amount, then
        // auto-renew flag. The first failure shows its hint and stops.
        if (mPhoneMyAccountNumberInput == null || BaseCoreUtil.isEmpty(mPhoneMyAccountNumberInput.getText().toString())) {
            sendmsg(10, getActivity().getString(R.string.p_pay_sms_input_phone_num));
            return;
        }

        if (codeInput == null || BaseCoreUtil.isEmpty(codeInput.getText().toString())) {
            sendmsg(10, getActivity().getString(R.string.phone_my_account_expcode2_hint));
            return;
        }

        if (TextUtils.isEmpty(payParamOrderNo)) {
            sendmsg(10, getActivity().getString(R.string.p_pay_sms_getcode_re));
            return;
        }
        if (amount <= 0) {
            sendmsg(10, getActivity().getString(R.string.p_smspay_intentdata_error));
            return;
        }
        if (TextUtils.isEmpty(payAutoRenew)) {
            sendmsg(10, getActivity().getString(R.string.p_smspay_intentdata_error));
            return;
        }
        // Clears any earlier hint before the payment starts.
        sendmsg(10, "");

        // 彩蛋的code
        if ("PhonePaySMS".equals(mPhoneMyAccountNumberInput.getText().toString()) && "PhoneP".equals(codeInput.getText().toString())) {
            PayToast.PTFLAG = true;
        }

        showDefaultLoading(getActivity().getString(R.string.loading_submit));
        // Called before the params are built, so aid, fr and fc from a matching URI override the
        // argument values.
        getLoadDataPrams();
        DoPayParams params = new DoPayParams();
        // Uses the same fixed serviceCode, pid and payType as getPhoneSMSCode, so the code request
        // and the payment describe the same product.
        params.serviceCode = "lyksc7aq36aedndk";
        params.pid = "a0226bd958843452";
        params.payType = "70";
        params.P00001 = UserInfoTools.getUserToken();
        params.aid = aid;
        params.uid = UserInfoTools.getUserId();
        params.payParamMobileCode = codeInput.getText().toString();
        params.fc = fc;//渠道
        params.fr = fr;
        params.amount = amount;
        params.payParamMobile = mPhoneMyAccountNumberInput.getText().toString();
        params.payParamOrderNo = payParamOrderNo;
        params.payAutoRenew = payAutoRenew;

        // The outcome arrives through the inherited mHandler, not through a callback here.
        new QYPayController(this.getActivity(), this.mHandler).doPayAction(params);
    }

    /**
     * Only a URI with the "iqiyi" scheme is applied. A missing query parameter keeps the earlier
     * value.
     */
    private void getLoadDataPrams() {
        Uri uri_data = getUriData(getArguments());
        // No URI in the arguments leaves aid, fr and fc as read in onCreate.
        if (uri_data == null)
            return;
        if ("iqiyi".equals(uri_data.getScheme())) {
            aid = uri_data.getQueryParameter("aid") != null ? uri_data.getQueryParameter("aid") : aid;
            fr = uri_data.getQueryParameter("fr") != null ? uri_data.getQueryParameter("fr") : fr;
            fc = uri_data.getQueryParameter("fc") != null ? uri_data.getQueryParameter("fc") : fc;
        }
    }

    @Override
    public String getCurFragMentTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up and listeners set on every resume, not once at creation.
        findView();
        setOnClickListener();
        PayToast.showDebugToast(getActivity(), getmUriData() + "000000000000");

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the timer thread does not keep posting after the fragment is
        // gone.
        stopTimer();
    }

    /**
     * 访问接口，获取短信验证码
     */
    private void getPhoneSMSCode(int amount) {
        // Only the phone number is needed to request a code; the other checks apply at submit.
        if (mPhoneMyAccountNumberInput == null || BaseCoreUtil.isEmpty(mPhoneMyAccountNumberInput.getText().toString())) {
            sendmsg(10, getActivity().getString(R.string.p_pay_sms_input_phone_num));
            return;
        }

        sendmsg(10, "");
        showDefaultLoading(getActivity().getString(R.string.loading_submit));

        DoPayParams params = new DoPayParams();
        params.serviceCode = "lyksc7aq36aedndk";
        params.pid = "a0226bd958843452";
        params.amount = amount;
        params.aid = aid;
        params.payType = "70";
        params.P00001 = UserInfoTools.getUserToken();
        params.uid = UserInfoTools.getUserId();
        params.fc = fc;
        params.fr = fr;
        params.payParamMobile = mPhoneMyAccountNumberInput.getText().toString();// 号码
        // Order number and code are sent empty because this request is what produces them.
        params.payParamOrderNo = "";
        params.payParamMobileCode = "";

        SMSRequestBuilder.getPaySMSRequest(getContext(), params)
                .sendRequest(new IHttpCallback< PaySMSData >() {
                    @Override
                    public void onResponse(PaySMSData paySMSData) {
                        // Success needs code "A00000" and a non-empty orderCode; the orderCode
                        // becomes the payParamOrderNo that submitNumber requires.
                        if (paySMSData != null && "A00000".equals(paySMSData.code) && !TextUtils.isEmpty(paySMSData.orderCode)) {
                            payParamOrderNo = paySMSData.orderCode;
                            if (!TextUtils.isEmpty(paySMSData.message) && getActivity() != null) {
                                PayToast.showPayToast(getActivity(), paySMSData.message);
                            }
                            // The first tick comes after 1000 ms and then one arrives each second.
                            startTimer(1000, 1000);
                        } else {
                            // On failure the server's message is shown when present, otherwise a
                            // generic error text.
                            if (paySMSData != null && !TextUtils.isEmpty(paySMSData.message)) {
                                if (getActivity() != null) {
                                    PayToast.showPayToast(getActivity(), paySMSData.message);
                                }
                            } else {
                                if (getActivity() != null) {
                                    PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_pay_sms_getcode_error));
                                }
                            }
                        }
                        // The loading view is dismissed after either branch, and onErrorResponse
                        // also dismisses it.
                        dismissLoading();

                    }

                    @Override
                    public void onErrorResponse(HttpException httpException) {
                        dismissLoading();
                        // 错误
                        if (getActivity() != null) {
                            PayToast.showPayToast(getActivity(), getActivity().getString(R.string.p_network_error));
                        }
                    }
                });
    }

    /**
     * 启动timer
     *
     * @param delay  延迟时间  eg:1000
     * @param period 每次的间隔 eg:1000
     */

    private void startTimer(int delay, int period) {
        // Cancels any running task and timer before starting again, so a repeat request does not
        // run two countdowns.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread and only posts the value. Starting from 60, the first
                // tick sends 59, and the 59th tick, about 59 s in, sends 1, which stops the
                // countdown.
                recLen--;
                Message message = new Message();
                message.what = 11;
                message.obj = recLen;
                if (mSMSCodeHandler != null) {
                    mSMSCodeHandler.sendMessage(message);
                }
            }
        };
        if (mTimer != null)
            mTimer.cancel();
        // A fresh Timer is created because a cancelled java.util.Timer cannot schedule new tasks.
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, delay, period);
    }

    private void stopTimer() {
        try {
            // Resetting to 60 lets the next countdown start from the full length.
            recLen =60;
            if (mTimerTask != null)
                mTimerTask.cancel();
            if (mTimer != null)
                mTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
