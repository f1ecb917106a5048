package com.iqiyi.commoncashier.utils;

import com.iqiyi.commoncashier.model.RechargeInfo;

import org.velreren.android.video.pay.qidou.models.QiDouProduct;

import java.util.List;

/**
 * The coin cashier's recharge limits in yuan (the server's limits are in coins, 100 a yuan) and the
 * amount picked when the amounts change.
 */
public class RechargeUtils {

    /** The least recharge in yuan; 1 where the server gives none. */
    public static int getLimitAmount(RechargeInfo info) {
        int value = info != null && info.rechargeLimit != null ? info.rechargeLimit.minLimit / 100 : 0;
        return value > 0 ? value : 1;
    }

    /** The most recharge in yuan; 1000000 where the server gives none. */
    public static int getLimitCount(RechargeInfo info) {
        int value = info != null && info.rechargeLimit != null ? info.rechargeLimit.maxLimit / 100 : 0;
        return value > 0 ? value : 1000000;
    }

    /**
     * The picked amount stays picked when the new amounts hold it (same amount and place); else the
     * first the server checks ("1"), else the first; null when there are none.
     */
    public static QiDouProduct pickProduct(List<QiDouProduct> products, QiDouProduct selected) {
        if (products == null || products.isEmpty()) {
            return null;
        }
        if (selected != null) {
            for (QiDouProduct product : products) {
                if (product.index == selected.index && product.amount != null && product.amount.equals(selected.amount)) {
                    return product;
                }
            }
        }
        for (QiDouProduct product : products) {
            if ("1".equals(product.checked)) {
                return product;
            }
        }
        return products.get(0);
    }
}
