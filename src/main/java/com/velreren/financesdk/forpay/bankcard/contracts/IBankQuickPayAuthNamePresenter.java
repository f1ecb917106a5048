package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.base.TitleBarPresenter;

/**
 * The quick pay's name and ID page's presenter: it clears the fields and sends them to be checked.
 */
public interface IBankQuickPayAuthNamePresenter extends TitleBarPresenter {
}
