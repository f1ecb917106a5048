/*
 * Drives the SMS verification step of the upgrade. show masks the phone number in the title, wires
 * the custom six-digit keyboard, and starts a countdown that keeps the resend link disabled. Timer
 * ticks arrive on a main-looper Handler, which updates the resend text and re-enables the link
 * when the count reaches zero. The digits collect in codeBuilder, and the callback receives the
 * code when the keyboard closes holding exactly six of them.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.smallchange.R;
import com.velreren.financesdk.forpay.util.TimerTaskManager;

import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;

/**
 * 零钱宝升级短信验证布局
 */
public class UpgradeSmsView extends LinearLayout {
    private View rootView;
    private TextView titleView;
    private TextView resendView;
    private LinearLayout keyboardLayout;
    private EditText codeInput;
    private StringBuilder codeBuilder;
    private OnUpgradeSmsCallback callback;
    /**
     * Bound to the main looper, so countdown messages update the views on the UI thread whatever
     * thread posts them.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getContext() == null || msg == null) {
                return;
            }
            switch (msg.what) {
                // countdown tick, obj holds the remaining seconds
                case 4096:
                    if (TextUtils.isEmpty(String.valueOf(msg.obj))) {
                    } else {
                        // obj carries the remaining seconds as an Integer. A non-zero count shows
                        // that number before the re-get text and keeps the link disabled.
                        int count = (int) msg.obj;
                        if (count != 0) {
                            resendView.setText(count + getContext().getString(R.string.p_w_re_get));
                            resendView.setEnabled(false);
                        } else {
                            // At zero the periodic timer stops, and the link becomes clickable
                            // again with the retry text.
                            TimerTaskManager.stopPeriodTimer();
                            resendView.setEnabled(true);
                            resendView.setText(getContext().getString(R.string.p_w_re_try));
                            resendView.setTextColor(Color.parseColor("#ff7e00"));
                        }
                    }
                    break;
                default:
            }
        }
    };

    public void setOnUpgradeSmsCallback(OnUpgradeSmsCallback callback) {
        this.callback = callback;
    }

    public UpgradeSmsView(Context context) {
        super(context);
        init();
    }

    public UpgradeSmsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpgradeSmsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public UpgradeSmsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_plus_upgrade_step_three, this);
        titleView = rootView.findViewById(R.id.plus_title);
        resendView = rootView.findViewById(R.id.plus_hint);
        keyboardLayout = rootView.findViewById(R.id.w_keyb_layout);
        codeInput = findViewById(R.id.edt_pwdinput);
    }

    /**
     * Order matters: the title comes first, then the keyboard listener and the resend handler, and
     * the countdown starts last.
     */
    public void show(String phone) {
        setVisibility(VISIBLE);
        setPhoneTitle(phone);
        initCodeInput();
        initResendClick();
        startTimer();
    }

    public void dismiss() {
        setVisibility(GONE);
        WCustomKeyBoardUtils.dismissKeyBoard();
    }

    private void setPhoneTitle(String phone) {
        if (!CommonUtils2.isEmpty(phone)) {
            // Keeps the first three characters and everything from index 7, with four asterisks in
            // between. For an 11-character number, the characters at indexes 3 to 6 are hidden.
            // The phone must have at least seven characters, or substring throws.
            titleView.setText(getContext().getString(R.string.p_w_send_bank_phone_sms,
                    phone.substring(0, 3) + "****" + phone.substring(7, phone.length())));
            titleView.setFocusable(false);
        }
    }

    public void initKeyboard() {
        // Starts a new, empty code and redraws the digit boxes to match it.
        codeBuilder = new StringBuilder();
        WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, codeBuilder);
    }

    public void initCodeInput() {
        if (codeInput == null || keyboardLayout == null) {
            return;
        }
        WCustomKeyBoardUtils.setKeyBoradListener(getContext(), codeInput, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int inputStatus, Object inputData) {
                // Each key press is applied to codeBuilder, and the boxes in keyboardLayout are
                // updated.
                WCustomKeyBoardUtils.processUserInput(keyboardLayout, codeBuilder, inputStatus, inputData);
            }

            @Override
            public void onKeyBoardCreated() {
                codeBuilder = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, codeBuilder);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Closing the keyboard submits the code only when exactly six digits were entered.
                // Otherwise nothing is sent.
                if (codeBuilder == null || codeBuilder.length() != 6) {
                    return;
                } else {
                    callback.onCodeComplete(codeBuilder.toString());
                }
            }
        });
        codeInput.requestFocus();
    }

    private void initResendClick() {
        resendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending notifies the callback, empties the input, resets the collected digits
                // and restarts the countdown.
                callback.onResendClick();
                if (codeInput != null) {
                    codeInput.setText("");
                }
                initKeyboard();
                startTimer();
            }
        });
    }

    public void startTimer() {
        // Puts the resend text back in the waiting color. The handler switches it to the highlight
        // color when the count reaches zero.
        TimerTaskManager.startTimer(1000, 1000, 60, timerHandler);
        resendView.setTextColor(Color.parseColor("#999999"));
    }

    public interface OnUpgradeSmsCallback {
        void onResendClick();

        void onCodeComplete(String code);
    }

}
