/*
 * A pop-up for entering a six-character password on a custom keyboard. Construction inflates the
 * layout and finds its views. show makes the pop-up visible with an animation, wires the back and
 * forgot-password buttons, and attaches the keyboard to the input field. Key presses collect in
 * pwdBuffer, which the keyboard utility draws into keyboardLayout. When the keyboard closes with
 * exactly six characters, the registered OnVerifyPwdCallback receives them, and clearPassword
 * resets the field and the buffer.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.view.BasePopDialog;
import com.iqiyi.finance.smallchange.R;
import com.velreren.financesdk.forpay.pwdjump.PwdLauncher;

import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;

/**
 * 密码输入键盘dialog
 */

public class PwdDialog extends BasePopDialog {

    private View transparentLayout;
    private ImageView backButton;
    private TextView forgotPwdHint;
    private LinearLayout keyboardLayout;
    private EditText passwordInput;
    private View rootView;
    /**
     * The dismiss callback calls this without a null check, so it must be set before a full
     * password is entered.
     */
    private OnVerifyPwdCallback verifyCallback;
    /**
     * Null until the keyboard is first created; replaced by a new buffer on each keyboard creation
     * and on clearPassword.
     */
    private StringBuilder pwdBuffer;

    public void setOnVerifyPwdCallback(OnVerifyPwdCallback callback){
        this.verifyCallback = callback;
    }

    public PwdDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public PwdDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PwdDialog(@NonNull Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init(){
        rootView = inflate(getContext(), R.layout.p_plus_verify_pwd_dialog, this);
        transparentLayout = rootView.findViewById(R.id.transparent_layout);
        backButton = (ImageView) rootView.findViewById(R.id.phoneTopBack);
        keyboardLayout = (LinearLayout) rootView.findViewById(R.id.w_keyb_layout);
        passwordInput = (EditText) rootView.findViewById(R.id.edt_pwdinput);
        forgotPwdHint = (TextView) rootView.findViewById(R.id.pwd_hint2);


    }

    /**
     * Skipped when the view is already GONE, so repeated calls don't replay the dismiss animation.
     */
    public void dismiss(){
        if (getVisibility() != View.GONE){
            setVisibility(GONE);
            startDismissAnimation(transparentLayout, rootView);
        }
    }

    /**
     * Each show sets the click listeners again, and setOnClickListener replaces the earlier ones,
     * so repeated shows don't stack handlers.
     */
    public void show(){
        setVisibility(View.VISIBLE);
        startShowAnimation(transparentLayout, rootView);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hides the view, plays the dismiss animation and closes the custom keyboard.
                setVisibility(View.GONE);
                startDismissAnimation(transparentLayout, rootView);
                WCustomKeyBoardUtils.dismissKeyBoard();

            }
        });

        forgotPwdHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                startDismissAnimation(transparentLayout, rootView);
                // Hides the pop-up first, then opens the password activity with the value 1002.
                PwdLauncher.launchPwdActivity(getContext(), 1002);

            }
        });

        setupKeyboard();
    }

    public void clearPassword(){

        if (passwordInput != null){
            passwordInput.setText("");
            // A fresh buffer replaces the one the key callback writes into, and the input display
            // in keyboardLayout is redrawn from it, so the display shows empty.
            pwdBuffer = new StringBuilder();
            WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, pwdBuffer);
        }
    }

    public void setupKeyboard(){
        // Does nothing unless init found both the input field and the keyboard layout.
        if (passwordInput != null && keyboardLayout != null){
            // The 6 passed here is the same length the dismiss callback requires before it reports
            // a password.
            WCustomKeyBoardUtils.setKeyBoradListener(getContext(), passwordInput, false, 6, new WOnKeyClickCallBack() {
                @Override
                public void onClickCallBack(int index, Object value) {
                    // The utility applies each key press to pwdBuffer and updates keyboardLayout;
                    // this buffer is the state shared with the dismiss callback below.
                    WCustomKeyBoardUtils.processUserInput(keyboardLayout,pwdBuffer, index, value);
                }

                @Override
                public void onKeyBoardCreated() {
                    pwdBuffer = new StringBuilder();
                    WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, pwdBuffer);
                }

                @Override
                public void onKeyBoardDismiss() {
                    // Only a buffer of exactly six characters is reported. For example, five
                    // presses and then a dismiss give length 5, and nothing is called.
                    if (pwdBuffer != null && pwdBuffer.length() == 6){
                        verifyCallback.onPwdComplete(pwdBuffer.toString());
                    }
                }
            });
            passwordInput.requestFocus();
        }
    }

    /**
     * Receives the entered password as a plain String once six characters are collected.
     */
    public interface OnVerifyPwdCallback{
        void onPwdComplete(String password);
    }
}
