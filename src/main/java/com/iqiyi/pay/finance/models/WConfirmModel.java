/*
 * Holds the status code, message, confirmation and phone flags, and one loan product from a
 * confirmation response.
 */
package com.iqiyi.pay.finance.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WConfirmModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public boolean confirmed;
    public boolean hasPhone;
    public WLoanProductModel product = new WLoanProductModel();
}
