/*
 * Declares an empty presenter contract that only inherits the base presenter's members.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import com.velreren.financesdk.forpay.base.BasePresenter;

public interface ResetPwdContract extends BasePresenter {
}
