/*
 * Declares the presenter side of the reset-password screen, which connects the custom keyboard to
 * the password boxes and input field.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface IResetPwdContract$IPresenter extends IBasePresenter{
    void setOnKeyboardClickLisenter(LinearLayout pwdLnl, EditText oldPwdTx
    );
}
