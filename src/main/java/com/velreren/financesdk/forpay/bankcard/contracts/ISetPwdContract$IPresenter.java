/*
 * Presenter contract for the set-password screen: bind a keyboard to the password row and field,
 * reset to first entry, show the leave dialog.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface ISetPwdContract$IPresenter extends IBasePresenter {

    void setOnKeyboardClickLisenter(LinearLayout pwdLnl, EditText pwdEdt);

    void setBackToFirstInput();

    void showRetainDialog();
}
