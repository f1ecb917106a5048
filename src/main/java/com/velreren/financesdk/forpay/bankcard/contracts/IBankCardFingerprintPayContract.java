package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The card pay page's fingerprint pay, as the page hands it the card to pay with.
 */
public interface IBankCardFingerprintPayContract {
    interface IView {
        void startFingerprintPay(int authType, String cardId);
    }
}
