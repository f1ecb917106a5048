package com.iqiyi.pay.finance.helper;

import android.app.Activity;

import com.iqiyi.pay.finance.models.WLoanProductModel;
import com.iqiyi.pay.finance.utils.LoanJumpUtils;

/**
 * The product list's way-2 products (those that may ask for the location first): their H5 loan
 * page, opened once the location question is answered.
 */
public class ProductActions {

    public static void openProduct(Activity activity, String entryPoint, WLoanProductModel product) {
        LoanJumpUtils.toH5Loan(activity, product, entryPoint);
    }
}
