package com.velreren.financesdk.forpay.smallchange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.view.BasePopDialog;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pwdjump.PwdLauncher;

import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;

/**
 * The small-change pay's password panel: six boxes over the wallet keyboard; six typed digits
 * hand the password to the page.
 */
public class PlusForPayNewPwdDialog extends BasePopDialog {

    private View rootView;
    private View transparentLayout;
    private TextView titleView;
    private LinearLayout keyboardLayout;
    private EditText passwordInput;
    private StringBuilder pwdBuffer = new StringBuilder();
    private OnVerifyPwdCallback verifyCallback;
    private View.OnClickListener backClickListener;

    public interface OnVerifyPwdCallback {
        void onVerifyPwd(String password);
    }

    public PlusForPayNewPwdDialog(Context context) {
        super(context);
        init();
    }

    public PlusForPayNewPwdDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = inflate(getContext(), R.layout.p_plus_verify_pwd_dialog, this);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        titleView = (TextView) rootView.findViewById(R.id.f_plus_pwd_title);
        keyboardLayout = (LinearLayout) rootView.findViewById(R.id.w_keyb_layout);
        passwordInput = (EditText) rootView.findViewById(R.id.edt_pwdinput);
        rootView.findViewById(R.id.phoneTopBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });
        rootView.findViewById(R.id.pwd_hint2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdLauncher.launchPwdActivity(getContext(), 1002);
            }
        });
        setVisibility(GONE);
    }

    public void setOnVerifyPwdCallback(OnVerifyPwdCallback callback) {
        this.verifyCallback = callback;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    public boolean isDialogShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showDialog() {
        setVisibility(VISIBLE);
        startShowAnimation(transparentLayout, rootView);
        pwdBuffer = new StringBuilder();
        WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, pwdBuffer);
        WCustomKeyBoardUtils.setKeyBoradListener(getContext(), passwordInput, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int index, Object value) {
                WCustomKeyBoardUtils.processUserInput(keyboardLayout, pwdBuffer, index, value);
                if (index > 0 && pwdBuffer.length() == 6 && verifyCallback != null) {
                    verifyCallback.onVerifyPwd(pwdBuffer.toString());
                }
            }

            @Override
            public void onKeyBoardCreated() {
            }

            @Override
            public void onKeyBoardDismiss() {
            }
        });
        passwordInput.requestFocus();
    }

    /** A refused password: the boxes are cleared for another try. */
    public void showPwdError() {
        pwdBuffer = new StringBuilder();
        WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, pwdBuffer);
    }

    public void dismissKeyboard() {
        WCustomKeyBoardUtils.dismissKeyBoard();
    }

    public void dismissDialog() {
        if (getVisibility() != GONE) {
            dismissKeyboard();
            setVisibility(GONE);
            startDismissAnimation(transparentLayout, rootView);
        }
    }

    public void applyDarkTheme(boolean darkTheme) {
        titleView.setTextColor(FDarkThemeAdapter.getColor(getContext(),
                darkTheme ? R.color.white : R.color.f_plus_recharge_sub_title_color));
    }
}
