package com.velreren.financesdk.forpay.smallchange.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.PayBaseFragment;

import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;

/**
 * A step of setting the small-change pay password: the step's title and description over six
 * boxes and the wallet keyboard; six typed digits go to {@link #checkPasswordMatch(String)}.
 */
public abstract class BaseSetPwdFragment extends PayBaseFragment {

    protected View rootLayout;
    private LinearLayout keyboardLayout;
    private EditText passwordInput;
    private StringBuilder pwdBuffer = new StringBuilder();

    abstract void onBackClicked();

    abstract void checkPasswordMatch(String pwd);

    abstract String getDescription();

    abstract String getTitleText();

    abstract void applyBackgroundColor();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.f_plus_for_pay_set_pwd_fragment, container, false);
        keyboardLayout = (LinearLayout) rootLayout.findViewById(R.id.w_keyb_layout);
        passwordInput = (EditText) rootLayout.findViewById(R.id.edt_pwdinput);
        return rootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.f_set_pwd_title)).setText(getTitleText());
        ((TextView) view.findViewById(R.id.f_set_pwd_desc)).setText(getDescription());
        applyBackgroundColor();
        view.findViewById(R.id.phoneTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        WCustomKeyBoardUtils.setKeyBoradListener(getContext(), passwordInput, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int index, Object value) {
                WCustomKeyBoardUtils.processUserInput(keyboardLayout, pwdBuffer, index, value);
                if (index > 0 && pwdBuffer.length() == 6) {
                    checkPasswordMatch(pwdBuffer.toString());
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

    /** Empties the six boxes. */
    protected void clearInputContent() {
        pwdBuffer = new StringBuilder();
        WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, pwdBuffer);
    }

    /** Ready for another entry: the boxes empty and the keyboard up again. */
    protected void resetInputState() {
        clearInputContent();
        passwordInput.clearFocus();
        passwordInput.requestFocus();
    }
}
