package com.velreren.financesdk.forpay.bankcard.contracts;

import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;
import com.iqiyi.pay.wallet.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;

/**
 * The pay's card number step as its presenter drives it.
 */
public interface IVerifyBankCardNumContract$IView {
    void setPresenter(IVerifyBankCardNumPresenter presenter);

    String getBankCardNum();

    String getContract();

    String getOrderCode();

    void updatePromotionalInfo(WPromotionalInfoModel promotionalInfo);

    void updateBankCardInfo(WBankCardInfoModel info);

    void updateCardErrorInfo(WBankCardInfoModel info);

    void onDoBack();

    void onBackClicked();

    void showDataError(String info);

    void showLoading();

    void toNextPage(WVerifyBankCardNumModel model);

    void toVerifyUserInfoPage(WVerifyBankCardNumModel verifyModel);

    boolean isProtocolChecked();

    void clearNum();

    void onError(String info);

    void onRetry();
}
