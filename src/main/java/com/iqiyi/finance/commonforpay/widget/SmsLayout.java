/*
 * Bottom-sheet view for entering an SMS verification code. It inflates its own layout, feeds key
 * presses from its FinanceKeyboard into a CodeInputLayout, and reports a finished code or a resend
 * tap to a single SmsChangeListener. setSmsData fills in the texts and starts a one-second
 * countdown on a main-thread Handler. Each tick lowers countDown and either redraws the time tip
 * or, at zero, turns the tip into a clickable resend prompt. Calling setSmsData again restarts the
 * countdown, and leaving the window cancels any pending ticks.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.commonforpay.viewbean.SmsViewBean;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import com.iqiyi.finance.commonforpay.widget.keyboard.KeyboardActionListener;

/**
 * 短信验证码样式
 */
public class SmsLayout extends ConstraintLayout implements KeyboardActionListener {

    private ImageView topLeftImg;
    private TextView titleTv;
    private TextView topRightTv;
    private LinearLayout contentContainer;
    private TextView smsTipTv;
    private TextView identifyTipTv;
    private TextView timeTipTv;
    private CodeInputLayout codeInputLayout;
    private FinanceKeyboard keyboard;
    private SmsChangeListener listener;


    //记录初始状态时字体颜色
    @ColorInt
    private int resendColor = -1;
    //倒计时字体颜色
    private int countDownColor;
    private boolean resendEnabled = true;
    /**
     * Uses the main looper, so every tick and the view updates it makes run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left: setSmsData sets it from SmsViewBean.time, and countDownTask lowers it by one
     * each second.
     */
    private int countDown;
    /**
     * Suffix drawn after the number while counting, e.g. countDown 45 with suffix "s" shows "45s".
     */
    private String timeTipText;

    /**
     * Reposts itself every 1000 ms until countDown reaches zero. With time "3" the tip reads 3, 2,
     * 1 one second apart, and the resend prompt appears one second after 1.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            countDown--;
            if (countDown <= 0) {
                showResend();
            } else {
                updateCountDownText();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SmsLayout(Context context) {
        this(context, null);
    }

    public SmsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colors are read after inflation; a later setTimeTipIn...Color call overrides them and shows
     * on the next tick or resend.
     */
    public SmsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.f_lay_sms_layout, this);
        initViews();
        setBackgroundResource(R.drawable.f_bg_top_corner_dialog);
        countDownColor = ContextCompat.getColor(context, R.color.f_title_color);
        resendColor = ContextCompat.getColor(context, R.color.f_color_sms_resend);
    }

    /**
     * Any parse failure, including null or non-numeric text, gives 0, so the tip shows 0 and
     * switches to resend after the first tick.
     */
    private int parseIntOrZero(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception ignored) {
        }
        return 0;
    }

    private void initViews() {
        topLeftImg = findViewById(R.id.top_left_img);
        titleTv = findViewById(R.id.title_tv);
        topRightTv = findViewById(R.id.top_right_tv);

        contentContainer = findViewById(R.id.content_container);
        smsTipTv = findViewById(R.id.sms_tip_tv);
        identifyTipTv = findViewById(R.id.sms_identify_tip);
        timeTipTv = findViewById(R.id.time_tip_tv);
        codeInputLayout = findViewById(R.id.sms_code_layout);
        // A code completed while no listener is set is dropped here.
        codeInputLayout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {

            @Override
            public void onInputComplete(String code, CodeInputLayout view) {
                if (listener != null) {
                    listener.onInputComplete(code, view);
                }
            }
        });
        codeInputLayout.initInput();
        keyboard = findViewById(R.id.keyboard_layout);
        // Key presses arrive in onKeyboardAction.
        keyboard.setOnKeyboardActionListener(this);
    }

    public LinearLayout getContentContainer() {
        return contentContainer;
    }

    public FinanceKeyboard getKeyboard() {
        return keyboard;
    }

    public TextView getTimeTip() {
        return timeTipTv;
    }

    public ImageView getTopLeftImg() {
        return topLeftImg;
    }

    public TextView getTopRightTv() {
        return topRightTv;
    }

    /**
     * Needs a non-null bean. Title and time suffix go through nullToEmpty, so null or the text
     * "null" shows as empty, while smsTip is set as given.
     */
    public void setSmsData(SmsViewBean smsViewBean) {
        titleTv.setText(CommonUtils2.nullToEmpty(smsViewBean.title));
        smsTipTv.setText(smsViewBean.smsTip);
        timeTipText = CommonUtils2.nullToEmpty(smsViewBean.timeTip);
        countDown = parseIntOrZero(smsViewBean.time);
        showIdentifyTip(smsViewBean);
        startCountDown();
    }

    private void showIdentifyTip(SmsViewBean smsViewBean) {
        if (TextUtils.isEmpty(smsViewBean.identifyCode)) {
            identifyTipTv.setVisibility(GONE);
        } else {
            identifyTipTv.setVisibility(VISIBLE);
            // Appended as " (" + title + code + ")", e.g. title "code:" and code "12" give "
            // (code:12)".
            identifyTipTv.setText(" (" + smsViewBean.identifyCodeTitle + smsViewBean.identifyCode + ")");
        }
    }

    /**
     * Along with the text, this restores the countdown color and removes the click listener set by
     * showResend, so the tip can only be tapped in the resend state.
     */
    private void updateCountDownText() {
        timeTipTv.setText(countDown + timeTipText);
        timeTipTv.setTextColor(countDownColor);
        timeTipTv.setOnClickListener(null);
    }

    /**
     * Not reposting countDownTask ends the ticking; only another setSmsData starts a new
     * countdown.
     */
    private void showResend() {
        resendEnabled = false;
        timeTipTv.setText(getResources().getString(R.string.f_string_sms_resend));
        // -1 marks the color as unset, and the tip then keeps its countdown color.
        if (resendColor != -1) {
            timeTipTv.setTextColor(resendColor);
        }
        timeTipTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendClick();
                }
            }
        });
    }

    public void clearCode() {
        codeInputLayout.clear();
    }

    /**
     * Removing all pending callbacks first stops a repeated setSmsData from running two tasks that
     * would each lower countDown. The first decrement comes 1000 ms after the first number is
     * drawn.
     */
    private void startCountDown() {
        resendEnabled = true;
        updateCountDownText();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(countDownTask, 1000);
    }

    /**
     * True from startCountDown until showResend runs, then false.
     */
    public boolean isResendEnabled() {
        return resendEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so no tick touches the views or reposts once the view has left the
        // window.
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnSmsChangeListener(SmsChangeListener listener) {
        this.listener = listener;
    }

    public void setTimeTipInCountDownColor(@ColorInt int color) {
        this.countDownColor = color;
    }

    /**
     * One listener gets both the completed code and the resend taps.
     */
    public interface SmsChangeListener extends CodeInputLayout.OnInputCompleteListener {

        void onResendClick();
    }

    public void setTimeTipInResendColor(@ColorInt int color) {
        this.resendColor = color;
    }

    /**
     * Type 0 passes value to the input, type 1 calls its delete, and any other type is ignored.
     */
    @Override
    public void onKeyboardAction(int type, String value) {
        if (type == 0) {
            codeInputLayout.input(value);
        } else if (type == 1) {
            codeInputLayout.delete();
        }
    }
}
