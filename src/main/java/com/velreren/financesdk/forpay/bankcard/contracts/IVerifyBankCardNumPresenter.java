package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickListViewBean;
import com.velreren.financesdk.forpay.base.BasePresenter;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;

/**
 * The card number step's presenter: it asks the order's offer, the card's bank and checks the
 * number with the pay server.
 */
public interface IVerifyBankCardNumPresenter extends BasePresenter {
    /** Asks the order's offer and notices; the argument is the holder's consent ("1" or "0"). */
    void showCardError(String cardNum);

    /** Asks the bank of the typed number's first digits. */
    void setCardNum(String cardNum);

    /** The credit card notice before the holder's details. */
    void onNextClick();

    /** The bind-phone prompt. */
    void showDialog();

    LoadingDialog2 getDialog();

    IVerifyBankCardNumContract$IView getVerifyView();

    BankCardQuickListViewBean buildQuickListViewBean(WPromotionalInfoModel model, String title);

    boolean isBackEnabled();
}
