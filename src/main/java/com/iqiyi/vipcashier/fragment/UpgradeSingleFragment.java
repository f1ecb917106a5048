/*
 * Implements the cashier page for upgrading or buying a single title: it reads the entry
 * parameters, asks the presenter for the page data, and draws titles, products, pay types, QR
 * code, gifts, agreement and price card from the reply. `onResume` triggers `loadUpgradeData`
 * while no data is held. The presenter replies through `updateView` or `updateNetError`, and a
 * successful reply runs `refreshWhole`. Picking a product re-runs the pay-type, QR-code and
 * price-card refreshes, which all read the shared `currentProduct` and `currentPayType` fields.
 * Paying goes from the price card through `onPayClick` and `doPay` to `startPay`, and every result
 * path ends in `showPayResult`, which clears the data so the page reloads on its next resume.
 */
package com.iqiyi.vipcashier.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.account.PayPageLauncher;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.ColorSpanUtil;
import com.iqiyi.basepay.util.LoadingDialog2;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.basepay.view.OffsetImageSpan;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.SingleGiftAdapter;
import com.iqiyi.vipcashier.adapter.SingleProductAdapter;
import com.iqiyi.vipcashier.adapter.VipPayTypeAdapter;
import com.iqiyi.vipcashier.contract.IUpgradeSingleContract$IUpgradeSingleView;
import com.iqiyi.vipcashier.contract.SubmitCallback;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.PriceDetailModel;
import com.iqiyi.vipcashier.model.ProductInfo;
import com.iqiyi.vipcashier.model.UpgradeSingleData;
import com.iqiyi.vipcashier.pad.VipQrcodeView;
import com.iqiyi.vipcashier.pingback.MovieCashierPingback;
import com.iqiyi.vipcashier.presenter.UpgradeSinglePresenter;
import com.iqiyi.vipcashier.presenter.UpgradeSingleResultPresenter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.views.VipAgreeView;
import com.iqiyi.vipcashier.views.VipDetailPriceCard;
import com.iqiyi.vipcashier.views.VipNopassView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeSingleFragment extends VipBaseFragment implements IUpgradeSingleContract$IUpgradeSingleView, PayUi {
    
    /**
     * Normalized in `onCreate` to exactly "1" or "0" and forwarded to the presenter on each load.
     */
    private String supportVipDiscount;
    /**
     * Also normalized to "1" or "0"; any other query value, or a missing one, becomes "0".
     */
    private String from;
    private String diyTag;
    private RecyclerView giftRecyclerView;
    private SingleGiftAdapter giftAdapter;
    private VipAgreeView agreeView;
    /**
     * Receives the load request; stays null until `setPresenter` runs, and while it is null no
     * data is ever requested.
     */
    private SubmitCallback presenter;
    private View contentPanel;
    private RecyclerView productRecyclerView;
    private View closeView;
    private TextView vodNameView;
    private TextView vodSubNameView;
    private TextView vodThirdNameView;
    private VipQrcodeView qrcodeView;
    private VipNopassView noPassView;
    private PayTypesView payTypesView;
    /**
     * Last pay type adopted through `setCurrentPayType`; `doPay`, `onPayClick` and
     * `refreshPriceCard` read it, and it keeps its old value when a product has no pay types.
     */
    private PayType currentPayType;
    /**
     * Product chosen in the product list; `buildPayParams` and `buildPriceDetail` dereference it
     * without a null check, so they must run only after a product is chosen.
     */
    private ProductInfo currentProduct;
    private VipDetailPriceCard priceCard;
    private View giftDividerView;
    /**
     * Set from `System.nanoTime()` at the end of `refreshWhole` and passed to
     * `TimeUtil.elapsedMillis` when paying, so it measures the time from layout to payment.
     */
    private long startTime = 0l;

    /**
     * Null until a successful reply and set back to null by `showPayResult`; `onResume` treats
     * null as "needs loading".
     */
    private UpgradeSingleData upgradeData;
    private SingleProductAdapter productAdapter;
    private VipPayTypeAdapter payTypeAdapter;
    private String fromVersion;
    private String fromCode;
    private String albumId;
    /**
     * Index of the chosen product in `upgradeData.productList`; it is only copied into
     * `currentProduct` when it lies inside the list bounds.
     */
    private int selectedPosition;
    private String vipType;
    private String moviePid;

    public UpgradeSingleFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saves the network state at creation; `refreshWhole` later overwrites it with the state
        // at layout time.
        isNetworkAvailable = ApiConfig.isNetworkAvailable(getActivity());
        CashierThemeConfig.applyThemeByType("1");
        // The arguments Bundle is turned into a Uri so the entry parameters can be read as query
        // parameters; with no Uri, all of them stay null.
        Uri uri = UriBundle.toUri(this.getArguments());
        if (uri != null) {
            fromCode = uri.getQueryParameter("fc");
            // An empty "fc" value falls back to the stored value from `PrefsUtil`, and an empty
            // "fv" below falls back the same way.
            if(StringUtils2.isEmpty(fromCode)){
                fromCode = PrefsUtil.getVipFc();
            }
            fromVersion = uri.getQueryParameter("fv");
            if(StringUtils2.isEmpty(fromVersion)){
                fromVersion = PrefsUtil.getAdCupidFv();
            }
            moviePid = uri.getQueryParameter("moviePid");
            vipType = uri.getQueryParameter("viptype");
            supportVipDiscount = uri.getQueryParameter("supportVipDiscount");
            // Any value other than "1", null included, is stored as "0", so the presenter always
            // receives one of two values.
            if(!"1".equals(supportVipDiscount)) supportVipDiscount = "0";
            from = uri.getQueryParameter("from");
            if(!"1".equals(from)) from = "0";
            albumId = uri.getQueryParameter("aid");
            diyTag = uri.getQueryParameter("diy_tag");
        }
        // Records the user this page was opened for, so `onResume` can detect an account switch.
        pageBlock = AccountState.getUserId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPayHandler(this);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_upgrade_single_frament, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user on resume means any open pay/login page launched elsewhere is closed
        // through `PayPageLauncher`.
        if (AccountState.isLoggedIn()) {
            PayPageLauncher.closePayPage();
        }
        String userId = AccountState.getUserId();
        // If the account changed since the page was opened, the page closes instead of showing
        // data for another user; an empty `pageBlock` skips this check.
        if (!StringUtils2.isEmpty(pageBlock) && !userId.equals(pageBlock)) {
            close();
            return;
        }
        pageBlock = userId;
        // Loads only once per data lifetime: it skips loading while data is present and reloads
        // after `showPayResult` has cleared it.
        if (presenter != null && upgradeData == null) loadUpgradeData();
        // Lets the pay handler set up in `onViewCreated` continue a payment that was in progress
        // when the page was left.
        payHandler.resumePay();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter and exit transitions both use the shared `LoadingDialog2` animations.
        if (enter) {
            return LoadingDialog2.createAnimation();
        } else {
            return LoadingDialog2.exitAnimation();
        }
    }

    /**
     * Binds only the views that exist for every data shape; the other views are looked up lazily
     * by the refresh methods once data arrives.
     */
    private void initView() {
        contentPanel = findViewByIdSafe(R.id.contentPannel);
        adjustPlayerLayout(contentPanel);

        vodNameView = (TextView) findViewByIdSafe(R.id.vodName);
        vodSubNameView = (TextView) findViewByIdSafe(R.id.vodSubName);
        vodThirdNameView = (TextView) findViewByIdSafe(R.id.vodThirdName);
        closeView = findViewByIdSafe(R.id.vod_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button finishes through `finishWithResult` rather than `close`, so
                    // the host gets a result back.
                    finishWithResult();
                }
            });
        }

        qrcodeView = (VipQrcodeView) findViewByIdSafe(R.id.qrcode_pannel);//付费二维码
    }

    /**
     * Runs last in `refreshWhole`, after `showGiftList` has looked up `giftDividerView`, so that
     * view is recoloured too; each view is skipped while it is still null.
     */
    public void updateThemeColors() {
        if (contentPanel != null) {
            contentPanel.setBackgroundColor(CashierThemeConfig.colorWhite);
        }
        if (vodNameView != null) {
            vodNameView.setTextColor(0xff222222);
        }
        if (vodThirdNameView != null) {
            vodThirdNameView.setTextColor(0xff999999);
        }
        if (giftDividerView != null) {
            giftDividerView.setBackgroundColor(0xfff7f7f7);
        }
    }

    @Override
    protected void onPaySuccess(String orderCode, String failReason, String waitingConfirm, String fv, String payType, String diy_tag, String fromCode, String vipType, String mPid, String dopayTime) {
        // Only the order code, fail reason, waiting-confirm value and pay type are passed on; the
        // other callback values are not used here.
        showPayResult(orderCode, failReason, waitingConfirm, payType);
    }

    private void loadUpgradeData() {
        if (presenter != null) {
            showDefaultLoading();
            // Each load starts a fresh QoS record that is later handed to the QR view and to the
            // result page.
            qosData = new QosDataModel();
            qosData.hasCashierPart2B = true;
            // Asynchronous: the reply arrives in `updateView` or `updateNetError`, and both
            // dismiss the loading shown above.
            presenter.onSubmit(albumId, moviePid, vipType, supportVipDiscount, from);
        }
    }

    /**
     * Assumes `upgradeData` is set and the layout contains `agree_pannel`; it passes the
     * `expcodeData` location as a one-item list and the FAQ location separately.
     */
    private void showAgreement() {
        agreeView = (VipAgreeView) findViewByIdSafe(R.id.agree_pannel);
        agreeView.setVisibility(View.VISIBLE);
        List<Location> list = new ArrayList<>();
        list.add(upgradeData.expcodeData);
        agreeView.bindLocations(list, upgradeData.FAQLoaction, null, "1", "", true);
    }

    /**
     * 显示礼品卡
     */
    private void showGiftList() {
        giftRecyclerView = (RecyclerView) findViewByIdSafe(R.id.giftView);
        giftDividerView = findViewByIdSafe(R.id.gift_divider);
        // A null gift group hides both the list and its divider; an empty, non-null group still
        // shows them with one column.
        if (upgradeData.giftCardLocationGroup != null) {
            int space = upgradeData.giftCardLocationGroup.size();
            GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
            // Fewer than two gifts give a one-column grid, two or more give two columns; for
            // example, three gifts lay out as 2 + 1.
            if (space >= 2) {
                manager = new GridLayoutManager(getContext(), 2);
            }
            manager.setOrientation(GridLayoutManager.VERTICAL);
            giftRecyclerView.setLayoutManager(manager);
            giftRecyclerView.setVisibility(View.VISIBLE);

            giftAdapter = new SingleGiftAdapter(getContext(), upgradeData.giftCardLocationGroup, "", albumId);
            giftRecyclerView.setAdapter(giftAdapter);

            giftDividerView.setVisibility(View.VISIBLE);

        } else {
            giftRecyclerView.setVisibility(View.GONE);
            giftDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the order request from `currentProduct` and `currentPayType`; `whetherNoPwd` is
     * copied as is into `isPasswordFree`, and a missing pay type gives empty `payType` and
     * `payUrl`.
     */
    public PayArg buildPayParams(String whetherNoPwd) {
        PayArg payArg = new PayArg();
        payArg.appKey = "YOUR_APP_KEY";
        payArg.pid = currentProduct.productId;
        payArg.payType = currentPayType != null ? currentPayType.payType : "";
        payArg.aid = albumId;
        payArg.fc = fromCode;
        payArg.fv = fromVersion;
        payArg.productName = currentProduct.productName;
        payArg.cashierName = "upgradesingle";
        payArg.productDesc = currentProduct.productDesc;
        payArg.payUrl = currentPayType != null ? currentPayType.payUrl : "";
        if (upgradeData != null) payArg.productType = upgradeData.productType;
        payArg.cashierVersion = "3";
        // The goods JSON is attached only when `goodsInfo` is non-empty, but its single entry is
        // built from `productCode` and `amount`; `autoRenew` is included only when it equals "3".
        if (!StringUtils2.isEmpty(currentProduct.goodsInfo)) {
            JSONArray goodsArray = new JSONArray();
            try {
                JSONObject goodsObj = new JSONObject();
                goodsObj.put("productCode", currentProduct.productCode);
                goodsObj.put("amount", currentProduct.amount);
                if ("3".equals(currentProduct.autoRenew)) {
                    goodsObj.put("autoRenew", currentProduct.autoRenew);
                }
                goodsArray.put(0, goodsObj);
            } catch (JSONException e) {
                Log2.logException(e);
            }
            payArg.goods = goodsArray.toString();
        }
        payArg.isPasswordFree = whetherNoPwd;
        // `hasDutTips` is set only when the pay type carries `dutTips` and
        // `PayCodeUtils.isAliCode` accepts its code; otherwise the field keeps whatever `PayArg`
        // starts with.
        if (null != currentPayType && !StringUtils2.isEmpty(currentPayType.dutTips) && PayCodeUtils.isAliCode(currentPayType.payType)) {
            payArg.hasDutTips = "true";
        }
        return payArg;
    }

    /**
     * Chooses the password-free flag for `startPay`: "0" when password-free is not opened, "1"
     * when it is opened and no window is required, and otherwise the option chosen in
     * `noPassView`.
     */
    private void doPay() {
        if (currentPayType != null && currentPayType.passwordFreeOpened) {
            if (upgradeData.showPasswordFreeWindow) {//判断二次弹出单次免密页面
                noPassView = (VipNopassView) findViewByIdSafe(R.id.nopass);
                // Outside dialog state the view plays a success animation, whose `onSuccess`
                // callback hides the view and pays with "1"; in dialog state it shows the price
                // and tips and waits for `onOptionSelected`.
                if (!noPassView.shouldShowDialog()) {//不是对话框状态
                    noPassView.showSuccessAnimation(currentPayType.iconUrl, currentPayType.name);
                } else {
                    noPassView.showPayInfo(currentPayType.iconUrl, currentPayType.name, upgradeData.productName, priceCard != null ? priceCard.getNeedPayPrice() : "", currentPayType.passwordFreeOpenTips);
                }
                noPassView.setVisibility(View.VISIBLE);
                noPassView.setOnCallback(new VipNopassView.Callback2() {
                    @Override
                    public void onOptionSelected(String option) {
                        // The option picked in the dialog goes straight into `isPasswordFree`, and
                        // the elapsed time is measured from the `startTime` set at layout.
                        startPay(currentPayType.payType, "upgradesingle", buildPayParams(option), true, TimeUtil.elapsedMillis(startTime));
                        MovieCashierPingback.sendPasswordFreeSeatShow(option);
                    }

                    @Override
                    public void onClose() {
                        // Closing only sends a pingback, so no payment starts and the view's own
                        // handling decides what stays visible.
                        MovieCashierPingback.sendPasswordFreeCloseShow();
                    }

                    @Override
                    public void onSuccess() {
                        noPassView.setVisibility(View.GONE);
                        startPay(currentPayType.payType, "upgradesingle", buildPayParams("1"), true, TimeUtil.elapsedMillis(startTime));
                    }
                });
                MovieCashierPingback.sendPasswordFreeShow();
            } else {
                startPay(currentPayType.payType, "upgradesingle", buildPayParams("1"), true, TimeUtil.elapsedMillis(startTime));
            }
        } else {
            // This path is reached when `currentPayType` is null or has no password-free setting;
            // `currentPayType.payType` is dereferenced here, so a pay type must be selected.
            startPay(currentPayType.payType, "upgradesingle", buildPayParams("0"), true, TimeUtil.elapsedMillis(startTime));
        }
    }

    /**
     * Reached only from the price card's submit callback, which `refreshPriceCard` installs only
     * when a pay type is selected, so `currentPayType` is non-null here.
     */
    private void onPayClick() {
        // check network
        if (!StringUtils2.isNetworkConnected(hostActivity)) {
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_loading_data_not_network));
            return;
        }
        // The pingback is sent before the login check, so it also fires for users who are then
        // sent to log in.
        MovieCashierPingback.sendPassportPayShow(moviePid, currentPayType.payType);
        // login check & doPay
        if (!AccountState.isLoggedIn()) {
            //显示登录页面
            ActionDispatcher.dispatch(hostActivity, 1, new JumpAction());
        } else {
            // After login the user presses pay again; `doPay` runs only when already logged in at
            // click time.
            doPay();
        }

    }

    @Override
    protected void onUserCancel(String errorCode, String errorMsg, String paymentId, String dopayTime, String fee, boolean isLogin, String order_code) {
        ToastUtil.showToastText(hostActivity, getString(R.string.p_cancel_pay));
    }

    /**
     * Skipped entirely for QR-code products (`displayType` 1), leaving the pay-type view in its
     * previous state.
     */
    private void refreshPayTypes() {
        if (currentProduct != null && currentProduct.displayType != 1) {
            List<PayType> payTypeList = new ArrayList<>();
            payTypeList = currentProduct.payTypes;
            payTypesView = (PayTypesView) findViewByIdSafe(R.id.paymethod_line);
            // A new adapter is created on every refresh, so each product switch rebuilds the
            // pay-type rows from that product's list.
            payTypeAdapter = new VipPayTypeAdapter(3);
            payTypesView.setPayTypeItemAdapter(payTypeAdapter);
            TextImageHelper.setRoundBackground(payTypesView, CashierThemeConfig.colorWhite, 6.0f);
            payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectCallback() {
                @Override
                public boolean shouldSelectPayType(PayType payType, int position) {
                    //付款方式发生变化回调
                    setCurrentPayType(payType);
                    // Returning true accepts every user selection; the view then treats that type
                    // as selected.
                    return true;
                }
            });
            if (payTypeList != null && payTypeList.size() > 0) {
                payTypesView.setVisibility(View.VISIBLE);
                payTypesView.setPayTypes(payTypeList, "");
                // After new types are set, the view's own default selection becomes
                // `currentPayType`, which also sends a payment pingback; with no default, the old
                // pay type is kept.
                if (payTypesView.getSelectedPayType() != null) {
                    setCurrentPayType(payTypesView.getSelectedPayType());
                }
            } else {
                payTypesView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after `refreshPayTypes`, because the callback and the content below are set only
     * when `currentPayType` exists; otherwise the card is shown with its previous content.
     */
    private void refreshPriceCard() {
        priceCard = (VipDetailPriceCard) findViewByIdSafe(R.id.price_card);
        // QR-code products hide the card, because `VipQrcodeView` shows its own price and pay
        // flow.
        if (currentProduct != null && currentProduct.displayType != 1) {
            priceCard.setVisibility(View.VISIBLE);
            if (currentPayType != null) {
                priceCard.setOnPriceCallback(new VipDetailPriceCard.PriceCallback() {
                    @Override
                    public void onSubmit() {
                        onPayClick();
                    }

                    @Override
                    public void onDetailToggle() {

                    }

                    @Override
                    public void onAnimationStart() {

                    }
                });
                priceCard.setDetailModel(buildPriceDetail());
                priceCard.refresh();
                // The button label comes from the server's pay-button location; without it the
                // label is empty.
                priceCard.setSubmitText(upgradeData.payButtonLocation != null ? upgradeData.payButtonLocation.text : "");
                if (upgradeData.vipServiceAgreementLocation != null) {
                    priceCard.bindLegacyAgreeInfo(upgradeData.vipServiceAgreementLocation.text, upgradeData.vipServiceAgreementLocation.url, upgradeData.agreementUpdate, "singleviptype");
                }
            }
            priceCard.setVisibility(View.VISIBLE);
        } else {
            priceCard.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the product list from `upgradeData.productList`; an empty or missing list hides it
     * and leaves `currentProduct` unchanged.
     */
    private void refreshProductList() {
        productRecyclerView = (RecyclerView) findViewByIdSafe(R.id.productRecyleView);
        if (upgradeData != null && upgradeData.productList != null && upgradeData.productList.size() > 0) {
            productRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            productRecyclerView.setLayoutManager(manager);
            // Starts with -1 as the selection and then reads back the index the adapter chose; the
            // bounds check below guards against -1 or an index past the end.
            productAdapter = new SingleProductAdapter(getContext(), upgradeData.productList, -1);
            productRecyclerView.setAdapter(productAdapter);

            selectedPosition = productAdapter.getSelectPostion();
            if(selectedPosition >= 0 && selectedPosition < upgradeData.productList.size()){
                currentProduct = upgradeData.productList.get(selectedPosition);
            }

            productAdapter.setOnProductCallback(new SingleProductAdapter.ProductCallback() {
                @Override
                public void onProductClick(ProductInfo productInfo, int position) {
                    // The click position is re-checked against the list, so an out-of-range
                    // position keeps the previous product while the three refreshes below still
                    // run.
                    selectedPosition = position;
                    if(upgradeData != null && upgradeData.productList != null &&
                            selectedPosition >=0 && selectedPosition < upgradeData.productList.size()){
                        currentProduct = upgradeData.productList.get(selectedPosition);
                    }

                    // The order matters: pay types set `currentPayType` before the price card
                    // reads it, and the QR view and price card switch visibility by the new
                    // product's `displayType`.
                    refreshPayTypes();//支付方式
                    refreshQrcode();//扫码购买
                    refreshPriceCard();//价格卡片
                }
            });
            productRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (upgradeData != null && upgradeData.productList != null) {
                        int index = parent.getChildPosition(view);

                        // Every item except the last gets a negative bottom offset of 10dp, so
                        // neighbouring cards overlap by 10dp; for example, with three products,
                        // items 0 and 1 overlap their successors and item 2 has no offset.
                        if (index != upgradeData.productList.size() - 1) {
                            int space = StringUtils2.dpToPx(getContext(), 10.0f);
                            outRect.bottom = -space;
                        }
                    }
                }
            });
        } else {
            productRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the three title lines; the subtitle is built as parallel lists of text pieces and
     * colours, so each `txtList.add` is paired with one `clrList.add` to keep the indexes aligned
     * for `ColorSpanUtil`.
     */
    private void refreshTitles() {
        String mutilTexts[] = null;
        Integer textColors[] = null;
        List<String> txtList = new ArrayList<>();
        List<Integer> clrList = new ArrayList<>();
        Integer period_color = 0xffa17435, dialogTitleColor = 0xff999999;
        // The pre-sale layout needs both the pre-sale flag and a non-empty `productShelf` time;
        // otherwise the normal layout below is used.
        if (upgradeData.isPreSale && !StringUtils2.isEmpty(upgradeData.productShelf)) {
            final String preSaleTitle = getString(R.string.p_single_pre_sale_movie, upgradeData.productName);
            vodNameView.setText(preSaleTitle);
            if (!StringUtils2.isEmpty(upgradeData.preSaleIcon)) {
                // The title is set as plain text first and replaced when the icon loads; a load
                // error keeps the plain title and is only logged.
                ImageLoader2.loadImage(getContext(), upgradeData.preSaleIcon, true, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int errorCode) {
                        Log2.logDebug("UpgradeSingleFragment", "Image load error,errorCode=" + errorCode);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap response, String tag) {
                        // The fragment may be detached by the time the image arrives; without a
                        // context the span cannot be built, so the title is left as is.
                        if(getContext() == null){
                            return;
                        }
                        SpannableStringBuilder sb = new SpannableStringBuilder(preSaleTitle + " ");
                        OffsetImageSpan imageSpan = new OffsetImageSpan(getContext(), response);
                        imageSpan.setOffsetX(StringUtils2.dpToPx(getContext(), 5.0f));
                        // The icon replaces the single trailing space added to the title, so the
                        // span covers exactly the index range [length, length + 1).
                        sb.setSpan(imageSpan, preSaleTitle.length(), preSaleTitle.length() + 1,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        vodNameView.setText(sb);
                    }

                });
            }
            // Pre-sale subtitle reads label, shelf time, " to ", expire time, with both times
            // formatted as "yyyy-MM-dd HH:mm" and drawn in the period colour.
            txtList.add(getString(R.string.p_single_movie_deadline_is));
            clrList.add(dialogTitleColor);
            txtList.add(TimeUtil.formatTimestamp(upgradeData.productShelf, "yyyy-MM-dd HH:mm"));
            clrList.add(period_color);
            txtList.add(" " + getString(R.string.p_to) + " ");
            clrList.add(dialogTitleColor);
            txtList.add(TimeUtil.formatTimestamp(upgradeData.productExpire, "yyyy-MM-dd HH:mm"));
            clrList.add(period_color);
            //第三行提示
            if (!StringUtils2.isEmpty(upgradeData.preSaleText)) {
                vodThirdNameView.setText(upgradeData.preSaleText);
                vodThirdNameView.setVisibility(View.VISIBLE);
            } else {
                vodThirdNameView.setVisibility(View.GONE);
            }

        } else {
            if ("1".equalsIgnoreCase(upgradeData.productType)) {//单片
                String productName = getString(R.string.p_single_buy_movie, upgradeData.productName) + upgradeData.productSubName;
                vodNameView.setText(productName);
                txtList.add(getString(R.string.p_single_movie_deadline3));
                clrList.add(dialogTitleColor);
                // A null or empty episode number is stored as "", so the text list never gets a
                // null piece.
                if(StringUtils2.isEmpty(upgradeData.productEpisodeNum)){
                    upgradeData.productEpisodeNum = "";
                }
                txtList.add(upgradeData.productEpisodeNum);
                clrList.add(period_color);
            } else {
                vodNameView.setText(getString(R.string.p_single_buy_movie, upgradeData.productName));
                // Other product types show the validity label, the period text and the "to" word
                // as one grey piece, followed by the deadline in the period colour.
                txtList.add(getString(R.string.p_single_movie_expire) + upgradeData.productPeriodText + getString(R.string.p_to));
                clrList.add(dialogTitleColor);
                txtList.add(upgradeData.productDeadline);
                clrList.add(period_color);
            }

            if (!StringUtils2.isEmpty(upgradeData.productEpisodeDesc)) {
                vodThirdNameView.setText(upgradeData.productEpisodeDesc);
                vodThirdNameView.setVisibility(View.VISIBLE);
            } else {
                vodThirdNameView.setVisibility(View.GONE);
            }
        }
        mutilTexts = txtList.toArray(new String[0]);
        textColors = clrList.toArray(new Integer[0]);
        ColorSpanUtil.setMultiColorText(vodSubNameView, mutilTexts, textColors);
    }

    /**
     * Shows the QR pay panel only for products with `displayType` 1 and hides it otherwise; the QR
     * view gets pay parameters built with password-free "0".
     */
    public void refreshQrcode() {
        if (qrcodeView == null) {
            return;
        }
        if (currentProduct != null && currentProduct.displayType == 1) {
            qrcodeView.setDetailModel(buildPriceDetail());
            qrcodeView.setInfo(getActivity(), currentProduct.qrcodeUrl, currentProduct.qrcodeType);
            qrcodeView.setDoPayParams(buildPayParams("0"), qosData);
            qrcodeView.showView();
            qrcodeView.setCallback(new VipQrcodeView.QrCodeCallback() {
                @Override
                public void onOrderSuccess(String orderCode) {
                    // An order placed by scanning goes to the result page with "378" as the
                    // waiting-confirm value and no pay type.
                    showPayResult(orderCode, "", "378", "");
                }

                @Override
                public void onPaySuccess() {
                    // A payment finished inside the QR view reloads the page data instead of
                    // opening the result page.
                    loadUpgradeData();
                }

                @Override
                public void onActionClick(int directAction) {

                }
            });
        } else {
            qrcodeView.hide();
        }
    }

    /**
     * The order is required: titles first, then the product list sets `currentProduct`, pay types
     * set `currentPayType`, and the price card needs both; theme colours come last because
     * `showGiftList` sets the divider they recolour.
     */
    private void refreshWhole(boolean reCreate) {
        boolean currentAvailable = ApiConfig.isNetworkAvailable(getContext());
        refreshTitles();
        refreshProductList();
        refreshPayTypes();
        refreshQrcode();
        showGiftList();
        showAgreement();
        refreshPriceCard();
        updateThemeColors();
        isNetworkAvailable = currentAvailable;
        // Resets the pay timer, so the elapsed time passed to `startPay` counts from the most
        // recent data layout.
        startTime = System.nanoTime();
    }

    /**
     * A failed request shows an error toast, reports QoS and a network-error pingback, and closes
     * the page; if the activity is gone, only the loading is dismissed.
     */
    @Override
    public void updateNetError(String orderCode, String errorCode, String layT, String fee) {
        dismissLoading();
        if (isActivityAvailable()) {
            ToastUtil.showToastText(getActivity(), getString(R.string.p_single_get_data_wrong));
            reportCashierQos("qiyue_vod", orderCode, "0", layT, fee, "0", diyTag, fromCode,
                    "upgradesingle", "", "", "", "0", "", "", "", "", "");
            PingbackSender.setResult(orderCode, PingbackSender.RESULT_NET_ERROR, 0L);
            PingbackSender.send();
            close();
        }

    }

    /**
     * Builds a price model without promotions, coupons or deductions: both price fields and both
     * original-price fields are copied from `currentProduct`, in CNY; for example, price 600 and
     * original 1200 fill `price`/`productPrice` with 600 and
     * `originalPrice`/`productOriginalPrice` with 1200.
     */
    private PriceDetailModel buildPriceDetail() {
        PriceDetailModel model = new PriceDetailModel();
        model.hasPromotion = false;
        model.couponDiscount = 0;
        model.discount = 0;
        model.currency = "CNY";
        model.price = model.productPrice = currentProduct.price;
        model.originalPrice = model.productOriginalPrice = currentProduct.originalPrice;
        model.promotionPrice = 0;
        model.deductAmount = 0;
        model.couponDiscount = 0;

        return model;
    }

    @Override
    public void setPresenter(SubmitCallback payPresenterBase) {
        if (payPresenterBase != null) {
            presenter = payPresenterBase;
        } else {
            presenter = new UpgradeSinglePresenter(this);
        }
    }

    private void setCurrentPayType(PayType payType) {
        //付款方式发生变化回调
        currentPayType = payType;
        // Every adoption sends a payment pingback, including the automatic default chosen in
        // `refreshPayTypes`.
        MovieCashierPingback.sendPaymentShow(payType.payType, moviePid);
    }

    private void showPayResult(String orderCode, String failReason, String waitingConfirm, String payType) {
        // Clearing the data makes `onResume` reload the page when the user comes back from the
        // result page.
        upgradeData = null;
        Uri uri = Uri.parse("qypay://payment/order?orderCode=" + orderCode);
        UpgradeSingleResultFragment resultFragment = new UpgradeSingleResultFragment();
        new UpgradeSingleResultPresenter(resultFragment);
        // The result page reads the order code from the Uri query; the remaining values travel as
        // Bundle extras, with the waiting-confirm argument stored under "dopayrequesttime".
        Bundle bundle = UriBundle.toBundle(uri);
        bundle.putString("fail", failReason);
        // The pay type is added only when non-empty, so the QR path, which passes "", leaves the
        // key absent.
        if (!StringUtils2.isEmpty(payType))
            bundle.putString("paytype", payType);
        bundle.putString("dopayrequesttime", waitingConfirm);
        bundle.putString("cash", "upgradesingle");
        bundle.putSerializable("qosdata", qosData);
        resultFragment.setArguments(bundle);
        showFragment(resultFragment, true);
    }

    @Override
    public void updateView(UpgradeSingleData upgradeSingleData, String orderCode, String currencyType, String nt) {
        dismissLoading();
        if (isActivityAvailable()) {
            long startLayout = System.nanoTime();
            long startApiTotal = System.currentTimeMillis();
            if (upgradeSingleData != null) {
                if ("A00000".equals(upgradeSingleData.code)) {//获取数据成功
                    upgradeData = upgradeSingleData;
                    refreshWhole(true);
                    // The layout time covers only `refreshWhole` and is measured against the
                    // `System.nanoTime()` start taken above.
                    String elapsedMillis = TimeUtil.elapsedMillis(startLayout);
                    //上报qos
                    reportCashierQos("qiyue_vod", orderCode, upgradeSingleData.cost,
                            "",
                            "",
                            elapsedMillis,
                            diyTag, fromCode, "upgradesingle", "", "", "", "0", "", "", "", "", "");
                    PingbackSender.setResult(orderCode, PingbackSender.RESULT_SUCCESS, 0L);
                    // The total time passed here is wall-clock milliseconds since `startApiTotal`,
                    // which is a separate clock from the layout measurement.
                    PingbackSender.send(TimeUtil.millisSince(startApiTotal));
                } else {
                    //上报qos
                    PingbackSender.send();
                    // The server message is shown when present; otherwise a generic load-failure
                    // string is used.
                    String errorMsg = upgradeSingleData.msg;
                    if (StringUtils2.isEmpty(errorMsg))
                        errorMsg = getString(R.string.p_single_get_data_wrong);
                    ToastUtil.showToastText(getActivity(), errorMsg);
                    reportCashierQos("qiyue_vod", orderCode, upgradeSingleData.cost, PingbackDefaultValue.DATA_ERROR,
                            upgradeSingleData.code,
                            "",
                            diyTag, fromCode, "upgradesingle", "", "", "", "0", "", "", "", "", "");
                    PingbackSender.setResult(orderCode, PingbackSender.RESULT_FAIL, 0L);
                    PingbackSender.send();
                    close();
                }
            } else {//数据解析异常
                //上报qos
                PingbackSender.send();
                ToastUtil.showToastText(getActivity(), getString(R.string.p_single_get_data_wrong));
                // A null reply is reported with the empty-data code, and the cost field is left
                // empty because there is no reply to read it from.
                reportCashierQos("qiyue_vod", orderCode, "", PingbackDefaultValue.DATA_ERROR, PingbackCode.EMPTY_DATA,
                        "",
                        diyTag,
                        fromCode,
                        "upgradesingle", "", "", "", "0", "", "", "", "", "");
                PingbackSender.setResult(orderCode, PingbackSender.RESULT_FAIL, 0L);
                PingbackSender.send();
                close();
            }
            // Sent after every reply while the activity is available, whether the data was laid
            // out or the page was closed.
            MovieCashierPingback.sendFcPingback(moviePid, albumId, fromCode);
        }
    }

}
