package com.velreren.financesdk.forpay.pwd.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.velreren.financesdk.forpay.base.IBasePresenter;

public interface IResetPwdContract$IPresenter extends IBasePresenter{
    void setOnKeyboardClickLisenter(LinearLayout pwdLnl, EditText oldPwdTx
    );
}
