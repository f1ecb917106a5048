package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The card-binding SMS step's presenter: it has the pay server send the code again, pays with the
 * typed code and polls the order while the bank confirms.
 */
public interface IBindBankCardSmsPresenter {
    void checkSmsCode(String orderCode, String cacheKey, String platform);

    void requestSmsCode(String platform, String smsCode, String clientOsVersion);

    void onDestroy();
}
