/*
 * An inline panel for entering an SMS code: it masks and shows the phone number, enables submit
 * only while the input is non-empty, and runs a resend countdown on the code button. show starts
 * the countdown, and hide cancels it and clears the input. Tapping the timer button calls the code
 * listener and restarts the countdown. Submit, close and code-request taps are reported through
 * the three listener interfaces, and any of them may be unset.
 */
package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.skin.CashierSkinHelper;

public class QiDouSmsDialog extends LinearLayout implements View.OnClickListener {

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
     * Field initializers such as countdownSeconds run after the super call and before initView, so
     * the default is already in place when the view is built.
     */
    private Context context;
    private TextView submitView;
    private TextView telNumView;
    private TextView timerView;
    private CloseClickListener closeListener;
    private EditText inputView;
    private boolean visible;
    private InputListener inputListener;
    private CountDownTimer countDownTimer;
    private GetMsgCodeListener msgCodeListener;
    /**
     * Length of each countdown in seconds. startCountdown with a non-negative value replaces it
     * for that run and for later runs.
     */
    private int countdownSeconds = 60;
    /**
     * Applied by setSubmitEnable on each enable change; both stay 0 until setSubmitColors is
     * called.
     */
    private int submitBgColor;
    private int submitTextColor;

    /**
     * Cancels the timer and drops it, so no further tick or finish callback updates the timer
     * text.
     */
    private  void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void applyColorTheme(){
        ThemeViews.setThemeBackgroundColor(findViewById(R.id.p_top_transparent_layout), "color_7f000000_cc0c0d0f");
        ThemeViews.setThemeBackgroundColor(findViewById(R.id.p_bottom_layout), "color_ffffffff_ff131f30");
        ThemeViews.setThemeTextColor(findViewById(R.id.title_text), "color_ff333333_dbffffff");
        ThemeViews.setThemeBackgroundColor(findViewById(R.id.float_title_line), "color_ffe6e6e6_14ffffff");
        ThemeViews.setThemeImage(findViewById(R.id.p_title_close), "pic_common_close");

        ThemeViews.setThemeTextColor(telNumView, "color_ff333333_dbffffff");
        ThemeViews.setThemeTextColor(inputView, "color_ff333333_dbffffff");

        ThemeViews.setThemeBackgroundColor(submitView, "color_ffff7e00_ffeb7f13");

        ThemeViews.setThemeBackgroundColor(findViewById(R.id.sms_code_divider), "color_ffdddddd_26ffffff");
    }

    /**
     * Re-applies the stored submit colors on every call, so colors set with setSubmitColors show
     * from the next input change. The disabled state is marked only by 0.8 alpha, not by a
     * separate color.
     */
    private void setSubmitEnable(boolean enable) {
        if (submitView == null)
            return;
        submitView.setEnabled(enable);
        submitView.setTextColor(submitTextColor);
        submitView.setBackgroundColor(submitBgColor);
        if (enable) {
            submitView.setAlpha(1);
        } else {
            submitView.setAlpha(0.8f);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.p_title_close) {
            if (closeListener != null)
                closeListener.onClick(view);
        } else if (id == R.id.p_timer) {
            inputView.requestFocus();
            // Without a code listener, the tap only focuses the input and no new countdown starts.
            if (msgCodeListener != null) {
                msgCodeListener.onClick(view);
                startCountdown(this.context);
            }
        }
    }

    public void setIClickCloseImgListener(CloseClickListener listener) {
        this.closeListener = listener;
    }

    public void setIGetMsgCodeListener(GetMsgCodeListener listener) {
        this.msgCodeListener = listener;
    }

    public void setIInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setTel(String tel) {
        // Keeps the first three characters and everything from index 7 on, and replaces indexes 3
        // to 6 with four asterisks, so 12345678901 becomes 123****8901. A non-empty number needs
        // at least seven characters; an empty one leaves the text unchanged.
        if (!TextUtils.isEmpty(tel)) {
            tel = tel.substring(0,3) + "****" + tel.substring(7);
            telNumView.setText(getResources().getString(R.string.p_have_send_msg_to, tel));
        }
    }

    private void initView(Context context){
        this.context = context;
        // With attachToRoot true, the layout is inflated into this LinearLayout, and root is this
        // view itself.
        View root = LayoutInflater.from(this.context).inflate(R.layout.p_qd_sms_dialog, this, true);

        // The skin is applied before applyColorTheme reads theme values at the end of this method.
        CashierSkinHelper.applySkin(this.context, ApiConfig.isDarkMode(this.context));

        root.findViewById(R.id.p_title_close).setOnClickListener(this);

        telNumView = root.findViewById(R.id.p_tel_num);
        inputView = root.findViewById(R.id.editView);
        submitView = root.findViewById(R.id.submitBtn);

        // The watcher is added after submitView is found, because the setText("") below already
        // fires it and calls setSubmitEnable.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the field rather than charSequence; both hold the current text at this
                // point.
                if (StringUtils2.isEmpty(inputView.getText().toString())) {
                    setSubmitEnable(false);
                } else {
                    setSubmitEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (inputView != null){
            inputView.requestFocus();
            inputView.setText("");
        }

        // Submit starts disabled. applyColorTheme then sets its background from the theme, and
        // that background holds until the next input change calls setSubmitEnable.
        setSubmitEnable(false);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputView != null && inputListener != null) {
                    // isClick is always true from this button, and the message is the raw input
                    // text.
                    inputListener.onSubmit(true, inputView.getText().toString());
                }
            }
        });
        timerView = root.findViewById(R.id.p_timer);
        // A color state list, so the timer's text color follows the enabled state set in
        // updateTimerText.
        timerView.setTextColor(getResources().getColorStateList(ThemeReader.getInstance().getBaseDrawableId("selector_qidou_sms_code_timer")));
        timerView.setOnClickListener(this);
        applyColorTheme();
    }

    public void updateTimerText(String timerText, boolean canRetry) {
        if (timerView == null)
            return;

        if (canRetry) {
            timerView.setText(getResources().getString(R.string.p_retry));
            timerView.setEnabled(true);
        } else {
            // p_time_show is formatted with the remaining time; an empty timerText shows blank.
            timerText = TextUtils.isEmpty(timerText) ? "" : context.getString(R.string.p_time_show, timerText);
            timerView.setText(timerText);
            timerView.setEnabled(false);
        }
    }

    public void show() {
        // visible tracks only show and hide; setVisibility calls made elsewhere do not update it.
        visible = true;
        setVisibility(View.VISIBLE);
        startCountdown(this.context);
    }

    public void setSubmitColors(int bgColor, int textColor) {
        submitBgColor = bgColor;
        submitTextColor = textColor;
    }

    public void hide() {
        visible = false;
        cancelCountdown();
        // Clearing the input fires the watcher, which disables submit for the next show.
        inputView.setText("");
        setVisibility(View.GONE);
    }

    public boolean isDisplaying() {
        return visible;
    }

    public void startCountdown(Context context) {
        startCountdown(context, countdownSeconds);
    }

    public void startCountdown(final Context context, int seconds) {
        // Any partly typed code is cleared each time a new countdown starts, including when a code
        // is requested again.
        inputView.setText("");
        // A negative seconds value keeps the previous length. For example, startCountdown(ctx, 30)
        // followed by startCountdown(ctx) runs 30 s again.
        if (seconds >= 0) {
            countdownSeconds = seconds;
        }
        // Cancelling first keeps two timers from writing to the timer view at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once a second. For 60 s, the first tick has about 60000 ms left, and each tick's
        // value is formatted by TimeUtil and shown with the timer disabled.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeText = TimeUtil.formatDuration(context, millisUntilFinished);
                updateTimerText(timeText, false);
            }

            @Override
            public void onFinish() {
                // Drops the finished timer and switches the button to the enabled retry text.
                cancelCountdown();
                updateTimerText("", true);
            }
        };
        countDownTimer.start();
    }

    public interface GetMsgCodeListener {
        void onClick(View view);
    }

    public interface CloseClickListener {
        void onClick(View view);
    }

    public interface InputListener {
        void onSubmit(boolean isClick, @Nullable String message);
    }
}
