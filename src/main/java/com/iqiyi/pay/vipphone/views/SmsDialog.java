/*
 * Slide-up panel that collects an SMS verification code for a phone payment. show() makes the
 * panel visible with an animation, shows a masked phone number, starts the resend countdown, and
 * wires the close, resend, text and submit handlers. The submit button stays disabled while the
 * input is empty. Entered codes and resend taps go to IOnVerifySmsCallback, and dismiss() hides
 * the panel and stops the shared periodic timer.
 */
package com.iqiyi.pay.vipphone.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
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

import com.iqiyi.basepay.timer.TimerTaskManager;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.BasePopDialog;

import org.velreren.android.video.pay.R;

public class SmsDialog extends BasePopDialog {
    private View rootView;
    private View transparent_layout;
    private ImageView closeImg;  //关闭拉起的SmsDialog
    private TextView dialogSubTitle;  //弹窗副标题
    private TextView timeTitle;   //几分钟后重发
    private EditText editView;    //编辑框
    private TextView submitBtn;
    /**
     * Receives the entered code and resend requests. The click handlers call it without a null
     * check, so set it before show().
     */
    private IOnVerifySmsCallback mOnVerifySmsCallback; //短信回调callback
    /**
     * Kept so that a repeated show() removes the watcher it added earlier instead of stacking
     * another one on the same EditText.
     */
    private TextWatcher mSmsTextWatcher;

    public void setOnVerifySmsCallback(IOnVerifySmsCallback v) {
        mOnVerifySmsCallback = v;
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

    @TargetApi(21)
    public SmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * inflate with this as root attaches the layout to this panel and returns it, so rootView is
     * the panel itself. Every constructor calls init, so the child views exist before show().
     */
    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_sms_code_dialog, this);
        transparent_layout = rootView.findViewById(R.id.transparent_layout);
        closeImg = (ImageView) rootView.findViewById(R.id.closeImg);
        dialogSubTitle = (TextView) rootView.findViewById(R.id.dialogSubTitle);
        timeTitle = (TextView) rootView.findViewById(R.id.timeTitle);
        editView = (EditText) rootView.findViewById(R.id.editView);
        submitBtn = (TextView) rootView.findViewById(R.id.submitBtn);
    }

    /**
     * 展示SmsDialog
     * @param phone  发送校验码的手机号
     */
    public void show(String phone) {
        // The entrance animation runs only when the panel was hidden. Calling show() while it is
        // visible just resets its state and handlers.
        if (this.getVisibility() == GONE) {
            this.setVisibility(VISIBLE);
            startShowAnimation(transparent_layout, rootView);
        }

        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsDialog.this.dismiss();
            }
        });

        // Keeps the first three characters and everything from index 7 on, with four stars
        // between, so "12345678901" becomes "123****8901". A non-empty value shorter than seven
        // characters makes substring throw.
        if (!BaseCoreUtil.isEmpty(phone)) {
            String start = phone.substring(0,3);
            String end = phone.substring(7,phone.length());
            dialogSubTitle.setText(getContext().getString(R.string.p_send_msg_code,start+"****"+end));
        }

        // 开始重发倒计时
        initTimer();
        // A resend tap asks the callback for a new SMS, restarts the countdown and clears the
        // input. Clearing the input fires the watcher, which disables submit again.
        timeTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnVerifySmsCallback.onRetry();
                initTimer();
                if(editView!=null){
                    editView.requestFocus();
                    editView.setText("");
                }
            }
        });

        if (mSmsTextWatcher != null) {
            editView.removeTextChangedListener(mSmsTextWatcher);
        }
        mSmsTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText rather than s. The submit button is enabled exactly when the
                // field is non-empty.
                if (BaseCoreUtil.isEmpty(editView.getText().toString())) {
                    setSubmitEnable(false);
                } else {
                    setSubmitEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editView.addTextChangedListener(mSmsTextWatcher);
        // Focuses and empties the field for a fresh entry; submit is then forced disabled until
        // the user types.
        if (editView != null) {
            editView.requestFocus();
            editView.setText("");
        }
        setSubmitEnable(false);
        // Passes the raw, untrimmed text to the callback; the panel checks neither its length nor
        // its content.
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editView != null) {
                    mOnVerifySmsCallback.onFinish(editView.getText().toString());
                }
            }
        });
    }

    /**
     * Both states use the same brown text color, the disabled one with alpha prefix 66, each with
     * its own background drawable. The method returns quietly if the button was not found.
     */
    private void setSubmitEnable(boolean enable) {
        if(submitBtn==null){
            return;
        }
        submitBtn.setEnabled(enable);
        if (enable) {
            submitBtn.setTextColor(Color.parseColor("#5e3b20"));
            submitBtn.setBackgroundResource(R.drawable.p_draw_f0d19e_e7bb78);
        } else {
            submitBtn.setTextColor(Color.parseColor("#665e3b20"));
            submitBtn.setBackgroundResource(R.drawable.p_draw_66f0d19e_66e7bb78);
        }
    }

    /**
     * SmsDialog倒计时
     */
    private void initTimer() {
        // Ticks arrive on the main looper, so the handler can touch views directly. A payload of
        // 0, or empty text, ends the countdown: the label shows the retry text, becomes tappable,
        // and the periodic timer stops. Any other Integer is shown as the remaining time with the
        // label disabled. Non-Integer messages are ignored.
        TimerTaskManager.startTimer(1000, 1000, 60, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(msg.obj instanceof Integer){
                    String result = String.valueOf(msg.obj);
                    if (BaseCoreUtil.isEmpty(result) ||result.equals("0")) {
                        timeTitle.setText( getContext().getString(R.string.p_retry));
                        timeTitle.setEnabled(true);
                        TimerTaskManager.stopPeriodTimer();
                        timeTitle.setTextColor(Color.parseColor("#e2b167"));
                    } else {
                        timeTitle.setText(getContext().getString(R.string.p_time_show,result));
                        timeTitle.setEnabled(false);
                        timeTitle.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        });
    }

    /**
     * Also stops the periodic timer, so no countdown ticks update the hidden label.
     * stopPeriodTimer is a static call on TimerTaskManager, not bound to this instance.
     */
    public void dismiss() {
        this.setVisibility(GONE);
        startDismissAnimation(transparent_layout, rootView);
        TimerTaskManager.stopPeriodTimer();
    }

    /**
     * onFinish gets the code exactly as typed. onRetry fires on a resend tap, just before the
     * countdown restarts.
     */
    public interface IOnVerifySmsCallback {
        void onFinish(String smsCode);  //输入短信后，点击完成

        void onRetry();  //点击重发时，重新发送短信
    }
}
