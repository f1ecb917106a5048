/*
 * Runs a cashier page fragment: onCreate turns the launch arguments into the CashierParams held in
 * vipInfo, and onRetry asks a PayStarter presenter to load data for it. The presenter answers
 * through the update callbacks, which report QoS timings, record the page type and title list,
 * merge per-pid VipPayData into vipPayDataMap and act on the selected title. A selected title
 * either opens a VipMoreFragment or draws the VipGoldPage from that cached data. The gold page
 * reports user actions through a listener that rewrites vipInfo, reloads, starts a payment or
 * stores the payment and retain fields. VipRetainHelper reads those stored fields when a payment
 * is cancelled or the page is left.
 */
package com.iqiyi.vipcashier.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.account.PayPageLauncher;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.redpackage.RedPackagePingback;
import com.iqiyi.vipcashier.contract.IVipPayContract$IVipPayView;
import com.iqiyi.vipcashier.contract.PayStarter;
import com.iqiyi.vipcashier.model.AdditionModel;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.MenuModel;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipTitle;
import com.iqiyi.vipcashier.presenter.VipPayPresenter;
import com.iqiyi.vipcashier.retain.helper.VipRetainHelper;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.vipname.QiyueTypeNames;
import com.iqiyi.vipcashier.vipname.VipTypeNames;
import com.iqiyi.vipcashier.views.VipGoldPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员收银台首页
 */
public class VipPayFragment extends VipBaseFragment implements IVipPayContract$IVipPayView, PayUi {

    /**
     * Bound in onViewCreated by initGoldPage; onPause and onResume check it for null before use.
     */
    private VipGoldPage goldPage;
    /**
     * Overwritten only by a non-empty dataSource from the presenter, so an empty value keeps the
     * previous type; showGoldPage draws only for "1" or "2".
     */
    private String pageType;
    /**
     * Replaced only when the presenter passes a non-null list; selectInitialTitle walks it.
     */
    private List<VipTitle> vipTitles;
    /**
     * Cache keyed by pid; updateSuccess merges into it with putAll, so entries for other pids
     * survive a reload. It is set to null on an account switch, and showGoldPage then takes its
     * no-data path until new data arrives.
     */
    private Map<String, VipPayData> vipPayDataMap;
    /**
     * Set through setPresenter; while it is null, onRetry and the account-switch reload in
     * onResume do nothing.
     */
    private PayStarter presenter;
    /**
     * Created lazily by whichever of initRetainHelper, saveRetainInfo or exitWithRetain runs
     * first, and shared by all three afterwards.
     */
    private VipRetainHelper retainHelper;
    /**
     * 上次发起支付的渠道
     */
    private String lastPayChannel;

    /**
     * Written by submitPayment and submitPaymentWithToken; onDirectPay reads it to start the
     * chosen payment again.
     */
    private PayArg selectedPayModel;

    // 续费挽留用到的字段
    private String retainKey;
    /**
     * All of these are copied in submitPayment; exitWithRetain treats an empty retainKey as having
     * nothing to offer and finishes straight away.
     */
    private String retainTag;
    private String autoRenewFlag;
    private String retainSource;
    private int retainMode;
    private String retainExtraInfo;
    private int retainCount;

    /**
     * The argument bundle converted to a Uri; showMoreVipFragment converts it back to give the
     * child fragment the same arguments.
     */
    private Uri pageUri;

    /**
     * Stored when the gold page calls showMenu and handed to VipMoreFragment as "menu"; it stays
     * null until the gold page has reported one.
     */
    private MenuModel menuModel;

    /**
     * Sets the pingback page names, keeps the current user id in pageBlock (empty when logged out)
     * so onResume can spot an account change, and builds vipInfo from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PingbackReporter.setPageName("Mobile_Casher");
        RedPackagePingback.setPageName("Mobile_Casher");
        isNetworkAvailable = ApiConfig.isNetworkAvailable((Context) getActivity());

        if (AccountState.isLoggedIn()) {
            pageBlock = AccountState.getUserId();
        } else {
            pageBlock = "";
        }

        pageUri = UriBundle.toUri(getArguments());
        if (null != pageUri) {
            vipInfo = new CashierParams();
            vipInfo.parseUri(pageUri);
            // The product name comes from the pid through VipTypeNames, and the theme is applied
            // by vipType before the view is inflated.
            vipInfo.productName = VipTypeNames.getVipType(vipInfo.pid);
            CashierThemeConfig.applyThemeByType(vipInfo.vipType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.p_vip_fragment, container, false);
        return root;
    }

    /**
     * Order matters: the pay handler and the gold page must exist before onRetry, because the
     * presenter's callbacks draw the page. The retain listener is attached after the first load
     * has started.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPayHandler(this);
        initGoldPage();
        onRetry();

        initRetainHelper();

    }

    /**
     * Hides any QR code shown by the gold page while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != goldPage) {
            goldPage.hideQrcode();
        }
    }

    /**
     * On every return to the front, refreshes the auto-renew state, clears needRefresh and
     * compares the current user with pageBlock to decide between a full reload and only clearing
     * extra.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (goldPage != null) {
            goldPage.refreshAutoRenew();
        }
        if (AccountState.isLoggedIn()) {
            // Once the user is logged in, asks PayPageLauncher to close its page.
            PayPageLauncher.closePayPage();
        }
        vipInfo.needRefresh = false;

        String newUserId = AccountState.getUserId();
        // Example: the page was created logged out, so pageBlock is "". After a login the ids
        // differ, so the coupon is cleared through setAutoRenewParams("yes", ""), the cached map
        // is dropped and everything is loaded again for the new user.
        if (!newUserId.equals(pageBlock)) {
            // 用户切换
            vipInfo.setAutoRenewParams("yes", "");

            if (null != presenter) {
                showDefaultLoading();
                vipInfo.needRefresh = true;
                vipPayDataMap = null;
                // A fresh QosDataModel per request keeps the timings of different loads apart.
                qosData = new QosDataModel();
                presenter.startPay(vipInfo, new PayCallback() {
                    @Override
                    public void onFail(Object o) {
                        reportQosTimings(null);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (o instanceof HashMap) {
                            reportQosTimings((HashMap<String, String>) o);
                        } else {
                            reportQosTimings(null);
                        }
                    }
                });
            }
            // Updated even when there is no presenter, so the same switch is not handled again on
            // the next resume.
            pageBlock = newUserId;
        } else {
            vipInfo.extra = "";
        }

        // lastPayChannel is set only in submitPaymentWithToken; the pending payment is resumed
        // unless that last channel was "95".
        if (!"95".equals(lastPayChannel)) {
            payHandler.resumePay();
        }
    }

    /**
     * Passes every result field unchanged to jumpToPayResult.
     */
    @Override
    protected void onPaySuccess(String desc, String code,
                                String aliResultStatus, String aliMemo, String aliResult,
                                String wxRetCode, String wxRetMsg,
                                String upExtraData, String upRetCode,
                                String apiName) {
        jumpToPayResult(desc, code,
                aliResultStatus, aliMemo, aliResult,
                wxRetCode, wxRetMsg,
                upExtraData, upRetCode,
                apiName);
    }

    /**
     * Passes the cancel details on to saveRetainInfo. That asks the retain helper for an offer,
     * using the retainMode and retainExtraInfo from the last submitPayment.
     */
    @Override
    protected void onUserCancel(String desc, String code, String resultCode, String msg, String errorDesc, boolean fromCashier, String upRetCode) {
        saveRetainInfo(desc, code, resultCode, msg, errorDesc, fromCashier, upRetCode);
    }

    /**
     * Quitting finishes the page, staying does nothing, staying with a coupon applies the coupon
     * fields and reloads, and direct pay starts the stored payment again.
     */
    private void initRetainHelper() {
        if (null == retainHelper) {
            retainHelper = new VipRetainHelper(hostActivity);
        }
        retainHelper.setListener(new VipRetainHelper.RetainListener() {
            @Override
            public void onQuitCasher(String title, String content) {
                finishWithResult();
            }

            @Override
            public void onStayCasher(String title, String content) {

            }

            @Override
            public void onStayUseCoupon(int retainMode, String aid, String sourceId) {
                // An empty aid or sourceId leaves the existing fc or fv in place.
                if (!StringUtils2.isEmpty(aid))
                    vipInfo.fc = aid;
                if (!StringUtils2.isEmpty(sourceId))
                    vipInfo.fv = sourceId;
                // Only retainMode 5 sets appoint to "1" before the reload.
                if (retainMode == 5) {
                    vipInfo.appoint = "1";
                }
                onRetry();
            }

            @Override
            public void onDirectPay() {
                // The timestamp from TimeUtil.elapsedMillis(0) is passed as the last argument of
                // startPay.
                String sysCurrentMills = TimeUtil.elapsedMillis(0);
                startPay(selectedPayModel.payType, vipInfo.productName, selectedPayModel, true, sysCurrentMills);
            }
        });
    }

    /**
     * Forwards its seven arguments in the order received, then adds the stored retainMode and
     * retainExtraInfo; it creates the helper if none exists yet.
     */
    private void saveRetainInfo(final String pid, final String amount, final String pageAttr, final String code, final String desc, final boolean fromCashier, final String msg) {
        if (null == retainHelper) {
            retainHelper = new VipRetainHelper(hostActivity);
        }
        retainHelper.requestRetainOnPay(pid, amount, pageAttr, code, desc, fromCashier, msg, retainMode, retainExtraInfo);
    }

    /**
     * Reloads the page data once the freeze dialog has closed.
     */
    @Override
    protected void onFreezeDialogClosed() {
        onRetry();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isNetworkAvailable = ApiConfig.isNetworkAvailable(getContext());
        // Only request 1050 with extras is handled; any other result just refreshes the network
        // flag.
        if (requestCode == 1050 && data != null) {
            if (data.getExtras() != null) {
                String couponCode = data.getStringExtra("couponKey");
                String amount = data.getStringExtra("amount");
                String autoRenew = data.getStringExtra("vippayautorenew");
                int isUnUseCon = data.getIntExtra("unUseCoupon", -1);
                if (!StringUtils2.isEmpty(couponCode)) {
                    vipInfo.setAutoRenewParams("yes", couponCode);
                } else {
                    // With no coupon code, a missing unUseCoupon extra (default -1) keeps
                    // auto-renew "yes", and any value present sets "no". Example: couponKey "" and
                    // unUseCoupon 0 gives ("no", "").
                    if (isUnUseCon == -1) {
                        vipInfo.setAutoRenewParams("yes", "");

                    } else {
                        vipInfo.setAutoRenewParams("no", "");
                    }
                }
                if (!StringUtils2.isEmpty(vipInfo.expCard)) {
                    vipInfo.amount = "";
                    vipInfo.vipPayAutoRenew = "";
                }
                // The auto-renew value is taken from the result as it is, even if the extra is
                // absent.
                vipInfo.vipPayAutoRenew = autoRenew;
                // An empty amount is stored as "", and onRetry then also clears vipPayAutoRenew
                // and channel.
                if (!StringUtils2.isEmpty(amount)) {
                    vipInfo.amount = amount;
                } else {
                    vipInfo.amount = "";
                }
                onRetry();
            }
        }
    }

    @Override
    public void onRetry() {
        if (null != presenter) {
            showDefaultLoading();
            // If either amount or vipPayAutoRenew is empty, all three fields are cleared, so a
            // request never carries half a selection. Example: amount "3" with vipPayAutoRenew ""
            // leaves amount, vipPayAutoRenew and channel all "".
            if(StringUtils2.isEmpty(vipInfo.amount) || StringUtils2.isEmpty(vipInfo.vipPayAutoRenew)) {
                vipInfo.amount = "";
                vipInfo.vipPayAutoRenew = "";
                vipInfo.channel = "";
            }
            qosData = new QosDataModel();
            // A HashMap result is passed to reportQosTimings; a failure or any other result
            // reports null.
            presenter.startPay(vipInfo, new PayCallback() {
                @Override
                public void onFail(Object o) {
                    reportQosTimings(null);
                }

                @Override
                public void onSuccess(Object o) {
                    if (o instanceof HashMap) {
                        reportQosTimings((HashMap<String, String>) o);
                    } else {
                        reportQosTimings(null);
                    }
                }
            });
        }
    }

    private void initGoldPage() {
        goldPage = (VipGoldPage) findViewByIdSafe(R.id.vip_gold_page);
    }

    /**
     * A null argument makes the fragment build its own VipPayPresenter with itself as the view.
     */
    @Override
    public void setPresenter(PayStarter presenter) {
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            this.presenter = new VipPayPresenter(this);
        }
    }

    /**
     * An empty message shows the empty layout, otherwise the message is shown as an error; the
     * back button is made visible in both cases.
     */
    private void showPayPage(String failMsg) {
        if (StringUtils2.isEmpty(failMsg)) {
            showEmptyLayout();
        } else {
            showError(failMsg);
        }
        if (null != emptyBackButton) {
            emptyBackButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each selected title is acted on in list order: an all-vip title opens the more-vip page, any
     * other draws the gold page from cache (loadData false). A null list does nothing.
     */
    private void selectInitialTitle() {
        if (null != vipTitles) {
            for (int i = 0; i < vipTitles.size(); i++) {
                if (vipTitles.get(i).isAllVip) {
                    if (vipTitles.get(i).isSelected) {
                        showMoreVipFragment();
                    }
                } else if (vipTitles.get(i).isSelected) {
                    showGoldPage(false, vipTitles.get(i));
                }
            }
        }
    }

    /**
     * Builds the child from the same arguments plus the current menuModel, then clears moreVip.
     */
    private void showMoreVipFragment() {
        VipMoreFragment moreFragment = new VipMoreFragment();
        new VipPayPresenter(moreFragment);
        Bundle bundle = UriBundle.toBundle(pageUri);
        bundle.putSerializable("menu", menuModel);
        moreFragment.setArguments(bundle);
        showFragment(moreFragment, true);
        vipInfo.moreVip = false;
    }

    /**
     * Reports the failure to QoS and still opens the more-vip page instead of showing an error.
     */
    @Override
    public void updateAllVipError(String failTime, String cost, String errorTitle, String errorDescription, String failCashiertic) {
        if (!isActivityAvailable()) {
            return;
        }
        dismissLoading();
        String qiyueType = QiyueTypeNames.getQiyueType(vipInfo.vipType);
        reportCashierQos(qiyueType, cost, errorTitle, errorDescription, failCashiertic, "", vipInfo.fr,
                vipInfo.fc,vipInfo.productName,vipInfo.s2,
                vipInfo.s3,vipInfo.s4,"0",vipInfo.fv,"1",vipInfo.gateway, vipInfo.pid, "");
        showMoreVipFragment();
    }

    /**
     * Works like updateSuccess but leaves vipPayDataMap untouched; the time from startTime until
     * the title has been acted on is sent through PingbackSender.
     */
    @Override
    public void updateAllVipSuccess(String cashierAttr, String dataSource, MoreVipData moreVipData,
                                    List<VipTitle> list, String failTime, String cost) {
        if (!isActivityAvailable()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        dismissLoading();
        String qiyueType = QiyueTypeNames.getQiyueType(vipInfo.vipType);
        reportCashierQos(qiyueType, failTime, cost, "", "", "", vipInfo.fr,
                vipInfo.fc,vipInfo.productName,vipInfo.s2,
                vipInfo.s3,vipInfo.s4,"0",vipInfo.fv,"0",vipInfo.gateway, vipInfo.pid, "");

        vipInfo.src = cashierAttr;
        vipInfo.extra = "";

        if (!StringUtils2.isEmpty(dataSource)) {
            pageType = dataSource;
        }
        if (null != list) {
            vipTitles = list;
        }
        selectInitialTitle();
        PingbackSender.send(TimeUtil.millisSince(startTime));
    }

    @Override
    public void updateError(String errorMsg, String failTime, String parseTime, String errorCode, String errorDesc, String cost) {
        if (!isActivityAvailable()) {
            return;
        }
        dismissLoading();
        String qiyueType = QiyueTypeNames.getQiyueType(vipInfo.vipType);
        reportCashierQos(qiyueType, failTime, parseTime, errorCode, errorDesc, "", vipInfo.fr,
                vipInfo.fc, vipInfo.productName, vipInfo.s2,
                vipInfo.s3, vipInfo.s4, "0", vipInfo.fv, "0", vipInfo.gateway, vipInfo.pid, cost);
        showPayPage(errorMsg);
    }

    /**
     * Presenter调用， 传数据到view
     */
    @Override
    public void updateSuccess(String cashierAttr, String dataSource, List<VipTitle> list,
                              Map<String, VipPayData> vipPayDataMap, String failTime, String parseTime, String cost) {
        if (!isActivityAvailable()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        dismissLoading();
        String qiyueType = QiyueTypeNames.getQiyueType(vipInfo.vipType);
        reportCashierQos(qiyueType, failTime, parseTime, "", "", "", vipInfo.fr,
                vipInfo.fc, vipInfo.productName, vipInfo.s2,
                vipInfo.s3, vipInfo.s4, "0", vipInfo.fv, "0", vipInfo.gateway, vipInfo.pid, cost);

        vipInfo.src = cashierAttr;
        vipInfo.extra = "";

        if (!StringUtils2.isEmpty(dataSource)) {
            pageType = dataSource;
        }
        if (null != list) {
            vipTitles = list;
        }
        // The map is created on first use and merged into, never replaced, so earlier pids stay
        // drawable from cache.
        if (null == this.vipPayDataMap) {
            this.vipPayDataMap = new HashMap<>();
        }
        if (null != vipPayDataMap) {
            this.vipPayDataMap.putAll(vipPayDataMap);
        }
        selectInitialTitle();
        PingbackSender.send(TimeUtil.millisSince(startTime));
    }

    /**
     * 显示收银台
     *
     * @param loadData true表示从网络加载数据，否则直接从缓存读取
     */
    private void showGoldPage(boolean loadData, VipTitle vipTitle) {
        // Every draw clears moreVip and sets appoint to "1" before anything else.
        vipInfo.moreVip = false;
        vipInfo.appoint = "1";
        if (null != vipPayDataMap) {
            Log2.logInfo("payinall2", "showGoldPage->got valid data");
            hideEmptyView();
            // Marks the start of drawing; the elapsed time is reported through reportDrawInfo.
            long start = System.nanoTime();
            goldPage.initViews();
            // A new listener replaces the previous one on every draw.
            goldPage.setOnGoldPageListener(new VipGoldPage.GoldPageListener() {
                @Override
                public void onBundleChanged(String curBundle) {
                    vipInfo.channel = curBundle;
                }

                @Override
                public void prepareQuickPay(CashierParams params) {
                    // Replaces vipInfo with the page's params object, so later reads use the
                    // page's values.
                    vipInfo = params;
                }

                @Override
                public void onPageRefresh(CashierParams params) {
                    vipInfo = params;
                    onRetry();
                }

                @Override
                public void onTopRightClick() {
                    showMoreVipFragment();
                }

                @Override
                public void onTopLeftClick() {
                    close();
                }

                /**
                 * tab切换
                 */
                @Override
                public void onTabSelected(CashierParams params, VipTitle selectedTitle) {
                    vipInfo = params;
                    // A pid already in the map is redrawn from cache without a request, using the
                    // newly selected title. An unknown pid clears channel and
                    // reloads.
                    if (null != vipPayDataMap && vipPayDataMap.containsKey(params.pid)) {
                        showGoldPage(false, selectedTitle);
                    } else {
                        vipInfo.channel = "";
                        onRetry();
                    }
                }

                @Override
                public void submitPayment(PayArg payModel, String itemJson, String pid, int retainCount, String autoRenew, String source, int retainMode, String extra) {
                    // Only stores the choice and does not start a payment; exitWithRetain,
                    // saveRetainInfo and onDirectPay read these fields later.
                    selectedPayModel = payModel;
                    retainKey = itemJson;
                    retainTag = pid;
                    VipPayFragment.this.retainCount = retainCount;
                    autoRenewFlag = autoRenew;
                    retainSource = source;
                    VipPayFragment.this.retainMode = retainMode;
                    retainExtraInfo = extra;
                }

                @Override
                public void submitQrPayment(String cashierType, String qrResponse, String qrParams, String failTime, String failCashiertic, String dataType, String promName, String promInt, String promType) {
                    jumpToPayResult(cashierType, qrParams, qrResponse, failTime, "", failCashiertic, dataType, promName, promInt, promType);
                }

                @Override
                public void submitPaymentWithToken(String cashierType, String token, PayArg payModel, String productName) {
                    // Recorded so that onResume can decide whether to resume the payment.
                    lastPayChannel = cashierType;
                    selectedPayModel = payModel;
                    startPay(cashierType, token, payModel, true, productName);
                }

                @Override
                public void showMenu(MenuModel menuModel) {
                    VipPayFragment.this.menuModel = menuModel;
                }

            });
            goldPage.setActivity(getActivity(), this);
            goldPage.setParams(vipInfo);

            // For "1", the pid and vipType come from the title itself; for "2", they come from a
            // selected sub-title.
            if ("1".equals(pageType)) {
                String pid = vipTitle.pid;
                vipInfo.pid = pid;
                vipInfo.vipType = vipTitle.vipType;
                VipPayData vipPayData = vipPayDataMap.get(pid);
                if (null != vipPayData) {
                    // An expired entry is marked non-cached and reloaded instead of drawn.
                    // Example: with endCacheTime 1000 and the current time 1000, the entry counts
                    // as expired.
                    if (System.currentTimeMillis() >= vipPayData.endCacheTime) {
                        vipPayData.isCache = false;
                        onRetry();
                    } else {
                        goldPage.setData(vipTitle, vipTitle.subTitleList, vipPayData, qosData);
                        goldPage.show();
                        PingbackReporter.sendPayResultPingbacks(
                                vipInfo,
                                vipPayData.abTest,
                                getBlock(),
                                vipPayData.self_ext,
                                vipPayData.self_e,
                                vipPayData.self_bkt,
                                vipPayData.self_r_area);
                        // isCache is reported before it is set true, so the first draw after a
                        // load reports "0" and later redraws from the map report "1".
                        reportDrawInfo(TimeUtil.elapsedMillis(start), vipPayData.isCache ? "1" : "0");
                        vipPayData.isCache = true;
                    }
                } else if (loadData) {
                    onRetry();
                } else {
                    showPayPage("");
                }

            } else if ("2".equals(pageType)) {

                String pid = "";
                String vipType = "";
                // The loop keeps the last selected sub-title: with A unselected and B and C
                // selected, C's pid is used. If none is selected, pid stays "".
                for (int i = 0; i < vipTitle.subTitleList.size(); i++) {
                    if (vipTitle.subTitleList.get(i).isSelected) {
                        pid = vipTitle.subTitleList.get(i).pid;
                        vipType = vipTitle.subTitleList.get(i).vipType;
                    }
                }
                vipInfo.pid = pid;
                vipInfo.vipType = vipType;
                // Runs after pid and vipType are set, because the product name is worked out from
                // them.
                vipInfo.resolveProductName();
                VipPayData vipPayData = vipPayDataMap.get(pid);
                if (null != vipPayData) {
                    if (System.currentTimeMillis() >= vipPayData.endCacheTime) {
                        vipPayData.isCache = false;
                        onRetry();
                    } else {
                        goldPage.setData(vipTitle, vipTitle.subTitleList, vipPayData, qosData);
                        goldPage.show();
                        PingbackReporter.sendPayResultPingbacks(
                                vipInfo,
                                vipPayData.abTest,
                                getBlock(),
                                vipPayData.self_ext,
                                vipPayData.self_e,
                                vipPayData.self_bkt,
                                vipPayData.self_r_area);
                        reportDrawInfo(TimeUtil.elapsedMillis(start), vipPayData.isCache ? "1" : "0");
                        vipPayData.isCache = true;
                    }
                } else if (loadData) {
                    onRetry();
                } else {
                    showPayPage("");
                }
            }
        } else if (loadData) {
            Log2.logInfo("payinall2", "showGoldPage->get data");
            onRetry();
        } else {
            Log2.logInfo("payinall", "showGoldPage->show reload");
            showPayPage("");
        }
    }

    /**
     * Closing goes through the retain check instead of finishing directly.
     */
    @Override
    public void close() {
        exitWithRetain();
    }

    @Override
    public void finishWithResult() {
        // Resets the static AdditionModel.hasShownTips flag after finishing, so it does not carry
        // over to the next page.
        super.finishWithResult();
        AdditionModel.hasShownTips = false;
    }

    /**
     * With a stored retainKey, asks the helper for a quit offer, passing retainCount as a string
     * and a flag that is true only for autoRenew "3"; the page then finishes only through
     * onQuitCasher.
     */
    private void exitWithRetain() {
        if (TextUtils.isEmpty(retainKey)) {
            finishWithResult();
        } else {
            if (null == retainHelper) {
                retainHelper = new VipRetainHelper(hostActivity);
            }
            retainHelper.requestRetainOnQuit(retainKey, retainTag, vipInfo.fc, vipInfo.fv, String.valueOf(retainCount), "3".equals(autoRenewFlag), retainSource, retainMode, retainExtraInfo);
        }
    }

    /**
     * The back button follows the same retain path as close.
     */
    @Override
    public void onBackPressedInFragment() {
        close();
    }

}
