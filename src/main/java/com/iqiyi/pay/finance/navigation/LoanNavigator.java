package com.iqiyi.pay.finance.navigation;

import android.app.Activity;

import com.iqiyi.pay.finance.models.WLoanProductModel;
import com.iqiyi.pay.finance.utils.LoanJumpUtils;

/**
 * Where the authorization pages go once the user has agreed: the product by its way (0 the native
 * loan, else its H5 page), or the product's own loan page.
 */
public class LoanNavigator {

    public static void toLoanProduct(Activity activity, WLoanProductModel product, String entryPoint) {
        if (product.way == 0) {
            LoanJumpUtils.toMobileLoan(activity, product, entryPoint);
        } else {
            LoanJumpUtils.toH5Loan(activity, product, entryPoint);
        }
    }

    public static void toPlanPage(Activity activity, String entryPoint, WLoanProductModel product) {
        LoanJumpUtils.toH5Loan(activity, product, entryPoint);
    }

    public static void toProductPlanPage(Activity activity, WLoanProductModel product, String entryPoint) {
        toLoanProduct(activity, product, entryPoint);
    }
}
