package com.iqiyi.commoncashier.contract;

import android.net.Uri;

/**
 * Asks the pay server for the coin cashier's data of the cashier link.
 */
public interface IQiDouRechargePresenter {
    void requestRechargeInfo(Uri uri);
}
