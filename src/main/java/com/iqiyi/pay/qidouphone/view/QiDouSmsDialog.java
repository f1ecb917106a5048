/*
 * Half-screen panel for entering an SMS verification code during a phone payment, built as a
 * LinearLayout that callers show and hide instead of a real dialog. show() makes it visible and
 * starts a countdown on the resend label, and dismiss() stops the countdown, clears the input and
 * hides it. While counting down, the label is disabled and shows the remaining time. When the
 * countdown ends, the label becomes an enabled retry action that asks the get-code listener for a
 * new code and restarts the countdown. Text changes in the input toggle the submit button, whose
 * click hands the typed code to the input listener.
 */
package com.iqiyi.pay.qidouphone.view;

import android.content.Context;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.TimeUtil;

import org.velreren.android.video.pay.R;

/**
 * 奇豆手机支付半屏Dialog，输入短信验证码
 */
public class QiDouSmsDialog extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private EditText editView;
    private IInputListener mIInputListener;
    private IGetMsgCodeListener mIGetMsgCodeListener;

    /**
     * Color strings stored by initColor and parsed only when setSubmitEnable runs; storing them
     * does not repaint the button by itself.
     */
    private String selectBackColor;
    private String selecteTitleColor;
    private TextView submitBtn;

    /**
     * At most one countdown lives at a time: startTimer cancels the previous one and stopTimer
     * also clears the reference.
     */
    private CountDownTimer mCountDownTimer;
    private TextView mTimer, mTel;
    /**
     * Countdown length in seconds; startTimer with a non-negative value replaces it, so later
     * no-argument calls reuse the last length given.
     */
    private int timeLong = 60;

    private IClickCloseImgListener mIClickCloseImgListener;

    /**
     * Set by show and cleared by dismiss; it does not follow visibility changes made by other
     * code.
     */
    private boolean isShowing;

    public interface IClickCloseImgListener {
        void onClick(View v);
    }

    public void setIClickCloseImgListener(IClickCloseImgListener imgListener){
        this.mIClickCloseImgListener = imgListener;
    }

    public interface IGetMsgCodeListener {
        void onClick(View v);
    }

    public void setIGetMsgCodeListener(IGetMsgCodeListener listener){
        this.mIGetMsgCodeListener = listener;
    }

    public interface IInputListener {
        /**
         * Called from the submit button with enable always true and the current input text.
         */
        void onTextInput(boolean enable, @Nullable String smsCode);
    }

    public void setIInputListener(IInputListener inputListener){
        mIInputListener = inputListener;
    }

    public QiDouSmsDialog(@Nullable Context context) {
        super(context);
        initView(context);
    }

    public QiDouSmsDialog(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QiDouSmsDialog(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and wires the listeners; every constructor calls it, so
     * the child views exist before any public method runs.
     */
    private void initView(Context context) {
        mContext = context;
        View root = LayoutInflater.from(mContext).inflate(R.layout.p_qd_tel_half_screen_pay_layout, this, true);
        ImageView closeImg = (ImageView) root.findViewById(R.id.p_title_close);
        closeImg.setOnClickListener(this);

        mTel = (TextView) root.findViewById(R.id.p_tel_num);

        editView = (EditText) root.findViewById(R.id.editView);
        submitBtn = (TextView) root.findViewById(R.id.submitBtn);

        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so typing, pasting or
                // deleting any amount updates the button the same way; an empty field disables
                // submit.
                if(BaseCoreUtil.isEmpty(editView.getText().toString())){
                    setSubmitEnable(false);
                }else {
                    setSubmitEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if(editView!=null){
            editView.requestFocus();
            editView.setText("");
        }

        // Starts disabled because the field was just cleared.
        setSubmitEnable(false);

        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled button receives no clicks, so this normally runs only when the field
                // holds text.
                if(editView!=null&&mIInputListener!=null){
                    mIInputListener.onTextInput(true, editView.getText().toString());
                }
            }
        });

        mTimer = (TextView) root.findViewById(R.id.p_timer);
        mTimer.setOnClickListener(this);

    }


    public void initColor(String selectBackColor, String selecteTitleColor){
        this.selectBackColor = selectBackColor;
        this.selecteTitleColor = selecteTitleColor;
    }

    /**
     * Reapplies the colors from initColor on every call, so colors set after construction appear
     * at the next text change. A disabled button is dimmed to 0.8 alpha rather than recolored.
     */
    private void setSubmitEnable(boolean enable){
        if(submitBtn==null) return;

        submitBtn.setEnabled(enable);
        submitBtn.setTextColor(ParseUtil.parseColor(selecteTitleColor));
        submitBtn.setBackgroundColor(ParseUtil.parseColor(selectBackColor));
        if(enable) {
            submitBtn.setAlpha(1);
        }else {
            submitBtn.setAlpha((float) 0.8);
        }
    }

    public void setTel(String tel){
        if(!TextUtils.isEmpty(tel)) {
            // Keeps the first three characters and everything from the eighth on; for example
            // 12345678901 becomes 123****8901.
            String telNum = tel.substring(0,3)+"****"+tel.substring(7);
            mTel.setText(getResources().getString(R.string.p_have_send_msg_to,telNum));
        }
    }

    public void startTimer(Context context) {
        startTimer(context, this.timeLong);
    }

    /**
     * A negative longTime keeps the previous length. For example, longTime 60 gives a 60000 ms
     * timer ticking every 1000 ms. Clearing the field first means a fresh code must be typed.
     */
    public void startTimer(final Context context, int longTime) {
        editView.setText("");

        if (longTime >= 0) {
            timeLong = longTime * 1;
        }

        // Cancel the running timer first, otherwise two timers would both write to the label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(timeLong * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds, formatted for display.
                String timer = TimeUtil.toTimeStyle(context, l);
                updateTimerInfo(timer, false);
            }

            @Override
            public void onFinish() {
                // Drops the finished timer so a later stopTimer call does nothing.
                stopTimer();
                updateTimerInfo("", true);
            }
        };
        mCountDownTimer.start();
    }

    private void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * When finished is true, the label becomes an enabled retry action. Otherwise the label is
     * disabled so it cannot be clicked mid-countdown, and an empty time leaves it blank.
     */
    public void updateTimerInfo(String time, boolean finished) {
        if (mTimer == null) return;

        if (finished) {
            mTimer.setText(getResources().getString(R.string.p_retry));
            mTimer.setEnabled(true);
        } else {
            String timerStr = TextUtils.isEmpty(time) ? "" : mContext.getString(R.string.p_time_show, time);
            mTimer.setText(timerStr);
            mTimer.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.p_title_close){
            if(mIClickCloseImgListener!=null){
                mIClickCloseImgListener.onClick(view);
            }
        }else if(id == R.id.p_timer){
            // The countdown restarts only when a get-code listener is set; without one, the click
            // just focuses the input.
            editView.requestFocus();
            if(mIGetMsgCodeListener!=null){
                mIGetMsgCodeListener.onClick(view);
                startTimer(mContext);
            }
        }

    }

    /**
     * Stopping the timer here keeps onTick from updating a hidden panel.
     */
    public void dismiss(){
        isShowing = false;
        stopTimer();
        editView.setText("");
        setVisibility(GONE);
    }

    /**
     * Each show restarts the countdown with the last length used.
     */
    public void show(){
        isShowing = true;
        setVisibility(VISIBLE);
        startTimer(mContext);
    }

    public boolean isShowing() {
        return isShowing;
    }
}
