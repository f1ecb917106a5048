package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.FBindBankCardBean;

import org.velreren.android.video.pay.wallet.bankcard.models.WSmsCodeModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;

/**
 * The card-binding SMS step as its presenter drives it.
 */
public interface IBindBankCardSmsContract$IView {
    void setPresenter(IBindBankCardSmsPresenter presenter);

    FBindBankCardBean getFBindBankCardBean();

    void getSmsCodeSuc(WSmsCodeModel model);

    void verifySuccess(WVerifySmsCodeModel model);

    void showLoading();

    void dismissLoading();

    void dimissHalfScreenLoading();

    void showDataError(String message);
}
