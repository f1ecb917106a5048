package com.velreren.financesdk.forpay.smallchange.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.view.BasePopDialog;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.TimerTaskManager;

import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;

/**
 * The small-change pay's SMS panel: the title and the masked phone the page gives, six boxes over
 * the wallet keyboard and the resend button with its 60-second countdown.
 */
public class PlusForPaySmsDialog extends BasePopDialog {

    private View rootView;
    private View transparentLayout;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout keyboardLayout;
    private EditText codeInput;
    private TextView sendSmsButton;
    private StringBuilder codeBuffer = new StringBuilder();
    private OnVerifySmsCallback verifyCallback;
    private View.OnClickListener backClickListener;

    public interface OnVerifySmsCallback {
        void onVerifySms(String smsCode);

        void onDialogShown();

        void onResendSms();

        void onDialogClosed();
    }

    private final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x1000 && msg.obj instanceof Integer) {
                int second = (Integer) msg.obj;
                if (second == 0) {
                    TimerTaskManager.stopPeriodTimer();
                    enableResend();
                } else {
                    sendSmsButton.setText(second + getContext().getString(R.string.p_w_re_get));
                    sendSmsButton.setEnabled(false);
                }
            }
        }
    };

    public PlusForPaySmsDialog(Context context) {
        super(context);
        init();
    }

    public PlusForPaySmsDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = inflate(getContext(), R.layout.p_plus_verify_sms_dialog, this);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        titleView = (TextView) rootView.findViewById(R.id.phoneTitle);
        contentView = (TextView) rootView.findViewById(R.id.phoneText);
        keyboardLayout = (LinearLayout) rootView.findViewById(R.id.w_keyb_layout);
        codeInput = (EditText) rootView.findViewById(R.id.edt_pwdinput);
        sendSmsButton = (TextView) rootView.findViewById(R.id.sendSms);
        rootView.findViewById(R.id.bankIcon).setVisibility(GONE);
        rootView.findViewById(R.id.bankName).setVisibility(GONE);
        rootView.findViewById(R.id.phoneTopBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });
        sendSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsButton.setEnabled(false);
                if (verifyCallback != null) {
                    verifyCallback.onResendSms();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setOnVerifySmsCallback(OnVerifySmsCallback callback) {
        this.verifyCallback = callback;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    public boolean isDialogShowing() {
        return getVisibility() == VISIBLE;
    }

    /** The pay's SMS: the code is being sent, so the resend waits for its answer. */
    public void showPaySms(String title, CharSequence content) {
        show(title, content);
        sendSmsButton.setEnabled(false);
    }

    /** The risk check's SMS: the server has sent the code already, so the countdown starts. */
    public void showRiskSms(String title, CharSequence content) {
        show(title, content);
        startTimer();
    }

    private void show(String title, CharSequence content) {
        setVisibility(VISIBLE);
        startShowAnimation(transparentLayout, rootView);
        titleView.setText(title);
        contentView.setText(content);
        codeBuffer = new StringBuilder();
        WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, codeBuffer);
        WCustomKeyBoardUtils.setKeyBoradListener(getContext(), codeInput, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int index, Object value) {
                WCustomKeyBoardUtils.processUserInput(keyboardLayout, codeBuffer, index, value);
                if (index > 0 && codeBuffer.length() == 6 && verifyCallback != null) {
                    verifyCallback.onVerifySms(codeBuffer.toString());
                }
            }

            @Override
            public void onKeyBoardCreated() {
            }

            @Override
            public void onKeyBoardDismiss() {
            }
        });
        codeInput.requestFocus();
        if (verifyCallback != null) {
            verifyCallback.onDialogShown();
        }
    }

    public void onSendSmsSuccess() {
        startTimer();
    }

    public void onSendSmsError() {
        TimerTaskManager.stopPeriodTimer();
        enableResend();
    }

    /** A refused code: the boxes are cleared for another try. */
    public void showSmsError() {
        codeBuffer = new StringBuilder();
        WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, codeBuffer);
    }

    public void dismissKeyboard() {
        WCustomKeyBoardUtils.dismissKeyBoard();
    }

    public void dismissDialog() {
        if (getVisibility() != GONE) {
            dismissKeyboard();
            TimerTaskManager.stopPeriodTimer();
            setVisibility(GONE);
            startDismissAnimation(transparentLayout, rootView);
            if (verifyCallback != null) {
                verifyCallback.onDialogClosed();
            }
        }
    }

    public void applyDarkTheme(boolean darkTheme) {
        titleView.setTextColor(FDarkThemeAdapter.getColor(getContext(),
                darkTheme ? R.color.white : R.color.f_plus_recharge_sub_title_color));
    }

    private void startTimer() {
        TimerTaskManager.startTimer(1000, 1000, 60, timerHandler);
        sendSmsButton.setTextColor(Color.parseColor("#999999"));
    }

    private void enableResend() {
        sendSmsButton.setEnabled(true);
        sendSmsButton.setText(getContext().getString(R.string.p_w_get_msg_code));
        sendSmsButton.setTextColor(Color.parseColor("#ff7e00"));
    }
}
