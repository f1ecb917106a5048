/*
 * Declares the view and presenter contract of a VIP payment screen as two nested interfaces with
 * no behaviour of their own. The view supplies request inputs and page state and receives
 * rendering callbacks. The presenter takes VipPayDataParams through getData, answers per-position
 * product and price queries, tracks the chosen product and pay type, reports coupon and auto-renew
 * state, and starts payment through doPay and doWx_Ali_Sign.
 */
package org.velreren.android.video.pay.order.contracts;

import android.os.Handler;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.android.video.pay.order.models.VipProduct;
import org.velreren.android.video.pay.order.models.VipResourceInfo;
import org.velreren.android.video.pay.order.request.params.VipPayDataParams;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;

public class IVipPayContract {

    /**
     * T is handed unchanged to IBaseView; besides its getters, the view also exposes its own
     * Handler through getCurHandler.
     */
    public interface IVipPayView<T> extends IBaseView<T>{
        String getFr();
        String getTest();
        String getFc();
        String getAid();
        boolean getIsAutoRenew();
        void setPaySign();
        int getPageId();
        Handler getCurHandler();
        /**
         * Called once per pay method; the last two flags carry that method's selected and enabled
         * state.
         */
        void addEachPayMethod(String payType, String payTitle, String promotionMsg, String restTitle, boolean sele, boolean enable);
        void updateView();
        void showReLoadView();
        void showDataError(String msg);
    }

    public interface IVipPayPresenter extends IBasePresenter{
        void getData(VipPayDataParams data);
        VipResourceInfo getVipResourceInfo();
        boolean autoRenewRemindBubble();
        /**
         * Most product getters take an int position; the contract leaves it to the implementation
         * to decide which list that position indexes, alongside getSortedProductSize and
         * setSortedProductList.
         */
        VipProduct getCurrentProduct(int position);
        void setCurrentProduct(int position);
        void setCurrentPayType(String payType);
        int getOriginalPrice(int position);
        int getPrice(int position);
        String getUnit(int position);
        String getMoneyUnit();
        String getText3(int position);
        int getType(int position);
        int getSortedProductSize();
        String getPayAutoRenew();
        String getShowAutoRenew();
        int getNeedPayFee();
        int getAmount(int preDefPosition);//总金额(分) = vip商品金额+优惠券金额;
        String getAmount();//总金额(元)
        /**
         * getNeedPayFee, getPayAutoRenew and getMoneyUnit each come with and without a position;
         * the contract does not say which product the no-argument forms use.
         */
        int getNeedPayFee(int position);
        String getPayAutoRenew(int position);//端上根据这个值决定是否显示自动续费按钮
        int getPrivilege();
        String getMoneyUnit(int position);
        String getPromotion(int preDefPosition);
        String getPid();
        String getCouponCode();
        /**
         * 边界情况,异常情况;定预定时,后台会返回预定价格
         * */
        String getProductInfo();
        String getCurrentPayType();
        String getCurrentPayTypeExPromotion();
        String getCurrentPayTypePromotion();
        int getCurrentPayTypePrivilege();
        int getCurrentPayTypeNeedPayfee();
        boolean getCouponInfo();
        /**
         * 标识是否获取到券
         * */
        boolean getCouponHasSymbol();
        /**
         *优惠券标接口时,且优惠券encrypt_code有值才使用优惠券相关的样式字段
         * */
        String getCouponTips();
        String getCouponTipsColor();
        boolean getIsAutoRenewTwUser();
        boolean getCouponeUrlUserful();
        String getDoPayAutoRenew();
        void releaseData();
        void selectPayTypes();
        void setSortedProductList(boolean needsort);
        boolean isDataSafe();
        boolean getIsBindMobile();
        boolean getIsShowCoupon();
        String getSuiteABTestGroupId();
        void doPay();
        DoPayParams getPayParams();
        void doWx_Ali_Sign();
        String getRecommend(int position);
    }
}
