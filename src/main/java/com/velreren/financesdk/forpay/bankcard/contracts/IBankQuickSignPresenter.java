package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The quick sign page's presenter: it polls the sign result of a bank's signing page.
 */
public interface IBankQuickSignPresenter {
    void startSign();

    void onSignResult(int bindType, String token);
}
