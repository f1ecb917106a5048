/*
 * Adds one data-loading call to the shared base presenter contract.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import com.velreren.financesdk.forpay.base.BasePresenter;

public interface DataPresenter extends BasePresenter {
    void getData();
}
