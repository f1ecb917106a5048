package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.base.BasePresenter;

/**
 * The risk SMS page's presenter: it keeps the refused payment, sends the code again and pays
 * again with the code that the user typed.
 */
public interface IBankPayRiskSmsPresenter extends BasePresenter {
    void verifySmsCode(String smsCode);

    void getSmsCode();

    void loadRiskSms(BankPayRiskSmsRequestMode requestMode);

    boolean isSmsRequired();
}
