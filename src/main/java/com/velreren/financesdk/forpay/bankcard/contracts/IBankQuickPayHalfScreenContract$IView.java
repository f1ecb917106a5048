package com.velreren.financesdk.forpay.bankcard.contracts;

import android.content.Context;

/**
 * The quick sign sheet as its presenter drives it.
 */
public interface IBankQuickPayHalfScreenContract$IView {
    void setPresenter(IBankQuickPayHalfScreenPresenter presenter);

    Context getContext();

    void showDefaultLoading();

    void dismissLoading();

    void showToast(String toast);

    void toSignLoadingPage(String bankCardResponseCode, String code);
}
