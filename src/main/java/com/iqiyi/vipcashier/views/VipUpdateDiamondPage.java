/*
 * Renders an upgrade checkout page from server data and turns the user's product and payment
 * choices into a payment request for the host. init inflates the layout and wires the pay-type
 * list. The host then supplies page params, the activity and fragment, account info and a listener
 * before calling showPage. showPage either fetches data through getPageData, whose response
 * callback stores payData and calls showPage(false) again, or fills every section from the cached
 * payData. Product, auto-renew and pay-type changes all lead to updatePriceCard, whose pay button
 * runs network, login and pay-type checks before handing PayParams to the listener.
 */
package com.iqiyi.vipcashier.views;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.basepay.payment.PayParams;
import com.iqiyi.basepay.paytype.models.PayType;
import com.iqiyi.basepay.paytype.view.PayTypesView;
import com.iqiyi.paywidget.views.VipAgreeView;
import com.iqiyi.paywidget.views.VipPrivilegeView;
import com.iqiyi.paywidget.views.VipUserView;
import com.iqiyi.vipcashier.request.VipCashierRequest;
import com.iqiyi.vipcashier.adapter.UpdateProductListAdapter;
import com.iqiyi.vipcashier.model.UpdatePayData;
import com.iqiyi.vipcashier.model.UpdateProduct;
import com.iqiyi.vipcashier.model.PageDataParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.NetResponseListener;

import java.util.ArrayList;
import java.util.List;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

/**
 * The constructors only call the superclass, so init must run before any other method: showPage,
 * getPageData and the update methods all use contentView and the child views that init finds.
 */
public class VipUpdateDiamondPage extends RelativeLayout {

    private VipUserView userView;
    private VipTipLabelView tipLabelView;
    private UpdateProductView productView;
    private VipGiftView upGiftView;
    private VipGiftView downGiftView;
    private VipPrivilegeView privilegeView;
    private VipCorePriviledgeView corePrivilegeView;
    private View contentView;
    private View scrollView;

    private PayTypesView payTypesView;
    private VipDetailPriceCard priceCard;
    private VipCommodityView upGoodsView;
    private VipCommodityView downGoodsView;
    private VipAgreeView agreeView;

    private com.iqiyi.paywidget.adapter.PayTypeItemAdapter payTypeAdapter;
    /**
     * Must be set before data is rendered or a payment starts, because showPage and doPay call it
     * without a null check.
     */
    private OnUpgradePageListener upgradePageListener;
    /**
     * Shows and hides the loading indicator around each fetch. getPageData uses it directly, so
     * setActivity must come before the first showPage.
     */
    private PayBaseFragment baseFragment;

    private RelativeLayout productListPanel;
    private String vipAccount;
    private String vipPageFrom;

    /**
     * Payment method the user has selected. It is cleared at the start of every fetch and set
     * again from the pay-type view's selection in updatePayTypes or its selection callback.
     */
    private PayType currentPayType;
    private View reloadPanel;

    /**
     * Source of the reporting fields (rpage, fc, pageFrom, vipType and so on) used by click
     * handlers, request callbacks and createPayParams; it is read without null checks.
     */
    private PageDataParams dataParams;
    /**
     * Holds the last response whose code was A00000. It is null while a fetch is running or after
     * a failed one, and a null value makes showPage fetch again.
     */
    private UpdatePayData payData;
    private Activity activity;

    /**
     * Passed unchanged into every show-time pingback that getPageData sends.
     */
    private String routerReqTime;

    public VipUpdateDiamondPage(Context context) {
        super(context);
    }

    public VipUpdateDiamondPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipUpdateDiamondPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        com.iqiyi.basepay.log.PayLog.log("paydev", "VipUpdateDiamondPage init");

        // Inflating with this view as the root attaches the layout directly, so contentView refers
        // to this page and the following lookups search its children.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_update_diamond_page, this);
        scrollView = contentView.findViewById(R.id.scrollview);

        userView = (VipUserView) contentView.findViewById(R.id.user_pannel);
        tipLabelView = (VipTipLabelView) contentView.findViewById(R.id.tip_label);
        productView = (UpdateProductView) contentView.findViewById(R.id.productView);
        upGiftView = (VipGiftView) contentView.findViewById(R.id.upgift_line);
        downGiftView = (VipGiftView) contentView.findViewById(R.id.downgift_line);
        corePrivilegeView = (VipCorePriviledgeView) contentView.findViewById(R.id.core_privilege_pannel);
        privilegeView = (VipPrivilegeView) contentView.findViewById(R.id.privilege_pannel);
        payTypesView = (PayTypesView) contentView.findViewById(R.id.paymethod_line);

        // Must follow the lookup of payTypesView, because initPayTypes uses that view right away.
        initPayTypes();

        priceCard = (VipDetailPriceCard) contentView.findViewById(R.id.price_card);
        upGoodsView = (VipCommodityView) contentView.findViewById(R.id.up_goods);
        downGoodsView = (VipCommodityView) contentView.findViewById(R.id.down_goods);
        agreeView = (VipAgreeView) contentView.findViewById(R.id.agree_pannel);

        reloadPanel = contentView.findViewById(R.id.reloadPannel);
        productListPanel = (RelativeLayout) contentView.findViewById(R.id.product_list_pannel);
    }

    public void setDataParams(PageDataParams param) {
        dataParams = param;
    }

    public void setRouterReqTime(String time) {
        routerReqTime = time;
    }

    public void setActivity(Activity activity, PayBaseFragment fragment) {
        this.activity = activity;
        baseFragment = fragment;
    }

    public void setVipInfo(String user, String pageFrom) {
        vipAccount = user;
        vipPageFrom = pageFrom;
    }

    public void setOnUpgradePageListener(OnUpgradePageListener listener) {
        upgradePageListener = listener;
    }

    /**
     * select must be non-null, because its payType is read for the log before it is stored.
     */
    private void setCurrentPayType(PayType select) {
        com.iqiyi.basepay.log.PayLog.log("paydev", "VipUpdateDiamondPage setCurrentPayType:"
                + select.payType);
        currentPayType = select;
    }

    /**
     * Reads payData.pid and currentPayType.payType directly, so both must be set. doPay only calls
     * this after checking both.
     */
    public PayParams createPayParams(String from, String vipPageFrom, String fc, String ftime, String autoRenew, String payAutoRenew) {
        PayParams params = new PayParams();
        params.serviceCode = "lyksc7aq36aedndk";
        params.pid = payData.pid;
        params.payType = currentPayType.payType;

        // When no product is selected, amount and allUpgrade keep whatever defaults PayParams
        // gives them. Otherwise amount is the product's dayAmount and allUpgrade is the string
        // "true" or "false".
        if (productView != null && productView.getCurrentProduct() != null) {
            params.amount = productView.getCurrentProduct().dayAmount;
            if (productView.getCurrentProduct().isAllUpgrade) {
                params.allUpgrade = "true";//是否全部升级
            } else {
                params.allUpgrade = "false";
            }
        }
        params.from = from;
        params.fc = fc;
        params.vipPageFrom = vipPageFrom;

        // These extra fields are always sent as empty strings by this page.
        params.payParamExtra = "";
        params.saleTips = "";
        params.couponCode = "";
        params.ftime = ftime;
        if (productView != null) {
            // productAutoRenew comes from the product view's current toggle. autoRenew and
            // payAutoRenew come from the caller's arguments.
            params.productAutoRenew = productView.getPayAutoRenew();
        }
        params.orderExtra = "";
        params.autoRenew = autoRenew;

        params.recommendId = "";
        params.payAutoRenew = payAutoRenew;
        params.reserveParam = "";
        return params;
    }

    /**
     * pageReload true forces a new fetch even when payData is cached. False renders the cached
     * data and only fetches when nothing is cached.
     */
    public void showPage(boolean pageReload) {
        com.iqiyi.basepay.log.PayLog.log("paydev", "VipUpdateDiamondPage showPage");
        // Looks the scroll view up again in case init did not find it.
        if (scrollView == null) {
            scrollView = contentView.findViewById(R.id.scrollview);
        }

        // Render only when data is cached and no reload was requested. The else branch hides the
        // page and fetches.
        if (payData != null && !pageReload) {
            setVisibility(View.VISIBLE);
            long t0 = System.nanoTime();
            hideReload();

            //整体界面控制
            scrollView.setVisibility(View.VISIBLE);

            //user info
            updateUserView();

            updateTipLabel();
            // product view
            updateProductView();

            // Must run after updateProductView, because the pay-type list depends on the product
            // view's auto-renew value, where "3" selects the auto-renew list.
            updatePayTypes(productView != null ? productView.getPayAutoRenew() : "");
            //all up goods
            updateUpGoods();
            //all up gift
            updateUpGift();
            //corePri
            updateCorePrivilege();
            //basepri
            updatePrivilege();
            //all down goods
            updateDownGoods();
            //down gift
            updateDownGift();
            //agreement
            updateAgreement();

            // Runs last because it reads the product and pay type settled by the earlier steps.
            updatePriceCard();

            long t1 = System.nanoTime();
            // Converts nanoseconds to milliseconds. For example, 2,500,000 ns becomes 2 ms, and a
            // result of 0 ms is reported as "-1".
            long cmd = (t1 - t0) / 1000000;
            VipCashierRequest.sendNetTimePingback("cashier/home", "1", cmd > 0 ? String.valueOf(cmd) : "-1", "1");
            // Passes the customer-service and auto-renew service locations to the host each time
            // the page is rendered.
            upgradePageListener.onServiceLocations(payData.customServiceLocation, payData.autoRenewServiceLocation);
        } else {
            setVisibility(View.GONE);
            // The page stays hidden while loading. The success callback in getPageData calls
            // showPage(false) once payData is set.
            getPageData();
        }
    }

    /**
     * Shows the retry panel inside this page. It does nothing if the layout has no reload panel.
     */
    public void showReload() {
        com.iqiyi.basepay.log.PayLog.log("paydev", "VipUpdateDiamondPage showReload");
        if (reloadPanel != null) {
            setVisibility(VISIBLE);
            reloadPanel.setVisibility(View.VISIBLE);

            View emptyImg = reloadPanel.findViewById(R.id.phone_empty_img);
            TextView emptyText = (TextView) reloadPanel.findViewById(R.id.phoneEmptyText);

            // A tap retries only while the network is available. Otherwise the tap is ignored and
            // the panel stays visible.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (com.iqiyi.basepay.util.BaseCoreUtil.isNetAvailable(getContext())) {
                        reloadPanel.setVisibility(View.GONE);
                        getPageData();
                    }
                }
            };

            emptyImg.setOnClickListener(listener);
            emptyText.setOnClickListener(listener);
            //要是网络不可用

            if (!com.iqiyi.basepay.util.BaseCoreUtil.isNetAvailable(getContext())) {
                emptyText.setText(com.iqiyi.basepay.util.PayStrings.getInstance().getString("p_net_failed"));
            } else {
                emptyText.setText(com.iqiyi.basepay.util.PayStrings.getInstance().getString("p_getdata_failed"));
            }
        }
    }

    public void hideReload() {
        if (reloadPanel != null) {
            reloadPanel.setVisibility(View.GONE);
        }
    }

    // 更新用户view
    private void updateUserView() {
        if (userView == null) {
            return;
        }

        // The callback is registered again on every render. Its handlers read dataParams and
        // activity when tapped, not when registered.
        userView.setOnUserViewCallback(new VipUserView.OnUserViewCallback() {
            @Override
            public void onCustomerServiceClick() { //联系客服
                com.iqiyi.basepay.api.utils.PayBaseUtils.openUrl(activity, "https://support.example/mobile/app.html?app=cashierapp&bu=vip&entry=vip_cashier");
            }

            @Override
            public void onSwitchAccountClick() { // 切换账号
                com.iqiyi.basepay.user.PassportActions.switchAccount(activity);
                com.iqiyi.vipcashier.pingback.VipCashierPingback.sendClick(dataParams.rpage, "passport_change", dataParams.fc, dataParams.pageFrom, vipPageFrom, "");
            }

            @Override
            public void onLoginClick() {//登陆
                com.iqiyi.basepay.user.PassportActions.toLogin(activity);
                com.iqiyi.vipcashier.pingback.VipCashierPingback.sendClick(dataParams.rpage, "passport_signin", dataParams.fc, dataParams.pageFrom, vipPageFrom, "");
            }

            @Override
            public void onRegisterClick() {
                com.iqiyi.basepay.user.PassportActions.toRegister(activity);
                com.iqiyi.vipcashier.pingback.VipCashierPingback.sendClick(dataParams.rpage, "passport_register", dataParams.fc, dataParams.pageFrom, vipPageFrom, "");
            }
        });

        // The labels are filled only when the response carries user info. Otherwise the view keeps
        // whatever it showed before.
        if (payData.userInfo != null) {
            userView.setInvalideTitle(getContext().getString(R.string.p_vip_invalid_title));
            userView.setLogintypeText(getContext().getString(R.string.p_vip_login_type_text));
            userView.setIcon(payData.userInfo.icon);
            userView.setIsVipUser(payData.userInfo.isVip);
            userView.setDeadlineTitle(payData.userInfo.deadline + getContext().getString(R.string.p_vip_deadline_suffix));
            userView.setBtnTitle(getContext().getString(R.string.p_vip_btn_switch_account), getContext()
                    .getString(R.string.p_vip_btn_login), getContext().getString(R.string.p_vip_btn_register));
            // Appends the account string given to setVipInfo to the not-logged-in title.
            userView.setUnloginTitle(getContext().getString(R.string.p_vip_unlogin_title) + vipAccount);
            userView.refreshView();
        }
    }

    protected void updateTipLabel() {
        if (tipLabelView == null) {
            return;
        }
        // Clears earlier content first, so old labels never stay next to new ones.
        tipLabelView.reset();

        // A null or empty group list hides the label area and skips the listener and startShow.
        if (payData.mResourceLocationGroups == null ||
                payData.mResourceLocationGroups.size() == 0) {
            tipLabelView.reset();
            tipLabelView.setVisibility(GONE);
            return;
        } else {
            tipLabelView.setVisibility(VISIBLE);
        }

        tipLabelView.setContentList(payData.mResourceLocationGroups);
        tipLabelView.setClickListener(new VipTipLabelView.OnTipClickListener() {
            @Override
            public void onTipClick() {
                com.iqiyi.vipcashier.pingback.VipCashierPingback.sendTipLabelClick(payData.pid, vipPageFrom, "");
            }
        });
        // Called after the content list and listener are set, so display starts with both in
        // place.
        tipLabelView.startShow();
    }

    // 更新产品view
    private void updateProductView() {
        // Looks the view up again if init did not find it. Unlike the other sections, this one has
        // no null return, because the price and pay-type logic depend on it.
        if (productView == null) {
            productView = (UpdateProductView) contentView.findViewById(R.id.productView);
        }
        // Reset, then new data, then refresh, so the view does not mix the previous response's
        // selection with the new product list.
        productView.reset();
        productView.setData(payData);
        productView.setVisibility(VISIBLE);
        productView.refreshView();
        productView.setOnProductCallback(new UpdateProductView.OnProductCallback() {
            @Override
            public void onShowProductList() {
                showProductList();
            }

            // The argument is the product view's auto-renew value. updatePayTypes uses it to
            // choose the auto-renew or common list, and the price card is then recomputed for that
            // mode.
            @Override
            public void onAutoRenewChanged(String allUpgrage) {
                // 切换支付方式列表等等
                updatePayTypes(allUpgrage);
                // price card
                updatePriceCard();
            }
        });
    }

    /**
     * Builds a new adapter and layout manager each time the list opens, so the list always
     * reflects the current payData.productList.
     */
    private void showProductList() {
        if (productListPanel == null) {
            productListPanel = (RelativeLayout) contentView.findViewById(R.id.product_list_pannel);
        }
        productListPanel.setVisibility(View.VISIBLE);
        productListPanel.findViewById(R.id.closeBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                productListPanel.setVisibility(View.GONE);
            }
        });
        RecyclerView listView = (RecyclerView) productListPanel.findViewById(R.id.plistview);
        UpdateProductListAdapter adapter = new UpdateProductListAdapter(getContext());

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        adapter.setData(payData.productList);
        listView.setAdapter(adapter);
        // Choosing a product updates the product view and reprices. The panel stays open until its
        // close button is tapped.
        adapter.setOnItemClickListener(new UpdateProductListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UpdateProduct product, int position) {
                if (productView != null) {
                    productView.selectProduct(product);
                }
                updatePriceCard();
            }
        });
    }

    /**
     * Goods and gift sections are updated only when their list is non-null. Otherwise the view
     * keeps its earlier content.
     */
    private void updateUpGoods() {
        if (upGoodsView != null && payData.upGoodsList != null) {
            upGoodsView.setData(payData.upGoodsTitleData, payData.upGoodsList);
        }
    }

    private void updateDownGoods() {
        if (downGoodsView != null && payData.downGoodsList != null) {
            downGoodsView.setData(payData.downGoodsTitleData, payData.downGoodsList);
        }
    }

    private void updateUpGift() {
        if (upGiftView != null && payData.giftCardLocationGroup1 != null) {
            upGiftView.setData(payData.giftCardLocationGroup1, payData.giftCardTitleLocation1, vipPageFrom);
        }

    }

    private void updateDownGift() {
        if (downGiftView != null && payData.giftCardLocationGroup2 != null) {
            downGiftView.setData(payData.giftCardLocationGroup2, payData.giftCardTitleLocation2, vipPageFrom);
        }
    }

    /**
     * Unlike the other sections, the core-privilege view is reset and given data on every render,
     * even when the titles or image are null.
     */
    private void updateCorePrivilege() {
        if (corePrivilegeView == null) {
            return;
        }
        corePrivilegeView.reset();
        corePrivilegeView.setData(payData.corePriLeftTitle, payData.corePriRightTitle, payData.corePriBigImg);
    }

    private void updatePrivilege() {
        if (privilegeView != null && payData.basePriList != null) {
            // Only the privilege-click listener is supplied, and each click sends a pingback with
            // the current pid.
            privilegeView.setListeners(null, new VipPrivilegeView.OnPrivilegeClickListener() {
                @Override
                public void onPrivilegeClick(Location location, String vipPrivilegeTtitle) {
                    com.iqiyi.vipcashier.pingback.VipCashierPingback.sendPrivilegeClick(payData.pid, vipPageFrom, "");
                }
            });
            // Falls back to an empty title when the response has no left title.
            String title = "";
            if (payData.basePriLeftTitle != null) {
                title = payData.basePriLeftTitle.text;
            }
            privilegeView.setData(title, payData.basePriList, null);
        }
    }

    private void updateAgreement() {
        if (agreeView == null) {
            return;
        }
        agreeView.setData(payData.agreementList, payData.commonQuesData);
        agreeView.setOnClickListener(new VipAgreeView.OnAgreeClickListener() {
            @Override
            public void onQuestionClick() {//问题详情
            }

            @Override
            public void onMoreClick() {//更多
                // Only the "more" action sends a pingback, which carries the pid of the data
                // cached at click time.
                com.iqiyi.vipcashier.pingback.VipCashierPingback.sendAgreementClick(payData.pid, vipPageFrom, "");
            }
        });
    }

    /**
     * Every selection in the pay-type view becomes currentPayType and reprices the card. Returning
     * true accepts the selection.
     */
    private void initPayTypes() {
        payTypeAdapter = new com.iqiyi.paywidget.adapter.PayTypeItemAdapter();
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.OnPayTypeSelectedCallback() {
            @Override
            public boolean onPayTypeSelected(PayType payType, int from) {
                setCurrentPayType(payType);
                updatePriceCard();
                return true;
            }
        });
    }

    /**
     * Chooses the list from the auto-renew flag: "3" uses dutPayTypeList and any other value uses
     * commonPayTypeList. The previous choice is passed as the preferred selection, and the view's
     * resulting selection is read back. For example, switching to "3" with type X selected shows
     * the auto-renew list with X preferred, and whatever the view selects becomes currentPayType.
     */
    public void updatePayTypes(String allUpgrade) {
        com.iqiyi.basepay.log.PayLog.log("paydev", "VipUpdateDiamondPage updatePayTypesView:" + allUpgrade);
        List<PayType> payTaypes = new ArrayList<>();
        if ("3".equals(allUpgrade)) {
            payTaypes = payData.dutPayTypeList;
        } else {
            payTaypes = payData.commonPayTypeList;
        }

        // A null list leaves both the view and currentPayType unchanged. If the view ends with no
        // selection, currentPayType also keeps its old value.
        if (payTypesView != null && payTaypes != null) {
            String selectPayType = "";
            if (currentPayType != null) {
                selectPayType = currentPayType.payType;
            }
            payTypesView.showPayTypes(payTaypes, selectPayType);
            if (payTypesView.getSelectedPayType() != null) {
                setCurrentPayType(payTypesView.getSelectedPayType());
            }
        }
    }

    private void updatePriceCard() {
        if (priceCard == null) {
            return;
        }

        // Without a selected product the card is left as it was and no pay button callback is
        // attached.
        if (productView != null && productView.getCurrentProduct() != null) {
            priceCard.setVisibility(VISIBLE);
            priceCard.setOnPriceCallback(new VipDetailPriceCard.OnPriceCallback() {
                @Override
                public void onPay() {
                    onPayClick();
                }
            });
            VipDetailPriceCard.DetailModel detail = new VipDetailPriceCard.DetailModel();
            detail.productName = payData.productName;
            // Fees are fixed at zero, so the card never shows reductions, and the currency is
            // always CNY.
            detail.minusFee = 0;
            detail.couponFee = 0;
            detail.currency = "CNY";
            detail.payAutoRenew = productView.getPayAutoRenew();
            detail.dayName = productView.getCurrentProduct().dayName;
            // List price equals the unit price times the product's day amount. For example, a
            // price of 20 with 30 days gives 600.
            detail.originalPrice = payData.price * productView.getCurrentProduct().dayAmount;

            // "3" means auto-renew is on. The discounted unit price applies only to an all-upgrade
            // product with a positive discount. For example, an auto-renew discount price of 15
            // and 30 days gives 450. A product that is not all-upgrade pays autoRenewPrice × 30
            // instead.
            if ("3".equals(detail.payAutoRenew)) {
                //选中了自动续费
                if (productView.getCurrentProduct().isAllUpgrade && payData.autoRenewDiscountPrice > 0) {
                    detail.realPrice = payData.autoRenewDiscountPrice * productView.getCurrentProduct().dayAmount;
                } else {
                    detail.realPrice = payData.autoRenewPrice * productView.getCurrentProduct().dayAmount;
                }
            } else {
                if (productView.getCurrentProduct().isAllUpgrade && payData.discountPrice > 0) {
                    detail.realPrice = payData.discountPrice * productView.getCurrentProduct().dayAmount;
                } else {
                    detail.realPrice = payData.normalPrice * productView.getCurrentProduct().dayAmount;
                }
            }

            priceCard.setDetailModel(detail);
            priceCard.setBottomTips("");
            // The agreement link is added only when the response provides one. Otherwise the card
            // keeps what it showed before.
            if (payData.vipServiceAgreementLocation != null) {
                priceCard.setAgreement(payData.vipServiceAgreementLocation.text, payData.vipServiceAgreementLocation.url);
            }
        }
    }

    /**
     * The checks run in order and each one stops the flow: network, login, account check, then pay
     * type. Only when all pass does doPay run.
     */
    private void onPayClick() {
        if (!com.iqiyi.basepay.util.BaseCoreUtil.isNetAvailable(activity)) {
            com.iqiyi.basepay.toast.PayToast.show(getContext(), getContext().getString(R.string.p_pay_net_unavailable));
            return;
        }


        // Opening login and showing a toast happen together, and a not-logged-in pay click
        // pingback is sent before returning.
        if (!com.iqiyi.basepay.user.UserInfoTools.isLogin()) {
            // 没登录
            com.iqiyi.basepay.user.PassportActions.toLogin(activity);
            com.iqiyi.basepay.toast.PayToast.show(getContext(), getContext().getString(R.string.p_pay_need_login));

            com.iqiyi.vipcashier.pingback.VipCashierPingback.sendClick(dataParams.rpage, "passport_pay_un", dataParams.fc, dataParams.pageFrom, vipPageFrom, "");

            return;
        }

        // When the account needs verification, the check starts and the payment is not attempted
        // on this tap.
        if (com.iqiyi.basepay.user.UserInfoTools.needsAccountCheck()) {

            com.iqiyi.basepay.api.utils.PayBaseUtils.startAccountCheck();
            return;
        }
        // The pay click is recorded before the pay-type check, so it is counted even when the user
        // has not chosen a method.
        com.iqiyi.vipcashier.pingback.VipCashierPingback.sendClick(dataParams.rpage, "passport_pay", dataParams.fc, dataParams.pageFrom, vipPageFrom, "");
        //没有选择付费方式
        if (currentPayType == null || com.iqiyi.basepay.util.BaseCoreUtil.isEmpty(currentPayType.payType)) {
            com.iqiyi.basepay.toast.PayToast.show(getContext(), getContext().getString(R.string.p_pay_select_paytype));
            return;
        }
        doPay();
    }

    /**
     * Guards again, because createPayParams reads payData and currentPayType directly.
     */
    private void doPay() {
        if (payData == null || currentPayType == null) {
            return;
        }

        com.iqiyi.vipcashier.pingback.VipCashierPingback.sendPayClick(dataParams.rpage, "", currentPayType.payType, vipPageFrom, "");

        // The host receives the pay type and the PayParams built from dataParams; the listener
        // does the actual payment.
        upgradePageListener.onPayRequest(currentPayType.payType, dataParams.vipType,
                createPayParams(dataParams.from, dataParams.pageFrom, dataParams.fc, dataParams.ftime, dataParams.autoRenew, dataParams.vipType));
    }

    /**
     * Clears payData and currentPayType before requesting, so a failed fetch leaves no stale data
     * for showPage and the next render picks a pay type fresh.
     */
    private void getPageData() {
        com.iqiyi.basepay.log.PayLog.log("paydev", "VipUpdateDiamondPage getPageData");
        scrollView.setVisibility(View.VISIBLE);
        payData = null;
        currentPayType = null;
        baseFragment.showDefaultLoading();
        HttpRequest<UpdatePayData> request = VipCashierRequest.buildUpgradeRequest();
        // The start time is captured before sending, and both callbacks measure elapsed
        // milliseconds from it in the same way as showPage.
        final long time_s = System.nanoTime();
        request.sendRequest(new NetResponseListener<UpdatePayData>() {
            @Override
            public void onResponse(UpdatePayData response) {
                handleData(response);
            }

            @Override
            public void onErrorResponse(Exception error) {
                baseFragment.dismissLoading();
                long time_e = System.nanoTime();
                long cmd = (time_e - time_s) / 1000000;
                String time_cmd = (cmd > 0 ? String.valueOf(cmd) : "-1");

                showReload();
                com.iqiyi.basepay.toast.PayToast.show(getContext(),
                        getContext().getString(R.string.p_getdata_error));

                com.iqiyi.vipcashier.pingback.VipCashierPingback.sendPageShow(dataParams.fc, dataParams.ftime, dataParams.rpage,
                        dataParams.block, dataParams.pageFrom, dataParams.from, "", "2", time_cmd,
                        "", dataParams.autoRenew, dataParams.partner, dataParams.extraInfo);

                // The trimmed exception message is appended to "ErrorResponse". It is empty when
                // the error or its message is null.
                String error_msg = "";
                if (error != null && error.getMessage() != null) {
                    error_msg = error.getMessage().trim();
                }

                com.iqiyi.basepay.pingback.PayPingbackHelper.sendErrorTimePingback(dataParams.vipType, com.iqiyi.basepay.api.utils.PayBaseUtils.getPlatformCode(),
                        "ErrorResponse" + error_msg, time_cmd);

                VipCashierRequest.sendNetTimePingback("/client/store/mobile/upgradeCheckout.action", "2", time_cmd, "0");
            }


            // Handles three cases: success code, a non-null response with another code, and a null
            // response. Each one dismisses the loading indicator and sends a timing pingback.
            public void handleData(UpdatePayData response) {
                long time_e = System.nanoTime();
                long cmd = (time_e - time_s) / 1000000;
                String time_cmd = (cmd > 0 ? String.valueOf(cmd) : "-1");

                if (response != null) {
                    // Only A00000 counts as success. Any other code shows the retry panel.
                    if ("A00000".equals(response.code)) {
                        // payData must be set before showPage(false), which would otherwise find
                        // nothing cached and fetch again.
                        payData = response;
                        baseFragment.dismissLoading();
                        showPage(false);
                        com.iqiyi.basepay.pingback.PayPingbackHelper.sendShowTimePingback(dataParams.vipType,
                                com.iqiyi.basepay.api.utils.PayBaseUtils.getPlatformCode(), "", time_cmd, routerReqTime);
                    } else {
                        baseFragment.dismissLoading();
                        showReload();
                        // The server's message is shown when present. Otherwise a generic
                        // load-error text is shown.
                        if (com.iqiyi.basepay.util.BaseCoreUtil.isEmpty(response.msg)) {
                            com.iqiyi.basepay.toast.PayToast.show(getContext(), getContext().getString(R.string.p_getdata_error));
                        } else {
                            com.iqiyi.basepay.toast.PayToast.show(getContext(), response.msg);
                        }
                        com.iqiyi.basepay.pingback.PayPingbackHelper.sendShowTimePingback(dataParams.vipType,
                                com.iqiyi.basepay.api.utils.PayBaseUtils.getPlatformCode(), response.code, time_cmd, routerReqTime);
                    }
                    // Sent for every non-null response, success or not, with status "1". The
                    // network pingback reports "1" here and "0" for a null response or a network
                    // error.
                    com.iqiyi.vipcashier.pingback.VipCashierPingback.sendPageShow(dataParams.fc, dataParams.ftime, dataParams.rpage,
                            dataParams.block, dataParams.pageFrom, dataParams.from, "", "1", time_cmd,
                            "", dataParams.autoRenew, dataParams.partner, "");
                    VipCashierRequest.sendNetTimePingback("/client/store/mobile/upgradeCheckout.action", "2", time_cmd, "1");
                } else {
                    // A null body is treated like a failed load, and the show-time pingback
                    // reports "ShowDataNull" as its code.
                    baseFragment.dismissLoading();
                    showReload();
                    com.iqiyi.basepay.toast.PayToast.show(getContext(),
                            getContext().getString(R.string.p_getdata_error));
                    com.iqiyi.basepay.pingback.PayPingbackHelper.sendShowTimePingback(dataParams.vipType,
                            com.iqiyi.basepay.api.utils.PayBaseUtils.getPlatformCode(), "ShowDataNull", time_cmd, routerReqTime);
                    VipCashierRequest.sendNetTimePingback("/client/store/mobile/upgradeCheckout.action", "2", time_cmd, "0");
                }

            }

        });
    }

    /**
     * Implemented by the host. onServiceLocations is called on each render with data, and
     * onPayRequest is called once all pay checks pass.
     */
    public interface OnUpgradePageListener {
        void onServiceLocations(Location customService, Location autoRenewService);

        void onPayRequest(String payType, String payTypeTitle, PayParams params);
    }
}
