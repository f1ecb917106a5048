/*
 * Loads VIP cashier page data over the network, holds the selected product, pay type and retention
 * offer, and passes results to a view that calls back into it. getData clears all held state and
 * sends a TW or CN page request. On a success code it stores the response, overwrites parts of it
 * with fixed local content in TW mode, and chooses which product list is shown. For oversea or TW
 * loads the view waits until prices for both one-time and subscription products have been queried;
 * otherwise it is refreshed at once. The view then picks a product by index and a pay type, and
 * getPayParams builds the payment request from whatever page data, product and pay type are held
 * at that moment.
 */
package com.iqiyi.pay.vip.presenters;

import android.app.Activity;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.iab.IabErrorInfo;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.iab.SkuDetails;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.vip.contracts.IVipPayContract$IVipPayView;
import com.iqiyi.pay.vip.contracts.IVipPayContract$IVipPayPresenter;
import com.iqiyi.pay.vip.models.CouponInfo;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.pay.vip.models.RetainData;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipPayData;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.request.VipRequestBuilder;
import com.iqiyi.pay.vip.request.params.VipPayDataParams;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * Holds the state of one cashier page load; every field below except the context and view is reset
 * by releaseData at the start of each getData.
 */
public class VipPayPresenter implements IVipPayContract$IVipPayPresenter{

    private Activity mContext;
    private IVipPayContract$IVipPayView mFragment;
    /**
     * Page response from the latest successful load; null before it arrives and after releaseData,
     * and used by getGooglePrice callbacks to tell whether they belong to the current load.
     */
    private VipPayData mShowPayData = null;
    private VipProduct curProduct = null;
    private PayType curPayType;
    /**
     * Points at one of the two lists inside mShowPayData rather than a copy, so price and flag
     * changes made on the page data are visible through it.
     */
    private List<VipProduct> sortedProductList = null;
    private RetainData mRetainData;
    /**
     * Set by updateView when the one-time and subscription price queries finish; the view
     * refreshes only when both are true.
     */
    private boolean isGetProduct = false;
    private boolean isGetAutoProduct = false;
    /**
     * Incremented for each retention request so that only the newest request's callback may write
     * mRetainData.
     */
    private int mRetainRequestId = 0;
    /**
     * Registers this presenter with the view right away, so the view can call back before any data
     * is loaded.
     */
    public VipPayPresenter(Activity context, IVipPayContract$IVipPayView fragment){
        mContext = context;
        mFragment = fragment;
        mFragment.setPresenter(this);
    }

    @Override
    public void getData(final VipPayDataParams params, final boolean isGetRetain){
        // Clears the previous page, selection and retention data first, so a failed or slow load
        // never leaves stale products selectable.
        releaseData();
        HttpRequest<VipPayData> request;
        if(PayVipInfoUtils.isTwMode()){
            request = VipRequestBuilder.getTwPageData(params);
        } else{
            request = VipRequestBuilder.getCnPageData(params);
        }
        // Start time for the elapsed-milliseconds value sent in the load pingback.
        final long beign_time = System.currentTimeMillis();

        request.sendRequest(new INetworkCallback<VipPayData>() {
            @Override
            public void onResponse(VipPayData data) {
                if(data != null){
                    // Only this response code counts as success; any other code shows the server
                    // message through showDataError and stores nothing.
                    if("A00000".equals(data.code)){
                        mShowPayData = data;
                        // changeData must run before the view is updated, because in TW mode it
                        // replaces texts and lists the view renders.
                        changeData();
                        setSortedProductList(mShowPayData.showAutoRenew);
                        // Both price flags are cleared here, after new data is stored, so
                        // updateView waits for this load's two price queries.
                        isGetProduct = false;
                        isGetAutoProduct = false;
                        // Outside oversea and TW mode no store prices are needed, so the view is
                        // refreshed immediately; otherwise the two queries below each call
                        // updateView when done and the second one triggers the refresh.
                        if(!params.curAreaType.equals("oversea") && !PayVipInfoUtils.isTwMode()){
                            mFragment.dismissLoadingView();
                            mFragment.updateView();
                        }else{
                            getGooglePrice("inapp", mShowPayData.productList);
                            getGooglePrice("subs",mShowPayData.autoProductList);
                        }
                        // Retention data is fetched in parallel and never delays the page view.
                        if (isGetRetain) {
                            getRetain(mShowPayData.vipType);
                        }
                        PayPingbackHelper.sendShowCashPingback("" + 0, params.cashiername, "", "");
                    } else {
                        mFragment.showDataError(data.msg);
                        PayPingbackHelper.sendShowCashPingback("" + 0, params.cashiername, "", data.code);
                    }
                    // The load pingback is sent for both success and error codes; a null response
                    // skips it and leaves the view unchanged.
                    if(PayVipInfoUtils.isTwMode()){
                        VipPingbackHelper.showGetData(params.fc, params.fv, params.pid, params.serviceCode, params.fr, params.aid,
                                data.peopleIds, "", "", "", "", params.vipType, "");
                    }else{
                        if (mFragment != null) {
                            VipPingbackHelper.showGetData(params.fc, params.fv, params.pid, params.serviceCode, params.fr, params.aid,
                                    data.peopleIds, "1", String.valueOf(System.currentTimeMillis() - beign_time), data.suiteABTestGroupId, params.test, params.vipType, params.curAreaType);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                if(mFragment != null){
                    mFragment.showReLoadView();
                }
                if(!PayVipInfoUtils.isTwMode()){
                    VipPingbackHelper.showGetData(params.fc, params.fv, params.pid, params.serviceCode, params.fr, params.aid,
                            mShowPayData != null ? mShowPayData.peopleIds : "",
                            "2", String.valueOf(System.currentTimeMillis() - beign_time),
                            mShowPayData != null ? mShowPayData.suiteABTestGroupId : "", params.test, params.vipType, params.curAreaType);
                }
                PayPingbackHelper.sendShowCashPingback("" + 0, params.cashiername, "", "ErrorResponse");
            }
        });
    }

    @Override
    public void getMoreVip(String vipType) {
        VipRequestBuilder.getMoreVip(vipType).sendRequest(new INetworkCallback<MoreVipData>() {
            @Override
            public void onResponse(MoreVipData response) {
                if(response != null) {
                    if("A00000".equals(response.code)){
                        mFragment.showMoreVip(response);
                    } else {
                        mFragment.showMoreVip(null);
                    }
                } else{
                    mFragment.showMoreVip(null);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                if(mFragment != null){
                    mFragment.showMoreVip(null);
                }
            }
        });
    }

    /**
     * Clears the held offer before the request, so getRetainData returns null until a success
     * response for this vipType arrives. A callback whose requestId is no longer the newest leaves
     * the field alone, e.g. with calls 1 and 2 in flight, a late answer to 1 sees 1 != 2 and is
     * dropped.
     */
    public void getRetain(String vipType){
        mRetainData = null;
        final int requestId = ++mRetainRequestId;
        VipRequestBuilder.getRetainData(vipType).sendRequest(new INetworkCallback<RetainData>() {
            @Override
            public void onResponse(RetainData response) {
                if(response != null && requestId == mRetainRequestId){
                    if("A00000".equals(response.code)){
                        mRetainData = response;
                    } else {
                        mRetainData = null;
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                if (requestId == mRetainRequestId) {
                    mRetainData = null;
                }
            }
        });
    }

    @Override
    public void releaseData(){
        mShowPayData = null;
        curPayType = null;
        curProduct = null;
        sortedProductList = null;
        mRetainData = null;
    }

    @Override
    public VipPayData getPageData(){
        return mShowPayData;
    }

    @Override
    public VipProduct getCurrentProduct(){
        return curProduct;
    }

    @Override
    public UserInfo getUserInfo(){
        if(mShowPayData != null && mShowPayData.userInfo != null){
            return mShowPayData.userInfo;
        }
        return null;
    }

    @Override
    public String getAmount(){
        if(curProduct != null && curProduct.amount > 0){
            return String.valueOf(curProduct.amount);
        }
        return "";
    }

    @Override
    public String getDoPayAutoRenew() {
        if(curProduct != null && curProduct.payAutoRenew != null && curProduct.payAutoRenew.equals("3")){
            return curProduct.payAutoRenew;
        }
        return "";
    }

    @Override
    public void setProductShowGooglePrice(boolean isRecommendGoogle) {
        if(curProduct!=null){
            if(BaseCoreUtil.isEmpty(curProduct.googlePriceStr)){
                curProduct.isRecommendGoogle = false;
            }else{
                curProduct.isRecommendGoogle = isRecommendGoogle;
            }
        }
    }

    @Override
    public CouponInfo getCouponInfo(){
        if(curProduct != null && curProduct.mVipCouponInfo != null){
            return curProduct.mVipCouponInfo;
        }
        return null;
    }

    @Override
    public void setSortedProductList(String autoRenew){
        if(mShowPayData.autoProductList != null && mShowPayData.autoProductList.size() > 0) {
            if("1".equals(autoRenew)) {
                sortedProductList = mShowPayData.autoProductList;
            } else {
                sortedProductList = mShowPayData.productList;
            }
        } else {
            sortedProductList = mShowPayData.productList;
        }
    }

    @Override
    public void setCurrentPayType(PayType type){
        curPayType = type;
    }

    @Override
    public PayType getCurrentPayType(){
        return curPayType;
    }

    @Override
    public void setCurrentProduct(int index){
        if(sortedProductList != null && index < sortedProductList.size()){
            curProduct = sortedProductList.get(index);
        }
    }

    @Override
    public void selectPayTypes(){
        // Pay types come from the selected product, so the view must select a product before this
        // does anything.
        if(curProduct != null){
            mFragment.updatePayTypesView(curProduct.payTypes);
        }
    }

    @Override
    public DoPayParams getPayParams(String aid,String fr, String fc, String fv, String test, String cashierType){
        DoPayParams params = new DoPayParams();
        params.serviceCode = mShowPayData.serviceCode;
        params.pid = mShowPayData.pid;
        params.payType = curPayType.payType;
        params.amount = curProduct.amount;
        params.aid = aid;
        params.fc = fc;
        params.fr = fr;
        params.peopleId = curProduct.peopleId;
        params.enableCustomCheckout = mShowPayData.enableCustomCheckout;
        // The coupon code is sent only when the selected product carries coupon info; otherwise
        // couponCode stays at its default.
        if(getCouponInfo() != null){
            params.couponCode = getCouponInfo().couponCode;
        }
        params.fv = fv;
        params.payAutoRenew = getDoPayAutoRenew();
        params.suiteABTestGroupId = mShowPayData.suiteABTestGroupId;
        params.test = test;
        params.appId = curProduct.appId;
        params.cashierType = cashierType;
        return params;
    }

    @Override
    public RetainData getRetainData() {
        return mRetainData;
    }

    @Override
    public void clearRetainData() {
        mRetainData = null;
    }

    @Override
    public List<VipProduct> getProducts(){
        return sortedProductList;
    }

    /**
     * In TW mode replaces server-provided page sections with fixed local content: vip type and
     * name, style, service link, empty product title, exchange-code text, four privilege entries
     * and two agreement links, and clears FAQ and goods sections. Outside TW mode the page data is
     * left as received.
     */
    private void changeData(){
        if(PayVipInfoUtils.isTwMode()){
            mShowPayData.vipType = "6";
            mShowPayData.vipTypeName = mContext.getString(R.string.p_vip_g_info_2);
            mShowPayData.productStyle = "1";
            mShowPayData.customServiceData = new Location();
            mShowPayData.customServiceData.text = mContext.getString(R.string.online_service);
            mShowPayData.customServiceData.url = "https://help.streamco.example/m/?entry=vip-cashier-tw";
            mShowPayData.customServiceData.icon = "";
            mShowPayData.productTitleData = new Location();
            mShowPayData.productTitleData.text = "";
            mShowPayData.productTitleData.url = "";
            mShowPayData.productTitleData.icon = "";
            mShowPayData.expcodeData = new Location();
            mShowPayData.expcodeData.text = mContext.getString(R.string.p_vip_g_code_tw);
            mShowPayData.expcodeData.icon = "";
            mShowPayData.expcodeData.url ="";
            mShowPayData.morePrivilegeData = null;
            mShowPayData.privilegeList = new ArrayList<>();
            Location location = new Location();
            location.icon = "http://pic2.mediapics.example/common/20180803/@3x_01.png";
            location.text = mContext.getString(R.string.privilege_nine);
            location.url = "";
            mShowPayData.privilegeList.add(location);
            location = new Location();
            location.icon = "http://pic1.mediapics.example/common/20180803/@3x_05.png";
            location.text = mContext.getString(R.string.privilege_ten);
            location.url = "";
            mShowPayData.privilegeList.add(location);
            location = new Location();
            location.icon = "http://pic3.mediapics.example/common/20180803/@3x_03.png";
            location.text = mContext.getString(R.string.privilege_eleven);
            location.url = "";
            mShowPayData.privilegeList.add(location);
            location = new Location();
            location.icon = "http://pic1.mediapics.example/common/20180809/@3x_10.png";
            location.text = mContext.getString(R.string.privilege_twelve);
            location.url = "";
            mShowPayData.privilegeList.add(location);

            mShowPayData.agreementList = new ArrayList<>();
            location = new Location();
            location.text = mContext.getString(R.string.p_vip_hyfwxy);
            location.url = "https://vip.streamco.example/tw-membershipagreement.html";
            location.icon = "";
            mShowPayData.agreementList.add(location);
            location = new Location();
            location.text = mContext.getString(R.string.p_vip_lxbyfwxy_tw);
            location.url = "https://vip.streamco.example/tw/autorenewagreement.html";
            location.icon = "";
            mShowPayData.agreementList.add(location);
            mShowPayData.commonQuesData = null;
            mShowPayData.upGoodsTitleData = null;
            mShowPayData.downGoodsTitleData = null;
            mShowPayData.upGoodsList = null;
            mShowPayData.downGoodsList = null;
            // Rewrites the auto-renew texts of every subscription product in place; the tip
            // includes that product's amount, e.g. amount 12 is formatted into the title string as
            // "12".
            if(mShowPayData.autoProductList != null){
                for(int i = 0; i < mShowPayData.autoProductList.size(); i++){
                    if(mShowPayData.autoProductList.get(i).autoRenew != null){
                        mShowPayData.autoProductList.get(i).autoRenew.autorenewTip = mContext.getString(R.string.p_auto_renew_title2,String.valueOf(mShowPayData.autoProductList.get(i).amount));
                        mShowPayData.autoProductList.get(i).autoRenew.text = mContext.getString(R.string.p_auto_renew_2);
                        mShowPayData.autoProductList.get(i).autoRenew.icon = "";
                        mShowPayData.autoProductList.get(i).autoRenew.url ="";
                    }
                }
            }
            // One-time products that carry auto-renew info get a fixed tip without an amount.
            if(mShowPayData.productList != null){
                for(int i = 0; i < mShowPayData.productList.size(); i++){
                    if(mShowPayData.productList.get(i).autoRenew != null){
                        mShowPayData.productList.get(i).autoRenew.autorenewTip = mContext.getString(R.string.p_auto_renew_title);
                        mShowPayData.productList.get(i).autoRenew.text = mContext.getString(R.string.p_auto_renew_2);
                        mShowPayData.productList.get(i).autoRenew.icon = "";
                        mShowPayData.productList.get(i).autoRenew.url ="";
                    }
                }
            }
        }

    }

    /**
     * Queries the store for prices of the given product type ("inapp" or "subs") and always ends
     * in updateView(type), whether the list is empty, has no app ids, the query succeeds or it
     * fails. Only that final call lets the page refresh, so each path must reach it.
     */
    public void getGooglePrice(final String type, List<VipProduct> products){
        if(products==null||products.size()<=0){
            updateView(type);
            return;
        }

        // Captures the page data this query belongs to; callbacks compare it with the current
        // field and return early if another load has replaced it, leaving the price flags alone.
        final VipPayData pageData = mShowPayData;
        List<String> appIds=new ArrayList<String>();
        for(int i=0;i<products.size();i++){
            // Products without an app id are skipped; if none has one, no query is made and the
            // type counts as done.
            if(!BaseCoreUtil.isEmpty(products.get(i).appId)){
                appIds.add(products.get(i).appId);
            }
        }
        if(appIds.size()>0){
            DbLog.i("getgoogleappid", "google find " + appIds.size() + " appid");
            IabService.getInstance().querySkuDetailsAsync(type, appIds, new IabService.IQuerySkuDetailsCallback() {
                @Override
                public void onDataPrepared(List<SkuDetails> details) {
                    if (pageData != mShowPayData) {
                        return;
                    }
                    // An empty or null result adds no prices but still completes this type.
                    if (details != null && details.size() > 0) {
                        for(int i=0;i<details.size();i++){
                            DbLog.i("getgoogleappid", "google,onDataPrepared: des:" + details.get(i).getDescription() +
                                    " price:" + details.get(i).getPrice() + " currencycode:" + details.get(i).getPriceCurrencyCode() +
                                    " sku:" + details.get(i).getSku() + " title:" + details.get(i).getTitle() +
                                    " type:" + details.get(i).getType() +" priceamountmicro:"+details.get(i).getPriceAmountMicros());
                        }
                        addGooglePrice(type,details);
                    } else {
                        DbLog.i("getgoogleappid", "google,onDataPrepared 0");
                    }
                    updateView(type);
                }

                @Override
                public void onActionError(IabErrorInfo error) {
                    DbLog.i("getgoogleappid", "google,onActionError: respcode:" + error.getResponseCode() +
                            " msg:" + error.getErrorMsg() + " info:" + error.getReportInfo());
                    if (pageData != mShowPayData) {
                        return;
                    }
                    // On a query error every product of that type loses its store-price flag, so
                    // the view falls back to the server price for all of them.
                    if (type.equals("inapp")) {
                        if (mShowPayData.productList != null && mShowPayData.productList.size() > 0) {
                            for (int i = 0; i < mShowPayData.productList.size(); i++) {
                                mShowPayData.productList.get(i).isRecommendGoogle = false;
                            }
                        }
                    } else if (type.equals("subs")) {
                        if (mShowPayData.autoProductList != null && mShowPayData.autoProductList.size() > 0) {
                            for (int i = 0; i < mShowPayData.autoProductList.size(); i++) {
                                mShowPayData.autoProductList.get(i).isRecommendGoogle = false;
                            }
                        }
                    }
                    updateView(type);
                }
            });
        }else{
            updateView(type);
        }
    }

    /**
     * Marks one price query type as finished; an unrecognised type sets neither flag and cannot
     * trigger the refresh.
     */
    private void updateView(final String type){
        if(type.equals("inapp")){
            isGetProduct= true;
        }else if(type.equals("subs")){
            isGetAutoProduct = true;
        }
        // Both flags are cleared in getData only after new page data arrives. Callbacks from an
        // earlier load's queries are ignored in getGooglePrice, so they never count toward it.
        if(isGetProduct && isGetAutoProduct){
            mFragment.dismissLoadingView();
            mFragment.updateView();
        }
    }

    /**
     * Copies store price data onto page products whose appId equals a returned sku; for each sku
     * only the first matching product is updated because of the break, and products with an empty
     * appId are never matched.
     */
    private void addGooglePrice(String type, List<SkuDetails> details){
        String appId="";
        if(type.equals("inapp")){
            for(int i=0;i<details.size();i++){
                appId=details.get(i).getSku();
                List<VipProduct> products=mShowPayData.productList;
                if(products!=null&&products.size()>0){
                    for(int j=0;j<products.size();j++){
                        String vipProductAppId=products.get(j).appId;
                        if(appId.equals(vipProductAppId)&&!BaseCoreUtil.isEmpty(vipProductAppId)){
                            mShowPayData.productList.get(j).googlePriceStr=details.get(i).getPrice();
                            mShowPayData.productList.get(j).googlePriceCurrencyCode=details.get(i).getPriceCurrencyCode();
                            mShowPayData.productList.get(j).googlePriceCurrencySymbol=PriceFormatter.getGoogleCurrencySymbol(details.get(i).getPrice());
                            // Converts the micro amount to hundredths of the currency unit with
                            // truncation, e.g. 1990000 / 10000 = 199.
                            mShowPayData.productList.get(j).googlePrice=(int)(details.get(i).getPriceAmountMicros()/10000);
                            break;
                        }
                    }
                }
            }
        }else if(type.equals("subs")){
            // Same matching as above, applied to the subscription product list.
            for(int i=0;i<details.size();i++){
                appId=details.get(i).getSku();
                List<VipProduct> products=mShowPayData.autoProductList;
                if(products!=null&&products.size()>0){
                    for(int j=0;j<products.size();j++){
                        String vipProductAppId=products.get(j).appId;
                        if(appId.equals(vipProductAppId)&&!BaseCoreUtil.isEmpty(vipProductAppId)){
                            mShowPayData.autoProductList.get(j).googlePriceStr=details.get(i).getPrice();
                            mShowPayData.autoProductList.get(j).googlePriceCurrencyCode=details.get(i).getPriceCurrencyCode();
                            mShowPayData.autoProductList.get(j).googlePriceCurrencySymbol=PriceFormatter.getGoogleCurrencySymbol(details.get(i).getPrice());
                            // Same truncating conversion as for one-time products, e.g. 2999999 /
                            // 10000 = 299.
                            mShowPayData.autoProductList.get(j).googlePrice=(int)(details.get(i).getPriceAmountMicros()/10000);
                            break;
                        }
                    }
                }
            }
        }

    }
}
