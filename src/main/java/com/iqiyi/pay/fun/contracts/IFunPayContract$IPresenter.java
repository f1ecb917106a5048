/*
 * Presenter side of the pay contract: it loads cashier data, starts a payment for a product with
 * video and album ids, and checks an order by id.
 */
package com.iqiyi.pay.fun.contracts;

import androidx.annotation.NonNull;

import com.iqiyi.pay.vip.models.VipProduct;

public interface IFunPayContract$IPresenter {
    void updateData(String url, String s, String sd, String sda);
    void doPay(String tvId, String albumId, @NonNull VipProduct product);
    void checkOrder(String orderId);
}
