/*
 * Shows an SMS code entry popup built on BasePopDialog. showSmsDialog fills the title, bank and
 * masked phone rows, wires the resend button, starts a countdown and attaches the custom keyboard
 * to the code field. TimerTaskManager.startTimer is given timerHandler, whose messages rewrite the
 * resend button text until a count of zero re-enables it. Keyboard input collects in codeBuilder,
 * and a 6-character code goes to the OnVerifySmsListener when the keyboard closes.
 * setOnVerifySmsCallback must therefore be called before the user can resend or finish typing.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.view.BasePopDialog;
import com.iqiyi.finance.smallchange.R;
import com.velreren.financesdk.forpay.util.TimerTaskManager;

import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;

public class SmsDialog extends BasePopDialog {

    private View rootView;
    private View transparentLayout;
    private ImageView backButton;
    private TextView phoneTitle;
    private ImageView bankIcon;
    private TextView bankName;
    private TextView phoneText;

    private LinearLayout keyboardLayout;
    private EditText codeEdit;

    private TextView sendSmsButton;

    private OnVerifySmsListener verifyListener;
    private StringBuilder codeBuilder;

    /**
     * Bound to the main looper so the button edits below run on the UI thread, whichever thread
     * sends the message. Messages that arrive before init has set rootView are ignored.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rootView != null && msg != null) {
                switch (msg.what) {
                    case 0x1000:
                        if (TextUtils.isEmpty(String.valueOf(msg.obj)))
                            break;
                        // msg.obj must be an Integer here, since the cast unboxes it. Zero stops
                        // the period timer, re-enables the button and restores its label and
                        // color. Any other value shows that number followed by the re-get string,
                        // so 42 becomes "42" plus R.string.p_w_re_get, and keeps the button
                        // disabled.
                        int sencond = (int) msg.obj;
                        if (sencond == 0) {
                            TimerTaskManager.stopPeriodTimer();
                            sendSmsButton.setEnabled(true);
                            sendSmsButton
                                    .setText(getContext().getString(R.string.p_w_get_msg_code));
                            sendSmsButton.setTextColor(Color.parseColor("#ff7e00"));
                        } else {
                            String strTime = sencond
                                    + getContext().getString(R.string.p_w_re_get);
                            sendSmsButton.setText(strTime);
                            sendSmsButton.setEnabled(false);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Implemented by the host. Both methods are called without a null check, so a listener must be
     * set before showSmsDialog.
     */
    public interface OnVerifySmsListener {
        //重新获取短信验证码
        void onResend();
        //验证码输入后的回调
        void onCodeInput(String code);
    }

    public void setOnVerifySmsCallback(OnVerifySmsListener listener) {
        verifyListener = listener;
    }

    public SmsDialog(Context context) {
        super(context);
        init();
    }

    public SmsDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmsDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called from every constructor; inflating with this as root attaches the dialog layout to
     * this view.
     */
    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_plus_verify_sms_dialog, this);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        backButton = (ImageView) rootView.findViewById(R.id.phoneTopBack);
        phoneTitle = (TextView) rootView.findViewById(R.id.phoneTitle);

        bankIcon = (ImageView) rootView.findViewById(R.id.bankIcon);
        bankName = (TextView) rootView.findViewById(R.id.bankName);
        phoneText = (TextView) rootView.findViewById(R.id.phoneText);
        keyboardLayout = (LinearLayout) rootView.findViewById(R.id.w_keyb_layout);
        codeEdit = (EditText) rootView.findViewById(R.id.edt_pwdinput);
        sendSmsButton = (TextView) rootView.findViewById(R.id.sendSms);
    }

    /**
     * Each call re-attaches the back and resend listeners, restarts the countdown and re-binds the
     * keyboard, so showing the dialog again resets all three.
     */
    public void showSmsDialog(boolean isVerifyCard, String icon, String bank, String phone) {
        setVisibility(VISIBLE);
        startShowAnimation(transparentLayout, rootView);
        if (isVerifyCard) {
            phoneTitle.setText(getContext().getString(R.string.p_w_verify_card_info));
        } else {
            phoneTitle.setText(getContext().getString(R.string.p_input_msg_code_3));
        }
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                startDismissAnimation(transparentLayout, rootView);
            }
        });
        // An empty icon, bank or phone leaves whatever the view showed before, so values from an
        // earlier show remain.
        if (!CommonUtils2.isEmpty(icon)) {
            bankIcon.setTag(icon);
            ImageLoader2.loadImage(bankIcon);
        }
        if (!CommonUtils2.isEmpty(bank)) {
            bankName.setText(bank);
        }
        if (!CommonUtils2.isEmpty(phone)) {
            // Masks characters 3 to 6, so "13812345678" becomes "138****5678". The phone must have
            // at least 7 characters, or substring throws.
            phoneText.setText(getContext().getString(R.string.w_plus_sms_content, phone.substring(0, 3) + "****" + phone.substring(7, phone.length())));
        }
        setupResendClick();
        startTimer();
        setupPasswordInput();
    }

    public void dismiss() {
        setVisibility(GONE);
        startDismissAnimation(transparentLayout, rootView);
    }

    /**
     * Returns without binding the keyboard if either view was not found in the layout.
     */
    public void setupPasswordInput() {
        if (codeEdit == null || keyboardLayout == null)
            return;
        WCustomKeyBoardUtils.setKeyBoradListener(getContext(), codeEdit, false, 6, new WOnKeyClickCallBack() {

            @Override
            public void onClickCallBack(int which, Object editable) {
                // codeBuilder is created in onKeyBoardCreated, so key presses are handled only
                // after that callback has run.
                WCustomKeyBoardUtils.processUserInput(keyboardLayout, codeBuilder, which, editable);
            }

            @Override
            public void onKeyBoardCreated() {
                codeBuilder = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, codeBuilder);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Only a code of exactly 6 characters, matching the 6 passed to
                // setKeyBoradListener, reaches onCodeInput; shorter input on dismiss is dropped.
                if (codeBuilder != null && codeBuilder.length() == 6)
                    verifyListener.onCodeInput(codeBuilder.toString());
            }
        });
        codeEdit.requestFocus();
    }

    private void setupResendClick() {
        sendSmsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the field before restarting the countdown so the input starts empty for
                // the new code.
                verifyListener.onResend();
                if (codeEdit != null)
                    codeEdit.setText("");
                startTimer();
            }
        });
    }

    public void startTimer() {
        // The gray color marks the button as counting down; the handler switches it back when the
        // count reaches zero.
        TimerTaskManager.startTimer(1000, 1000, 60, timerHandler);
        sendSmsButton.setTextColor(Color.parseColor("#999999"));
    }
}
