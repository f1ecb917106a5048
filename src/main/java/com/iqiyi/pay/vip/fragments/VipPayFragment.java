/*
 * Runs a VIP membership cashier screen. It reads entry parameters from the launch URI, asks a
 * presenter to load page data, and then draws products, the auto-renew switch, coupons, pay types
 * and the price from what the presenter holds. The user's choices of product, pay type and
 * auto-renew state go back to the presenter and into per-state "pre" fields, so a redraw can
 * restore them. A submit click passes through the checks in clickSubmit, then doSubmit sends it to
 * a receipt page, an SMS page or the PayCenter. A second panel lists other VIP types, and picking
 * one swaps pid, servicecode and type before reloading.
 */
package com.iqiyi.pay.vip.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.dialog.PayDialog;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.timer.TimerTaskManager;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.SharedPreferencesUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.IabExtraView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.PayTypesView;
import com.iqiyi.pay.vip.adapter.VipPayTypeAdapter;
import com.iqiyi.pay.vip.contracts.IVipPayContract$IVipPayView;
import com.iqiyi.pay.vip.contracts.IVipPayContract$IVipPayPresenter;
import com.iqiyi.pay.vip.models.CouponInfo;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.RetainData;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.presenters.VipPayPresenter;
import com.iqiyi.pay.vip.request.params.VipPayDataParams;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vip.views.MoreVipAdapter;
import com.iqiyi.pay.vip.views.VipAgreeView;
import com.iqiyi.pay.vip.views.VipAutoRenewView;
import com.iqiyi.pay.vip.views.VipCommodityView;
import com.iqiyi.pay.vip.views.VipCouponView;
import com.iqiyi.pay.vip.views.VipPriceCard;
import com.iqiyi.pay.vip.views.VipPriviledgeAdapter;
import com.iqiyi.pay.vip.views.VipPrivilegeView;
import com.iqiyi.pay.vip.views.VipProductAdapter;
import com.iqiyi.pay.vip.views.VipProductTitleView;
import com.iqiyi.pay.vip.views.VipTipLabelView;
import com.iqiyi.pay.vip.views.VipTitleBar;
import com.iqiyi.pay.vip.views.VipUserView;
import com.iqiyi.pay.vip.views.VipYouthView;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * Serves as the presenter's view (updateView, updatePayTypesView, showMoreVip, showReLoadView,
 * showDataError) and as the view for PayCenter. The fields fc, fv, aid, fr, mAmount,
 * mPayAutoRenew, mPayDialog and payActivity are inherited, not declared here.
 */
public class VipPayFragment extends VipBaseFragment implements IVipPayContract$IVipPayView, IPayView {

    private VipAgreeView agreeView;
    private VipTitleBar titleBar;
    private VipCommodityView upCommodityView;
    private VipPrivilegeView privilegeView;
    private VipUserView userView;
    private VipPriceCard priceCard;
    private VipCommodityView downCommodityView;
    private VipProductTitleView mProductTitleView;
    private VipAutoRenewView autoRenewView;
    private PayTypesView mPayTypesView;
    private VipCouponView couponView;
    private RecyclerView productView;
    /**
     * True only when the app type is 1, Tw mode is off and the stored "mainland_ip" value reads
     * "false". When true, the pay-type title toggles curAreaType, and pay types 326 and 327 may be
     * filtered out.
     */
    private boolean supportOversea = false;
    /**
     * Holds "cn" or "oversea". It picks the cashier name, the pid and the pay-type title label,
     * and it is sent with every request and pingback.
     */
    private String curAreaType = "cn";
    private IVipPayContract$IVipPayPresenter mPresenter;
    protected String pid = "";
    protected String servicecode = "";
    protected String mVipTitle = "";
    protected String mVipType = "1";//1:知音，7：网球
    public String test = "";
    public String couponcode = "";
    private RelativeLayout moreVipPannel;
    private RecyclerView moreView;
    /**
     * True while the more-VIP panel is the active view. It decides whether back goes to the
     * product page or to the retain dialog, and whether onResume loads the VIP list or the product
     * data.
     */
    private boolean isAllVipListVisible = false;
    private VipTipLabelView tip_banner;
    /**
     * Stays false until the first scan timer fires, or until an error, reload or destroy path sets
     * it. While it is false, loading uses the scan-security dialog and dismissLoadingView does
     * nothing, so only the timer can end that dialog.
     */
    public boolean isTimerOn = false;
    /**
     * Set when an activity result or an account change has already issued a reload. The next
     * onResume then skips its own load and clears the flag.
     */
    private boolean fromOnResult = false;
    /**
     * Position selected in the product list, or -1 when none. refreshProductsPrice redraws only
     * this item.
     */
    private int curProductIndex = -1;
    private VipProductAdapter productAdapter;
    private VipPayTypeAdapter mVipPayTypeAdapter;
    private MoreVipAdapter moreVipAdapter;
    /**
     * Amount kept from a returning page, unless it was "-111". In Tw mode buildPayDataParams sends
     * it in place of any other amount and blanks auto-renew.
     */
    private String mResultAmount = null;
    public String mDefCashierName;
    private IabExtraView mIabExtraView;
    private PayCenter mPayCenter;
    /**
     * False only inside showPayMethodsWithRecord. While false, updatePayTypesView preselects the
     * remembered pay type instead of letting the view choose.
     */
    private boolean hasUseRecord = true;
    /**
     * Product index remembered while auto-renew is "3". updateSelectedProductIndex writes every
     * other state, including "", to preAutoProductIndex. clearUserRecord resets both indexes on
     * each load.
     */
    private int preProductIndex = -1;
    /**
     * Pay type remembered while auto-renew is not "1". Here the split differs from the index
     * fields: only state "1" writes preAutoPayType.
     */
    private String prePayType = "";
    private int preAutoProductIndex = -1;
    private String preAutoPayType = "";
    /**
     * Product index saved when submit had to send the user to log in. showProducts uses it once if
     * it is in range and then resets it to -1. onResume also drops it when the user is still
     * logged out.
     */
    private int cacheProIndexBeforPay = -1;
    /**
     * UID seen at the last create or resume, or "" when logged out. A different UID on resume,
     * including "" becoming a real UID, counts as an account switch.
     */
    private String lastUid = "";


    @Override
    public void setPresenter(IVipPayContract$IVipPayPresenter presenter) {
        if (presenter != null) {
            mPresenter = presenter;
        } else {
            mPresenter = new VipPayPresenter(getActivity(), this);
        }
    }

    /**
     * Current auto-renew state. The switch toggles it between "1" and "3". getData clears it to
     * "", and initCachedAutoRenew seeds it again from page data on the next draw.
     */
    private String cachedAutoRenew;
    /**
     * Auto-renew state saved before a login forced by submit. showAutoRenewView prefers it once
     * and then clears it, so the switch comes back as it was.
     */
    private String cacheARBeforPay;
    /**
     * Handles a tap on a pay type. Returning false rejects the selection and leaves the view's
     * current choice in place.
     */
    private PayTypesView.IOnPayTypeSelectedCallback mOnPaySelectCallback = new PayTypesView.IOnPayTypeSelectedCallback() {

        @Override
        public boolean onSelected(PayType type, int index) {
            // A coupon that conflicts with the tapped pay type blocks the change and shows a
            // toast; isTwStoreUnable holds the rules.
            if (isTwStoreUnable(type)) {
                return false;
            }
            mPresenter.setCurrentPayType(type);
            // Stores the pay type under the current auto-renew state, so toggling the switch and
            // coming back restores it.
            if (cachedAutoRenew.equals("1")) {
                preAutoPayType = type.payType;
            } else {
                prePayType = type.payType;
            }
            // Prices follow the pay type, because pay types 326 and 327 switch products to their
            // alternative price string. The price card is then redrawn for the new pair.
            refreshProductsPrice(type.payType);
            showPrice();
            return true;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears presenter state from an earlier use when setPresenter ran before this fragment
        // was created again.
        if (mPresenter != null) {
            mPresenter.releaseData();
        }
        // Records the starting UID, so onResume can tell when a different account has logged in.
        if (UserInfoTools.getUserIsLogin()) {
            lastUid = UserInfoTools.getUID();
        } else {
            lastUid = "";
        }
        Uri uri = PayUriDataUtils.getUriData(getArguments());
        if (uri != null) {
            fc = uri.getQueryParameter("fc");
            fv = uri.getQueryParameter("fv");
            // A launch URI without fv falls back to the fv stored locally.
            if (BaseCoreUtil.isEmpty(fv)) {
                fv = SharedPreferencesUtil.getLocalAdFv();
            }
            couponcode = uri.getQueryParameter("expCard");
            aid = uri.getQueryParameter("aid");
            fr = uri.getQueryParameter("fr");
            test = uri.getQueryParameter("test");
            mAmount = uri.getQueryParameter("amount");
            mPayAutoRenew = uri.getQueryParameter("vippayautorenew");
            setSupportOversea();
            // vipCashierType chooses the request identity. "allvips" opens on the more-VIP list
            // with type 1, "tennis" uses type 7, Tw mode uses type 6, and everything else uses
            // type 1.
            String vipCashierType = uri.getQueryParameter("vipCashierType");
            // 根据提供方的不同，确定请求参数
            if (vipCashierType.equals("allvips")) {//半屏vip页面
                mVipType = "1";
                pid = "a0226bd958843452";
                servicecode = "lyksc7aq36aedndk";
                isAllVipListVisible = true;
            } else {//专属vip
                isAllVipListVisible = false;
                if (vipCashierType.equals("tennis")) {
                    mVipType = "7";
                    pid = "8f1952f47854f13b";
                    servicecode = "b380f1a101b99400";

                } else {
                    if(PayVipInfoUtils.isTwMode()) {
                        mVipType = "6";
                        pid = "af7de4c61c0a1805";
                        servicecode = "lyksc7aq36aedndk";
                    }
                    else {
                        mVipType = "1";
                        pid = "a0226bd958843452";
                        servicecode = "lyksc7aq36aedndk";

                    }
                }
            }

            // Right after setSupportOversea, a true flag means curAreaType has just become
            // "oversea", so the oversea pid replaces the one chosen above.
            if (supportOversea) {
                if (curAreaType.equals("cn")) {
                    pid = "a0226bd958843452";

                } else if (curAreaType.equals("oversea")) {
                    pid = "a3888a40254e0dd5";
                }
            }
            // Tw mode wins over area when naming the cashier. The name goes into every data
            // request and into the pay params.
            if(PayVipInfoUtils.isTwMode()){
                mDefCashierName = "twvip";}
             else if (curAreaType.equals("oversea")) {
                mDefCashierName = "overseavip";
            } else {
                mDefCashierName = "mainlandvip";
            }
        }
        // The PayCenter must exist before onResume, which calls reInvoke on it every time.
        initPayCenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_fragment_old, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView();
        initAutoRenewView();
        initPaytypeView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An account switch calls returnFromPage(1060) before lastUid is updated. That call sets
        // fromOnResult, so the load below is skipped.
        if (UserInfoTools.getUserIsLogin()) {
            if (!UserInfoTools.getUID().equals(lastUid)) {
                returnFromPage(1060);
            }
            lastUid = UserInfoTools.getUID();
        } else {
            lastUid = "";
        }

        // Loading runs only when no result handler or account check has already started it.
        if (!fromOnResult) {
            if (UserInfoTools.getUserIsLogin()) {
                // Logged-in users refresh their login by auth. Logged-out users lose any
                // auto-renew state and product index saved before a login attempt.
                UserLoginTools.loginByAuth();

            } else {
                cacheARBeforPay = "";
                cacheProIndexBeforPay = -1;
            }
            if (mPresenter != null) {
                // A non-empty getAmount() marks a return from a page that set an amount. The page
                // shows a toast, keeps the amount unless it is "-111", clears it, and reloads
                // through returnFromPage(1091).
                if (!BaseCoreUtil.isEmpty(getAmount())) {
                    PayToast.showCustomToast(getActivity(), getString(R.string.p_vip_month_cancle_success));
                    if (!"-111".equals(getAmount())) {
                        mResultAmount = getAmount();
                    }
                    resetAmount();
                    returnFromPage(1091);
                } else {
                    // If products are already loaded, the page is only redrawn. Otherwise the
                    // content is hidden and either the VIP list or the product data is requested,
                    // depending on list mode.
                    if (mPresenter.getProducts() != null && mPresenter.getProducts().size() > 0) {
                        showCurrentView(R.id.sview, true);
                        updateView();
                    } else {
                        showCurrentView(R.id.sview, false);
                        if (isAllVipListVisible) {
                            getMoreVip();
                        } else {
                            getData("yes", false, couponcode, true);
                        }
                    }
                }
            }
        }
        // Cleared on every resume, so the skip above lasts for one resume only.
        fromOnResult = false;

        // reInvoke runs on each resume whether or not a load happened. mPayCenter is set to null
        // only in onDestroy.
        mPayCenter.reInvoke();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTopBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In product mode the top back button may show the retain dialog. In list mode it
                // leaves at once.
                if (isAllVipListVisible == false) {
                    showRetainDialog();
                } else {
                    doback();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Ends the scan stage and stops every timer, so no timer message can dismiss loading after
        // teardown. The auto-renew popup, the PayCenter and the tip banner are released as well.
        isTimerOn = true;
        TimerTaskManager.stopAllTimer();
        if (autoRenewView != null) {
            autoRenewView.dissMissAutoRenewPop();
        }
        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }
        if (tip_banner != null) {
            tip_banner.clear();
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onBackPressedInFragment() {
        super.onBackPressedInFragment();
        // In list mode back returns to the product page. It redraws from loaded products when any
        // exist, and otherwise hides the content and reloads with the launch coupon code.
        if (isAllVipListVisible) {
            hideMoreVip();
            if (mPresenter != null && mPresenter.getProducts() != null && mPresenter.getProducts().size() > 0) {
                updateView();
            } else {
                showCurrentView(R.id.sview, false);
                getData("yes", false, couponcode, true);
            }
        } else {
            showRetainDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1050 is handled: the coupon page opened by toCoupon.
        switch (requestCode) {
            case 1050:
                onGetCouponInfoResult(data);
                break;
            default:
                break;
        }
    }


    private void setSupportOversea() {
        // The stored "mainland_ip" value is compared ignoring case. Example: "FALSE" with app type
        // 1 outside Tw mode enables oversea support, while any other value disables it.
        if (PayBaseInfoUtils.getAppType() == 1 && !PayVipInfoUtils.isTwMode()) {
            //非dalu时，默认支持
            boolean out_supported_likely = "false".equalsIgnoreCase(SharedPreferencesUtil.get(getActivity(), "mainland_ip", true, true));
            if (out_supported_likely) {
                supportOversea = true;
            } else {
                supportOversea = false;
            }
        } else {
            supportOversea = false;
        }
        //海外ip默认显示海外模式
        if (supportOversea) {
            curAreaType = "oversea";
        }
    }

    private void onGetCouponInfoResult(Intent data) {
        // A result without data or extras leaves the page as it is. The three outcomes below each
        // set fromOnResult, so onResume will not load a second time.
        if (data != null && data.getExtras() != null) {
            String couponKey = data.getStringExtra("couponKey");
            int unUserCoupon = data.getIntExtra("unUseCoupon", -1);
            // Each outcome is an update request (isUpdate true), which keeps the current product's
            // auto-renew and the presenter's amount. A returned key reloads with that coupon. No
            // key and no "unUseCoupon" extra reloads with coupons allowed. A present extra sends
            // useCoupon "no".
            if (!BaseCoreUtil.isEmpty(couponKey)) {
                fromOnResult = true;
                getData("yes", true, couponKey, false);
            } else {
                if (unUserCoupon == -1) {
                    fromOnResult = true;
                    getData("yes", true, "", false);
                } else {
                    fromOnResult = true;
                    getData("no", true, "", false);
                }
            }

        }
    }

    private void returnFromPage(int openPageCode) {
        // Code 1060 comes from an account switch and 1091 from a return with an amount. With 1060,
        // a suspended VIP goes to the suspend page with no reload. Otherwise the page reloads,
        // asks for common data only on 1060, and refreshes an open VIP list.
        if (UserInfoTools.getUserIsLogin()) {
            if (openPageCode == 1060 && UserInfoTools.isVipSuspended()) {
                PayVipInfoUtils.toSuspendActivity();
                fromOnResult = false;
            } else {
                fromOnResult = true;
                if (openPageCode == 1060) {
                    getData("yes", false, "", true);
                } else {
                    getData("yes", false, "", false);
                }
                if (isAllVipListVisible) {
                    getMoreVip();
                }
            }
        } else {
            // A logged-out return drops the selection saved before login, so the next draw does
            // not restore it.
            cacheARBeforPay = "";
            cacheProIndexBeforPay = -1;
        }
    }


    private void initPayCenter() {
        // payActivity is inherited from the base fragment. doPay calls this method again when
        // onDestroy has cleared the PayCenter.
        mIabExtraView = new IabExtraView(payActivity);
        mPayCenter = PayCenter.newInstance(1, getActivity(), this, mIabExtraView);
    }

    private void initTitleView() {
        // Title bar and more-VIP panel are found through the activity, not this fragment's view. A
        // missing panel makes getMoreVip and hideMoreVip do nothing.
        moreVipPannel = (RelativeLayout) getActivity().findViewById(R.id.moreVipPannel);
        titleBar = (VipTitleBar) getActivity().findViewById(R.id.phone_pay_title);
        titleBar.init();
        //左侧显示标题
        if (PayVipInfoUtils.isTwMode()) {
            titleBar.setLeftText(getString(R.string.p_pay_vip_title));
            titleBar.select(true);
            titleBar.hideRightPannel();
        } else if (PayVipInfoUtils.isAllVisible() && !curAreaType.equals("oversea")) {
            titleBar.showRightPannel();
            titleBar.setLeftText(getString(R.string.p_vipmember));
            titleBar.select(true);
        } else {
            titleBar.setLeftText(getString(R.string.p_vipmember));
            titleBar.select(true);
            titleBar.hideRightPannel();
        }

        titleBar.setOnClickListener(new VipTitleBar.OnClickListener() {
            @Override
            public void onClickLeft() {
                hideMoreVip();
                if (mPresenter != null && mPresenter.getProducts() != null && mPresenter.getProducts().size() > 0) {
                    updateView();
                } else {
                    showCurrentView(R.id.sview, false);
                    getData("yes", false, couponcode, true);
                }
            }

            @Override
            public void onClickRight() {
                getMoreVip();
                VipPingbackHelper.clickMoreVips(pid, mVipType, curAreaType);

            }

            @Override
            public void onClickService(String defServiceUrl) {
                PayVipInfoUtils.toOnlineService(getActivity(), defServiceUrl);
                VipPingbackHelper.clickOnlineService(pid, mVipType, curAreaType);
            }
        });

    }

    private void initProductsTitleView() {
        mProductTitleView = (VipProductTitleView) getActivity().findViewById(R.id.product_title);
        mProductTitleView.init();
        mProductTitleView.setExpcodeCallback(new VipProductTitleView.IOnExpcodeCallback() {
            @Override
            public void onClick(String expcodeName, String url) {
                // Type 1 passes no name or url, and onExcodeTitleClick opens the expcode page for
                // it. Other types pass the name and url, but only type 2 opens them in a webview.
                if (mProductTitleView.getType() == 1) {
                    onExcodeTitleClick(mProductTitleView.getType(), "", "");
                } else {
                    onExcodeTitleClick(mProductTitleView.getType(), expcodeName, url);
                }
            }
        });


        // Without page data the title view is initialised but shows nothing.
        if (mPresenter != null && mPresenter.getPageData() != null) {
            mProductTitleView.show(mVipTitle, mPresenter.getPageData().productTitleData,
                    mPresenter.getPageData().expcodeData);
        }

    }

    private VipYouthView mYouthView;

    private void initYouthView() {
        // Three page-data locations fill the youth view. Nothing is drawn before page data exists.
        if (mPresenter != null && mPresenter.getPageData() != null) {
            mYouthView = (VipYouthView) getActivity().findViewById(R.id.youth_title);
            Location youthTitle = mPresenter.getPageData().youngVipShowLocation1;
            Location youthContent = mPresenter.getPageData().youngVipShowLocation2;
            Location iqOnlyVipTitle = mPresenter.getPageData().youngVipShowLocation3;
            mYouthView.show(youthTitle, youthContent, iqOnlyVipTitle);

        }
    }

    private void initPaytypeView() {
        mPayTypesView = (PayTypesView) getActivity().findViewById(R.id.paymethod_line);
        mVipPayTypeAdapter = new VipPayTypeAdapter();
        mPayTypesView.setPayTypeItemAdapter(mVipPayTypeAdapter);
        mPayTypesView.setOnPayTypeSelectedCallback(mOnPaySelectCallback);
        // The title toggle exists only with oversea support, and it is registered once, at view
        // creation.
        if (supportOversea) {
            mPayTypesView.setOnPayTitleClickCallback(new PayTypesView.IOnPayTitleClickCallback() {
                @Override
                public boolean onClick() {
                    // Switching area also swaps pid and clears every launch channel value, amount
                    // and coupon code, so the new request carries none of the URI's parameters.
                    if (curAreaType.equals("cn")) {
                        curAreaType = "oversea";
                        pid = "a3888a40254e0dd5";
                    } else if (curAreaType.equals("oversea")) {
                        curAreaType = "cn";
                        pid = "a0226bd958843452";
                    }
                    showCurrentView(R.id.sview, false);
                    fr = "";  //清空参数值渠道延续的编号
                    fc = "";
                    mAmount = "";
                    mPayAutoRenew = "";
                    aid = "";
                    test = "";
                    couponcode = "";
                    // Reloads with common data. Returning true tells PayTypesView the click was
                    // handled.
                    getData("yes", false, "", true);
                    return true;
                }
            });
        }
    }

    private void initAutoRenewView() {
        autoRenewView = (VipAutoRenewView) getActivity().findViewById(R.id.auto_renew_line);
        autoRenewView.init();
    }

    public void initCachedAutoRenew(String cachedAR) {
        // Seeds only an empty state. getData clears it, so the first draw after each load takes
        // the page's showAutoRenew, and later redraws keep the user's toggle.
        if (BaseCoreUtil.isEmpty(cachedAutoRenew)) {
            cachedAutoRenew = cachedAR;
        }
    }

    public void setCachedAutoRenew(String cachedAR) {
        // Overwrites unconditionally; the switch callback uses it to flip between "1" and "3".
        cachedAutoRenew = cachedAR;
    }

    private void showLoadingView() {
        // The scan-security dialog serves every load until the first timer ends the scan stage.
        // After that, a default loading indicator is used.
        if (isTimerOn == false) {
            showScanSecurityDialog();
        } else {
            showDefaultLoading();
        }
    }

    /**
     * 页面加载失败，显示重试界面
     */
    @Override
    public void showReLoadView() {
        dismissLoading();
        // A failed load ends the scan stage for good, so later loads use the default indicator.
        isTimerOn = true;
        TimerTaskManager.stopAllTimer();
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry works only with network and only in product mode. A tap without network
                // leaves the empty view in place.
                if (BaseCoreUtil.isNetAvailable(getActivity())) {
                    hideEmptyView();
                    if (isAllVipListVisible == false) {
                        getData("yes", false, "", true);
                    }
                }
            }
        });
    }

    private void showScanSecurityDialog() {
        if (isActivityAvailable()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pay_dialog_scan_security_view, null);
            mPayDialog = PayDialog.newInstance(getActivity(), view);
            mPayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back while the scan dialog shows closes it, ends the scan stage and leaves
                    // the page. Other keys pass through because the method returns false.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPayDialog.dismiss();
                        isTimerOn = true;
                        TimerTaskManager.stopAllTimer();
                        doback();
                        return true;
                    }
                    return false;
                }
            });
            mPayDialog.show();
        }
    }

    @Override
    public void showDataError(String errorMsg) {
        dismissLoading();
        isTimerOn = true;
        TimerTaskManager.stopAllTimer();
        showCurrentView(R.id.sview, false);
        // A load error always ends in closing the host activity, with a generic message when the
        // server gave none.
        if (BaseCoreUtil.isEmpty(errorMsg)) {
            PayToast.showCustomToast(getActivity(), R.string.p_getdata_error);
        } else {
            PayToast.showCustomToast(getActivity(), errorMsg);
        }
        close();
    }

    private void getData(String payAutoRenew, boolean isUpdate, String couponCode, boolean isReqCommonData) {
        // Every load first clears the remembered indexes, pay types and auto-renew state, so the
        // fresh page data decides the initial selection. The first argument ends up in
        // params.useCoupon, not in params.payAutoRenew.
        clearUserRecord();
        showLoadingView();
        if (mPresenter != null) {
            mPresenter.getData(buildPayDataParams(payAutoRenew, isUpdate, couponCode), isReqCommonData);
        }
    }

    private VipPayDataParams buildPayDataParams(String payAutoRenew, boolean isUpdate, String couponCode) {
        VipPayDataParams params = new VipPayDataParams();
        params.pid = pid;
        params.serviceCode = servicecode;
        params.aid = aid;
        params.fc = fc;
        params.fr = fr;
        params.fv = fv;
        params.test = test;
        params.vipType = mVipType;
        params.cashiername = mDefCashierName;
        params.couponCode = couponCode;
        // A coupon code blanks the launch amount and auto-renew fields for good. Later first-load
        // requests then also send empty values for them.
        if (!BaseCoreUtil.isEmpty(params.couponCode)) {
            mAmount = "";
            mPayAutoRenew = "";
        }
        params.useCoupon = payAutoRenew;
        // Update requests reuse the current product's payAutoRenew and the presenter's amount,
        // each only when present.
        if (isUpdate) {
            if (mPresenter != null && mPresenter.getCurrentProduct() != null) {
                params.payAutoRenew = mPresenter.getCurrentProduct().payAutoRenew;
            }
            if (mPresenter != null && !BaseCoreUtil.isEmpty(mPresenter.getAmount())) {
                params.amount = mPresenter.getAmount();
            }
        } else {
            //首次进入商品页面，或页面更新时使用
            if (!BaseCoreUtil.isEmpty(mAmount) && !BaseCoreUtil.isEmpty(mPayAutoRenew)) {
                // The launch pair is used only when both values are present. Example: amount "12"
                // with no vippayautorenew sends "" for both.
                params.amount = mAmount;
                params.payAutoRenew = mPayAutoRenew;
            } else {
                params.amount = "";
                params.payAutoRenew = "";
            }
        }

        // In Tw mode a kept result amount overrides both branches above and blanks auto-renew.
        if (PayVipInfoUtils.isTwMode()) {
            if(!BaseCoreUtil.isEmpty(mResultAmount)){
                params.amount = mResultAmount;
                params.payAutoRenew = "";
            }
        }

        params.curAreaType = curAreaType;
        return params;
    }


    private void clearUserRecord() {
        // Resets every selection memory to "none". The "" auto-renew state lets
        // initCachedAutoRenew seed it on the next draw.
        preProductIndex = -1;
        preAutoProductIndex = -1;
        prePayType = "";
        preAutoPayType = "";
        cachedAutoRenew = "";
        curProductIndex = -1;
    }

    @Override
    public void updateView() {
        // The first data arrival starts the scan timer, so the scan dialog ends through the timer
        // rather than through dismissLoadingView.
        if (!isTimerOn) {
            startScanTimer();
        }
        showViewForRunning();
    }

    private void showViewForRunning() {
        if (isActivityAvailable()) {
            // Drawing needs page data and at least one product; anything less shows the retry
            // view. The pid from page data replaces the launch pid for all later requests and
            // pingbacks.
            if (mPresenter != null && mPresenter.getPageData() != null &&
                    mPresenter.getProducts() != null && mPresenter.getProducts().size() > 0) {
                pid = mPresenter.getPageData().pid;
                showCurrentView(R.id.sview, true);
                showTitle();
                if (mPresenter.getUserInfo() != null) {
                    showUser(mPresenter.getUserInfo());
                }
                showTipLabel(mPresenter.getPageData().mResourceLocationGroups);
                // The order matters. The auto-renew state is seeded before products are drawn,
                // showAutoRenewView then sorts the list for that state, pay types are restored
                // from the record, and the price comes last because it needs both current product
                // and pay type.
                initCachedAutoRenew(mPresenter.getPageData().showAutoRenew);
                initProductsTitleView();
                initYouthView();
                showProducts();
                showAutoRenewView();
                if (autoRenewView != null && mPresenter.getCurrentProduct() != null) {
                    autoRenewView.changeAutoRenewTitle(mPresenter.getCurrentProduct().autoRenew);
                }
                showCoupon(mPresenter.getCouponInfo());
                showPayMethodsWithRecord();
                showUpCommodity();
                showPrivilege();
                showAgreement();
                showDownCommodity();
                showPrice();
                // In list mode the first VIP list item is redrawn with a payload, so it reflects
                // the new data.
                if (isAllVipListVisible) {
                    if (moreVipAdapter != null) {
                        moreVipAdapter.notifyItemChanged(0, "payload");
                    }
                }
            } else {
                showReLoadView();
            }
        }
    }

    private void showTitle() {
        if (mPresenter != null && mPresenter.getPageData() != null) {
            // The page data's title and type overwrite the type chosen at launch, so later
            // requests use the server's type.
            mVipTitle = mPresenter.getPageData().vipTypeName;
            mVipType = mPresenter.getPageData().vipType;
            titleBar.showService(mPresenter.getPageData().customServiceData);
        }
        // With isAllVisible(), the title shows as selected only outside list mode. In the cn area,
        // the right panel is shown again only outside list mode.
        if (!PayVipInfoUtils.isTwMode()) {
            if (!PayVipInfoUtils.isAllVisible()) {
                titleBar.setLeftText(mVipTitle);
            } else {
                if (curAreaType.equals("oversea")) {//海外
                    titleBar.setLeftText(mVipTitle);
                    titleBar.select(!isAllVipListVisible);
                    titleBar.hideRightPannel();
                } else {
                    titleBar.setLeftText(mVipTitle);
                    titleBar.select(!isAllVipListVisible);
                    if (!isAllVipListVisible) {
                        titleBar.showRightPannel();
                    }
                }

            }
        }
    }

    protected void showUser(UserInfo userInfo) {
        // Callbacks are attached on every draw. Login, register and change-user actions each log a
        // pingback with their own tag.
        userView = (VipUserView) getView().findViewById(R.id.user_pannel);
        userView.setOnUserViewCallback(new VipUserView.IOnUserViewCallback() {
            @Override
            public void onAutoRenewClick() {
                gotoMonthlyManagerTW();
                VipPingbackHelper.clickToAutoRenew();
            }

            @Override
            public void onOnlineServiceClick() {
                PayVipInfoUtils.toOnlineService(getActivity(), "https://cserver.example/mobile/app.html?app=videoapp&bu=vip&entry=vip_cashier");
            }

            @Override
            public void onChangeUser() {
                UserLoginTools.toChangeUser(getActivity());
                VipPingbackHelper.clickLogin(pid, "passport_change", fc, fr, mVipType, curAreaType);
            }

            @Override
            public void onLoginUser() {
                UserLoginTools.loginHalf(getActivity());
                VipPingbackHelper.clickLogin(pid, "passport_signin", fc, fr, mVipType, curAreaType);
            }

            @Override
            public void onRegisterUser() {
                UserLoginTools.toRegister(getActivity());
                VipPingbackHelper.clickLogin(pid, "passport_register", fc, fr, mVipType, curAreaType);
            }
        });
        userView.updateView(userInfo, mVipTitle);
    }

    protected void showTipLabel(final List<ResourceLocationGroup> mResouceLocationGroups) {
        // Null or empty groups clear and hide the banner if one exists. Otherwise the banner is
        // looked up once and reused across draws.
        if (mResouceLocationGroups == null || mResouceLocationGroups.size() == 0) {
            if (tip_banner != null) {
                tip_banner.clear();
                tip_banner.setVisibility(View.GONE);
            }
            return;
        }
        if (tip_banner == null) {
            tip_banner = (VipTipLabelView) getView().findViewById(R.id.tip_label);
        }
        tip_banner.setVisibility(View.VISIBLE);
        tip_banner.setContentList(mResouceLocationGroups);
        tip_banner.setClickListener(new VipTipLabelView.ClickListenerH5() {
            @Override
            public void click(String url, String otherInfo) {
                // A click with no url does nothing; otherwise the url opens in a webview titled
                // with otherInfo.
                if (BaseCoreUtil.isEmpty(url)) {
                    return;
                }
                QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
                builder.setUrl(url);
                builder.setTitle(otherInfo);
                QYPayWebviewBean bean = builder.build();
                PayBaseInfoUtils.toWebview(getActivity(), bean);
                // Tw mode logs a separate activity-url pingback that carries no VIP type.
                if(PayVipInfoUtils.isTwMode()){
                    VipPingbackHelper.clickTwActUrl(pid,curAreaType);
                }
                else
                VipPingbackHelper.clickActUrl(pid, mVipType, curAreaType);
            }
        });
        tip_banner.notifyDataChange();
    }

    /**
     * 前往台湾自动续费管理
     */
    private void gotoMonthlyManagerTW() {
        VipJumpUtil.toAutoRenewTw(this);
    }

    private void onExcodeTitleClick(int type, String expcodeName, String url) {
        // Login comes first, then the suspension check, then the type. Types other than 1 and 2 do
        // nothing, yet the pingback below fires in every case.
        if (UserInfoTools.getUserIsLogin()) {
            if (UserInfoTools.isVipSuspended()) {
                PayVipInfoUtils.toSuspendActivity();
            } else {
                if (type == 1) {
                    toExpcodeFragment();
                } else if (type == 2) {
                    QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
                    builder.setUrl(url);
                    builder.setTitle(expcodeName);
                    QYPayWebviewBean bean = builder.build();
                    PayBaseInfoUtils.toWebview(getActivity(), bean);
                }
            }

        } else {
            UserLoginTools.loginHalf(getActivity());
        }
        VipPingbackHelper.clickExpcode(pid,mVipType,curAreaType);
    }

    private void toExpcodeFragment() {
        if (mPresenter != null && mPresenter.getPageData() != null) {
            // The service code comes from page data, not from the launch servicecode. The fixed
            // jump code is passed as it stands.
            VipJumpUtil.toExpcode(this, mPresenter.getPageData().serviceCode, pid, aid, "PAY-JMP-0102", fc);
        }
    }

    private void showProducts() {
        if (!isActivityAvailable()) {
            return;
        }

        if (mPresenter != null && mPresenter.getPageData() != null) {
            List<VipProduct> list = mPresenter.getProducts();
            int selectedIndex = -1;
            // Selection order: a pre-login index inside the list bounds wins, then the index
            // remembered for the auto-renew state. Example: with 4 products, a saved index of 2 is
            // used; a saved index of 5 falls through to the remembered one.
            if (cacheProIndexBeforPay >= 0 && cacheProIndexBeforPay < list.size()) {
                selectedIndex = cacheProIndexBeforPay;
            } else if ("3".equals(cachedAutoRenew)) {
                selectedIndex = preProductIndex;
            } else {
                selectedIndex = preAutoProductIndex;
            }
            // The pre-login index is used once, even when it was out of range.
            cacheProIndexBeforPay = -1;
            productView = (RecyclerView) getActivity().findViewById(R.id.productRecyleView);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            productView.setLayoutManager(mLinearLayoutManager);
            // A new adapter is built on each call, and the horizontal list is rebuilt with it.
            productAdapter = new VipProductAdapter(
                    getContext(),
                    list,
                    selectedIndex,
                    mPresenter.getPageData().productStyle, pid, mVipType, curAreaType);
            productView.setAdapter(productAdapter);
            // The adapter's resolved position becomes the current product, rather than the
            // requested index, so the presenter and the list agree.
            curProductIndex = productAdapter.getSelectPostion();
            mPresenter.setCurrentProduct(curProductIndex);

            productAdapter.setOnProductCallback(new VipProductAdapter.IOnProductCallback() {
                @Override
                public void onSelected(VipProduct vipProduct, int selectIndex) {
                    updateSelectedProductIndex(selectIndex);
                    if (mPresenter.getCurrentProduct() != null) {
                        autoRenewView.changeAutoRenewTitle(mPresenter.getCurrentProduct().autoRenew);
                    }
                    showPayMethods();
                    if (mPresenter.getCurrentPayType() != null) {
                        refreshProductsPrice(mPresenter.getCurrentPayType().payType);
                    }
                    showPrice();
                    showCoupon(mPresenter.getCouponInfo());
                }

                @Override
                public void onBuy(VipProduct product, int selectIndex) {
                    if (mPresenter != null) {
                        mPresenter.setCurrentProduct(selectIndex);
                        fc = "a34bd61b4fcc67c1";
                        clickSubmit();
                    }
                }
            });
        }
    }

    public void refreshProductsPrice(String address) {
        // Acts only with a pay-type code and only in Tw mode or with oversea support. Pay types
        // 326 and 327 turn on the presenter's alternative price, and any other type turns it off.
        if(!BaseCoreUtil.isEmpty(address)&&(PayVipInfoUtils.isTwMode()||supportOversea)){
            if(address.equals("326")||address.equals("327")){
                mPresenter.setProductShowGooglePrice(true);
                // Only the selected item is redrawn, so productAdapter must already exist, which
                // means showProducts has run.
                productAdapter.notifyItemChanged(curProductIndex, "payload");

            }else{
                mPresenter.setProductShowGooglePrice(false);
                productAdapter.notifyItemChanged(curProductIndex, "payload");

            }

        }

    }

    private void updateSelectedProductIndex(int selectIndex) {
        // The split matches showProducts: state "3" stores preProductIndex, and every other state
        // stores preAutoProductIndex.
        if ("3".equals(cachedAutoRenew)) {
            preProductIndex = selectIndex;
        } else {
            preAutoProductIndex = selectIndex;
        }
        curProductIndex = selectIndex;
        mPresenter.setCurrentProduct(selectIndex);
    }

    private void showPayMethodsWithRecord() {
        // The flag is restored at once, so the record applies only to an updatePayTypesView call
        // the presenter makes inside selectPayTypes.
        hasUseRecord = false;
        showPayMethods();
        hasUseRecord = true;
    }

    private void showPayMethods() {
        // The presenter answers through updatePayTypesView with the list for the current product.
        mPresenter.selectPayTypes();
    }

    @Override
    public void updatePayTypesView(List<PayType> payTypes) {
        if (isActivityAvailable()) {
            String preSurpportPayType = "";
            // The remembered pay type becomes the preferred choice only while the record flag is
            // off: preAutoPayType for state "1", prePayType otherwise. Otherwise "" lets the view
            // choose.
            if (!hasUseRecord) {
                if (cachedAutoRenew.equals("1")) {
                    preSurpportPayType = preAutoPayType;
                } else {
                    preSurpportPayType = prePayType;
                }
            }
            String sportSp = "";
            // The adapter gets the coupon code, so pay-type items can reflect a coupon in use.
            if (mPresenter != null && mPresenter.getCouponInfo() != null) {
                mVipPayTypeAdapter.setCouponCode(mPresenter.getCouponInfo().couponCode);
            }

            // The title label names the other area, since tapping it switches there: the cn area
            // shows p_oversea_paytype_list.
            if (supportOversea) {
                if (curAreaType.equals("cn")) {
                    sportSp = getString(R.string.p_oversea_paytype_list);
                } else if (curAreaType.equals("oversea")) {
                    sportSp = getString(R.string.p_dalu_paytype_list);
                }

                //支持海外时,不在google渠道,则移除两个google相应的支付方式
                if(!PayBaseInfoUtils.isGoogleChannel()){
                    //判断如果包含google的支付方式
                    if(payTypes!=null&&!payTypes.isEmpty()){
                        // Removes pay types 326 and 327 from the passed list itself when not
                        // isGoogleChannel(). The i-- keeps the index on the item that moved into
                        // place. Example: [326, 327, 5] removes 326 at index 0, then checks index
                        // 0 again and removes 327, leaving [5].
                        for (int i = 0; i <payTypes.size() ; i++) {
                            PayType payType = payTypes.get(i);
                            if("326".equals(payType.payType)||"327".equals(payType.payType))
                            {payTypes.remove(payType);
                                i--;}
                        }
                    }
                }

            }
            mPayTypesView.update(payTypes, preSurpportPayType, true, sportSp);
            // The view's resolved selection is pushed to the presenter and stored under the
            // current auto-renew state, so the next redraw can restore it.
            if (mPresenter != null && mPayTypesView.getSelectedPayType() != null) {
                mPresenter.setCurrentPayType(mPayTypesView.getSelectedPayType());
                if (cachedAutoRenew.equals("1")) {
                    preAutoPayType = mPayTypesView.getSelectedPayType().payType;
                } else {
                    prePayType = mPayTypesView.getSelectedPayType().payType;
                }
            }

        }
    }

    @Override
    public void dismissLoadingView() {
        // Requests to hide loading are ignored during the scan stage, so the scan dialog stays
        // until the timer ends it.
        if (isTimerOn) {
            dismissLoading();
        }
    }

    private boolean isTwStoreUnable(PayType type) {
        // Without coupon info every pay type is allowed.
        if (mPresenter != null && mPresenter.getCouponInfo() != null) {
            // With a coupon code present, pay type 302 is refused when it does not support
            // purchase, and 326 or 327 are always refused, each with its own toast.
            if ("302".equals(type.payType) && !type.supportPurchase && !BaseCoreUtil.isEmpty(mPresenter.getCouponInfo().couponCode)) {
                PayToast.showCustomToast(getActivity(), getString(R.string.p_tw_store_title));
                return true;
            }
            if (("326".equals(type.payType) || "327".equals(type.payType)) && !BaseCoreUtil.isEmpty(mPresenter.getCouponInfo().couponCode)) {
                PayToast.showCustomToast(getActivity(), getString(R.string.p_tw_store_title2));
                return true;
            }
        }

        return false;
    }

    private void showAutoRenewView() {
        if (autoRenewView == null || !isActivityAvailable()) {
            return;
        }
        // A state saved before a forced login wins once. Otherwise the view works out the state
        // from the current product's autoRenew and the current cached value.
        if (!BaseCoreUtil.isEmpty(cacheARBeforPay)) {
            cachedAutoRenew = cacheARBeforPay;
        } else {
            if (mPresenter.getCurrentProduct() != null) {
                cachedAutoRenew = autoRenewView.changeAutoRenewStatus(mPresenter.getCurrentProduct().autoRenew, cachedAutoRenew);
            }
        }
        cacheARBeforPay = "";
        // The presenter sorts its product list for this state, so showProducts must run after this
        // call to show the new order.
        mPresenter.setSortedProductList(cachedAutoRenew);
        autoRenewView.setmOnAutoRenewCallback(new VipAutoRenewView.IOnAutoRenewCallback() {

            @Override
            public void onCheck() {
                // Only "1" and "3" flip. Any other value stays as it is, but the page is still
                // redrawn.
                if ("1".equals(cachedAutoRenew)) {
                    setCachedAutoRenew("3");
                } else if ("3".equals(cachedAutoRenew)) {
                    setCachedAutoRenew("1");
                }
                onAutoRenewClicked();
            }

            @Override
            public void onInfoClick() {
                showAutoRenewAnouncementDialog();
            }
        });

    }
    private void onAutoRenewClicked() {
        // A redraw happens only with a non-empty state.
        if (!BaseCoreUtil.isEmpty(cachedAutoRenew)) {
            showAutoRenewView();
            // Resetting the index lets showProducts pick the index remembered for the new state,
            // rather than the one selected before the toggle.
            curProductIndex = -1;
            showProducts();
            if (mPresenter.getCurrentProduct() != null) {
                autoRenewView.changeAutoRenewTitle(mPresenter.getCurrentProduct().autoRenew);
            }
            showCoupon(mPresenter.getCouponInfo());
            showPayMethodsWithRecord();
            showPrice();
            VipPingbackHelper.clickChooseAutoRenew( pid,  mVipType,  curAreaType);

        }
    }

    private void showAutoRenewAnouncementDialog() {
        View contentView = View.inflate(getActivity(), R.layout.p_vip_auto_renew_dialog, null);
        // The dialog opens only when the current product has non-empty autoRenew text.
        if (contentView != null
                && mPresenter != null
                && mPresenter.getCurrentProduct() != null
                && mPresenter.getCurrentProduct().autoRenew != null
                && !BaseCoreUtil.isEmpty(mPresenter.getCurrentProduct().autoRenew.text)) {
            TextView okBtn = (TextView) contentView.findViewById(R.id.close_button);
            TextView titleTxt = (TextView) contentView.findViewById(R.id.autodialog_title);
            TextView contentTxt = (TextView) contentView.findViewById(R.id.content_txt_1);
            String autoRenewText = mPresenter.getCurrentProduct().autoRenew.text;
            // Text before the first newline becomes the title and the rest the content. Example:
            // "A\nB" gives title "A" and content "B". Without a newline, splitIndex is -1, so the
            // title is "" and substring(0) gives the whole text as content.
            int splitIndex = autoRenewText.indexOf("\n");

            if (titleTxt != null) {
                titleTxt.setText(splitIndex >= 0 ? autoRenewText.substring(0, splitIndex) : "");
            }
            if (contentTxt != null) {
                // The OK button reads mPayDialog when it is clicked. By then mPayDialog holds the
                // dialog created just below.
                contentTxt.setText(autoRenewText.substring(splitIndex + 1));
            }
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayDialog.dismiss();

                }
            });
            mPayDialog = PayDialog.newInstance(getActivity(), contentView);
            mPayDialog.show();
        }

    }

    protected void showCoupon(CouponInfo couponInfo) {

        if (!isActivityAvailable()) {
            return;
        }

        if (mPresenter != null && mPresenter.getPageData() != null) {
            couponView = (VipCouponView) getActivity().findViewById(R.id.coupon_pannel);
            if (couponView == null) {
                return;
            }

            couponView.init();
            // The coupon row is re-initialised on every call. It is hidden when there is no coupon
            // info or the page's showCoupon is "1".
            if (couponInfo == null || "1".equals(mPresenter.getPageData().showCoupon)) {
                couponView.hide();
                return;
            }
            couponView.setCouponInfo(couponInfo);
            couponView.show();
            couponView.setOnCouponCallback(new VipCouponView.IOnCouponCallback() {
                @Override
                public void onClick() {
                    toCoupon();
                }
            });
        }

    }

    private void toCoupon() {
        if (UserInfoTools.getUserIsLogin()) {
            if (UserInfoTools.isVipSuspended()) {
                PayVipInfoUtils.toSuspendActivity();
            } else {
                // Opens the coupon page only with coupon info, a pid, an amount and a current
                // product. Otherwise the tap does nothing. The result returns as request 1050.
                if (mPresenter != null && mPresenter.getCouponInfo() != null
                        && !BaseCoreUtil.isEmpty(pid)
                        && !BaseCoreUtil.isEmpty(mPresenter.getAmount())
                        && mPresenter.getCurrentProduct() != null) {
                    VipJumpUtil.toCoupon(getActivity(),
                            this,
                            pid,
                            mPresenter.getAmount(),
                            mPresenter.getCouponInfo().couponCode,
                            mPresenter.getCurrentProduct().payAutoRenew,
                            1050);
                }
            }
        } else {
            UserLoginTools.loginHalf(getActivity());
        }
    }

    /**
     * 显示会员特权
     */
    protected void showPrivilege() {
        // The privilege view is re-initialised on every draw. An item tap opens the location url
        // with its text as title; a "more" tap opens a webview and logs a pingback.
        privilegeView = (VipPrivilegeView) getActivity().findViewById(R.id.privilege_pannel);
        privilegeView.init(new VipPriviledgeAdapter.OnPriviledgeItemClickListener() {
            @Override
            public void onItemClicked(Location location, int idx) {
                if (location != null) {
                    toWebView(location.text, location.url);
                }
            }
        }, new VipPrivilegeView.OnMoreClickListener() {
            @Override
            public void onMoreClicked(Location location,String originMoreUrl) {
                toWebView(originMoreUrl, location.url);
                VipPingbackHelper.clickVipPrivilege(pid, mVipType, curAreaType);
            }
        });
        // The heading is the VIP title with a resource suffix appended. It uses the title
        // showTitle set from page data.
        String title = mVipTitle.concat(getContext().getString(R.string.more_privilege2));
        if (mPresenter != null && mPresenter.getPageData() != null) {
            privilegeView.updateView(title, mPresenter.getPageData().privilegeList,
                    mPresenter.getPageData().morePrivilegeData);
        }
    }

    /**
     * 显示协议列表
     */
    private void showAgreement() {
        // Agreement links and the common-questions entry both open webviews; only the questions
        // entry logs a pingback.
        if (mPresenter != null && mPresenter.getPageData() != null) {
            List<Location> agreementList = mPresenter.getPageData().agreementList;
            Location qaList = mPresenter.getPageData().commonQuesData;
            agreeView = (VipAgreeView) getActivity().findViewById(R.id.agree_pannel);
            agreeView.show(agreementList, qaList);
            agreeView.setOnClickListener(new VipAgreeView.OnClickListener() {
                @Override
                public void onClick(String title, String url) {
                    toWebView(title, url);
                }

                @Override
                public void onQuesClick(String title, String url) {
                    toWebView(title, url);
                    VipPingbackHelper.clickCommonQuestion(pid, mVipType, curAreaType);
                }
            });
        }
    }

    private void toWebView(String title, String url) {
        QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
        builder.setUrl(url);
        builder.setTitle(title);
        QYPayWebviewBean bean = builder.build();
        PayBaseInfoUtils.toWebview(getActivity(), bean);
    }

    private void showUpCommodity() {
        if (!isActivityAvailable()) {
            return;
        }

        if (mPresenter != null && mPresenter.getPageData() != null) {
            // Upper and lower commodity sections take their title and list from page data. They
            // are skipped when the view is not in the layout.
            upCommodityView = (VipCommodityView) getActivity().findViewById(R.id.up_goods);
            if (upCommodityView == null) {
                return;
            }

            upCommodityView.show(
                    mPresenter.getPageData().upGoodsTitleData,
                    mPresenter.getPageData().upGoodsList);
        }

    }

    private void showDownCommodity() {
        if (!isActivityAvailable()) {
            return;
        }

        if (mPresenter != null && mPresenter.getPageData() != null) {
            downCommodityView = (VipCommodityView) getActivity().findViewById(R.id.down_goods);
            if (downCommodityView == null) {
                return;
            }

            downCommodityView.show(
                    mPresenter.getPageData().downGoodsTitleData,
                    mPresenter.getPageData().downGoodsList);
        }
    }

    private void showPrice() {
        if (!isActivityAvailable()) {
            return;
        }

        // The price card needs both a current product and a current pay type; otherwise it keeps
        // whatever it last showed.
        if (mPresenter != null && mPresenter.getCurrentProduct() != null
                && mPresenter.getCurrentPayType() != null) {
            priceCard = (VipPriceCard) getActivity().findViewById(R.id.price_card);
            if (priceCard == null) {
                return;
            }
            priceCard.init();
            priceCard.setOnPriceCallback(new VipPriceCard.IOnPriceCallback() {
                @Override
                public void onClickSubmit() {
                    clickSubmit();
                }
            });
            // Products flagged isRecommendGoogle show googlePriceStr. A sale string is added only
            // when the adapter matches the product. Otherwise fees and privileges from both the
            // product and the pay type are shown with the unit and title.
            if(mPresenter.getCurrentProduct().isRecommendGoogle){
                String matchFuhaoString = "";
                if(productAdapter.isMatchFuhao(mPresenter.getCurrentProduct())){
                    matchFuhaoString = productAdapter.getProductSale(mPresenter.getCurrentProduct());
                }
                priceCard.showPrice(mPresenter.getCurrentPayType().payType,mPresenter.getCurrentProduct().googlePriceStr,matchFuhaoString);
            }else{
            priceCard.showPrice(
                    mPresenter.getCurrentPayType().payType,//选中的payType
                    mPresenter.getCurrentProduct().needPayFee,
                    mPresenter.getCurrentProduct().privilege,
                    mPresenter.getCurrentPayType().needPayFee,
                    mPresenter.getCurrentPayType().privilege,
                    mPresenter.getCurrentProduct().moneyUnit, //货币单位
                    mVipTitle,
                    mPresenter.getCurrentProduct().text3);
            }
        }
    }

    /**
     * Checks run in order. A type 7 buy is blocked when the stored "vip_sports" is "1". Then come
     * network, login, suspension, fee, Tw phone binding and the pay-type code. Any failure stops
     * with a toast or a redirect.
     */
    private void clickSubmit() {
        //网球卡判断
        if (mVipType.equals("7") && "1".equals(SharedPreferencesUtil.get(getActivity(), "vip_sports", "0", false))) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_no_tennis));
            return;
        }

        // Net check
        if (!BaseCoreUtil.isNetAvailable(getActivity())) {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_loading_data_not_network));
            return;
        }
        //登录检测
        if (!UserInfoTools.getUserIsLogin()) {
            // Before a forced login, a state of "1" or "3" and the product index are saved, so
            // showAutoRenewView and showProducts can restore them after the login.
            if (cachedAutoRenew.equals("1") || cachedAutoRenew.equals("3")) {
                cacheARBeforPay = cachedAutoRenew;
                cacheProIndexBeforPay = curProductIndex;
            }
            UserLoginTools.loginHalf(getActivity());
            PayToast.showCustomToast(getActivity(), getString(R.string.p_login_toast));
            VipPingbackHelper.clickLogin(pid, "passport_pay_un", fc, fr, mVipType, curAreaType);

            return;
        }
        //会员暂停使用检测
        if (UserInfoTools.isVipSuspended()) {
            PayVipInfoUtils.toSuspendActivity();

            return;
        }

        // This pingback fires once the login and suspension checks pass, even when a later check
        // stops the payment.
        VipPingbackHelper.clickLogin(pid, "passport_pay", fc, fr, mVipType, curAreaType);

        if (mPresenter != null && mPresenter.getCurrentProduct() != null) {
            if(PayVipInfoUtils.isTwMode()){
                // Tw mode refuses any fee of zero or less. Elsewhere that is refused only when the
                // list price is positive. Example: fee 0 with price 0 continues, and fee 0 with
                // price 1500 is stopped.
                if (mPresenter.getCurrentProduct().needPayFee <= 0) {
                    PayToast.showCustomToast(getActivity(), getString(R.string.p_need_fee_0));
                    return;
                }
            }else if (mPresenter.getCurrentProduct().needPayFee <= 0 && mPresenter.getCurrentProduct().price > 0) {
                PayToast.showCustomToast(getActivity(), getString(R.string.p_need_fee_0));
                return;

            }
            //台湾模式 绑定手机号检测
            if (PayVipInfoUtils.isTwMode() && mPresenter.getUserInfo() != null
                    && ("2".equals(mPresenter.getCurrentProduct().payAutoRenew) || "3".equals(mPresenter.getCurrentProduct().payAutoRenew))
                    && "false".equalsIgnoreCase(mPresenter.getUserInfo().isBindMobile)) {
                // In Tw mode, payAutoRenew "2" or "3" needs a bound phone when isBindMobile reads
                // "false", ignoring case.
                UserLoginTools.toBindPhone(getActivity());

                return;
            }

            // A pay type with an empty code is refused. A null pay type passes here, and doSubmit
            // then does nothing.
            if (mPresenter.getCurrentPayType() != null
                    && BaseCoreUtil.isEmpty(mPresenter.getCurrentPayType().payType)) {
                PayToast.showCustomToast(getActivity(), R.string.p_select_paymethod);
                return;
            }

            doSubmit();
        }
    }

    private void doSubmit() {
        if (mPresenter != null && mPresenter.getPageData() != null && mPresenter.getCurrentPayType() != null) {
            // Tw mode skips the pay-click pingback.
            if (!PayVipInfoUtils.isTwMode())
                VipPingbackHelper.clickDoPay(pid, mPresenter.getPageData().suiteABTestGroupId, mPresenter.getCurrentPayType().payType, mVipType, curAreaType);
            // Pay types 310 and 312 go to a receipt page with the pay params. Pay type 70 goes to
            // an SMS page with amount, auto-renew and promotion. All others pay through PayCenter.
            if ("310".equals(mPresenter.getCurrentPayType().payType)
                    || "312".equals(mPresenter.getCurrentPayType().payType)) {

                VipJumpUtil.toReceiptFragment(this,
                        mPresenter.getPayParams(
                                aid,
                                fr,
                                fc,
                                fv,
                                test,
                                mDefCashierName
                        ));
            } else if ("70".equals(mPresenter.getCurrentPayType().payType)) {
                VipJumpUtil.toPhoneSMS(this,
                        mPresenter.getAmount(),
                        mPresenter.getDoPayAutoRenew(),
                        mPresenter.getCurrentPayType().promotion,
                        aid,
                        fr,
                        fc,
                        pid,
                        mPresenter.getPageData().serviceCode);
            } else {
                doPay();
            }
        }
    }

    private void doPay() {
        // A PayCenter cleared by onDestroy is built again before use.
        if (mPayCenter == null) {
            initPayCenter();
        }
        // Registers this instance as the current PayCenter before paying.
        PayCenter.setCurPayCenter(mPayCenter);
        // Both outcomes are forwarded to the inherited onPayConfirmSuccess and onPayError
        // handlers.
        mPayCenter.doPay(mPresenter.getCurrentPayType().payType,
                mPresenter.getPayParams(
                        aid,
                        fr,
                        fc,
                        fv,
                        test,
                        mDefCashierName
                ), new IPay.IPayCallback() {
                    @Override
                    public void onSuccess(Object objPayType, Object objMsg) {
                        onPayConfirmSuccess(objMsg);
                    }

                    @Override
                    public void onActionError(Object objPayType, PayErrorInfo errorInfo) {
                        onPayError(errorInfo);
                    }
                });
    }

    private void startScanTimer() {
        // Posts to the main looper, so the loading UI is touched on the UI thread. When it fires,
        // it ends the scan stage and stops the one-shot timer.
        TimerTaskManager.startTimer(500, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismissLoading();
                isTimerOn = true;
                TimerTaskManager.stopOnceTimer();
            }
        });
    }

    @Override
    public void showLoading(int barId) {
        // barId is not used; a square loading with the verifying text is shown instead.
        if (isActivityAvailable()) {
            showSquareLoading(getActivity().getString(R.string.pay_verifying), R.drawable.loading_style_ten, 0, 0);
        }
    }

    @Override
    public void close() {
        // Finishes the host activity, which ends the whole cashier, not just this fragment.
        if (isActivityAvailable()) {
            getActivity().finish();
        }
    }

    private void getMoreVip() {
        // Enters list mode only when the panel exists. It deselects the title, shows the panel
        // with loading, and asks for the list by the current VIP type.
        if (moreVipPannel != null) {
            isAllVipListVisible = true;
            titleBar.select(!isAllVipListVisible);
            showLoadingView();
            moreVipPannel.setVisibility(View.VISIBLE);
            mPresenter.getMoreVip(mVipType);
        }
    }

    @Override
    public void showMoreVip(MoreVipData data) {
        // Null or empty data ends list mode with an error toast. The panel's visibility is left
        // unchanged.
        if (data != null && data.vipTypeInfoList != null && data.vipTypeInfoList.size() > 0) {
            isAllVipListVisible = true;
            moreView = (RecyclerView) getActivity().findViewById(R.id.moreView);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            moreView.setLayoutManager(mLinearLayoutManager);
            dismissLoading();
            // A new adapter is built for each result.
            moreVipAdapter = new MoreVipAdapter(getActivity(), data);
            moreView.setAdapter(moreVipAdapter);
            moreVipAdapter.setIOnMoreVipCallback(new MoreVipAdapter.IOnMoreVipCallback() {
                @Override
                public void onGetData(String vipType, String newPid, String serviceCode) {
                    hideMoreVip();
                    setTitle(getString(R.string.p_vipmember));
                    showCurrentView(R.id.sview, false);
                    // 根据VIP类型更新提交数据
                    mVipType = vipType;
                    // Choosing a VIP type swaps pid and servicecode, clears launch channel values,
                    // amount and coupon code, and reloads with common data.
                    pid = newPid;
                    servicecode = serviceCode;
                    fr = "";  //清空参数值渠道延续的编号
                    fc = "";
                    mAmount = "";
                    mPayAutoRenew = "";
                    aid = "";
                    test = "";
                    couponcode = "";
                    getData("yes", false, "", true);
                    VipPingbackHelper.clickOpenOneVip(newPid, vipType, curAreaType);
                }
            });
        } else {
            isAllVipListVisible = false;
            dismissLoading();
            PayToast.showCustomToast(getActivity(), R.string.p_getdata_error);
        }
    }

    public void hideMoreVip() {
        // Leaves list mode only when the panel exists, and marks the title as selected again.
        if (moreVipPannel != null) {
            isAllVipListVisible = false;
            titleBar.select(!isAllVipListVisible);
            moreVipPannel.setVisibility(View.GONE);
        }
    }

    public void showRetainDialog() {
        // The alternative layout is used when isGoogleChannel() is true in Tw mode.
        View contentView = View.inflate(getActivity(), R.layout.p_vip_retain_dialog, null);
        if(PayBaseInfoUtils.isGoogleChannel()&&PayVipInfoUtils.isTwMode()) {
            contentView = View.inflate(getActivity(), R.layout.p_vip_international_retain_dialog, null);
        }
        // Each level of the retain data must be present. A missing level leaves the page at once
        // instead of showing the dialog.
        RetainData retainData = mPresenter.getRetainData();
        if (retainData == null) {
            doback();
            return;
        }
        RetainData.AllData mData = retainData.mData;
        if (mData == null) {
            doback();
            return;
        }
        RetainData.InterfaceData mInterfaceData = mData.mInterfaceData;
        if (mInterfaceData == null) {
            doback();
            return;
        }
        RetainData.RespData mRespData = mInterfaceData.mRespData;
        if (mRespData == null) {
            doback();
            return;
        }
        RetainData.Covers mCovers = mRespData.mCovers;
        if (mCovers == null) {
            doback();
            return;
        }
        RetainData.Detail mDetail = mCovers.mDetail;
        if (mDetail == null) {
            doback();
            return;
        }
        // The icon loads only when pic1 is non-empty. The url goes in the view's tag, where
        // ImageLoader reads it.
        ImageView iconImg = (ImageView) contentView.findViewById(R.id.xiaolu_icon);
        if (iconImg != null && !BaseCoreUtil.isEmpty(mDetail.pic1)) {
            iconImg.setTag(mDetail.pic1);
            ImageLoader.loadImage(iconImg);
        }
        // Tw mode takes fc from the covers, and other modes take it from the detail's others4.
        final String fcStr = PayVipInfoUtils.isTwMode() ? mCovers.fc : mDetail.others4;
        String interfaceCode = mData.interfaceCode;
        String strategyCode = mRespData.strategyCode;
        // Pingback tags join interface, strategy and covers codes with underscores. Example: "i",
        // "s" and "c" give "i_s_c_block" and "i_s_c_rseat".
        interfaceCode = interfaceCode + "_";
        interfaceCode = interfaceCode + strategyCode + "_";
        String coversCode = mCovers.code;
        interfaceCode = interfaceCode + coversCode + "_";
        final String blockStr = interfaceCode + "block";
        final String rseatStr = interfaceCode + "rseat";
        final TextView okButton = (TextView) contentView.findViewById(R.id.ok_button);
        if (okButton != null) {
            okButton.setText(mDetail.txt5);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    VipPingbackHelper.clickRetain(mVipType, fcStr, curAreaType, blockStr, rseatStr);
                    // Accepting the offer replaces fc for later pingbacks and payment, asks a
                    // logged-out user to log in, and clears the presenter's retain data.
                    fc = fcStr;
                    if (!UserInfoTools.getUserIsLogin()) {
                        UserLoginTools.loginHalf(getActivity());
                    }
                    mPresenter.clearRetainData();
                }
            });
        }
        TextView noButton = (TextView) contentView.findViewById(R.id.no_button);
        if (noButton != null) {
            noButton.setText(mDetail.txt4);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    // Declining leaves the page and logs a pingback with the same tags.
                    doback();
                    VipPingbackHelper.clickLeave(mVipType, fcStr, curAreaType, blockStr, rseatStr);
                }
            });
        }
        TextView tips1Text = (TextView) contentView.findViewById(R.id.content_title1);
        if (tips1Text != null) {
            if (!BaseCoreUtil.isEmpty(mDetail.txt1)) {
                tips1Text.setText(mDetail.txt1);
                // Each text line shows only when non-empty. Its colour is applied only when
                // parseColor returns a positive value.
                int colorValue = ParseUtil.parseColor(mDetail.others1);
                if (colorValue > 0) {
                    tips1Text.setTextColor(colorValue);
                }
                tips1Text.setVisibility(View.VISIBLE);
            } else {
                tips1Text.setVisibility(View.GONE);
            }
        }
        TextView tips2Text = (TextView) contentView.findViewById(R.id.content_title2);
        if (tips2Text != null) {
            if (!BaseCoreUtil.isEmpty(mDetail.txt2)) {
                tips2Text.setText(mDetail.txt2);
                int colorValue = ParseUtil.parseColor(mDetail.others2);
                if (colorValue > 0) {
                    tips2Text.setTextColor(colorValue);
                }
                tips2Text.setVisibility(View.VISIBLE);
            } else {
                tips2Text.setVisibility(View.GONE);
            }
        }
        TextView tips3Text = (TextView) contentView.findViewById(R.id.content_title3);
        if (tips3Text != null) {
            if (!BaseCoreUtil.isEmpty(mDetail.txt3)) {
                tips3Text.setText(mDetail.txt3);
                int colorValue = ParseUtil.parseColor(mDetail.others3);
                if (colorValue > 0) {
                    tips3Text.setTextColor(colorValue);
                }
                tips3Text.setVisibility(View.VISIBLE);
            } else {
                tips3Text.setVisibility(View.GONE);
            }
        }
        // The show pingback uses the current fc, not the offer's fcStr.
        VipPingbackHelper.showRetain(mVipType, fc, curAreaType, blockStr);
        mPayDialog = PayDialog.newInstance(getActivity(), contentView);
        // Not cancelable, so only the two buttons close the dialog.
        mPayDialog.setCancelable(false);
        mPayDialog.show();
    }

}
