/*
 * Runs an SMS verification-code popup as a view: show(tel) makes it visible, writes a masked phone
 * number into the subtitle, starts a countdown that locks the resend text, and wires the input and
 * buttons. The submit button is enabled only while the input is non-empty, and its tap hands the
 * entered text to VerifyCallback.onSubmit; a resend tap calls onResend, restarts the countdown and
 * clears the input. show may be called again while open: listeners are replaced and the previous
 * text watcher removed. hide() hides the view and cancels the countdown.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.basepay.timer.PayCountDown;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.view.BasePopDialog;

/**
 * Description : 短信验证码弹框
 */
public class SmsDialog extends BasePopDialog {

    private View transparentLayout;
    private View contentView;
    private ImageView closeImage;
    private TextView subTitle;
    private TextView timeText;
    private EditText editText;
    private TextView submitButton;

    /**
     * Both the resend and submit handlers call this without checking, so it must be set before
     * either is tapped.
     */
    private VerifyCallback verifyCallback;
    /**
     * Kept so a later show() can remove the watcher added by an earlier call; otherwise watchers
     * would pile up on the EditText.
     */
    private TextWatcher smsTextWatcher;

    public void setOnVerifySmsCallback(VerifyCallback callback) {
        this.verifyCallback = callback;
    }

    public SmsDialog(Context context) {
        super(context);
        initViews();
    }

    public SmsDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmsDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    public void initViews() {
        // Inflates with this view as the attached root, so the returned view is the dialog itself
        // and the lookups below search its children.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p0, this);
        transparentLayout = contentView.findViewById(R.id.transparent_layout);

        closeImage = (ImageView) contentView.findViewById(R.id.closeImg);
        subTitle = (TextView) contentView.findViewById(R.id.dialogSubTitle);
        timeText = (TextView) contentView.findViewById(R.id.timeTitle);
        editText = (EditText) contentView.findViewById(R.id.editView);
        submitButton = (TextView) contentView.findViewById(R.id.submitBtn);

    }

    public void show(String tel) {
        // The show animation plays only when coming from GONE; calling show while visible just
        // resets the content.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            playShowAnimation(transparentLayout, contentView);
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Keeps the first three characters and everything from index 7 on, e.g. "12345678901"
        // becomes "123****8901"; an empty tel leaves the subtitle unchanged.
        if (!CommonUtils.isEmpty(tel)) {
            // mask the middle digits of the phone number
            String phone = tel.substring(0, 3) + "****" + tel.substring(7, tel.length());

            subTitle.setText(getContext().getString(R.string.wx, phone));
        }
        startCountdown();
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend notifies the callback, restarts the countdown, and clears and refocuses
                // the input.
                verifyCallback.onResend();
                startCountdown();
                if (editText != null) {
                    editText.requestFocus();
                    editText.setText("");
                }
            }
        });
        if (smsTextWatcher != null) {
            editText.removeTextChangedListener(smsTextWatcher);
        }
        smsTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the EditText's current text; any non-empty content enables submit.
                if (CommonUtils.isEmpty(editText.getText().toString())) {
                    setSubmitEnable(false);
                } else {
                    setSubmitEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(smsTextWatcher);
        // Clearing the text after the watcher is attached resets the input, and the explicit
        // disable below makes submit start disabled either way.
        if (editText != null) {
            editText.requestFocus();
            editText.setText("");
        }
        setSubmitEnable(false);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    verifyCallback.onSubmit(editText.getText().toString());
                }
            }
        });
    }

    /**
     * Enabled and disabled states differ in text colour alpha and background drawable, besides the
     * enabled flag.
     */
    private void setSubmitEnable(boolean enable){
        if(submitButton == null){
            return;
        }
        submitButton.setEnabled(enable);
        if (enable) {
            submitButton.setTextColor(Color.parseColor("#5e3b20"));
            submitButton.setBackgroundResource(R.drawable.p_draw_f0d19e_e7bb78);
        } else {
            submitButton.setTextColor(Color.parseColor("#665e3b20"));
            submitButton.setBackgroundResource(R.drawable.p_draw_66f0d19e_66e7bb78);
        }
    }

    private void startCountdown() {
        // The handler runs on the main looper so tick messages update the views on the UI thread;
        // only messages whose obj is an Integer are handled.
        PayCountDown.start(1000, 1000, 60, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A tick of 0 shows the retry text, re-enables the resend text and cancels the
                // countdown; any other value, e.g. 42, is formatted into the waiting text and
                // keeps resend disabled.
                if (msg.obj instanceof Integer) {
                    String text = String.valueOf(msg.obj);
                    if (CommonUtils.isEmpty(text) || text.equals("0")) {
                        timeText.setText(getContext().getString(R.string.p_retry));
                        timeText.setEnabled(true);
                        PayCountDown.cancel();
                        timeText.setTextColor(Color.parseColor("#e2b167"));
                    } else {
                        timeText.setText(getContext().getString(R.string.x7, text));
                        timeText.setEnabled(false);
                        timeText.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        });
    }

    /**
     * Cancelling the countdown stops further ticks from changing the hidden view.
     */
    public void hide() {
        setVisibility(GONE);
        playHideAnimation(transparentLayout, contentView);
        PayCountDown.cancel();
    }


    /**
     * onResend fires on each resend tap; onSubmit receives the typed code as a string.
     */
    public interface VerifyCallback {
        void onResend();

        void onSubmit(String content);
    }
}
