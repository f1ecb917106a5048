/*
 * SMS-code presenter contract: binds the keyboard to the code row and field, starts a timer on the
 * send-code label, and takes a cache key.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface IVerifySmsCodeContract$IPresenter extends IBasePresenter {

    void setOnKeyboardClickLisenter(LinearLayout pwdLnl, EditText pwdEdt);

    void startTimer( TextView tvSendCode);

    void setCacheKey(String key);
}
