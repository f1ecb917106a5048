/*
 * Shows a VIP cashier screen and turns the chosen product and pay type into a PayArg that it hands
 * to a GoldPageListener. The screen holds a horizontal product list, pay-type picker, price card,
 * QR panel, coupon, bundle, privilege and agreement views. Callers must run setParams,
 * setActivity, initViews and setData before show. setData picks the current product from
 * VipPayData, and show binds the top view and product list and then runs refreshAll, which rebinds
 * every child view from currentProduct and currentPayType. User actions change those shared fields
 * and the selection flags in payData, then refresh. The pay button goes through pay,
 * checkPasswordFree and doPay.
 */
package com.iqiyi.vipcashier.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.pingback.QosStep;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.PayCacheUtils;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.view.CenterLayoutManager;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.payment.manage.WxMiniPayManager;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.payment.wx.WXInstallUtil;
import com.iqiyi.vipact.views.BezierInterpolator;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipPayTypeAdapter;
import com.iqiyi.vipcashier.adapter.VipProductAdapter;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.BundleItem;
import com.iqiyi.vipcashier.model.CashierConfig;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.model.GPadPayTypeModel;
import com.iqiyi.vipcashier.model.MenuModel;
import com.iqiyi.vipcashier.model.PriceDetailModel;
import com.iqiyi.vipcashier.model.PriceModel;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipTab;
import com.iqiyi.vipcashier.model.VipTitle;
import com.iqiyi.vipcashier.pad.VipQrcodeView;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.redpackage.RedEnvelopeManager;
import com.iqiyi.vipcashier.redpackage.RedPackagePingback;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.util.VipDialogHelper;
import com.iqiyi.vipcashier.util.VipInnerJump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All callbacks in the class read and write the same selection fields, so a change in one handler
 * is seen by the next refresh of any child view.
 */
public class VipGoldPage extends RelativeLayout {
    private Activity activity;
    private PayBaseFragment fragment;
    private View rootView;

    /**
     * Found in initViews, and again in show if it is still null. show resets its scroll to the
     * top, the change-product title animates its scroll, and updateBottomMargin sets its bottom
     * margin.
     */
    private View scrollView;

    private VipTopView topView;

    private VipChangeProductTitleView changeProductTitleView;
    private RecyclerView productRecyclerView;
    private VipProductAdapter productAdapter;

    private VipAutoRenewView autoRenewView;
    private VipBunndleView bundleView;
    private VipCouponView couponView;
    private VipPointsActivityView pointsActivityView;
    private PayTypesView payTypesView;
    private VipQrcodeView qrcodeView;

    private VipMarkeView marketView;
    private VipCorePriviledgeView corePrivilegeView;
    private VipSmallPrivilegeView smallPrivilegeView;
    private VipListPrivilegeView listPrivilegeView;
    private VipAgreeView agreeView;
    private VipDetailPriceCard priceCard;

    private UpgradeProductListView upgradeProductListView;

    private VipNopassView nopassView;
    private VipCrossPriceView crossPriceView;

    /**
     * Gets every outward action: payment submits, reloads, tab changes, menu and quick-pay
     * preparation. pay and doPay call it without a null check, so it must be set before the user
     * can press pay.
     */
    private GoldPageListener pageListener;

    /**
     * Shared request parameters. setParams must run before setData, because setData writes
     * unpacked. Several handlers change pid, appoint, source, extra and needReload here for the
     * listener's next reload.
     */
    private CashierParams payParams;
    private VipTitle title;

    /**
     * Refers to the same list object as payData.productList after setCurrentProductList(false).
     * Upgrade swaps written into payData.productList are therefore also seen by the adapter and by
     * setCurrentProductByIndex.
     */
    private List<CashierPayModel> productList;
    private int currentProductIndex;
    /**
     * The product all views are bound to. It may be an upgrade entry that has been copied into
     * productList at currentProductIndex.
     */
    private CashierPayModel currentProduct;
    /**
     * Stays null until PayTypesView reports a selection through setCurrentPayType. Most readers
     * then fall back to an empty pay type code.
     */
    private PayType currentPayType;
    private String currentVipType;
    private String currentPid;

    private VipPayTypeAdapter payTypeAdapter;
    private VipPayData payData;
    /**
     * Copied from payData.make_prices in setCurrentProductList and passed unchanged to
     * submitPayment and PayArg.makePrices.
     */
    private String makePrices;

    /**
     * Created the first time showRedEnvelope runs, then reused. handleLoginResult dismisses its
     * dialog before deciding which login or red-envelope prompt to show.
     */
    private RedEnvelopeManager redEnvelopeManager;

    /**
     * Given by setData. reportPingback fills in the step and fail fields and sends it, and
     * refreshQrcode passes it to the QR panel.
     */
    private QosDataModel qosDataModel;

    private List<VipTab> tabs;

    public VipGoldPage(Context context) {
        super(context);
    }

    /**
     * Builds the horizontal product list once per show. The callback turns a tap into a new
     * current product, a theme change and a full refresh.
     */
    private void initProductList() {
        if (productRecyclerView == null)
            return;
        LinearLayoutManager layoutManager = new CenterLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecyclerView.setLayoutManager(layoutManager);
        productRecyclerView.setVisibility(VISIBLE);
        VipProductAdapter.ProductCallback productCallback = new VipProductAdapter.ProductCallback() {
            @Override
            public void onProductSelected(CashierPayModel item, int position) {
                Log2.logInfo("payinall", "EVENT2：选中某套餐productAdapter onSelected");
                // A normal (not upgrade) selection stores position as payData.selectProductIndex,
                // then rereads pid and vipType from productList.
                setCurrentProductByIndex(position, false);
                // The theme must follow the new vipType before refreshAll, because child views
                // read CashierThemeConfig colors while they rebind.
                CashierThemeConfig.applyThemeByType(currentVipType);
                refreshAll();
                if (productRecyclerView != null) {
                    productRecyclerView.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onUpgradeClick(CashierPayModel selectProduct, int position) {
                if (selectProduct.upgradeEnabled) {
                    showUpgradeProductList();
                }
            }

            @Override
            public void onCountdownFinish() {
                delayedRefreshPage();
            }
        };
        // The adapter gets the upgrade type so it can show upgrade entry points. The
        // package-number flag is false when switchModel is absent.
        productAdapter = new VipProductAdapter(getContext(), productList, currentProductIndex,
                payData.updrateProductType,
                (payData.switchModel != null) ? payData.switchModel.bPackageNumber : false);
        productRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnProductCallback(productCallback);
        // Posted so it runs after the first layout pass. Only a preselected index of 2 or more is
        // scrolled to. For example, index 3 scrolls into view, while index 0 or 1 is already
        // visible at the start.
        productRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (payData.selectProductIndex >= 2) {
                    productRecyclerView.smoothScrollToPosition(payData.selectProductIndex);
                }
            }
        });
    }

    /**
     * Called on every refreshAll, so the click listener is bound again each time with the current
     * views.
     */
    private void initChangeProductTitle() {
        if (changeProductTitleView == null)
            return;
        changeProductTitleView.setVisibility(VISIBLE);
        changeProductTitleView.bindData(payData.productTitleModel, new VipChangeProductTitleView.TitleClickListener() {
            @Override
            public void onTitleClick() {
                // The animation runs from 0 up to listPrivilegeView's top, which is read at click
                // time. The scroll view therefore starts from the top, not from its current
                // position, and then eases down over 300 ms.
                ValueAnimator animator = ValueAnimator.ofInt(0, listPrivilegeView.getTop());

                animator.setInterpolator(new BezierInterpolator(0.48f, 0.04f, 0.52f, 0.96f));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        if (scrollView != null) {
                            scrollView.scrollTo(0, value);
                        }
                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        });
    }


    /**
     * Binds the top bar once per show. Close and login taps go straight to the listener. A tab tap
     * rewrites payParams and asks the listener to reload; the page does not refresh itself here.
     */
    private void initTopView() {
        if (topView == null) {
            return;
        }
        topView.setVisibility(VISIBLE);
        topView.setData(payData.userModel, payParams, currentPid, currentVipType, tabs);
        topView.setOnTopCallback(new VipTopView.OnTopActionCallback() {
            @Override
            public void onCloseClick() {
                if (pageListener != null) {
                    pageListener.onTopLeftClick();
                }
            }

            @Override
            public void onLoginClick() {
                if (pageListener != null) {
                    pageListener.onTopRightClick();
                }
            }

            @Override
            public void onTabSelected(VipTab tabdata, int tabIndex) {
                Log2.logInfo("payinall", "EVENT4:切换subtab");
                // Only the tapped index in title.subTitleList stays selected, so the title passed
                // to the listener reflects the new tab.
                for (int i = 0; i < title.subTitleList.size(); i++) {
                    if (i == tabIndex) {
                        title.subTitleList.get(i).isSelected = true;
                    } else {
                        title.subTitleList.get(i).isSelected = false;
                    }
                }
                // The tab's pid and vipType replace the current request. appoint is cleared and
                // moreVip reset, so the reload is not pinned to the earlier product, and the
                // product name is derived again from the new values.
                payParams.pid = tabdata.pid;
                payParams.moreVip = false;
                payParams.appoint = "";
                payParams.vipType = tabdata.vipType;
                payParams.resolveProductName();
                if (pageListener != null) {
                    pageListener.onTabSelected(payParams, title);
                }
            }
        });
    }


    /**
     * Picks the upgrade list from payData.updrateProductType. Type 2 or 4 uses
     * upgradeAutoProductList and type 3 or 5 uses upgradeProductList. Any other value returns
     * without showing the panel.
     */
    private void showUpgradeProductList() {
        int upgradeType = payData.updrateProductType;
        List<CashierPayModel> upgradeData = null;
        if (2 == upgradeType || 4 == upgradeType) {
            upgradeData = payData.upgradeAutoProductList;
        } else if (3 == upgradeType || 5 == upgradeType) {
            upgradeData = payData.upgradeProductList;
        } else {
            return;
        }
        upgradeProductListView.setData(payData.updateProductTitleModel, currentProduct.vipType, upgradeData, payData.updrateProductType);
        upgradeProductListView.setVisibility(VISIBLE);
        // Scan mode follows the current product's displayMode, where 1 is the QR display that
        // refreshQrcode handles.
        upgradeProductListView.setScanMode(currentProduct.displayMode == 1);
        upgradeProductListView.showList();
        upgradeProductListView.setCallback(new UpgradeProductListView.UpgradeCallback() {
            @Override
            public void onTypeSelected(int index) {
                Log2.logInfo("payinall", index + "");
                // Switching type stores the new type, then setCurrentProductList(true) copies that
                // type's selected entry into the current slot. The panel is reopened so it lists
                // the new type's products.
                payData.updrateProductType = index;
                setCurrentProductList(true);
                setProductData();
                refreshAll();
                showUpgradeProductList();
            }

            @Override
            public void onProductSelected(int index) {
                // Upgrade selection swaps the chosen entry into productList at
                // currentProductIndex. The adapter is then told the new vipType so its upgrade
                // marker follows the swap.
                setCurrentProductByIndex(index, true);
                setProductData();
                refreshAll();

                if (productAdapter != null) {
                    productAdapter.changeUpdrate(currentVipType);
                }
            }

            @Override
            public void onClose() {
                if (productAdapter != null) {
                    productAdapter.changeUpdrate(currentVipType);
                }
            }
        });
    }


    /**
     * A logged-in VIP is sent to handleVipUser. A logged-in non-VIP opens the coupon list with
     * request code 1050, but only when the product has a coupon. A logged-out user is dispatched
     * with action 1 and the current rpage.
     */
    private void onCouponClick() {
        if (AccountState.isLoggedIn()) {
            if (ApiConfig.isVip()) {
                // 已经是vip
                DeviceIdProvider.handleVipUser();
            } else {
                if (currentProduct != null && currentProduct.coupon != null) {
                    VipInnerJump.openCouponList(activity, fragment, currentProduct.coupon.paramMap, 1050, currentProduct.vipType);
                }
            }
        } else {
            // 未登录
            ActionDispatcher.dispatch(activity, 1, new JumpAction("", payParams != null ? payParams.rpage : ""));
        }
    }

    /**
     * Only refreshes the price card's agreement icon. It runs after the user accepts the agreement
     * dialog.
     */
    private void hidePriceCard() {
        if (priceCard != null) {
            priceCard.updateAgreeIcon();
        }
    }


    /**
     * Passes whether the coupon view is visible, so it must run after refreshCoupon has set that
     * visibility. refreshAll keeps that order.
     */
    private void refreshPointsActivity() {
        if (pointsActivityView != null) {
            pointsActivityView.bind(this.currentProduct, this.payData.abTest, payParams.fc, payParams.fv,
                    couponView != null && couponView.getVisibility() == VISIBLE);
        }
    }

    /**
     * The scroll view keeps a 74 dp bottom margin, except in displayMode 1, where refreshPriceCard
     * hides the price card and the margin drops to 0. The layout params must be
     * RelativeLayout.LayoutParams.
     */
    private void updateBottomMargin() {
        int margin = StringUtils2.dipToPx(getContext(), 74.0f);
        if (currentProduct != null && currentProduct.displayMode == 1) {
            margin = 0;
        }
        if (scrollView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            params.bottomMargin = margin;
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * Writes the code back onto currentProduct, so the next refreshPayTypes reselects the same
     * code. isSpecialPay is true only for code "70", and that flag turns off coupon, bundle,
     * points and red-envelope handling elsewhere.
     */
    private void setCurrentPayType(PayType payType) {
        currentPayType = payType;
        currentProduct.payTypeCode = payType.payType;
        currentProduct.isSpecialPay = payType != null ? payType.payType.equals("70") : false;
    }


    /**
     * With isupgrade true, it takes the selected entry of the list for the current upgrade type
     * and overwrites payData.productList at currentProductIndex. With false, it reloads the list
     * and index from payData. In both cases it then copies pid, vipType and make_prices and marks
     * the selection flags.
     */
    private void setCurrentProductList(boolean isupgrade) {
        if (isupgrade) {
            int upgradeType = payData.updrateProductType;
            if (2 == upgradeType || 4 == upgradeType) {
                currentProduct = payData.upgradeAutoProductList.get(payData.selectUpgrateAutoProuctIndex);
            } else if (3 == upgradeType || 5 == upgradeType) {
                currentProduct = payData.upgradeProductList.get(payData.selectUpgrateProuctIndex);
            } else {
                return;
            }
            payData.productList.set(currentProductIndex, currentProduct);
        } else {
            productList = payData.productList;
            currentProductIndex = payData.selectProductIndex;
            if (productList != null) {
                currentProduct = productList.get(currentProductIndex);
            }
        }
        currentPid = currentProduct.pid;
        currentVipType = currentProduct.vipType;
        makePrices = payData.make_prices;
        updateProductSelection(isupgrade);
        Log2.logInfo("payinall", "setCurrentProductList currentPid:" + currentPid + " currentVipType:" + currentVipType + " currentProductIndex:" + currentProductIndex);
    }


    /**
     * Empty when there is no bundle view. The JSON is used in every PayArg this class builds.
     */
    public String getBunddleSelectedJson() {

        return (bundleView != null) ? bundleView.getSelecteBunddleJson() : "";
    }

    public CashierParams getParams() {

        return payParams;
    }


    public void setActivity(Activity activity, PayBaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * payParams must already be set. unpacked is reset to 0 so a red-envelope result from an
     * earlier load is not sent again. The current product comes from payData.selectProductIndex.
     */
    public void setData(VipTitle title, List<VipTab> tabs, VipPayData payData, QosDataModel qosData) {

        this.title = title;
        this.payData = payData;
        payParams.unpacked = 0;
        this.qosDataModel = qosData;
        this.tabs = tabs;
        setCurrentProductList(false);
        payParams.extraData = payData.self_e;
    }


    public void setOnGoldPageListener(GoldPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setParams(CashierParams params) {
        this.payParams = params;
    }


    /**
     * In displayMode 1 the card is hidden, because the QR panel shows the price instead. Otherwise
     * the callbacks, detail model and agreement are bound only once a pay type is selected. The
     * submit text and visibility are always updated, and the card shows only when the product has
     * at least one pay type.
     */
    private void refreshPriceCard() {
        if (currentProduct == null || priceCard == null)
            return;
        if (currentProduct.displayMode != 1) {
            if (currentPayType != null) {
                priceCard.setOnPriceCallback(new VipDetailPriceCard.PriceCallback() {
                    @Override
                    public void onSubmit() {
                        Log2.logInfo("payinall", "");
                        pay("");
                    }

                    @Override
                    public void onAnimationStart() {
                        // When the price animation starts, the red-envelope coupon is turned off
                        // and the preferential-price animation flag is cleared, so the next
                        // buildPriceDetailModel does not replay the animation.
                        if (currentProduct != null && currentProduct.redEnvelope != null) {
                            currentProduct.redEnvelope.enableCoupon = false;
                        }
                        payData.switchModel.isShowPreferenPriceAnim = false;
                    }

                    @Override
                    public void onDetailToggle() {
                        if (upgradeProductListView != null) {
                            upgradeProductListView.setCollapsed(true);
                        }
                    }
                });
                priceCard.setDetailModel(buildPriceDetailModel());
                priceCard.refresh();
                PriceModel priceModel = payData.priceModel;
                if (priceModel != null && !StringUtils2.isEmpty(priceModel.agreeTitle)) {
                    // The product's defaultAddition decides whether the extra agreement starts out
                    // checked. It is copied in before binding, so each product change resets it.
                    if (payData.priceModel != null && payData.priceModel.additionModel != null) {
                        payData.priceModel.additionModel.isDefault = currentProduct.defaultAddition;
                    }
                    priceCard.bindAgreeInfo(priceModel, currentProduct.vipType);
                } else {
                    priceCard.hideAgreeInfo();
                }
            }
            String submitText = "";
            if (payData.priceModel != null) {
                // Products with payAutoRenew "3" use the auto-pay button text. All others use the
                // normal pay button text.
                submitText = "3".equals(currentProduct.payAutoRenew) ? payData.priceModel.autoPayButtonText : payData.priceModel.payButtonText;
            }
            priceCard.setSubmitText(submitText);
            List<PayType> payTypes = currentProduct.payTypeList;
            if (payTypes != null && payTypes.size() > 0) {
                priceCard.setVisibility(VISIBLE);
            } else {
                priceCard.setVisibility(GONE);
            }
        } else {
            priceCard.setVisibility(GONE);
        }
    }


    /**
     * The product's normal title is shown, or autoRenewTitle for special pay. Nothing is bound
     * until setData has supplied payData.
     */
    public void refreshAutoRenew() {
        if (autoRenewView == null)
            return;
        if (payData != null) {
            String autoRenewTitle = currentProduct.normalTitle;
            if (currentProduct.isSpecialPay) {
                autoRenewTitle = currentProduct.autoRenewTitle;
            }
            autoRenewView.setAutoRenewTitle(autoRenewTitle, payData.autoRenewDialogStr);
        }
    }

    /**
     * WxMiniPayManager.requestCount is a static handshake with pay. pay sets it to 1 before
     * sending a logged-out user to log in. When refreshAll later runs with the user logged in,
     * this sets it to 2 and resumes payment. For example, pay type X gives rseat
     * "passport_pay_un_X_quickpay_dopay". In every other state it is reset to 0.
     */
    private void checkQuickPayState() {
        if (WxMiniPayManager.requestCount == 1 && AccountState.isLoggedIn()) {
            WxMiniPayManager.requestCount = 2;
            String rseat = "";
            if (currentPayType != null) {
                rseat = "passport_pay_un_" + currentPayType.payType + "_quickpay_dopay";
            }
            pay(rseat);
        } else {
            WxMiniPayManager.requestCount = 0;
        }
    }

    /**
     * For a logged-out user, loginGuide "1" is used once: it is cleared and quick login (action
     * 11) opens with extra "1". loginFirst opens the same action with extra "". Otherwise a guide
     * dialog sets extra from its result. A logged-in user gets extra cleared.
     */
    private void checkUserLogin() {
        if (!AccountState.isLoggedIn()) {
            if ("1".equals(payParams.loginGuide)) {
                payParams.loginGuide = "";
                payParams.extra = "1";
                ActionDispatcher.dispatch(activity, 11, new JumpAction("", payParams != null ? payParams.rpage : ""));
            } else {
                if (payParams.loginFirst) {
                    payParams.extra = "";
                    ActionDispatcher.dispatch(activity, 11, new JumpAction("", payParams != null ? payParams.rpage : ""));
                } else {
                    VipDialogHelper.showInteractGuide(activity, payParams != null ? payParams.rpage : "", new PayCallback() {
                        @Override
                        public void onFail(Object result) {
                            payParams.extra = "";
                        }

                        @Override
                        public void onSuccess(Object result) {
                            payParams.extra = "1";
                        }
                    });
                }
            }
        } else {
            payParams.extra = "";
        }
    }


    /**
     * Builds what the price card and QR panel show. For special pay, both prices become vipPrice,
     * and the coupon, bundle, points and red envelope are left out. The coupon discount is clamped
     * so a negative couponFee shows as 0, and the pay-type discount is the selected type's
     * minusFee.
     */
    private PriceDetailModel buildPriceDetailModel() {
        PriceDetailModel model = new PriceDetailModel();
        model.productName = currentProduct.name;
        model.originalPrice = currentProduct.originalPrice;
        model.price = currentProduct.price;
        if (currentProduct.isSpecialPay) {
            model.originalPrice = model.price = currentProduct.vipPrice;
        }
        model.isEnabled = true;
        if (currentProduct.coupon != null && !currentProduct.isSpecialPay) {
            model.couponDiscount = currentProduct.coupon.couponFee;
            if (model.couponDiscount <= 0) {
                model.couponDiscount = 0;
            }
        }
        if (currentPayType != null) {
            model.discount = currentPayType.minusFee;
        }
        String vipType = currentProduct.vipType;
        model.orderPrice = currentProduct.orderPrice;
        model.renewType = currentProduct.payAutoRenew;
        model.productPrice = currentProduct.productPrice;
        if (bundleView != null && !currentProduct.isSpecialPay) {
            List<BundleItem> selectedBunddles = bundleView.getSelectedBuddleList();
            // Bundle rows are listed only when at least one bundle item is selected. Each row
            // copies the item's name, sales price and amount.
            if (selectedBunddles != null && selectedBunddles.size() >= 1) {
                model.bundleTitle = payData.bundleModel.title;
                model.itemList = new ArrayList<>();
                PriceDetailModel.PayDetailItem payDetailItem;
                for (int i = 0; i < selectedBunddles.size(); i++) {
                    payDetailItem = new PriceDetailModel.PayDetailItem();
                    payDetailItem.title = selectedBunddles.get(i).showName;
                    payDetailItem.price = selectedBunddles.get(i).salesPrice;
                    payDetailItem.count = selectedBunddles.get(i).productAmount;
                    model.itemList.add(payDetailItem);
                }
            }
        }
        // pointsActivityView is set in initViews, so initViews must run before this. An unchecked
        // points activity leaves promotionEnabled false.
        if (pointsActivityView.isChecked() && !currentProduct.isSpecialPay) {
            model.promotionEnabled = true;
            model.promotionMinusFee = pointsActivityView.getMinusFee();
            model.promotionDetail = pointsActivityView.getDetailedPromotion();
            model.promotionName = pointsActivityView.getDetailedName();
        } else {
            model.promotionEnabled = false;
        }
        model.preferPriceEnabled = true;
        // Red-envelope fields are copied only when showCoupon is on, retryCount is above 0 and the
        // product is not special pay. With retryCount 0 they keep their defaults.
        // preferPriceEnabled stays true unless showInvoice is also on, in which case it follows
        // isHasPreferenPrice.
        if (currentProduct.redEnvelope != null && currentProduct.redEnvelope.showCoupon && currentProduct.redEnvelope
                .retryCount > 0 && !currentProduct.isSpecialPay) {
            model.retryCount = currentProduct.redEnvelope.retryCount;
            model.pageTitle = currentProduct.redEnvelope.pageTitle;
            model.showBadge = currentProduct.redEnvelope.showBadge;
            model.enableCoupon = currentProduct.redEnvelope.enableCoupon;
            model.minCount = currentProduct.redEnvelope.minCount;
            if (currentProduct.redEnvelope.showCoupon && currentProduct.redEnvelope.showInvoice && model.retryCount > 0) {
                model.preferPriceEnabled = payData.switchModel.isHasPreferenPrice;
            }
        }

        model.preferType = currentProduct.preferType;
        model.showPreferPriceAnim = payData.switchModel.isShowPreferenPriceAnim;
        return model;
    }

    /**
     * Adapter mode 1 is fixed here. Every tap is accepted and recorded through setCurrentPayType
     * before the view reports the selection.
     */
    private void initPayTypes() {
        payTypeAdapter = new VipPayTypeAdapter(1);
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        TextImageHelper.setRoundBackground(payTypesView, CashierThemeConfig.colorWhite, 6f);
        payTypesView.setOnPayTypeSelectedNewCallback(new PayTypesView.PayTypeSelectNewCallback() {
            @Override
            public boolean shouldSelectPayType(PayType payType, int position) {
                Log2.logInfo("payinall", "EVENT6:选中某支付方式");
                setCurrentPayType(payType);
                return true;
            }

            @Override
            public void onPayTypeSelected(PayType payType, boolean isDefaultPay) {
                // An automatic default selection triggers a full refresh. A user's choice only
                // rebinds the price card and sends submitPayment again with the new pay type.
                if (isDefaultPay) {
                    refreshAll();
                } else {
                    refreshPriceCard();
                    dispatchPayRequest();
                }
            }

            @Override
            public void onSwitchClicked() {
                // The switch puts the product into displayMode 1. The margin update and refresh
                // then hide the pay types and price card and show the QR panel.
                currentProduct.displayMode = 1;
                updateBottomMargin();
                refreshAll();
            }
        });
    }

    /**
     * Sends the current selection to the listener with an empty rseat and payMode "1". Building
     * the PayArg clears payParams.needRefresh and needReload, so the call inside refreshAll uses
     * up those flags.
     */
    private void dispatchPayRequest() {
        if (pageListener != null) {
            pageListener.submitPayment(buildPayModel(getBunddleSelectedJson(), "", "1"), currentVipType, currentPid,
                    currentProduct.amount, currentProduct.payAutoRenew,
                    makePrices, payData.needSendRedPacket, payData.self_e);
        }
    }

    /**
     * The reload is posted on the main looper 500 ms later and is skipped if the activity is
     * finishing by then. appoint is cleared so the reload is not pinned to a product.
     */
    private void delayedRefreshPage() {

        if (payParams != null && pageListener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        payParams.appoint = "";
                        pageListener.onPageRefresh(payParams);
                    }
                }
            }, 500);
        }
    }

    /**
     * Reads the theme color, so show applies the theme first.
     */
    private void setPageBackground() {
        rootView.setBackgroundColor(CashierThemeConfig.colorLightRed);
    }

    /**
     * Unlike setProductData, this calls setAllData, which onRetry uses after changing red-envelope
     * badges across products.
     */
    private void setAllProductData() {

        if (productAdapter != null) {
            productAdapter.setAllData(productList);
        }
    }

    private void setProductData() {

        if (productAdapter != null) {
            productAdapter.setData(productList);
        }
    }

    /**
     * Hidden when there is no agreement list. Otherwise agreements are bound with the current
     * vipType and pid.
     */
    private void refreshAgreeView() {
        if (agreeView == null)
            return;

        if (payData.agreeModel == null || payData.agreeModel.list == null || payData.agreeModel.list.size() <= 0) {
            agreeView.setVisibility(GONE);
        } else {
            agreeView.bindAgreements(payData.agreeModel, currentVipType, currentPid);
        }
    }

    private void refreshCrossPrice() {
        if (crossPriceView != null && payData.crossPriceModel != null) {
            crossPriceView.setData(activity, payData.crossPriceModel, R.id.root_pannel);
        }
    }

    /**
     * Shown only when bundleModel.isShow is set, the product has a bundle list and it is not
     * special pay. bundleFlag "1" makes the bundle required. The listener hears the current
     * selection string right after binding. In any other case the data is cleared and the view
     * hidden.
     */
    private void refreshBundle() {
        if (bundleView == null)
            return;
        if (currentProduct != null && payData.bundleModel != null && payData.bundleModel.isShow && currentProduct.bundleList != null && !currentProduct.isSpecialPay) {
            boolean mustBuddle = "1".equals(currentProduct.bundleFlag);

            bundleView.setViptype(currentProduct.vipType);
            bundleView.bindData(payData.bundleModel, currentProduct.bundleList, mustBuddle);
            if (pageListener != null) {
                pageListener.onBundleChanged(bundleView.getSelectedBunddleStr());
            }
            bundleView.setIOnBunddleViewCallback(new VipBunndleView.BundleCallback() {
            });
        } else {
            bundleView.clearData();
            bundleView.setVisibility(GONE);
        }
    }

    private void refreshCorePrivilege() {
        if (corePrivilegeView == null)
            return;
        corePrivilegeView.initViews();
        corePrivilegeView.bindData(payData.bigPrivilegeModel);
    }


    /**
     * Any open red-envelope dialog is dismissed first. loginResultType 3 shows the default dialog
     * when its text is not empty, and 2 shows the upgrade dialog. Every other value, 1 included,
     * shows the red-envelope float.
     */
    private void handleLoginResult() {
        int p = payData.loginResultType;
        if (redEnvelopeManager != null)
            redEnvelopeManager.dismissDialog();
        if (p == 3) {
            if (!StringUtils2.isEmpty(payData.defaultLoginStr)) {
                showLoginDialog(payData.defaultLoginStr, p);
            }
        } else if (p == 2) {
            showUpgradeLoginDialog(p);
        } else if (p == 1) {
            showRedEnvelope(p);
        } else {
            showRedEnvelope(p);
        }
    }


    private void refreshListPrivilege() {
        if (listPrivilegeView == null)
            return;
        listPrivilegeView.initViews();
        listPrivilegeView.bindPrivilegeModel(payData.listPrivilegeModel);
    }


    private void refreshMarketing() {
        if (marketView == null)
            return;
        if (payData.marketingModuleList != null) {
            marketView.bindModules(payData.marketingModuleList);
        } else {
            marketView.setVisibility(GONE);
        }
    }

    private void refreshMenu() {
        if (pageListener != null) {
            pageListener.showMenu(payData.menuModel);
        }
    }


    /**
     * The order matters. refreshPayTypes sets currentPayType before anything reads it,
     * refreshCoupon comes before refreshPointsActivity, and checkQuickPayState runs after pay
     * types have restored any remembered choice. The price card is built near the end so it
     * reflects bundle and points selections. dispatchPayRequest sends submitPayment on every
     * refresh.
     */
    private void refreshAll() {
        updateBottomMargin();
        refreshPayTypes();
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();
        refreshAutoRenew();
        initChangeProductTitle();
        refreshCoupon();
        refreshBundle();
        refreshQrcode();
        refreshMarketing();
        refreshListPrivilege();
        refreshCorePrivilege();
        refreshSmallPrivilege();
        refreshAgreeView();
        refreshMenu();
        dispatchPayRequest();
        checkQuickPayState();
        refreshPointsActivity();
        handleLoginResult();
        refreshPriceCard();
        refreshCrossPrice();
    }

    protected void refreshCoupon() {
        if (couponView == null)
            return;

        // Hidden for special pay or when the product has no coupon. The second argument tells the
        // view whether points activities also exist.
        if (currentProduct != null && currentProduct.coupon != null && !currentProduct.isSpecialPay) {
            couponView.initViews();
            couponView.setCoupon(currentProduct.coupon, currentProduct.pointsActivities != null && currentProduct.pointsActivities.size() > 0);
            couponView.bindData();
            couponView.setOnCouponCallback(new VipCouponView.CouponCallback() {
                @Override
                public void onClick() {
                    Log2.logInfo("payinall", "");
                    onCouponClick();
                }
            });
        } else {
            couponView.setVisibility(GONE);
        }
    }

    /**
     * Hidden in displayMode 1 or when the product has no pay-type list. The stored payTypeCode is
     * preselected. During a pending quick pay (requestCount 1 and logged in), payParams.source
     * wins once and is then cleared. currentPayType is synced from whatever the view ends up
     * selecting.
     */
    public void refreshPayTypes() {
        if (currentProduct == null || payTypesView == null)
            return;
        if (currentProduct.displayMode != 1) {
            payTypesView.setVisibility(VISIBLE);
            payTypesView.setMoreScene(currentProduct.isMoreScene);
            List<PayType> paytypes = currentProduct.payTypeList;
            if (paytypes != null) {
                String select = currentProduct.payTypeCode;
                if (!StringUtils2.isEmpty(payParams.source) && WxMiniPayManager.requestCount == 1 && AccountState.isLoggedIn()) {
                    select = payParams.source;
                    payParams.source = "";
                }
                payTypesView.setPayTypes(paytypes, select);
                if (payTypesView.getSelectedPayType() != null) {
                    setCurrentPayType(payTypesView.getSelectedPayType());
                }
                return;
            }
        }
        payTypesView.setVisibility(GONE);
    }


    protected void refreshSmallPrivilege() {
        if (smallPrivilegeView == null)
            return;

        smallPrivilegeView.bindLayout(currentPid, currentVipType);
        smallPrivilegeView.bindModel(payData.smallPrivilegeModel);
    }


    /**
     * Active only in displayMode 1. A fresh GPadPayTypeModel is used when payData has none. The
     * PayArg here uses payMode "0".
     */
    public void refreshQrcode() {
        if (qrcodeView == null)
            return;
        if (currentProduct != null && currentProduct.displayMode == 1) {
            qrcodeView.setDetailModel(buildPriceDetailModel());

            GPadPayTypeModel gPadPayTypeModel = payData.padPayTypeModel != null ? payData.padPayTypeModel : new GPadPayTypeModel();
            gPadPayTypeModel.isMoreSence = currentProduct.isMoreScene;
            gPadPayTypeModel.defaultScanPayType = payData.switchModel.defaultScanPayType;
            qrcodeView.setInfo(activity, currentProduct.selectedPayType, gPadPayTypeModel);
            qrcodeView.setDoPayParams(buildPayModel(getBunddleSelectedJson(), "", "0"), qosDataModel);
            qrcodeView.showView();
            qrcodeView.setCallback(new VipQrcodeView.QrCodeCallback() {
                @Override
                public void onOrderSuccess(String orderCode) {
                    if (pageListener != null) {
                        // A created order goes to the listener with fc "378" and an empty status.
                        pageListener.submitQrPayment(orderCode, "378", "", payParams.productName,
                                currentPid, payParams.s2, payParams.s3, payParams.s4, payParams.rpage);
                    }
                }

                @Override
                public void onPaySuccess() {
                    delayedRefreshPage();
                }

                @Override
                public void onActionClick(int action) {
                    // Any action other than 1 switches the product to displayMode 2 and refreshes,
                    // which leaves QR mode and brings back the pay types and price card.
                    if (action != 1) {
                        currentProduct.displayMode = 2;
                        updateBottomMargin();
                        refreshAll();
                    }
                }

            });
        } else {
            qrcodeView.hide();
        }

    }

    public VipGoldPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建并显示红包浮层
     */
    private void showRedEnvelope(int value) {
        // Skipped once showRedEnvelopeFloatOnce has been set, which onRetry does, and for special
        // pay.
        if (payData.switchModel.showRedEnvelopeFloatOnce || currentProduct.isSpecialPay) {

            return;
        }

        if (null == redEnvelopeManager) {
            redEnvelopeManager = new RedEnvelopeManager(activity, getContext(), rootView);
        }

        redEnvelopeManager.show(currentProduct, currentProduct.redEnvelope, value,
                new RedEnvelopeManager.RedPackageListener() {
                    @Override
                    public void onResult(int result) {
                        // The result is kept in payParams.unpacked for the reload. setData resets
                        // it to 0 on the next data set.
                        payParams.unpacked = result;
                        delayedRefreshPage();
                    }

                    @Override
                    public void onRedPacketsLoaded(Map<String, Long> map) {
                        // When the current product's channel appears in the map, its update time
                        // is refreshed and its sort index reset. The float is then shown again
                        // with the same value, so the dialog reflects the loaded packets.
                        if (currentProduct.redEnvelope != null && map.containsKey(currentProduct.redEnvelope.channelCode)
                                && map.get(currentProduct.redEnvelope.channelCode) != null) {
                            currentProduct.redEnvelope.lastUpdateTime = map.get(currentProduct.redEnvelope.channelCode);
                            currentProduct.redEnvelope.sortIndex = 0;
                            showRedEnvelope(value);
                        }

                        CashierPayModel item;
                        CashierConfig configModel;
                        // Every product whose channel code is in the map gets the same update.
                        // Null entries in productList are skipped.
                        for (int i = 0; i < productList.size(); i++) {
                            item = productList.get(i);
                            if (item == null)
                                continue;
                            configModel = item.redEnvelope;
                            if (configModel != null && map.get(configModel.channelCode) != null) {
                                productList.get(i).redEnvelope.lastUpdateTime = map.get(configModel.channelCode);
                                productList.get(i).redEnvelope.sortIndex = 0;
                            }
                        }
                    }

                    @Override
                    public void onRetry() {

                        // A retry stops further floats, turns on the current product's badge and
                        // enables the preferential price. It also badges every product whose
                        // minCount is 1 or 2, then pushes the list and rebinds only the price card
                        // and QR panel.
                        payData.switchModel.showRedEnvelopeFloatOnce = true;
                        currentProduct.redEnvelope.showBadge = true;
                        payData.switchModel.isHasPreferenPrice = true;

                        CashierPayModel item;
                        CashierConfig configModel;

                        for (int i = 0; i < productList.size(); i++) {
                            item = productList.get(i);
                            if (item == null)
                                continue;
                            configModel = item.redEnvelope;
                            if (configModel == null)
                                continue;
                            if (configModel.minCount == 2 || configModel.minCount == 1) {
                                productList.get(i).redEnvelope.showBadge = true;
                            }
                        }
                        setAllProductData();
                        refreshPriceCard();
                        refreshQrcode();
                    }
                });
    }

    /**
     * Does nothing visible until setData has supplied payData. The show time is recorded before
     * that check, for doPay's elapsed time. The theme is applied before the background and child
     * views. The product list and top view are built again on every call, and the login check runs
     * after the refresh.
     */
    public void show() {
        if (scrollView == null) {
            scrollView = rootView.findViewById(R.id.scrollview);
        }

        lastShowNanos = System.nanoTime();

        if (payData == null)
            return;
        setVisibility(VISIBLE);
        scrollView.setVisibility(VISIBLE);
        CashierThemeConfig.applyThemeByType(currentVipType);
        setPageBackground();
        AccountState.refreshVipState();
        AccountState.refreshLoginState();
        initProductList();
        initTopView();
        refreshAll();
        checkUserLogin();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }


    public VipGoldPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipGoldPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private long lastShowNanos = 0;

    /*
     * 初始化布局文件
     */
    public void initViews() {
        // Inflates into this view and caches every child. The points view and pay types get their
        // callbacks here, so this must run before show or any refresh.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_gold_page, this);
        scrollView = rootView.findViewById(R.id.scrollview);
        topView = (VipTopView) rootView.findViewById(R.id.top_view);
        changeProductTitleView = (VipChangeProductTitleView) rootView.findViewById(R.id.change_product_title);
        productRecyclerView = (RecyclerView) rootView.findViewById(R.id.productRecyleView);

        autoRenewView = (VipAutoRenewView) rootView.findViewById(R.id.auto_renew_line);
        bundleView = (VipBunndleView) rootView.findViewById(R.id.buddle_line);
        couponView = (VipCouponView) rootView.findViewById(R.id.coupon_pannel);
        pointsActivityView = (VipPointsActivityView) rootView.findViewById(R.id.points_activity);
        pointsActivityView.setCallback(new VipPointsActivityView.ViewCallback() {
            // Toggling points changes the price detail and the PayArg, so only the price card and
            // QR panel are rebound.
            @Override
            public void onStateChanged() {
                refreshPriceCard();
                refreshQrcode();
            }

            @Override
            public void dismissLoading() {
                if (fragment != null) {
                    fragment.dismissLoading();
                }
            }

            @Override
            public void showLoading() {
                if (fragment != null) {
                    fragment.showDefaultLoading();
                }
            }
        });
        payTypesView = (PayTypesView) rootView.findViewById(R.id.paymethod_line);
        qrcodeView = (VipQrcodeView) rootView.findViewById(R.id.qrcode_pannel);
        initPayTypes();

        priceCard = (VipDetailPriceCard) rootView.findViewById(R.id.price_card);
        upgradeProductListView = (UpgradeProductListView) rootView.findViewById(R.id.update_product_list_pannel);

        marketView = (VipMarkeView) rootView.findViewById(R.id.upgift_line);
        corePrivilegeView = (VipCorePriviledgeView) rootView.findViewById(R.id.core_privilege_pannel);
        smallPrivilegeView = (VipSmallPrivilegeView) rootView.findViewById(R.id.privilege_pannel);
        agreeView = (VipAgreeView) rootView.findViewById(R.id.agree_pannel);
        nopassView = (VipNopassView) rootView.findViewById(R.id.nopass);
        crossPriceView = (VipCrossPriceView) rootView.findViewById(R.id.divider_bottom);
        listPrivilegeView = (VipListPrivilegeView) rootView.findViewById(R.id.list_privilege_pannel);

    }

    /**
     * Marks the failure at the DO_PAY step as a client failure and sends it. It does nothing when
     * setData gave no QoS model.
     */
    private void reportPingback(String fail_code) {
        if (qosDataModel != null) {
            qosDataModel.diy_step = QosStep.DO_PAY;
            qosDataModel.diy_failcode = fail_code;
            qosDataModel.diy_failtype = PingbackDefaultValue.CLIENT_FAIL;
            QosPingbackSender.send(qosDataModel);
        }
    }


    /**
     * Handles the return from the WeChat mini-program pay, with fc set to the pay type code plus
     * "MINI". With a token, it logs in by auth. On success, an order code goes to the result flow
     * through submitQrPayment; with no order code, the cashier reloads. On failure, after 500 ms,
     * a still logged-out user is sent to login with a toast. With no token, the login page opens
     * at once.
     */
    private void payAfterMiniLogin(final String orderStatus, String token, final String orderCode) {
        final String fc = (currentPayType != null ? currentPayType.payType : "") + "MINI";
        if (!StringUtils2.isEmpty(token)) {
            // 使用token登录
            DeviceIdProvider.loginByAuth(token, new PayCallback() {
                @Override
                public void onFail(Object result) {
                    Log2.logInfo("payinall", "loginByAuth onFail");
                    Log2.logInfo("payinall", "EVENT15:从小程序支付回来，去登录页");
                    // 跳转登录页
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.isFinishing()) {
                                if (!AccountState.isLoggedIn()) {
                                    ActionDispatcher.dispatch(activity, 1, new JumpAction("", payParams != null ? payParams.rpage : ""));
                                    ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_login_toast));
                                }
                            }
                        }
                    }, 500);
                }

                @Override
                public void onSuccess(Object result) {
                    Log2.logInfo("payinall2", "loginByAuth onSuccess and result:" + result);
                    if (!StringUtils2.isEmpty(orderCode)) {
                        Log2.logInfo("payinall", "EVENT13:从小程序支付回来，去支付结果页");
                        if (pageListener != null && currentPayType != null) {
                            pageListener.submitQrPayment(orderCode, fc, orderStatus, payParams.productName, currentPid, payParams.s2, payParams.s3, payParams.s4, payParams.rpage);
                        }
                    } else {
                        Log2.logInfo("payinall", "EVENT14:从小程序支付回来，去刷新当前收银台");
                        delayedRefreshPage();
                    }
                }
            });
        } else {
            // 没有token，说明未登录
            Log2.logInfo("payinall", "EVENT16:从小程序支付回来，去登录页");
            if (activity != null && !activity.isFinishing()) {
                if (!AccountState.isLoggedIn()) {
                    ActionDispatcher.dispatch(activity, 1, new JumpAction("", payParams != null ? payParams.rpage : ""));
                    ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_login_toast));
                }
            }
        }
    }

    /**
     * 点击支付按钮，点击的时候有调用密码免输按钮的分支
     */
    private void pay(final String rseat) {

        // Records the click and stops with a toast and a report when there is no network.
        // requestCount is reset so only the quick-login paths below can set it to 1 again.
        PayCacheUtils.clickPayButton = 1;
        if (!StringUtils2.isNetAvailable((Context) activity)) {
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_loading_data_not_network));
            reportPingback(PingbackCode.NO_NETWORK);
            return;
        }
        WxMiniPayManager.requestCount = 0; // 未登录时候 点击支付之后的待操作
        // A logged-out user is routed by two switches. With both on, login sync leads to quick
        // login, otherwise WeChat mini pay is used if available, otherwise the login page. With
        // only the all-payment switch, quick or normal login is chosen by login sync. With only
        // the WeChat switch and WeChat available, mini pay is used. Any other case falls through
        // to the plain login branch below.
        if (!AccountState.isLoggedIn()) {
            boolean hasWx = false;
            boolean isAllQuickPay = payData.switchModel.bAllPaymentQuickPay;
            boolean isWxQuickPay = payData.switchModel.bWeichatQuickLogin;
            // hasWx stays false unless VIP state is synced. It also needs a WeChat pay type code,
            // the WeChat app installed and its pay API supported.
            if (AccountState.isVipSynced) {
                hasWx = PayCodeUtils.isWxCode(currentPayType != null ? currentPayType.payType : "") && WXInstallUtil.isWXAppInstalled2(getContext()) && WXInstallUtil.isSupportPayApi(getContext());//又判断又支付方式又判断微信是否支持mini_programe
            }
            // 未登录 && 全局快登开关打开 && 微信快登
            if (isAllQuickPay && isWxQuickPay) {
                if (AccountState.isLoginSynced) {
                    ActionDispatcher.dispatch(activity, 11, new JumpAction("", payParams != null ? payParams.rpage : ""));
                    // 记录点击时的支付方式
                    WxMiniPayManager.requestCount = 1;
                    // The chosen pay type, amount and renew type are remembered in payParams.
                    // After login, refreshPayTypes reselects this type and checkQuickPayState
                    // resumes the payment.
                    payParams.source = currentPayType != null ? currentPayType.payType : "";
                    payParams.appoint = "";
                    payParams.amount = String.valueOf(currentProduct.amount);
                    payParams.vipPayAutoRenew = currentProduct.payAutoRenew;
                    pageListener.prepareQuickPay(payParams);


                    reportPingback(PingbackCode.NOT_LOGIN);
                    PingbackReporter.sendVipSeatShow(payParams, currentPayType != null
                            ? "passport_pay_un_" + currentPayType.payType + "_quickpay"
                            : "passport_pay_un");
                    return;
                } else if (hasWx) {
                    WxMiniPayManager manager = new WxMiniPayManager();
                    manager.startWxMiniPay(activity, buildPayModel(getBunddleSelectedJson(), "",
                            "0"), new WxMiniPayManager.WxMiniCallback() {
                        @Override
                        public void onWxMiniResult(String status, String token, final String orderCode) {
                            Log2.logInfo("payinall2", "receive:status:" + status + "   hasToken:" + !StringUtils2.isEmpty(token) + "   ordercode:" + orderCode);
                            final String orderStatus = "0".equalsIgnoreCase(status) ? "" : status;
                            payAfterMiniLogin(orderStatus, token, orderCode);
                        }
                    });
                    reportPingback(PingbackCode.WX_MINI_PAY);
                    return;
                } else {
                    ActionDispatcher.dispatch(activity, 1, new JumpAction("", payParams != null ? payParams.rpage : ""));
                    // 记录点击时的支付方式
                    WxMiniPayManager.requestCount = 1;
                    payParams.source = currentPayType != null ? currentPayType.payType : "";
                    payParams.appoint = "";
                    payParams.amount = String.valueOf(currentProduct.amount);
                    payParams.vipPayAutoRenew = currentProduct.payAutoRenew;
                    pageListener.prepareQuickPay(payParams);

                    reportPingback(PingbackCode.NOT_LOGIN);
                    PingbackReporter.sendVipSeatShow(payParams, currentPayType != null
                            ? "passport_pay_un_" + currentPayType.payType + "_quickpay"
                            : "passport_pay_un");
                    return;
                }
            } else if (isAllQuickPay && !isWxQuickPay) {
                if (AccountState.isLoginSynced) {
                    ActionDispatcher.dispatch(activity, 11, new JumpAction("", payParams != null ? payParams.rpage : ""));
                } else {
                    ActionDispatcher.dispatch(activity, 1, new JumpAction("", payParams != null ? payParams.rpage : ""));
                }
                WxMiniPayManager.requestCount = 1;
                payParams.source = currentPayType != null ? currentPayType.payType : "";
                payParams.appoint = "";
                payParams.amount = String.valueOf(currentProduct.amount);
                payParams.vipPayAutoRenew = currentProduct.payAutoRenew;
                pageListener.prepareQuickPay(payParams);

                reportPingback(PingbackCode.NOT_LOGIN);
                PingbackReporter.sendVipSeatShow(payParams, currentPayType != null
                        ? "passport_pay_un_" + currentPayType.payType + "_quickpay"
                        : "passport_pay_un");
                return;
            } else if (!isAllQuickPay && isWxQuickPay && hasWx) {
                //微信支付全部跳转小程序支付
                WxMiniPayManager manager = new WxMiniPayManager();
                manager.startWxMiniPay(activity, buildPayModel(getBunddleSelectedJson(), "", "0"),
                        new WxMiniPayManager.WxMiniCallback() {
                            @Override
                            public void onWxMiniResult(String status, String token, final String orderCode) {
                                Log2.logInfo("payinall2", "receive:status:" + status + "   hasToken:" + !StringUtils2.isEmpty(token) + "   ordercode:" + orderCode);
                                final String orderStatus = "0".equalsIgnoreCase(status) ? "" : status;
                                payAfterMiniLogin(orderStatus, token, orderCode);
                            }
                        });
                reportPingback(PingbackCode.WX_MINI_PAY);
                return;
            }
        }
        if (!AccountState.isLoggedIn()) {
            // needReload makes the next PayArg use payFlag "0_1" when needRefresh is also set.
            payParams.needReload = true;
            ActionDispatcher.dispatch(activity, 1, new JumpAction("", payParams != null ? payParams.rpage : ""));
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_login_toast));
            reportPingback(PingbackCode.NOT_LOGIN);
            PingbackReporter.sendVipSeatShow(payParams, currentPayType != null
                    ? "passport_pay_un_" + currentPayType.payType
                    : "passport_pay_un");
            return;
        }
        // VIP users are handed to handleVipUser, and no payment is started.
        if (ApiConfig.isVip()) {
            reportPingback(PingbackCode.VIP_USER);
            DeviceIdProvider.handleVipUser();
            return;
        }
        // A selected pay type with an empty code stops with a toast. The rseat below falls back to
        // "passport_pay_" plus the pay type code.
        if (currentPayType != null && StringUtils2.isEmpty(currentPayType.payType)) {
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_select_paymethod));
            reportPingback(PingbackCode.NO_PAY_TYPE);
            return;
        }
        PingbackReporter.sendVipSeatShow(payParams, StringUtils2.isEmpty(rseat) ? "passport_pay_" + currentPayType.payType : rseat);
        // Both outcomes continue to the password-free check. Agreeing also refreshes the price
        // card's agreement icon.
        AgreementDialog.showAgreementIfNeeded(
                getContext(),
                payData.priceModel != null ? payData.priceModel.additionModel : null,
                new AgreementDialog.AgreementCallback() {
                    @Override
                    public void onAgreed() {
                        hidePriceCard();
                        checkPasswordFree(rseat);
                    }

                    @Override
                    public void onRefused() {
                        checkPasswordFree(rseat);
                    }
                });

    }

    /**
     * payMode is "1" when the selected pay type has password-free pay opened, and "0" otherwise.
     * With the guide window switch on and a nopass view present, payment waits for the view's
     * callback. onOptionSelected pays with the user's switchType, onSuccess hides the view and
     * pays with "1", and onClose only reports.
     */
    private void checkPasswordFree(final String rseat) {
        boolean isPasswordFreeOpen = currentPayType != null && currentPayType.passwordFreeOpened;
        //受密码免输开关控制
        if (isPasswordFreeOpen) {
            //如果设置了显示引导弹窗
            if (payData.switchModel.bShowPasswordFreeWindow) {
                if (nopassView == null) {
                    doPay(rseat, "1");
                    PingbackReporter.sendPasswordFreePayWindowShow(false);
                } else {
                    if (nopassView.shouldShowDialog()) {
                        nopassView.showPayInfo(currentPayType.iconUrl, currentPayType.name, currentProduct != null ? (currentProduct.name + currentProduct.productPrice) : "",
                                priceCard != null ? priceCard.getNeedPayPrice() : "", currentPayType.passwordFreeOpenTips);
                    } else {
                        nopassView.showSuccessAnimation(currentPayType.iconUrl, currentPayType.name);
                    }
                    nopassView.setVisibility(VISIBLE);
                    nopassView.setOnCallback(new VipNopassView.Callback2() {
                        @Override
                        public void onOptionSelected(String switchType) {
                            doPay(rseat, switchType);
                            reportPingback(PingbackCode.PASSWORD_FREE);
                            PingbackReporter.sendPasswordFreePayClick(switchType);
                        }

                        @Override
                        public void onClose() {
                            PingbackReporter.sendPasswordFreePayCloseClick();
                        }

                        @Override
                        public void onSuccess() {
                            nopassView.setVisibility(GONE);
                            doPay(rseat, "1");
                        }
                    });
                    PingbackReporter.sendPasswordFreePayWindowShow(true);
                }
            } else {
                //设置了密码免输，但是没有引导弹窗，直接拉支付
                doPay(rseat, "1");
                PingbackReporter.sendPasswordFreePayWindowShow(false);
            }
        } else {
            doPay(rseat, "0");
            PingbackReporter.sendPasswordFreePayWindowShow(false);
        }
    }

    /**
     * Only asks the QR panel to check for an expired login; the panel stays visible here.
     */
    public void hideQrcode() {
        if (qrcodeView != null) {
            qrcodeView.checkLoginExpired();
        }
    }


    /**
     * For an upgrade, the index selects from the list of the current upgrade type. That entry is
     * written into productList at currentProductIndex, and index is reset to currentProductIndex
     * so the lookup below returns the swapped entry. For example, slot 1 with auto-upgrade index 3
     * makes productList[1] equal autoList[3]. Any other upgrade type returns without change.
     */
    private void setCurrentProductByIndex(int index, boolean isUpgrease) {
        if (isUpgrease) {

            int upgradeType = payData.updrateProductType;
            if (2 == upgradeType || 4 == upgradeType) {
                payData.selectUpgrateAutoProuctIndex = index;
                currentProduct = payData.upgradeAutoProductList.get(index);
            } else if (3 == upgradeType || 5 == upgradeType) {
                payData.selectUpgrateProuctIndex = index;
                currentProduct = payData.upgradeProductList.get(index);
            } else {
                return;
            }
            index = currentProductIndex;
            payData.productList.set(currentProductIndex, currentProduct);
        } else {
            payData.selectProductIndex = index;
        }
        currentProductIndex = index;
        currentProduct = productList.get(index);
        currentPid = currentProduct.pid;
        currentVipType = currentProduct.vipType;
        updateProductSelection(isUpgrease);
        Log2.logInfo("payinall", "setCurrentProduct:" + index);
    }


    /**
     * Marks only the selected index as selected in the list that matches the mode. For upgrades
     * this is the auto or normal upgrade list by type; otherwise it is payData.productList.
     */
    private void updateProductSelection(boolean isUpgrease) {

        if (isUpgrease) {

            int upgradeType = payData.updrateProductType;
            if (2 == upgradeType || 4 == upgradeType) {

                for (int i = 0; i < payData.upgradeAutoProductList.size(); i++) {
                    if (i == payData.selectUpgrateAutoProuctIndex) {
                        payData.upgradeAutoProductList.get(i).selected = true;
                    } else {
                        payData.upgradeAutoProductList.get(i).selected = false;
                    }
                }

            } else if (3 == upgradeType || 5 == upgradeType) {

                for (int i = 0; i < payData.upgradeProductList.size(); i++) {
                    if (i == payData.selectUpgrateProuctIndex) {
                        payData.upgradeProductList.get(i).selected = true;
                    } else {
                        payData.upgradeProductList.get(i).selected = false;
                    }
                }

            } else {
                return;
            }

        } else {
            if (payData.productList != null) {
                for (int i = 0; i < payData.productList.size(); i++) {
                    if (i == payData.selectProductIndex) {
                        payData.productList.get(i).selected = true;
                    } else {
                        payData.productList.get(i).selected = false;
                    }
                }
            }
        }
    }


    /**
     * 普通弹窗
     */
    private void showLoginDialog(String content, int value) {

        // isShowLoginDialog is shared with the upgrade dialog, so at most one of the two is shown
        // per payData.
        if (payData.switchModel.isShowLoginDialog)
            return;

        payData.switchModel.isShowLoginDialog = true;

        VipDialogHelper.showDefaultGuide(activity, content, value);
    }


    /**
     * 升档挽留弹窗
     */
    private void showUpgradeLoginDialog(int value) {
        // Shown only when the product is discounted. For example, price 1500 with originalPrice
        // 2000 shows the dialog, while equal prices return early.
        if (currentProduct == null)
            return;
        int price = currentProduct.price;
        int originalPrice = currentProduct.originalPrice;
        if (price >= originalPrice)
            return;
        if (payData.switchModel.isShowLoginDialog)
            return;

        payData.switchModel.isShowLoginDialog = true;
        VipDialogHelper.showLoginGuideDialog(activity,
                currentProduct.dialogTitle,
                currentProduct.name,
                String.valueOf(currentProduct.productPrice),
                price,
                originalPrice,
                value);
    }

    /**
     * @param rseat
     * @param payMode 支付模式
     */
    public void doPay(String rseat, String payMode) {
        // The begin report is made before the null check, so it is recorded even when no product
        // or pay type is selected. useTime is the time since the last show.
        PingbackSender.begin(payParams.productName, 1);
        if (currentProduct == null || currentPayType == null)
            return;
        String useTime = TimeUtil.elapsedMillis(lastShowNanos);
        // 创建业务线需要的参数
        pageListener.submitPaymentWithToken(currentPayType.payType, payParams.productName,
                buildPayModel(getBunddleSelectedJson(), rseat, payMode), useTime);

        PingbackReporter.sendPaymentChannelClick(payParams, currentPayType.payType);
        RedPackagePingback.sendPackagePay(currentProduct.pid, currentProduct.amount, currentProduct.payAutoRenew, currentProduct.activityTag, currentProduct.redEnvelope);
    }

    /**
     * 拼接打开收银台/支付请求参数
     *
     * @param bundleJson 勾选的的捆绑商品json
     * @param rseat      点击所在位置
     * @param payMode    "0"普通，"1"密码免输
     * @return 支付请求参数
     */
    public PayArg buildPayModel(String bundleJson, String rseat, String payMode) {

        // Gathers the product, pay type, request parameters and red-envelope data into one PayArg.
        // currentProduct must be set; a missing pay type gives empty codes and URLs.
        PayArg payArg = new PayArg();

        payArg.vipType = currentProduct.vipType;
        payArg.pid = currentProduct.pid;
        payArg.payType = currentPayType != null ? currentPayType.payType : "";
        payArg.aid = payParams.aid;
        payArg.fc = payParams.fc;
        payArg.fr = payParams.fr;
        payArg.fv = payParams.fv;
        payArg.s2 = payParams.s2;
        payArg.s3 = payParams.s3;
        payArg.s4 = payParams.s4;
        payArg.rpage = payParams.rpage;
        payArg.test = payParams.test;
        payArg.productName = payParams.productName;
        payArg.abTest = payData.abTest;
        payArg.extraInfo = "";

        // payFlag is "0_1" when needRefresh and needReload are both set, or when rseat is not
        // empty. Otherwise it is "1_1". Both flags are then cleared, so they affect only the first
        // PayArg built after they are set.
        if (payParams.needRefresh && payParams.needReload) {
            payArg.payFlag = "0_1";
        } else {
            if (!StringUtils2.isEmpty(rseat)) {
                payArg.payFlag = "0_1";
            } else {
                payArg.payFlag = "1_1";
            }
        }
        payParams.needRefresh = false;
        payParams.needReload = false;

        payArg.extraTag = currentProduct.extraTag;
        payArg.amount = currentProduct.amount;
        payArg.isAutoRenew = currentProduct.autoRenew ? "true" : "false";
        // Only "3" is passed on; any other renew value becomes empty.
        payArg.payAutoRenew = !"3".equals(currentProduct.payAutoRenew) ? "" : "3";
        payArg.payParamCoupon = currentProduct.coupon != null ? currentProduct.coupon.couponCode : "";

        payArg.bundleJson = bundleJson;
        payArg.token = rseat;
        payArg.isPasswordFree = payMode;
        if (currentPayType != null && !StringUtils2.isEmpty(currentPayType.dutTips)
                && PayCodeUtils.isDutPayType(currentPayType.payType)) {
            payArg.hasDutTips = "true";
        }
        payArg.showFlag = "1";
        // Points activity codes are added only while the points option is checked.
        if (pointsActivityView.isChecked()) {
            //勾选的话
            payArg.pointsActivityTypes = pointsActivityView.getActivityTypes();
            payArg.pointsActivityCodes = pointsActivityView.getActivityCodes();
            payArg.pointsActivitySkuCodes = pointsActivityView.getActivitySkuCodes();
        }
        payArg.payTypeActCode = currentPayType != null ? currentPayType.actCode : "";
        payArg.marketingCode = currentPayType != null ? currentPayType.marketingCode : "";
        payArg.payChannel = currentProduct.payChannel;
        payArg.payUrl = currentPayType != null ? currentPayType.payUrl : "";       //正常支付
        String scanPayUrl = currentPayType != null ? currentPayType.scanPayUrl : "";   //一码多付生成二维码的url
        payArg.fixedPayUrl = currentPayType != null ? currentPayType.fixedPayUrl : "";
        payArg.makePrices = makePrices;
        if (currentProduct.redEnvelope != null) {
            payArg.channelCode = currentProduct.redEnvelope.channelCode;
            payArg.channelName = currentProduct.redEnvelope.channelName;
            payArg.retryCount = "" + currentProduct.redEnvelope.retryCount;
            payArg.hintText = currentProduct.redEnvelope.hintText;
            payArg.errorText = currentProduct.redEnvelope.errorText;
            String successText = currentProduct.redEnvelope.successText;
        }
        payArg.promoCode = currentProduct.promoCode;
        payArg.gatewayCode = payParams.gateway;
        payArg.loginResultType = String.valueOf(payData.loginResultType);
        payArg.preferType = currentProduct.preferType;
        payArg.extraParams = payParams.extraParams;
        // Each group flag is read from preferences with "0" as the default.
        payArg.gatewayGroupAFlag = PrefsUtil.getString2(PayManager.getInstance().context, "vipPayDoPayGateway3", "0", true);
        payArg.gatewayGroupBFlag = PrefsUtil.getString2(PayManager.getInstance().context, "vipPayDoPayGateway4", "0", true);
        payArg.vipGroupCFlag = PrefsUtil.getString2(PayManager.getInstance().context, "vipPayDoPayGatewayC", "0", true);
        payArg.vipGroupDFlag = PrefsUtil.getString2(PayManager.getInstance().context, "vipPayDoPayGatewayD", "0", true);
        if (payArg.extraMap == null) {
            payArg.extraMap = new HashMap<>();
        }
        // The shown price drops by the red envelope's retryCount when an envelope exists. For
        // example, price 3000 with retryCount 500 gives "2500".
        String showPrice = "" + currentProduct.price;
        if (currentProduct.redEnvelope != null) {
            showPrice = "" + (currentProduct.price - currentProduct.redEnvelope.retryCount);
        }
        payArg.extraMap.put("showPrice", showPrice);
        payArg.extraMap.put("skuAmount", currentProduct.skuAmount);
        payArg.diyTag = payParams.diyTag;
        return payArg;
    }

    /**
     * Carries every action the page cannot handle itself. Implementations receive the shared
     * CashierParams object, not a copy, for reloads and quick pay.
     */
    public interface GoldPageListener {

        void onTopLeftClick();

        void onTopRightClick();

        void onTabSelected(CashierParams payParams, VipTitle vipTitle);

        /**
         * Called from dispatchPayRequest on each refreshAll and on each user pay-type change, with
         * the current product's amount, renew type, make_prices and red-packet flag.
         */
        void submitPayment(PayArg arg, String vipType, String pid,
                           int amount, String renewType,
                           String makePrices, int needSendRedPacket, String self_e);

        void submitPaymentWithToken(String payType, String productName, PayArg arg, String useTime);

        /**
         * Used both for QR orders and for orders coming back from the mini-program, with the fc
         * and status set by the caller.
         */
        void submitQrPayment(String orderCode, String fc, String orderStatus, String productName, String pid,
                             String s2, String s3, String s4, String rseat);

        void onBundleChanged(String bundleJson);

        void onPageRefresh(CashierParams payParams);

        void prepareQuickPay(CashierParams payParams);

        void showMenu(MenuModel menuModel);
    }
}
