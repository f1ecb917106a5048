/*
 * Declares the presenter half of the balance payment page contract: showing the cancel dialog and
 * wiring a keyboard to a password row.
 */
package com.velreren.financesdk.forpay.oldsmallchange.interfaces;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface IBalancePayContract$IPresenter extends IBasePresenter {
    void showCancelDialog();
    void setOnKeyboardClickLisenter(LinearLayout pwdLnl, EditText inputEdt);
}
