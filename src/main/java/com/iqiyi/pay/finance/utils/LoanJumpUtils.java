package com.iqiyi.pay.finance.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.basefinance.webview.PayWebConfiguration;
import com.iqiyi.basefinance.webview.PayWebViewHelper;
import com.iqiyi.pay.baidu.BaiDuAPKHelper;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.models.WLoanProductModel;

/**
 * Opens a loan product: the native loan is the Baidu wallet plugin's loan page, the H5 loan is
 * the product's link in the finance web page, titled with the product's name.
 */
public class LoanJumpUtils {

    public static void toMobileLoan(Activity activity, WLoanProductModel product, String entryPoint) {
        BaiDuAPKHelper.getInstance().doLoan();
    }

    /**
     * A product without a link opens nothing.
     */
    public static void toH5Loan(Activity activity, WLoanProductModel product, String entryPoint) {
        if (activity == null || product == null || TextUtils.isEmpty(product.link)) {
            return;
        }
        String title = TextUtils.isEmpty(product.name) ? activity.getString(R.string.p_w_loan_money) : product.name;
        PayWebConfiguration configuration = new PayWebConfiguration.Builder()
                .setTitle(title).setUrl(product.link).build();
        PayWebViewHelper.startWebView(activity, configuration);
    }
}
