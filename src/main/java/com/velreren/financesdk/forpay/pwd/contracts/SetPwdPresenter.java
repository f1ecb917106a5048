/*
 * Extends the base presenter with two calls a view relies on: wiring a keyboard layout to a
 * password input field, and returning the flow to its first step.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.velreren.financesdk.forpay.base.BasePresenter;

public interface SetPwdPresenter extends BasePresenter {

    void bindKeyboard(LinearLayout keyboardLayout, EditText pwdEditText);

    void backToFirstStep();
}
