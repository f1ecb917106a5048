/*
 * Verify-password presenter contract; its one addition binds a keyboard to the password row and
 * input field.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface IVerifyPayPwdContract$IPresenter extends IBasePresenter {

    void setOnKeyboardClickLisenter(LinearLayout pwdLnl, EditText pwdEdt);
}
