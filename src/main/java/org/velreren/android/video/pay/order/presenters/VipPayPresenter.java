/*
 * Acts as the presenter for a VIP cashier screen: it loads page data, holds the chosen product and
 * pay type, answers the view's queries, builds payment parameters and starts payment. getData
 * clears earlier state and sends a TW or CN request. A successful reply is stored,
 * setSortedProductList picks the product list, the view redraws, and a page-show pingback is sent.
 * The view then calls setCurrentProduct, then selectPayTypes to list and mark that product's pay
 * methods, and doPay turns mShowPayData, curProduct and curPayType into DoPayParams for a
 * controller created on first use. Most getters return "", 0, false or null rather than failing
 * while nothing is loaded.
 */
package org.velreren.android.video.pay.order.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.util.ContextUtil;
import com.iqiyi.basepay.util.SharedPreferencesUtil;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.order.contracts.IVipPayContract;
import org.velreren.android.video.pay.order.models.VipPayData;
import org.velreren.android.video.pay.order.models.VipProduct;
import org.velreren.android.video.pay.order.models.VipResourceInfo;
import org.velreren.android.video.pay.order.pingback.VipPayPingbackHelper;
import org.velreren.android.video.pay.order.request.VipRequestBuilder;
import org.velreren.android.video.pay.order.request.params.VipPayDataParams;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.android.video.pay.vippayment.QYPayController;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Serves both as the contract's presenter and as the view's click listener, though onClick itself
 * has no body.
 */
public class VipPayPresenter implements View.OnClickListener, IVipPayContract.IVipPayPresenter {
    private Activity mContext;
    private IVipPayContract.IVipPayView mFragment;
    /**
     * Holds the last reply whose code was A00000; it is null before loading, after releaseData,
     * and while a new request is in flight.
     */
    private VipPayData mShowPayData = null;
    /**
     * Pay type code matched against PayType.payType; set by the view or defaulted inside
     * selectPayTypes.
     */
    private String curPayType = null;
    /**
     * Refers to curProduct's own payTypes list once selectPayTypes runs; the getCurrentPayType
     * lookups scan it.
     */
    private List<PayType> sortedPayTypeList = null;
    private VipProduct curProduct = null;
    /**
     * Points at either autoProductList or productList of mShowPayData itself, so the index getters
     * read the reply's list directly.
     */
    private List<VipProduct> sortedProductList = null;
    /**
     * Built on the first doPay or doWx_Ali_Sign call and reused afterwards, so order state kept by
     * the controller is shared between paying and the signing confirmation.
     */
    private QYPayController payController;

    public VipPayPresenter(Activity context, IVipPayContract.IVipPayView fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        // Registers with the view straight away so the view can call back into this presenter
        // before any data arrives.
        this.mFragment.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void getData(final VipPayDataParams dataParams) {
        // Clearing first means a failed or non-A00000 reply cannot leave a product or pay type
        // from an earlier load selected.
        releaseData();
        final Request<VipPayData> request;
        if(ContextUtil.isTWMode()){
            request= VipRequestBuilder.getTwPageData(mContext,dataParams);
        }else {
            request= VipRequestBuilder.getCnPageData(mContext,dataParams);
        }
        // Start time used to report how long the request took in the page-show pingback.
        final long beign_time = System.currentTimeMillis();
        request.sendRequest(new IHttpCallback<VipPayData>() {
            @Override
            public void onResponse(VipPayData vipPayData) {
                if (vipPayData != null) {
                    // Only this code stores the reply; any other code shows the server's message
                    // and leaves mShowPayData null.
                    if ("A00000".equals(vipPayData.code)) {
                        mShowPayData = vipPayData;
                        //  数据不为空，更新页面
                        if ("1".equals(mShowPayData.showAutoRenew)) {
                            //  展示自动续费，所以显示自动续费套餐
                            setSortedProductList(true);
                        } else {
                            setSortedProductList(false);
                        }
                        // Redraw runs after the list is chosen, so the view's index getters read
                        // the right list.
                        mFragment.updateView();
                    } else {
                        //  错误码非A00000，toast错误信息
                        mFragment.showDataError(vipPayData.msg);
                    }
                    // The pingback is sent for both success and error-code replies, but not when
                    // the reply itself is null.
                    long end_tiem = System.currentTimeMillis();
                    // TW mode always reports, with empty source, cost and test values; otherwise
                    // only page id 0 reports, with source "1" and elapsed milliseconds, e.g. start
                    // 1000 and end 1350 gives "350".
                    if (ContextUtil.isTWMode()) {
                        //台湾模式直接发送Mobile_Casher页面pingback
                        sendPageShowPingback(dataParams.fc, dataParams.pid, dataParams.serviceCode,
                                dataParams.fr, dataParams.aid, vipPayData.peopleIds, "", "", "", "");
                    } else if(mFragment !=null && mFragment.getPageId() == 0 ) {
                        //记录Mobile_Casher页面pingback
                        sendPageShowPingback(dataParams.fc, dataParams.pid, dataParams.serviceCode,
                                dataParams.fr, dataParams.aid, vipPayData.peopleIds, "1", String.valueOf(end_tiem - beign_time),
                                vipPayData.suiteABTestGroupId, dataParams.test);
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // Reload view is shown on any transport error; the pingback uses source "2", and
                // since releaseData ran at the start, peopleIds and the test group normally fall
                // back to "".
                mFragment.showReLoadView();
                if(!ContextUtil.isTWMode() && mFragment != null && mFragment.getPageId() == 0){
                    //记录Mobile_Casher页面pingback
                    long end_tiem = System.currentTimeMillis();
                    sendPageShowPingback(dataParams.fc, dataParams.pid, dataParams.serviceCode,
                            dataParams.fr, dataParams.aid, mShowPayData != null? mShowPayData.peopleIds : "",
                            "2", String.valueOf(end_tiem - beign_time),
                            mShowPayData != null? mShowPayData.suiteABTestGroupId : "", dataParams.test);
                }
            }
        });
    }

    @Override
    public void releaseData() {
        // payController is not reset here, so a controller built earlier survives a reload.
        mShowPayData = null;
        curPayType = null;
        curProduct = null;
        sortedPayTypeList = null;
        sortedProductList = null;
    }

    @Override
    public boolean isDataSafe() {
        // Only productList is checked; a reply with auto-renew products but an empty productList
        // counts as not safe.
        return mShowPayData != null && mShowPayData.productList != null && mShowPayData.productList.size() > 0;
    }

    @Override
    public String getShowAutoRenew() {
        return mShowPayData != null ? mShowPayData.showAutoRenew : "";
    }

    @Override
    public String getProductInfo() {
        return mShowPayData != null ? mShowPayData.productInfo : "";
    }

    @Override
    public String getSuiteABTestGroupId() {
        return mShowPayData != null ? mShowPayData.suiteABTestGroupId : "";
    }

    @Override
    public VipResourceInfo getVipResourceInfo() {
        return mShowPayData != null ? mShowPayData.mVipResourceInfo : null;
    }

    @Override
    public boolean autoRenewRemindBubble() {
        return mShowPayData != null ? mShowPayData.autoRenewRemindBubble : false;
    }

    @Override
    public boolean getIsBindMobile() {
        return (mShowPayData != null && mShowPayData.mTwUserInfo != null
                && "true".equals(mShowPayData.mTwUserInfo.isBindMobile));
    }

    @Override
    public boolean getIsAutoRenewTwUser() {
        return (mShowPayData != null && mShowPayData.mTwUserInfo != null
                && "true".equals(mShowPayData.mTwUserInfo.isAutoRenewing));
    }

    @Override
    public boolean getIsShowCoupon() {
        // True when no data is loaded or showCoupon is anything but "1"; e.g. "1" gives false, "0"
        // or null gives true.
        return mShowPayData == null || !"1".equals(mShowPayData.showCoupon);
    }

    @Override
    public String getPid() {
        return mShowPayData != null ? mShowPayData.pid : "";
    }

    @Override
    public String getAmount() {
        // Non-positive amounts become "", e.g. amount 12 gives "12" and 0 gives "".
        return curProduct != null && curProduct.amount > 0 ? String.valueOf(curProduct.amount) : "";
    }

    @Override
    public String getPayAutoRenew() {
        return curProduct != null ? curProduct.payAutoRenew : "";
    }

    @Override
    public String getDoPayAutoRenew() {
        // Passes the product's payAutoRenew through only when it is exactly "3"; null or any other
        // value gives "".
        return curProduct != null ? (curProduct.payAutoRenew != null
                && (curProduct.payAutoRenew.equals("3")) ?
                curProduct.payAutoRenew : "") : "";
    }

    @Override
    public int getNeedPayFee() {
        return curProduct != null ? curProduct.needPayFee : 0;
    }

    @Override
    public int getPrivilege() {
        return curProduct != null ? curProduct.privilege : 0;
    }

    @Override
    public String getMoneyUnit() {
        return curProduct != null ? curProduct.moneyUnit : "";
    }

    @Override
    public String getCouponCode() {
        return curProduct != null && curProduct.mVipCouponInfo != null ? curProduct.mVipCouponInfo.couponCode : "";
    }

    @Override
    public boolean getCouponInfo() {
        return curProduct != null && curProduct.mVipCouponInfo != null;
    }

    @Override
    public String getCouponTips() {
        return curProduct != null && curProduct.mVipCouponInfo != null ? curProduct.mVipCouponInfo.tips : "";
    }

    @Override
    public String getCouponTipsColor() {
        return curProduct != null && curProduct.mVipCouponInfo != null ?
                curProduct.mVipCouponInfo.tipsColor : "";
    }

    @Override
    public boolean getCouponHasSymbol() {
        // Any value other than exactly "n", null included, counts as true; the same rule holds for
        // urlUserful below.
        return curProduct != null && curProduct.mVipCouponInfo != null
                && !"n".equals(curProduct.mVipCouponInfo.hasSymbol);
    }

    @Override
    public boolean getCouponeUrlUserful() {
        return curProduct != null && curProduct.mVipCouponInfo != null
                && !"n".equals(curProduct.mVipCouponInfo.urlUserful);
    }

    @Override
    public void setSortedProductList(boolean autoRenew) {
        // Dereferences mShowPayData directly, so it must run only after a successful load; asking
        // for auto-renew with an empty auto list falls back to productList.
        if (mShowPayData.autoProductList != null
                && mShowPayData.autoProductList.size() > 0) {
            if (autoRenew) {
                //展示自动续费，所以使用autoProductList
                sortedProductList = mShowPayData.autoProductList;
            } else {
                sortedProductList = mShowPayData.productList;
            }
        } else {
            //自动续费列表autoProductList为空，故都展示productList
            sortedProductList = mShowPayData.productList;
        }
    }

    @Override
    public int getSortedProductSize() {
        return sortedProductList != null ? sortedProductList.size() : 0;
    }

    @Override
    public VipProduct getCurrentProduct(int index) {
        // All per-index getters share this guard: a missing list or an index at or past the end
        // yields a default instead of a list element.
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index) : null;
    }

    @Override
    public String getPromotion(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).promotion : "";
    }

    @Override
    public String getPayAutoRenew(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).payAutoRenew : "";
    }

    @Override
    public String getMoneyUnit(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).moneyUnit : "";
    }

    @Override
    public int getPrice(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).price : 0;
    }

    @Override
    public int getOriginalPrice(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).originalPrice : 0;
    }

    @Override
    public String getText3(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).text3 : "";
    }

    @Override
    public int getNeedPayFee(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).needPayFee : 0;
    }

    @Override
    public String getUnit(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).unit : "";
    }

    @Override
    public int getAmount(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).amount : 0;
    }

    @Override
    public String getRecommend(int index) {
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).recommend : "";
    }

    @Override
    public int getType(int index) {
        // Default here is 1, not 0 as in the other int getters.
        return sortedProductList != null && index < sortedProductList.size()
                ? sortedProductList.get(index).type : 1;
    }

    @Override
    public void setCurrentPayType(String payType) {
        curPayType = payType;
    }

    @Override
    public String getCurrentPayType() {
        return curPayType;
    }

    @Override
    public void setCurrentProduct(int index) {
        // An index outside the list leaves the previous curProduct in place.
        if (sortedProductList != null && index < sortedProductList.size()) {
            curProduct = sortedProductList.get(index);
        }
    }

    @Override
    public String getCurrentPayTypePromotion() {
        // Scans in order and returns the first PayType whose code equals curPayType, or null when
        // none matches; curPayType must already be set because equals is called on it.
        if (sortedPayTypeList != null && sortedPayTypeList.size() > 0) {
            for (int i = 0; i < sortedPayTypeList.size(); i++) {
                if (curPayType.equals(sortedPayTypeList.get(i).payType)) {
                    return sortedPayTypeList.get(i).promotion;
                }
            }
        }
        return null;
    }

    @Override
    public String getCurrentPayTypeExPromotion() {
        if (sortedPayTypeList != null && sortedPayTypeList.size() > 0) {
            for (int i = 0; i < sortedPayTypeList.size(); i++) {
                if (curPayType.equals(sortedPayTypeList.get(i).payType)) {
                    return sortedPayTypeList.get(i).exPromotion;
                }
            }
        }
        return null;
    }

    @Override
    public int getCurrentPayTypeNeedPayfee() {
        // Same scan as above, falling back to 0 when no pay type matches or the list is empty.
        int neePayfee = 0;
        if (sortedPayTypeList != null && sortedPayTypeList.size() > 0) {
            for (int i = 0; i < sortedPayTypeList.size(); i++) {
                if (curPayType.equals(sortedPayTypeList.get(i).payType)) {
                    return sortedPayTypeList.get(i).needPayFee;
                }
            }
        }
        return neePayfee;
    }

    @Override
    public int getCurrentPayTypePrivilege() {
        int privilege = 0;
        if (sortedPayTypeList != null && sortedPayTypeList.size() > 0) {
            for (int i = 0; i < sortedPayTypeList.size(); i++) {
                if (curPayType.equals(sortedPayTypeList.get(i).payType)) {
                    return sortedPayTypeList.get(i).privilege;
                }
            }
        }
        return privilege;
    }

    @Override
    public void selectPayTypes() {
        if (curProduct != null && curProduct.payTypes != null &&
                curProduct.payTypes.size() > 0){
            // Uses the product's own list, so switching product and calling this again switches
            // the pay types shown.
            sortedPayTypeList = curProduct.payTypes;
            boolean isSelect;
            if (sortedPayTypeList != null && sortedPayTypeList.size() > 0) {
                for (int i = 0; i < sortedPayTypeList.size(); i++) {
                    PayType payTypeItem = sortedPayTypeList.get(i);
                    // A pay type already chosen stays marked when the new product offers it; if
                    // the product does not offer it, nothing is marked and curPayType keeps its
                    // old value.
                    if(!TextUtils.isEmpty(curPayType)) {
                        //  证明已经选中了支付方式
                        if(curPayType.equals(payTypeItem.payType)){
                            //  刷新支付方式
                            isSelect = true;
                            curPayType = payTypeItem.payType;
                        } else {
                            isSelect = false;
                        }
                    }else {
                        // Once the first item with recommend "1" sets curPayType, later items go
                        // through the equality branch above, so only that first recommended item
                        // is marked.
                        if ("1".equals(payTypeItem.recommend)) {
                            //  设置默认支付方式
                            isSelect = true;
                            curPayType = payTypeItem.payType;
                        } else {
                            isSelect = false;
                        }
                    }
                    // The view receives one call per pay type, in list order, with its selection
                    // flag.
                    mFragment.addEachPayMethod(payTypeItem.payType, payTypeItem.name,
                            payTypeItem.promotion, payTypeItem.exPromotion, isSelect, payTypeItem.supportPurchase);
                }
            }
        }
    }

    @Override
    public DoPayParams getPayParams() {
        // Reads mShowPayData and curProduct without null checks, so a load and a product selection
        // must come first.
        DoPayParams payParams = new DoPayParams();
        payParams.serviceCode = mShowPayData.serviceCode;
        payParams.pid = mShowPayData.pid;
        //当前选择的支付方式
        payParams.payType = curPayType;
        payParams.amount = curProduct.amount;
        // Token and user id are read from the current login at build time rather than stored in
        // the presenter.
        payParams.P00001 = UserInfoTools.getUserToken();
        payParams.aid = mFragment.getAid();
        payParams.uid = UserInfoTools.getUserId();
        payParams.fc = mFragment.getFc();
        payParams.fr = mFragment.getFr();
        payParams.peopleId = curProduct.peopleId;
        payParams.enableCustomCheckout = mShowPayData.enableCustomCheckout;
        //优惠券
        payParams.couponCode = getCouponCode();
        payParams.fv = SharedPreferencesUtil.getLocalAdFv();
        payParams.payAutoRenew = getDoPayAutoRenew();
        // Outside TW mode payAutoRenew is kept only when it is "3", and with pay type 64 or 84 the
        // view's setPaySign runs as a side effect of building; TW mode keeps getDoPayAutoRenew's
        // value unchanged.
        if (!ContextUtil.isTWMode()) {
            if (!"3".equals(payParams.payAutoRenew)) {
                payParams.payAutoRenew = "";
            } else if("64".equals(curPayType)
                    || "84".equals(curPayType)) {
                mFragment.setPaySign();
            }
        }
        payParams.suiteABTestGroupId = mShowPayData.suiteABTestGroupId;
        payParams.test=mFragment.getTest();
        return payParams;
    }

    @Override
    public void doPay() {
        if (payController == null) {
            // The controller takes the view's handler at creation; later calls reuse that same
            // handler.
            payController = new QYPayController(mContext, mFragment.getCurHandler());
        }
        payController.doPayAction(getPayParams());
    }

    @Override
    public void doWx_Ali_Sign() {
        if (payController == null) {
            payController = new QYPayController(mContext, mFragment.getCurHandler());
        }
        // Chooses the confirmation by the controller's own stored pay type and order code rather
        // than curPayType, and does nothing when neither branch matches.
        if ("65".equals(payController.getCurPayDataPayType())
                && !TextUtils.isEmpty(payController.getWXorder_code())) {
            //是微信支付签约
            payController.doWXSignPayConfirm();
        } else if ("84".equals(payController.getCurPayDataPayType())
                && !TextUtils.isEmpty(payController.getCurPayDataOrderCodeStr())) {
            //是支付宝签约
            payController.doAliSignPayConfirm();
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void sendPageShowPingback(String fc, String pid, String serviceCode,
                                      String fr, String aid, String peopleIds,
                                      String source, String costTime, String abTestGroupId, String test) {
        // The page name gains the people ids as a suffix, e.g. peopleIds "7" gives
        // "Mobile_Casher_7", and empty gives "Mobile_Casher".
        String rpage = TextUtils.isEmpty(peopleIds) ?
                "Mobile_Casher" : "Mobile_Casher_" + peopleIds;
        String localeFv = SharedPreferencesUtil.getLocalAdFv();
        // The ext field bundles platform, ids, source, cost time and fv; fv and fr are also sent
        // as separate fields, fr twice, as v_fr and fr_version.
        String ext = VipPayPingbackHelper.assembleExt(VipPlatformCode.getPlatform(mContext), fc, pid, serviceCode,
                fr, source, costTime, localeFv);
        PayPingbackHelper.add("t", "22")
                .add("service_code", serviceCode)
                .add("rpage", rpage)
                .add("bstp", "56")
                .add("aid", aid)
                .add("ext", ext)
                .add("v_fr", fr)
                .add("v_fc", fc)
                .add("v_fv", localeFv)
                .add("v_plf", VipPlatformCode.getPlatform(mContext))
                .add("v_pid", pid)
                .add("fr_version", fr)
                .add("test",test)
                .add("v_test", abTestGroupId)
                .send();
    }
}
