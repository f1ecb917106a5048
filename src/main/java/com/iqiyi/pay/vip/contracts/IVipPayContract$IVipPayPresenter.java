/*
 * Declares the presenter side of the vip cashier contract. It loads page data through getData and
 * exposes the products, user, coupon and retention data taken from it. It tracks the currently
 * selected product and pay type and assembles DoPayParams for placing an order. The paired view
 * interface receives its results.
 */
package com.iqiyi.pay.vip.contracts;

import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.vip.models.CouponInfo;
import com.iqiyi.pay.vip.models.RetainData;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipPayData;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.request.params.VipPayDataParams;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import java.util.List;

public interface IVipPayContract$IVipPayPresenter {
        //VipPayData
        VipPayData getPageData();
        String getDoPayAutoRenew();
        RetainData getRetainData();
        List<VipProduct> getProducts();
        UserInfo getUserInfo();
        CouponInfo getCouponInfo();
        VipProduct getCurrentProduct();
        PayType getCurrentPayType();

        void setCurrentPayType(PayType payType);
        /**
         * Takes a position rather than a product, so the index must match the order of
         * getProducts.
         */
        void setCurrentProduct(int procurtIndex);

        String getAmount();
        DoPayParams getPayParams(String pid,
                                 String aid,
                                 String couponCode,
                                 String salePrice,
                                 String planDiscountType,
                                 String discountType);

        void getData(VipPayDataParams params, boolean needRestData);

        void clearRetainData();

        void selectPayTypes();//选取要显示的支付方式
        void getMoreVip(String albumId);//点击更多会员接口

        //Google pay
        void setProductShowGooglePrice(boolean show);
        void setSortedProductList(String promotionType);

        void releaseData();
    }
