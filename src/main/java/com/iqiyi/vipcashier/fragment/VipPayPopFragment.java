/*
 * Shows a half-screen VIP cashier: it loads cashier data, lets the user pick a product and a pay
 * type, and starts payment. onViewCreated wires the views and calls onRetry, which asks the
 * presenter for data; updateSuccess stores the result in payData, selects a product and calls
 * refreshPage. refreshPage rebuilds the pay types, bundle, agreement, dialogs, QR code and price
 * card from the shared productModel and selectedPayType, so selectProduct must run before it. The
 * pay button leads to doPay, which sends logged-out users to login or a WeChat mini-program flow,
 * tracked by WxMiniPayManager.requestCount. Logged-in users go through the agreement dialog,
 * checkPasswordFree and goPay to startPay with a PayArg from buildPayParams. Closing and cancelled
 * payments both go through VipRetainHelper.
 */
package com.iqiyi.vipcashier.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.account.PayPageLauncher;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.pingback.QosStep;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.LoadingDialog2;
import com.iqiyi.basepay.util.PayCacheUtils;
import com.iqiyi.basepay.util.PrefsUtil;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.payment.decp.launcher.PayCodeUtils;
import com.iqiyi.payment.manage.WxMiniPayManager;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.payment.wx.WXInstallUtil;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipPayTypeAdapter;
import com.iqiyi.vipcashier.adapter.VipProductAdapter;
import com.iqiyi.vipcashier.contract.IVipPayPopContract$IVipPayView;
import com.iqiyi.vipcashier.contract.PayRequest;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.AdditionModel;
import com.iqiyi.vipcashier.model.BundleItem;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.model.GPadPayTypeModel;
import com.iqiyi.vipcashier.model.PopProductTitleModel;
import com.iqiyi.vipcashier.model.PriceDetailModel;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.pad.VipQrcodeView;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.presenter.VipPayPopPresenter;
import com.iqiyi.vipcashier.redpackage.RedEnvelopeManager;
import com.iqiyi.vipcashier.redpackage.RedPackagePingback;
import com.iqiyi.vipcashier.retain.helper.VipRetainHelper;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.util.VipDialogHelper;
import com.iqiyi.vipcashier.views.AgreementDialog;
import com.iqiyi.vipcashier.views.VipAgreeView;
import com.iqiyi.vipcashier.views.VipAutoRenewView;
import com.iqiyi.vipcashier.views.VipBunndleView;
import com.iqiyi.vipcashier.views.VipCrossPriceView;
import com.iqiyi.vipcashier.views.VipDetailPriceCard;
import com.iqiyi.vipcashier.views.VipNopassView;
import com.iqiyi.vipcashier.views.VipPopProductTitleView;
import com.iqiyi.vipcashier.vipname.QiyueTypeNames;
import com.iqiyi.vipcashier.vipname.VipTypeNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYCashierJumpUtils;

/**
 * Acts as the view for the popup presenter and as the PayUi for the inherited pay handler.
 * vipInfo, hostActivity, qosData, pageBlock and payHandler are used here but not declared here, so
 * they come from VipBaseFragment.
 */
public class VipPayPopFragment extends VipBaseFragment implements IVipPayPopContract$IVipPayView, PayUi
{
    // region Fields
    private ImageView closeButton;

    private VipProductAdapter productAdapter;
    private RecyclerView productRecyclerView;
    private RelativeLayout tranPannel;
    private RedEnvelopeManager redEnvelopeManager;
    private View scrollView;
    private VipPopProductTitleView productTitleView;

    private VipPayTypeAdapter payTypeAdapter;

    private View contentPanel;
    /**
     * Set through setPresenter. While it is null, onRetry and onResume do not load anything, so
     * the page stays empty.
     */
    private PayRequest presenter;
    /**
     * Set from System.nanoTime() in onCreate. TimeUtil.elapsedMillis turns it into the duration
     * that is passed to startPay.
     */
    private long startTime = 0;
    // Model
    private VipPayData payData;
    /**
     * productCode, productType and selectedIndex are copies taken from productModel, and only
     * selectProduct sets all three together.
     */
    private String productCode;
    private String productType;
    private int selectedIndex;

    private VipBunndleView bundleView;
    private VipAutoRenewView autoRenewView;
    private PayTypesView payTypesView;
    private VipNopassView nopassView;
    private VipCrossPriceView crossPriceView;
    private VipQrcodeView qrcodeView;
    /**
     * Set by onPayTypeSelected when the pay types view reports a selection. It stays null until
     * the first selection, so the price card callback and detail model are skipped until then.
     */
    private PayType selectedPayType;
    /**
     * The entry of payData.productList at selectedIndex. onPayTypeSelected also writes the chosen
     * pay type code and the isSpecialPay flag into it.
     */
    private CashierPayModel productModel;
    private VipDetailPriceCard priceCard;
    private VipAgreeView agreeView;
    /**
     * Created lazily by initRetainHelper, showRetainDialog or retainCashierPay, whichever runs
     * first. Only initRetainHelper installs the listener.
     */
    private VipRetainHelper retainHelper;

    // endregion
    private void initPayTypes(){
        // The adapter must be attached before the selection callback, because updatePayTypes later
        // feeds pay types into this view and reads back its selection.
        payTypeAdapter = new VipPayTypeAdapter(2);

        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        TextImageHelper.setRoundBackground(payTypesView, CashierThemeConfig.colorWhite, 6.0f);
        // shouldSelectPayType records the choice before onPayTypeSelected fires. Because it
        // returns true, the view accepts every selection the user makes.
        payTypesView.setOnPayTypeSelectedNewCallback(new PayTypesView.PayTypeSelectNewCallback() {

            @Override
            public boolean shouldSelectPayType(PayType payType, int position) {
                Log2.logInfo("payinall", "EVENT6:选中某支付方式");
                // Stores the choice in selectedPayType and productModel.payTypeCode, and sets
                // isSpecialPay when the code is "70".
                VipPayPopFragment.this.onPayTypeSelected(payType);
                return true;
            }

            @Override
            public void onPayTypeSelected(PayType payType, boolean selected) {
                // A deselection only needs new prices. A selection rebuilds the whole page,
                // because a change of isSpecialPay alters the bundle, the auto-renew title, the
                // red envelope and the price details.
                if(!selected) {
                    updatePriceCard();
                } else {
                    refreshPage();
                }
            }

            @Override
            public void onSwitchClicked() {}
        });
    }

    /**
     * Reuses a helper that showRetainDialog may already have created, then installs the listener
     * that acts on the retain dialog's choices.
     */
    private void initRetainHelper() {
        if(retainHelper == null) {
            retainHelper = new VipRetainHelper(hostActivity);
        }
        retainHelper.setListener(new VipRetainHelper.RetainListener() {
            @Override
            public void onStayCasher(String deductionCode, String requestFc) {

            }

            // Replaces fc and fv only with non-empty values, so an empty argument keeps the
            // current one. The delayed reload then sends the new values through onRetry.
            @Override
            public void onStayUseCoupon(int type, String s2, String s3) {
                if(!StringUtils.isEmpty(s2)) {
                    vipInfo.fc = s2;
                }

                if(!StringUtils.isEmpty(s3)) {
                    vipInfo.fv = s3;
                }

                delayedRefresh();
            }

            @Override
            public void onDirectPay() {
                // The duration is taken before the agreement dialog appears, so the time spent in
                // the dialog is not counted.
                final String duration = TimeUtil.elapsedMillis(startTime);
                // Agreeing and refusing both start the payment with an empty token and
                // passwordFreeCode "0". Agreeing also updates the agree icon on the price card.
                AgreementDialog.showAgreementIfNeeded(getContext(), payData.priceModel != null ? payData.priceModel.additionModel : null, new AgreementDialog.AgreementCallback() {
                    @Override
                    public void onAgreed() {
                        if (priceCard != null) {
                            priceCard.updateAgreeIcon();
                        }
                        startPay(selectedPayType.payType, vipInfo.productName,
                                buildPayParams(getBundleJson(), "", "0"), true, duration);
                    }

                    @Override
                    public void onRefused() {
                        startPay(selectedPayType.payType, vipInfo.productName,
                                buildPayParams(getBundleJson(), "", "0"), true, duration);
                    }
                });
            }

            @Override
            public void onQuitCasher(String lastRequestFc, String deductionCode) {
                // Leaving from the retain dialog goes through the overridden finishWithResult, so
                // the static tips flag is reset as well.
                finishWithResult();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        contentPanel = findViewByIdSafe(R.id.contentPannel);

        tranPannel = (RelativeLayout) findViewByIdSafe(R.id.tran_pannel);
        // A tap on the translucent area outside the panel and a tap on the close button both call
        // close(). close() asks the retain helper instead of finishing at once.
        tranPannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        closeButton = (ImageView) findViewByIdSafe(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        adjustPlayerLayout(contentPanel);

        // updateSuccess makes this view visible after a load, and it stops early when the view was
        // not found.
        scrollView = (ScrollView) findViewByIdSafe(R.id.scrollview);
        productTitleView = (VipPopProductTitleView) findViewByIdSafe(R.id.change_product_title);
        productRecyclerView = (RecyclerView) findViewByIdSafe(R.id.productRecyleView);
        bundleView = (VipBunndleView) findViewByIdSafe(R.id.buddle_line);
        payTypesView = (PayTypesView) findViewByIdSafe(R.id.paymethod_line);
        qrcodeView = (VipQrcodeView)findViewByIdSafe(R.id.qrcode_pannel);
        priceCard = (VipDetailPriceCard)findViewByIdSafe(R.id.price_card);
        autoRenewView = (VipAutoRenewView)findViewByIdSafe(R.id.auto_renew_line);
        agreeView = (VipAgreeView)findViewByIdSafe(R.id.agree_pannel);
        nopassView = (VipNopassView)findViewByIdSafe(R.id.nopass);
        crossPriceView = (VipCrossPriceView)findViewByIdSafe(R.id.divider_bottom);
        // Runs last because initPayTypes uses payTypesView, which is looked up just above.
        initPayTypes();
    }

    /**
     * Posts onRetry 500 ms later on the main thread. Nothing is posted when vipInfo is null, and
     * the call is skipped when the activity is gone or finishing by the time it fires. It is used
     * after coupon retention, red packet results, QR payment success, the mini-program return and
     * the freeze dialog.
     */
    private void delayedRefresh() {
        if(vipInfo != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(hostActivity != null && !hostActivity.isFinishing()) {
                        onRetry();
                    }
                }
            }, 500);
        }
    }
    private void updateAgreement() {
        if(agreeView == null) {
            return;
        }

        // Only a non-empty agreement list is bound. A null model or an empty list hides the view.
        if(payData.agreeModel != null && payData.agreeModel.list != null &&
                payData.agreeModel.list.size() > 0) {
            agreeView.bindAgreements(payData.agreeModel, productType, productCode);
        } else {
            agreeView.setVisibility(View.GONE);
        }
    }

    private void updateCrossPrice() {
        if(crossPriceView != null && payData.crossPriceModel != null) {
            // Does nothing when the server sent no cross-price model. The view then keeps whatever
            // it showed before.
            crossPriceView.setData(hostActivity, payData.crossPriceModel, -1);
        }
    }

    private void updateBundle() {
        if(bundleView == null) {
            return;
        }

        // The bundle is shown only when the product has a bundle list, the server marked the
        // bundle section as shown, and the selected pay type is not the special one ("70").
        // Otherwise the view is cleared and hidden, so getBundleJson returns "".
        if(productModel != null && payData.bundleModel != null &&
                payData.bundleModel.isShow && productModel.bundleList != null && !productModel.isSpecialPay) {

            // A bundleFlag of "1" pre-selects the bundle items. Any other value, including null,
            // leaves them unselected.
            boolean selected = "1".equals(productModel.bundleFlag);

            bundleView.setViptype(productModel.vipType);
            bundleView.bindData(payData.bundleModel, productModel.bundleList, selected);
            // Copies the selected bundle into vipInfo.channel, so the next request made with
            // vipInfo carries it. onRetry clears it when amount or vipPayAutoRenew is empty.
            vipInfo.channel = bundleView.getSelectedBunddleStr();
            bundleView.setIOnBunddleViewCallback(new VipBunndleView.BundleCallback() {});
        } else {
            bundleView.clearData();
            bundleView.setVisibility(View.GONE);
        }
    }

    /**
     * updateSuccess calls this once per load, before the product list and page are rebuilt.
     */
    private void resetAutoRenew() {
        if(autoRenewView == null) {
            return;
        }

        if(payData != null) {
            autoRenewView.refresh();
        }
    }

    private void updateAutoRenewTitle() {
        if(autoRenewView == null) {
            return;
        }

        // productModel is read without a null check, so this needs a selected product, which
        // updateSuccess provides before refreshPage.
        if(payData != null) {
            String defautlAutoRenewTitle;

            defautlAutoRenewTitle = productModel.normalTitle;
            // Special-pay products show autoRenewTitle and all others show normalTitle. For
            // example, choosing pay type "70" switches the title to autoRenewTitle on the next
            // refresh.
            String autoRenewTitle = productModel.isSpecialPay ? productModel.autoRenewTitle : defautlAutoRenewTitle;
            autoRenewView.setAutoRenewTitle(autoRenewTitle, payData.autoRenewDialogStr);
        }
    }

    /**
     * 刷新页面
     */
    private void refreshPage() {
        // Pay types go first because they set selectedPayType and isSpecialPay, which the title,
        // bundle, price card, QR code and red envelope read. resumeQuickPay goes last so that any
        // automatic payment uses the rebuilt state.
        updatePayTypes();

        if(productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        updateAutoRenewTitle();

        updateProductTitle();

        // 更新赠品
        updateBundle();

        // 更新协议
        updateAgreement();

        // 展示弹窗
        showDialog();

        updateQrcode();
        updatePriceCard();
        updateCrossPrice();

        resumeQuickPay();
    }

    private void updatePayTypes() {
        if(productModel == null || payTypesView == null) {
            return;
        }

        // A displayMode of 1 means QR mode, which updateQrcode and updatePriceCard handle. Here
        // the pay list is hidden, as it is when payTypeList is null.
        if(productModel.displayMode != 1) {
            payTypesView.setVisibility(View.VISIBLE);
            List<PayType> payTypes = productModel.payTypeList;
            if(payTypes != null) {
                String payTypeCode = productModel.payTypeCode;
                // 免登录流程回来时沿用之前选中的支付方式
                if(!StringUtils.isEmpty(vipInfo.source) && WxMiniPayManager.requestCount == 1 &&
                        AccountState.isLoggedIn()) {
                    payTypeCode = vipInfo.source;
                    vipInfo.source = "";
                }
                payTypesView.setPayTypes(payTypes, payTypeCode);
                // Forwards the view's default or restored selection, so selectedPayType matches
                // what is on screen even when the user has not tapped anything.
                if(payTypesView.getSelectedPayType() != null) {
                    onPayTypeSelected(payTypesView.getSelectedPayType());
                }
                return;
            }
        }
        payTypesView.setVisibility(View.GONE);
    }

    /**
     * WxMiniPayManager.requestCount works as a small state: doPay sets it to 1 before sending a
     * logged-out user to login. If the user is logged in when the page refreshes, it becomes 2 and
     * the payment is restarted with a quick-pay pingback block. Any other refresh resets it to 0,
     * which drops the pending quick pay.
     */
    private void resumeQuickPay() {

        // 如果登录成功，并且是微信免登录进入
        if (WxMiniPayManager.requestCount == 1 &&
                AccountState.isLoggedIn()){
            WxMiniPayManager.requestCount = 2;
            String pingbackBlock = "";
            if(selectedPayType != null) {
                // This non-empty block ends up as the token in buildPayParams, so the resumed
                // payment is sent with payFlag "0_1".
                pingbackBlock = "passport_pay_un_" + selectedPayType.payType + "_quickpay_dopay";
            }
            doPay(pingbackBlock);
        } else {
            WxMiniPayManager.requestCount = 0;
        }
    }


    private void checkAgreement() {
        // There are three cases. A logged-out user with loginGuide "1" gets dispatch action 11
        // once, since the guide is cleared and extra is set to "1". A logged-in user gets an empty
        // extra. Any other logged-out user gets the interaction guide, whose outcome decides
        // extra.
        if (!AccountState.isLoggedIn() && "1".equals(vipInfo.loginGuide)) {
            vipInfo.loginGuide = "";
            vipInfo.extra = "1";

            ActionDispatcher.dispatch(hostActivity, 11,
                    new JumpAction("", vipInfo != null ? vipInfo.rpage : ""));
        } else if(AccountState.isLoggedIn()){
            vipInfo.extra = "";
        } else {

            VipDialogHelper.showInteractGuide(hostActivity, vipInfo != null ? vipInfo.rpage : "", new PayCallback(){

                @Override
                public void onFail(Object o) {
                    vipInfo.extra = "";
                }

                @Override
                public void onSuccess(Object o) {
                    vipInfo.extra = "1";
                }
            });

        }
    }


     /**
      * Builds the price breakdown from productModel and the selected pay type. A special-pay
      * product uses vipPrice as both price and original price, and skips the coupon, the bundle
      * lines and the red envelope fields. For example, a vipPrice of 1200 gives price 1200 and
      * originalPrice 1200 with no couponDiscount.
      */
     private PriceDetailModel buildDetailModel() {
        PriceDetailModel detailModel = new PriceDetailModel();
        detailModel.productName = productModel.name;
        detailModel.originalPrice = productModel.originalPrice;
        detailModel.price = productModel.price;

        if(productModel.coupon != null && !productModel.isSpecialPay) {
            detailModel.couponDiscount = productModel.coupon.couponFee;
        }

        if(productModel.isSpecialPay) {
            detailModel.price = productModel.vipPrice;
            detailModel.originalPrice = detailModel.price;
        }

        if(selectedPayType != null) {
            // The pay type's own reduction is shown separately from the coupon discount.
            detailModel.discount = selectedPayType.minusFee;
        }

        detailModel.orderPrice = productModel.orderPrice;
        detailModel.renewType = productModel.payAutoRenew;
        detailModel.currency = productModel.priceUnit;

        detailModel.isEnabled = true;

        String vipTypeCodeStr = productModel.vipType;

        // Adds one detail line per selected bundle item, with its name, sale price and amount. The
        // bundle title is "" when the server sent no bundle model.
        if(bundleView != null && !productModel.isSpecialPay) {
            List<BundleItem> selectedBundle = bundleView.getSelectedBuddleList();

            if(selectedBundle != null && selectedBundle.size() >= 1) {
                detailModel.bundleTitle = payData.bundleModel != null ? payData.bundleModel.title : "";
                detailModel.itemList = new ArrayList<>();
                for (int i = 0; i < selectedBundle.size(); i++) {
                    PriceDetailModel.PayDetailItem item = new PriceDetailModel.PayDetailItem();
                    item.title = selectedBundle.get(i).showName;
                    item.price = selectedBundle.get(i).salesPrice;
                    item.count = selectedBundle.get(i).productAmount;
                    detailModel.itemList.add(item);
                }
            }
        }
        detailModel.preferPriceEnabled = true;

        // Red envelope fields are copied only when the envelope is shown, has a positive
        // retryCount and the pay is not special. preferPriceEnabled stays true unless showInvoice
        // is also set; then it follows switchModel.isHasPreferenPrice, which the red envelope's
        // onRetry sets to true.
        if (productModel.redEnvelope != null && productModel.redEnvelope.showCoupon &&
                productModel.redEnvelope.retryCount > 0 && !productModel.isSpecialPay){
                detailModel.retryCount = productModel.redEnvelope.retryCount;
                detailModel.pageTitle = productModel.redEnvelope.pageTitle;
                detailModel.showBadge = productModel.redEnvelope.showBadge;
                detailModel.enableCoupon = productModel.redEnvelope.enableCoupon;
                detailModel.minCount = productModel.redEnvelope.minCount;
            if(productModel.redEnvelope.showInvoice && productModel.redEnvelope.retryCount > 0) {
                detailModel.preferPriceEnabled = payData.switchModel.isHasPreferenPrice;
            }
        }

        detailModel.preferType = productModel.preferType;
        return detailModel;
    }
    /**
     * Does nothing without a product or a card view, and hides the card in QR mode. The callback,
     * detail model and agreement info are refreshed only once a pay type is selected. The button
     * text and visibility are updated in every other case.
     */
    private void updatePriceCard() {
        if(productModel == null || priceCard == null) {
            return;

        }

        if(productModel.displayMode == 1) {
            priceCard.setVisibility(View.GONE);
            return;
        } else if(selectedPayType != null) {
            priceCard.setOnPriceCallback(new VipDetailPriceCard.PriceCallback(){

                @Override
                public void onAnimationStart() {
                    // Turns off the coupon flag when the card starts its animation, so the next
                    // buildDetailModel sends enableCoupon false.
                    if (null != productModel && null != productModel.redEnvelope) {
                        productModel.redEnvelope.enableCoupon = false;
                    }
                }

                @Override
                public void onDetailToggle() {

                }

                @Override
                public void onSubmit() {
                    Log2.logInfo("payinall","EVENT13:点击支付按钮");
                    // The price card's pay button starts the full doPay flow with an empty
                    // pingback block, which buildPayParams turns into payFlag "1_1" unless
                    // vipInfo.needRefresh and needReload are both set.
                    doPay("");
                }
            });

            priceCard.setDetailModel(buildDetailModel());
            priceCard.refresh();

            if(payData.priceModel != null &&
                    !StringUtils.isEmpty(payData.priceModel.agreeTitle)) {
                if(payData.priceModel != null && payData.priceModel.additionModel != null) {
                    // Resets the shared additionModel's default state from the current product on
                    // every refresh, because the agreement dialog in doPay reads it later.
                    payData.priceModel.additionModel.isDefault = productModel.defaultAddition;
                }
                priceCard.bindAgreeInfo(payData.priceModel, productModel.vipType);
            } else {
                priceCard.hideAgreeInfo();
            }
        }

        // Products whose payAutoRenew is "3" use the auto-pay button text, and the rest use the
        // normal text. Without a price model the button text is "".
        String buttonText = payData.priceModel != null ? ("3".equals(productModel.payAutoRenew) ?
                payData.priceModel.autoPayButtonText : payData.priceModel.payButtonText) : "";
        priceCard.setSubmitText(buttonText);

        List<PayType> payTypes = productModel != null ? productModel.payTypeList : null;
        // The card is hidden when the product has no pay types, even when a pay type was selected
        // earlier.
        if(payTypes == null || payTypes.size() <= 0) {
            priceCard.setVisibility(View.GONE);
        } else {
            priceCard.setVisibility(View.VISIBLE);
        }
    }

    private void initProductList() {
        if(productRecyclerView == null) {
            return;
        }


        // Products scroll horizontally inside the outer ScrollView. Nested scrolling is turned off
        // so that the two do not compete for vertical drags.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecyclerView.setLayoutManager(manager);
        productRecyclerView.setNestedScrollingEnabled(false);
        productRecyclerView.setVisibility(View.VISIBLE);

        VipProductAdapter.ProductCallback productCallback = new VipProductAdapter.ProductCallback() {

            @Override
            public void onProductSelected(CashierPayModel select, int pos) {
                Log2.logInfo("payinall","EVENT2：选中某套餐productAdapter onSelected");
                // The selection is stored first and the theme applied from the new productType, so
                // refreshPage draws with the new product's colours.
                selectProduct(pos);
                CashierThemeConfig.applyThemeByType(productType);

                // UI刷新
                refreshPage();

                // 滚动处理
                if(productRecyclerView != null) {
                    productRecyclerView.smoothScrollToPosition(pos);
                }
            }

            @Override
            public void onCountdownFinish() {
                Log2.logInfo("payinall","EVENT14:从小程序支付回来，去刷新当前收银台");
                delayedRefresh();
            }

            @Override
            public void onUpgradeClick(CashierPayModel select, int pos) {

            }
        };
        // A new adapter is created on every successful load, with the index chosen in
        // updateSuccess. When the server sent no switch model, the package-number flag is false.
        productAdapter = new VipProductAdapter(getContext(), payData.productList, selectedIndex, 0, payData.switchModel != null ? payData.switchModel.bPackageNumber : false);
        productRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnProductCallback(productCallback);
        // Posted so that it runs after the RecyclerView has laid out. It scrolls only when the
        // server's selectProductIndex is 2 or more.
        productRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if(payData.selectProductIndex >= 2) {
                    productRecyclerView.smoothScrollToPosition(payData.selectProductIndex);
                }
            }
        });
    }

    private void updateProductTitle() {
        if(productTitleView == null) {
            return;
        }

        productTitleView.setVisibility(View.VISIBLE);
        // Creates a title model when the server sent none. An empty title is filled with the
        // current product's name and stored in payData, so it keeps that name until the next load
        // replaces payData.
        if (payData.popProductTitleModel == null){
            payData.popProductTitleModel = new PopProductTitleModel();
        }
        if (StringUtils.isEmpty(payData.popProductTitleModel.title)){
            payData.popProductTitleModel.title = productModel.name;
        }
        productTitleView.bind(payData.popProductTitleModel);
        productTitleView.setCallback(new VipPopProductTitleView.SubTitleClickListener() {
            @Override
            public void onSubTitleClick() {

                // Maps the product type to the full cashier type: "4" gives "diamond", "13" gives
                // "fun" and anything else gives "vip". The full cashier opens with the same album,
                // fr, fc, fv, amount and auto-renew values, and with isAppoint "1".
                String type = productType.equals("4")?
                        "diamond":productType.equals("13")?
                         "fun": "vip";
                PayConfiguration configuration = new PayConfiguration.Builder().
                        setVipCashierType(type).
                        setAlbumId(vipInfo.aid).
                        setFr(vipInfo.fr).
                        setFc(vipInfo.fc).
                        setFv(vipInfo.fv).
                        setAmount(vipInfo.amount).
                        setVipPayAutoRenew(vipInfo.vipPayAutoRenew).
                        setIsAppoint("1").
                        build();

                QYCashierJumpUtils.toVipCashier(getActivity(),configuration);
            }
        });
    }

    /**
     * Any red envelope dialog that is already open is dismissed first. Then loginResultType
     * decides what to show: 3 shows the default login dialog (only with a non-empty message), 2
     * shows the login tip, and 1 or any other value shows the red envelope.
     */
    private void showDialog(){
        int loginResultType = payData.loginResultType;
        if(redEnvelopeManager != null) {
            redEnvelopeManager.dismissDialog();
        }

        if (loginResultType == 3){
            if(!StringUtils.isEmpty(payData.defaultLoginStr)){
                showLoginDialogWithMsg(payData.defaultLoginStr, loginResultType);
            }

        }else if (loginResultType ==2){
            showLoginTip(loginResultType);
        }else if (loginResultType ==1){
            showRedEnvelope(loginResultType);
        }else {
            showRedEnvelope(loginResultType);
        }
    }

    public void updateQrcode(){
        if(qrcodeView == null) {
            return;
        }

        // QR mode applies only to a product with displayMode 1. Otherwise the QR panel is hidden
        // and the price card and pay list carry the page.
        if(productModel != null && productModel.displayMode == 1) {
            qrcodeView.setDetailModel(buildDetailModel());

            // The server's pad model is reused and changed in place. When there is none, a fresh
            // one is used. The switch model must be present here.
            GPadPayTypeModel model = payData.padPayTypeModel != null ? payData.padPayTypeModel : new GPadPayTypeModel();
            model.isMoreSence = productModel.isMoreScene;
            model.defaultScanPayType = payData.switchModel.defaultScanPayType;
            qrcodeView.setInfo(hostActivity, productModel.selectedPayType, model);
            // Calling buildPayParams here also clears vipInfo.needRefresh and needReload, so a
            // later payment built after this refresh no longer sees them.
            qrcodeView.setDoPayParams(buildPayParams(getBundleJson(), "", "0"), qosData);
            qrcodeView.showView();
            qrcodeView.setCallback(new VipQrcodeView.QrCodeCallback(){

                @Override
                public void onPaySuccess() {
                    delayedRefresh();
                }

                @Override
                public void onOrderSuccess(String token) {
                    jumpToPayResult(token, "378", "", vipInfo.productName, "", productCode,
                            vipInfo.s2, vipInfo.s3, vipInfo.s4, vipInfo.rpage);
                }

                @Override
                public void onActionClick(int action) {
                }
            });
        } else {
            qrcodeView.hide();
        }
    }

    @Override
    public void finishWithResult() {
        super.finishWithResult();
        // hasShownTips is static, so it would otherwise carry over to the next cashier opened in
        // the same process.
        AdditionModel.hasShownTips = false;
    }

    // region Actions and Callbacks
    @Override
    public void onBackPressedInFragment() {
        close();
    }

    @Override
    public void close() {
        showRetainDialog();
    }

    /**
     * When no product is loaded, for example after a failed load, the page finishes at once.
     * Otherwise the retain helper gets the product, the coupon codes and the auto-renew state ("3"
     * means true). Its choice comes back through the listener set in initRetainHelper.
     */
    private void showRetainDialog() {
        if(productModel == null) {
            finishWithResult();
            return;
        }

        if(retainHelper == null) {
            retainHelper = new VipRetainHelper(hostActivity);
        }
        retainHelper.requestRetainOnQuit(productModel.vipType, productModel.pid,
                vipInfo.fc, vipInfo.fv,
                String.valueOf(productModel.amount),
                "3".equals(productModel.payAutoRenew),
                payData.make_prices, payData.needSendRedPacket, payData.self_e);
    }

    @Override
    public void onRetry() {
        if(presenter != null) {
            showDefaultLoading();
            // If either preset amount or vipPayAutoRenew is missing, both are cleared together
            // with the bundle channel, so the request never carries only half of a preset.
            if (StringUtils.isEmpty(vipInfo.amount) || StringUtils.isEmpty(vipInfo.vipPayAutoRenew)) {
                vipInfo.amount = "";
                vipInfo.vipPayAutoRenew = "";
                vipInfo.channel = "";
            }
            // Each request gets a new QoS record, which sendPingback fills in if a later doPay
            // step fails.
            qosData = new QosDataModel();
            presenter.startPay(vipInfo, new PayCallback() {
                @Override
                public void onFail(Object o) {
                    reportQosTimings(null);
                }

                @Override
                public void onSuccess(Object o) {
                    // The presenter's timing map is reported when the result is a HashMap. Any
                    // other result, and any failure, reports null timings.
                    if (o instanceof HashMap) {
                        reportQosTimings((HashMap) o);
                    } else {
                        reportQosTimings(null);
                    }

                }
            });
        }
    }

    @Override
    public void checkNetwork() {
        // After the base network check, the panel background and the close icon are themed for
        // light or dark mode.
        super.checkNetwork();
        if (contentPanel != null) {
            contentPanel.setBackgroundColor(CashierThemeConfig.colorLightRed);
        }

        if(closeButton != null) {
            ThemeViews.setImageResMode(closeButton, R.drawable.p_close_5_light, R.drawable.p_close_5_dark);
        }
    }
    // endregion


    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the start time for the payment durations that startPay receives later.
        startTime = System.nanoTime();

        PingbackReporter.setPageName("Half_Mobile_Cashier");
        RedPackagePingback.setPageName("Half_Mobile_Cashier");
        isNetworkAvailable = ApiConfig.isNetworkAvailable((Context) getActivity());
        // pageBlock keeps the user id, or "" when logged out, and onResume compares it to detect a
        // change of account.
        if(AccountState.isLoggedIn()) {
            pageBlock = AccountState.getUserId();
        } else {
            pageBlock = "";
        }
        Uri uri = UriBundle.toUri(getArguments());

        // vipInfo is rebuilt from the fragment arguments only when they convert to a Uri. The
        // product name and theme are taken from its pid and vipType.
        if(uri != null) {
            vipInfo = new CashierParams();
            vipInfo.parseUri(uri);
            vipInfo.productName = VipTypeNames.getVipFloatType(vipInfo.pid);

            CashierThemeConfig.applyThemeByType(vipInfo.vipType);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return enter ? LoadingDialog2.createAnimation() : LoadingDialog2.exitAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_pay_pop_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNetwork();

        // Pay pages that were opened for login are closed once the user is logged in.
        if(AccountState.isLoggedIn()){
            PayPageLauncher.closePayPage();
        }
        vipInfo.needRefresh = false;
        String newAuthorizedCookie = AccountState.getUserId();

        // When the user id differs from pageBlock, the account changed since the last check, so
        // data is reloaded with needRefresh set. For example, a user who opens the page logged out
        // (pageBlock "") and comes back logged in as a different id gets a reload. When getUserId
        // still matches the onCreate value, the first resume does not repeat the load started in
        // onViewCreated.
        if(!newAuthorizedCookie.equals(pageBlock)) {
            if(presenter != null) {
                showDefaultLoading();
                vipInfo.needRefresh = true;
                qosData = new QosDataModel();
                presenter.startPay(vipInfo, new PayCallback() {
                    @Override
                    public void onFail(Object o) {
                        reportQosTimings(null);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (o instanceof HashMap) {
                            reportQosTimings((HashMap) o);
                        } else {
                            reportQosTimings(null);
                        }

                    }
                });
            }

            pageBlock = newAuthorizedCookie;
        } else {
            vipInfo.extra = "";
        }

        // The inherited pay handler resumes after every resume, whether or not a reload started.
        payHandler.resumePay();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pay handler comes first, the views are found before loading (updateSuccess needs
        // them), and the retain listener is installed after the first request has been sent.
        initPayHandler(this);
        initViews();

        onRetry();

        initRetainHelper();
    }


    @Override
    protected void onFreezeDialogClosed() {
        delayedRefresh();
    }
    // endregion

    @Override
    public void updateError(String error, String orderCode, String token, String fr, String fc, String extra) {
        // Ignored when the activity is gone. Otherwise it hides loading, shows the error and
        // reports QoS with the fr and fc returned for the failed request.
        if(!isActivityAvailable()) {
            return;
        }

        dismissLoading();
        showError(error);
        reportCashierQos(QiyueTypeNames.getQiyueType(vipInfo.vipType), orderCode, token,
                fr, fc, "", vipInfo.diyTag, vipInfo.fc, vipInfo.productName, vipInfo.s2, vipInfo.s3, vipInfo.s4,
                "0", vipInfo.fv, "0", vipInfo.gateway, vipInfo.pid, extra);
    }

    @Override
    public void updateSuccess(VipPayData lastVipData, String orderCode, String token, String extra) {
        // Nothing is drawn when the activity is gone or the scroll view is missing, although
        // loading is dismissed in the second case.
        if(!isActivityAvailable()) {
            return;
        }

        dismissLoading();
        if(scrollView == null) {
            return;
        }
        // Both clocks are read before rendering, so the draw time and the pingback interval cover
        // the page build below.
        long currentTime = System.currentTimeMillis();
        long nanoTime = System.nanoTime();
        reportCashierQos(QiyueTypeNames.getQiyueType(vipInfo.vipType), orderCode, token,
                "", "", "", vipInfo.diyTag, vipInfo.fc, vipInfo.productName, vipInfo.s2, vipInfo.s3, vipInfo.s4,
                "0", vipInfo.fv, "0", vipInfo.gateway, vipInfo.pid, extra);

        scrollView.setVisibility(View.VISIBLE);

        AccountState.refreshVipState();
        AccountState.refreshLoginState();


        vipInfo.extra = "";
        // The order matters: payData must be set before selectProduct reads productList, and the
        // product must be selected before the product list and refreshPage use productModel.
        // unpacked is reset so that a red packet result from an earlier load is not reused.
        payData = lastVipData;
        vipInfo.unpacked = 0;
        vipInfo.extraData = payData.self_e;
        // The index comes from the presenter's getPayType and, with no presenter, defaults to the
        // first product. It must lie within productList.
        selectedIndex = presenter != null ? presenter.getPayType() : 0;
        selectProduct(selectedIndex);
        resetAutoRenew();
        initProductList();
        refreshPage();

        checkAgreement();

        // 收银台pingback
        PingbackReporter.sendPayResultPingbacks(vipInfo, payData.abTest,
                getBlock(),
                payData.self_ext,
                payData.self_e,
                payData.self_bkt,
                payData.self_r_area);
        reportDrawInfo(TimeUtil.elapsedMillis(nanoTime),"0");
        PingbackSender.send(TimeUtil.millisSince(currentTime));
    }

    /**
     * The bundle JSON is sent only while the bundle view is visible, so a hidden bundle never
     * reaches the order.
     */
    public String getBundleJson() {
        String bundle = "";

        if(bundleView != null && bundleView.getVisibility() == View.VISIBLE) {
            bundle = bundleView.getSelecteBunddleJson();
        }

        return bundle;
    }

    private void doPayAfterAuth(final String passwordFreeCode, String token, final String orderCode){
        // The pay type used for the result page is the selected code with "MINI" appended. For
        // example, a code X gives "XMINI", and no selection gives just "MINI".
        final String payTypeMini = (selectedPayType!=null?selectedPayType.payType:"")+"MINI";
        // When the mini-program returned a token, it is used to log in first. After a successful
        // login, a returned order code goes to the result page and no order code reloads the
        // cashier. A failed login, or a missing token, opens the login page (dispatch 1) with a
        // toast, but only while the activity is alive and the user is still logged out.
        if(!StringUtils.isEmpty(token)) {
            DeviceIdProvider.loginByAuth(token, new PayCallback() {

                @Override
                public void onFail(Object o) {
                    Log2.logInfo("payinall","loginByAuth onFail");

                    Log2.logInfo("payinall","EVENT15:从小程序支付回来，去登录页");
                    // Waits 500 ms before checking whether the user is logged in and whether the
                    // activity is still alive.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!(hostActivity == null || hostActivity.isFinishing() || AccountState.isLoggedIn())) {
                                ActionDispatcher.dispatch(hostActivity, 1,
                                        new JumpAction("", vipInfo != null ? vipInfo.rpage : ""));
                                ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_login_toast));
                            }
                        }
                    },500);
                }


                @Override
                public void onSuccess(Object o) {
                    Log2.logInfo("payinall2","loginByAuth onSuccess and result:" + o);
                    if(!StringUtils.isEmpty(orderCode)) {
                        //微信小程序支付返回后直接进入付费结果页
                        Log2.logInfo("payinall","EVENT13:从小程序支付回来，去支付结果页");
                        jumpToPayResult(orderCode, payTypeMini, passwordFreeCode,
                                vipInfo.productName, "", productCode,
                                vipInfo.s2, vipInfo.s3, vipInfo.s4, vipInfo.rpage);
                    } else {
                        Log2.logInfo("payinall","EVENT14:从小程序支付回来，去刷新当前收银台");
                        //微信小程序支付返回后刷新页面
                        delayedRefresh();
                    }
                }
            });
        } else {
            Log2.logInfo("payinall","EVENT16:从小程序支付回来，去登录页");
            if(!(hostActivity == null || hostActivity.isFinishing() || AccountState.isLoggedIn())) {
                ActionDispatcher.dispatch(hostActivity, 1,
                        new JumpAction("", vipInfo != null ? vipInfo.rpage : ""));
                ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_login_toast));
            }
        }
    }

    /**
     * Has no bounds check: the index must be a valid position in payData.productList. It keeps
     * productCode and productType in step with productModel.
     */
    private void selectProduct(int index) {
        selectedIndex = index;
        productModel = payData.productList.get(selectedIndex);
        productCode = productModel.pid;
        productType = productModel.vipType;
    }

    private void showLoginTip(int loginType){
        CashierPayModel model = productModel;
        if(model == null) {
            return;
        }

        // The tip is shown only when there is a real discount. For example, price 1500 with
        // originalPrice 3000 shows it, while equal prices do not. It is also shown at most once
        // per payData, through switchModel.isShowLoginDialog.
        int min = model.price;
        int max = model.originalPrice;
        if(min >= max){
            return;
        }

        if(payData.switchModel.isShowLoginDialog){
            return;
        }else{
            payData.switchModel.isShowLoginDialog = true;
        }

        VipDialogHelper.showLoginGuideDialog(hostActivity, model.dialogTitle, model.name,
                model.priceUnit, min, max, loginType);
    }

    private void showRedEnvelope(int loginType) {
        // Once the float has been used (showRedEnvelopeFloatOnce), or for a special-pay product,
        // no envelope is shown.
        if (payData.switchModel.showRedEnvelopeFloatOnce ||
                productModel.isSpecialPay) {
            return;
        }

        if(redEnvelopeManager == null) {
            redEnvelopeManager = new RedEnvelopeManager(hostActivity, getContext(), contentPanel);
        }

        redEnvelopeManager.show(productModel, productModel.redEnvelope, loginType, new RedEnvelopeManager.RedPackageListener() {
            @Override
            public void onRedPacketsLoaded(Map<String, Long> map) {
                //更新红包入口时间
                if(productModel.redEnvelope != null &&
                        map.containsKey(productModel.redEnvelope.channelCode) &&
                        map.get(productModel.redEnvelope.channelCode) != null) {
                    productModel.redEnvelope.lastUpdateTime = map.get(productModel.redEnvelope.channelCode);
                    productModel.redEnvelope.sortIndex = 0;
                    showRedEnvelope(1);
                }
                for(int i = 0; i < payData.productList.size(); i++) {
                    CashierPayModel payModel = payData.productList.get(i);
                    if(payModel != null && payModel.redEnvelope != null) {
                        if(map.get(payModel.redEnvelope.channelCode) != null) {
                            payData.productList.get(i).redEnvelope.lastUpdateTime = map.get(payModel.redEnvelope.channelCode);
                            payData.productList.get(i).redEnvelope.sortIndex = 0;
                        }
                    }

                }
            }

            @Override
            public void onRetry() {
                // Marks the float as used so showRedEnvelope returns early from now on. It turns
                // on the badge and the preferential price, and also the badge of every product
                // whose minCount is 1 or 2. The product list, price card and QR view are then
                // redrawn without a reload.
                payData.switchModel.showRedEnvelopeFloatOnce = true;
                productModel.redEnvelope.showBadge = true;
                payData.switchModel.isHasPreferenPrice = true;

                for(int i = 0; i < payData.productList.size(); i++) {
                    CashierPayModel payModel = payData.productList.get(i);
                    if(payModel != null && payModel.redEnvelope != null) {
                        if(payModel.redEnvelope.minCount == 2 ||payModel.redEnvelope.minCount == 1){
                            payData.productList.get(i).redEnvelope.showBadge = true;
                        }
                    }

                }
                if (productAdapter != null){
                    productAdapter.setAllData(payData.productList);
                }
                updatePriceCard();
                updateQrcode();
            }

            @Override
            public void onResult(int unpackedV) {
                // Stores the unpacked value for the next request and reloads the page 500 ms
                // later.
                vipInfo.unpacked = unpackedV;
                delayedRefresh();
            }
        });
    }



    /**
     * Entry point for every payment attempt. It stops on no network. A logged-out user is routed
     * by the global and WeChat quick-login switches; when neither route applies, the user goes to
     * login with needReload set. A VIP user is handed to handleVipUser. Everyone else passes the
     * agreement dialog and goes on to checkPasswordFree.
     */
    private void doPay(String pingbackBlock) {

        PayCacheUtils.clickPayButton = 1;
        // 没有网络不能发送支付请求
        if(!StringUtils.isNetworkConnected(hostActivity)) {
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_loading_data_not_network));
            sendPingback(PingbackCode.NO_NETWORK);
            return;
        }
        // Clears any earlier quick-login state. The branches below set it back to 1 when they send
        // the user to log in and expect an automatic payment afterwards.
        WxMiniPayManager.requestCount = 0;
        boolean wxInstalled = false;

            if (!AccountState.isLoggedIn()) {
                //是否开启全局免登录
                final boolean globalQuickLogin = payData.switchModel.bAllPaymentQuickPay;
                //是否开启微信免登陆
                final boolean wxQuickLogin = payData.switchModel.bWeichatQuickLogin;
                // WeChat counts as installed only when the account sync flag is set, the selected
                // code is a WeChat code, and the app is present and supports the pay API.
                if(AccountState.isVipSynced) {

                    wxInstalled = PayCodeUtils.isWxCode(selectedPayType != null ? selectedPayType.payType : "")
                            && WXInstallUtil.isWXAppInstalled2(getContext()) &&
                            WXInstallUtil.isSupportPayApi(getContext());//是否选择微信支付
                }
                if (globalQuickLogin && wxQuickLogin) {
                    // With both switches on, a synced login uses dispatch 11 and a missing sync
                    // uses the WeChat mini-program when WeChat is installed. Otherwise the login
                    // page opens. Before either login route leaves, requestCount 1, the pay type
                    // in source, and the product amount and auto-renew are saved, so that
                    // updatePayTypes, onRetry and resumeQuickPay restore the selection and pay on
                    // return.
                    if (AccountState.isLoginSynced){

                        ActionDispatcher.dispatch(hostActivity, 11, null);

                        WxMiniPayManager.requestCount = 1;
                        vipInfo.source = selectedPayType != null ? selectedPayType.payType : "";
                        vipInfo.amount = String.valueOf(productModel.amount);
                        vipInfo.vipPayAutoRenew = productModel.payAutoRenew;

                        sendPingback(PingbackCode.NOT_LOGIN);
                        PingbackReporter.sendVipSeatShow(vipInfo,
                                selectedPayType != null ?
                                        "passport_pay_un_"+selectedPayType.payType+"_quickpay" :
                                        "passport_pay_un");

                    } else {
                        if (wxInstalled) {
                            WxMiniPayManager manager = new WxMiniPayManager();
                            manager.startWxMiniPay(hostActivity, buildPayParams(getBundleJson(), "", "0"), new WxMiniPayManager.WxMiniCallback() {
                                @Override
                                public void onWxMiniResult(String passwordFreeCode, String token, String orderCode) {
                                    Log2.logInfo("payinall2","receive:status:"+passwordFreeCode+"   ordercode:"+orderCode);
                                    // A status of "0" is treated as no password-free code before
                                    // the post-auth step.
                                    if ("0".equalsIgnoreCase(passwordFreeCode)){
                                        passwordFreeCode = "";
                                    }
                                    doPayAfterAuth(passwordFreeCode, token, orderCode);
                                }
                            });
                            //添加微信支付启动打点
                            sendPingback(PingbackCode.WX_MINI_PAY);

                        } else {
                            ActionDispatcher.dispatch(hostActivity, 1,
                                    new JumpAction("", vipInfo != null ? vipInfo.rpage : ""));
                            WxMiniPayManager.requestCount = 1;
                            vipInfo.source = selectedPayType != null ? selectedPayType.payType : "";
                            vipInfo.amount = String.valueOf(productModel.amount);
                            vipInfo.vipPayAutoRenew = productModel.payAutoRenew;

                            sendPingback(PingbackCode.NOT_LOGIN);
                            PingbackReporter.sendVipSeatShow(vipInfo,
                                    selectedPayType != null ?
                                            "passport_pay_un_"+selectedPayType.payType+"_quickpay" :
                                            "passport_pay_un");
                        }
                    }
                    return;
                } else if(globalQuickLogin && !wxQuickLogin){
                    if(AccountState.isLoginSynced) {
                        ActionDispatcher.dispatch(hostActivity, 11, null);
                    } else {
                        ActionDispatcher.dispatch(hostActivity, 1,
                                new JumpAction("", vipInfo != null ? vipInfo.rpage : ""));
                    }

                        WxMiniPayManager.requestCount = 1;
                        vipInfo.source = selectedPayType != null ? selectedPayType.payType : "";
                        vipInfo.amount = String.valueOf(productModel.amount);
                        vipInfo.vipPayAutoRenew = productModel.payAutoRenew;

                        sendPingback(PingbackCode.NOT_LOGIN);
                        PingbackReporter.sendVipSeatShow(vipInfo,
                                selectedPayType != null ?
                                        "passport_pay_un_"+selectedPayType.payType+"_quickpay" :
                                        "passport_pay_un");

                    return;
                } else if(!globalQuickLogin&&wxQuickLogin && wxInstalled){
                    //微信支付唤起微信登录
                    WxMiniPayManager manager = new WxMiniPayManager();
                    manager.startWxMiniPay(hostActivity, buildPayParams(getBundleJson(), "", "0"), new WxMiniPayManager.WxMiniCallback() {
                        @Override
                        public void onWxMiniResult(String passwordFreeCode, String token, String orderCode) {
                            Log2.logInfo("payinall2","receive:status:"+passwordFreeCode+"   ordercode:"+orderCode);
                            if ("0".equalsIgnoreCase(passwordFreeCode)){
                                passwordFreeCode = "";
                            }
                            doPayAfterAuth(passwordFreeCode, token, orderCode);
                        }
                    });
                    //添加微信支付启动打点
                    sendPingback(PingbackCode.WX_MINI_PAY);
                    return;
                }

            }
        if(!AccountState.isLoggedIn()) {
            // Together with a needRefresh set by onResume after login, this makes the next
            // buildPayParams send payFlag "0_1".
            vipInfo.needReload = true;
            ActionDispatcher.dispatch(hostActivity, 1,
                    new JumpAction("", vipInfo != null ? vipInfo.rpage : ""));
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_login_toast));
            //添加启动登录页打点
            sendPingback(PingbackCode.NOT_LOGIN);
            PingbackReporter.sendVipSeatShow(vipInfo, selectedPayType!=null?"passport_pay_un_"+selectedPayType.payType:"passport_pay_un");
            return;
        }

        if(ApiConfig.isVip()) {
            sendPingback(PingbackCode.VIP_USER);
            DeviceIdProvider.handleVipUser();
            return;
        }

        // 没选中支付方式不能购买
        if(selectedPayType != null && StringUtils.isEmpty(selectedPayType.payType)) {
            sendPingback(PingbackCode.NO_PAY_TYPE);
            ToastUtil.showToastText(getContext(), getContext().getString(R.string.p_select_paymethod));
            return;
        }

        PingbackReporter.sendVipSeatShow(vipInfo, StringUtils.isEmpty(pingbackBlock) ? "passport_pay_" + selectedPayType.payType : pingbackBlock);

        // The pingback block is passed on as the token to checkPasswordFree, goPay and
        // buildPayParams, where any non-empty value gives payFlag "0_1".
        final String token = pingbackBlock;
        AgreementDialog.showAgreementIfNeeded(getContext(), payData.priceModel != null ? payData.priceModel.additionModel : null, new AgreementDialog.AgreementCallback() {
            @Override
            public void onAgreed() {
                if (priceCard != null) {
                    priceCard.updateAgreeIcon();
                }
                checkPasswordFree(token);
            }

            @Override
            public void onRefused() {
                checkPasswordFree(token);
            }
        });
    }

    /**
     * Records a client-side failure at the DO_PAY step on this load's QoS record. Nothing is sent
     * before the first onRetry has created that record.
     */
    private void sendPingback(String failCode)
    {
        if(qosData != null)
        {
            qosData.diy_step = QosStep.DO_PAY;
            qosData.diy_failcode = failCode;
            qosData.diy_failtype = PingbackDefaultValue.CLIENT_FAIL;
            QosPingbackSender.send(qosData);
        }
    }

    private void checkPasswordFree(String token) {
        // Works out the password-free code. A pay type without password-free gives "0". With
        // password-free and no confirmation window, or no nopass view, the code is "1". With the
        // window, either a success animation ends in onSuccess with "1", or the pay info asks the
        // user, and the option picked is passed on. Closing the window only reports the close and
        // starts no payment.
        if(selectedPayType != null && selectedPayType.passwordFreeOpened) {
            if(payData.switchModel.bShowPasswordFreeWindow) {
                if(nopassView == null) {
                    goPay(token, "1");
                    return;
                }

                if(!nopassView.shouldShowDialog()) {
                    nopassView.showSuccessAnimation(selectedPayType.iconUrl, selectedPayType.name);
                } else {
                    // The price shown is the price card's payable amount. When there is no product
                    // or card, the name or price is shown as "".
                    nopassView.showPayInfo(selectedPayType.iconUrl,
                            selectedPayType.name,
                            productModel != null ? productModel.name + productModel.priceUnit : "",
                            priceCard != null ? priceCard.getNeedPayPrice() : "",
                            selectedPayType.passwordFreeOpenTips);
                }

                nopassView.setVisibility(View.VISIBLE);

                nopassView.setOnCallback(new VipNopassView.Callback2() {
                    @Override
                    public void onOptionSelected(String password) {
                        goPay(token, password);
                        PingbackReporter.sendPasswordFreePayClick(password);

                    }

                    @Override
                    public void onClose() {
                        sendPingback(PingbackCode.PASSWORD_FREE_CLOSE);
                        PingbackReporter.sendPasswordFreePayCloseClick();
                    }

                    @Override
                    public void onSuccess() {
                        nopassView.setVisibility(View.GONE);
                        goPay(token, "1");
                    }
                });
            } else {
                goPay(token, "1");
            }
        } else {
            goPay(token, "0");
        }
    }

    public void goPay(String token, String passwordFreeCode) {
        // Nothing happens without a product and a pay type. Otherwise the payment starts with the
        // time since onCreate, then the channel click and the card-coupon pay are reported.
        if(productModel != null && selectedPayType != null) {
            String duration = TimeUtil.elapsedMillis(startTime);
            startPay(selectedPayType.payType, vipInfo.productName,
                    buildPayParams(getBundleJson(), token, passwordFreeCode), true, duration);

            PingbackReporter.sendPaymentChannelClick(vipInfo, selectedPayType.payType);
            // 卡券发送打点
            RedPackagePingback.sendPackagePay(productModel.pid, productModel.amount, productModel.payAutoRenew, productModel.activityTag, productModel.redEnvelope);
        }
    }

    /**
     * Turns productModel, selectedPayType, vipInfo and payData into the order request.
     * productModel and payData must be loaded. A missing pay type makes the pay type fields "".
     * Each call also clears vipInfo.needRefresh and needReload, so the flag pair set around a
     * login affects only the next call.
     */
    public PayArg buildPayParams(String bundleJson, String token, String passwordFreeCode) {
        PayArg result = new PayArg();
        result.vipType = productModel.vipType;
        result.pid = productModel.pid;
        result.payType = selectedPayType != null ? selectedPayType.payType : "";
        result.aid = vipInfo.aid;
        result.fc = vipInfo.fc;
        result.fr = vipInfo.fr;
        result.fv = vipInfo.fv;
        result.s2 = vipInfo.s2;
        result.s3 = vipInfo.s3;
        result.s4 = vipInfo.s4;
        result.rpage = vipInfo.rpage;
        result.test = vipInfo.test;
        result.productName = vipInfo.productName;
        result.abTest = payData.abTest;
        result.extraInfo = "";
        // payFlag is "0_1" after a reload that followed a login (both flags set) or when a token
        // is given. For example, the quick-pay block from resumeQuickPay gives "0_1", while the
        // pay button with an empty token and fresh flags gives "1_1".
        if(vipInfo.needRefresh && vipInfo.needReload) {
            result.payFlag = "0_1";
        } else if(!StringUtils.isEmpty(token)){
            result.payFlag = "0_1";
        } else {
            result.payFlag = "1_1";
        }

        // 标记已经使用过了
        vipInfo.needRefresh = false;
        vipInfo.needReload = false;

        result.extraTag = productModel.extraTag;
        result.amount = productModel.amount;
        result.isAutoRenew = productModel.autoRenew ? "true" : "false";
        // renewType is sent only as "3" or "". productModel.payAutoRenew must be non-null.
        result.payAutoRenew = !productModel.payAutoRenew.equals("3") ? "" : "3";
        result.payParamCoupon = productModel.coupon != null ? productModel.coupon.couponCode : "";
        result.bundleJson = bundleJson;
        result.token = token;
        result.isPasswordFree = passwordFreeCode;
        if(selectedPayType != null && !StringUtils.isEmpty(selectedPayType.dutTips) &&
                PayCodeUtils.isAliCode(selectedPayType.payType)) {
            result.hasDutTips = "true";
        }
        result.showFlag = "1";
        result.payTypeActCode = selectedPayType != null ? selectedPayType.actCode : "";
        result.marketingCode = selectedPayType != null ? selectedPayType.marketingCode : "";
        result.payChannel = productModel.payChannel;
        result.payUrl = selectedPayType != null ? selectedPayType.payUrl : "";
        if(selectedPayType != null) {
            String scanPayUrl = selectedPayType.scanPayUrl;
        }
        result.fixedPayUrl = selectedPayType != null ? selectedPayType.fixedPayUrl : "";
        // Red envelope channel and text fields are copied whenever the product has an envelope,
        // and retryCount is sent as a string.
        if(productModel.redEnvelope != null){
            result.channelCode = productModel.redEnvelope.channelCode;
            result.channelName = productModel.redEnvelope.channelName;
            result.retryCount = "" + productModel.redEnvelope.retryCount;
            result.hintText = productModel.redEnvelope.hintText;
            result.errorText = productModel.redEnvelope.errorText;
            String successText = productModel.redEnvelope.successText;

        }
        result.promoCode = productModel.promoCode;
        result.gatewayCode = vipInfo.gateway;
        result.loginResultType = String.valueOf(payData.loginResultType);
        result.preferType = productModel.preferType;
        result.extraParams = vipInfo.extraParams;
        // The four gateway group flags are read from preferences and default to "0".
        result.gatewayGroupAFlag = PrefsUtil.getString2(PayManager.getInstance().context, "vipPayDoPayGateway3", "0", true);
        result.gatewayGroupBFlag = PrefsUtil.getString2(PayManager.getInstance().context, "vipPayDoPayGateway4", "0", true);
        result.vipGroupCFlag = PrefsUtil.getString2(PayManager.getInstance().context, "vipPayDoPayGatewayC", "0", true);
        result.vipGroupDFlag = PrefsUtil.getString2(PayManager.getInstance().context, "vipPayDoPayGatewayD", "0", true);
        if (null == result.extraMap) {
            result.extraMap = new HashMap<>();
        }

        // The shown price is the product price minus the envelope's retryCount. For example, price
        // 3000 with retryCount 500 sends "2500", and with no envelope it sends "3000".
        String showPriceStr = productModel.price + "";
        if (null != productModel.redEnvelope) {
            showPriceStr = (productModel.price - productModel.redEnvelope.retryCount) + "";
        }
        result.extraMap.put("showPrice", showPriceStr);
        result.extraMap.put("skuAmount", productModel.skuAmount);

        result.diyTag = vipInfo.diyTag;
        return result;
    }


    private void showLoginDialogWithMsg(String msg,int type){
        // Shown at most once per payData, sharing the isShowLoginDialog flag with showLoginTip.
        if(payData.switchModel.isShowLoginDialog){
            return;
        }else{
            payData.switchModel.isShowLoginDialog = true;
        }
        VipDialogHelper.showDefaultGuide(hostActivity, msg, type);
    }

    // region Presenter
    @Override
    public void setPresenter(PayRequest presenter) {
        // A null presenter is replaced by a VipPayPopPresenter bound to this fragment, so onRetry
        // always has one after this call.
        if(presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new VipPayPopPresenter(this);
        }
    }
    // endregion

    @Override
    protected void onPaySuccess(String orderCode, String payType, String passwordFreeCode, String productName, String amount, String vipType, String s2, String s3, String s4, String rpage) {
        // A successful payment goes straight to the pay result page with the values reported by
        // the pay handler.
        jumpToPayResult(orderCode, payType, passwordFreeCode, productName, amount, vipType, s2, s3, s4, rpage);
    }

    private void onPayTypeSelected(PayType payType) {
        selectedPayType = payType;
        // The code is stored in the product so that a later updatePayTypes selects the same pay
        // type again. isSpecialPay becomes true only for code "70". For example, choosing "70"
        // hides the bundle and the red envelope on the next refresh.
        productModel.payTypeCode = selectedPayType.payType;

        productModel.isSpecialPay = selectedPayType != null && selectedPayType.payType.equals("70");
    }

    private void retainCashierPay(String orderCode, String paytype, String status, String sign, String gotoUrl, boolean deductionShowed, String duration) {
        // Creates the helper when needed and asks it to run retention after a payment, passing on
        // the order details and the red packet flags from payData.
        if(retainHelper == null) {
            retainHelper = new VipRetainHelper(hostActivity);
        }
        retainHelper.requestRetainOnPay(orderCode, paytype, status, sign, gotoUrl, deductionShowed, duration, payData.needSendRedPacket, payData.self_e);
    }
    @Override
    protected void onUserCancel(String orderCode, String paytype, String status, String sign, String gotoUrl, boolean deductionShowed, String duration){

        // A payment the user cancelled in the pay flow goes to retention after payment instead of
        // closing the page.
        retainCashierPay(orderCode, paytype, status, sign, gotoUrl, deductionShowed, duration);
    }
}
