package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.viewbean.PasswordViewBean;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import com.iqiyi.finance.commonforpay.widget.keyboard.KeyboardActionListener;

/**
 * 支付密码输入样式: the title bar, six password boxes typed from the finance keyboard (shown as
 * dots), the tip under them and the forgotten-password link.
 */
public class PasswordLayout extends LinearLayout implements KeyboardActionListener {

    private ImageView topLeftImg;
    private TextView titleTv;
    private TextView topRightTv;
    private TextView tipTv;
    private TextView forgetTv;
    private CodeInputLayout codeInputLayout;

    public PasswordLayout(Context context) {
        this(context, null);
    }

    public PasswordLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.f_lay_pwd_layout, this);
        topLeftImg = findViewById(R.id.top_left_img);
        titleTv = findViewById(R.id.title_tv);
        topRightTv = findViewById(R.id.top_right_tv);
        tipTv = findViewById(R.id.pwd_tip_tv);
        forgetTv = findViewById(R.id.pwd_forget_tv);
        codeInputLayout = findViewById(R.id.pwd_code_layout);
        codeInputLayout.setMasked(true);
        codeInputLayout.initInput();
        ((FinanceKeyboard) findViewById(R.id.keyboard_layout)).setOnKeyboardActionListener(this);
        setBackgroundResource(R.drawable.f_bg_top_corner_dialog);
    }

    public ImageView getTopLeftImg() {
        return topLeftImg;
    }

    public TextView getTopRightTv() {
        return topRightTv;
    }

    public TextView getPasswordForgetTv() {
        return forgetTv;
    }

    public void setPasswordData(PasswordViewBean data) {
        titleTv.setText(data.title);
        tipTv.setText(data.tipContent);
    }

    public void clearPassword() {
        codeInputLayout.clear();
    }

    public void setOnInputCompleteListener(CodeInputLayout.OnInputCompleteListener listener) {
        codeInputLayout.setOnInputCompleteListener(listener);
    }

    @Override
    public void onKeyboardAction(int type, String value) {
        // Type 0 enters value and type 1 deletes one character, as on the SMS panel.
        if (type == 0) {
            codeInputLayout.input(value);
        } else if (type == 1) {
            codeInputLayout.delete();
        }
    }
}
