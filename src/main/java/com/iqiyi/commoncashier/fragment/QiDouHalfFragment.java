/*
 * Shows a half-screen panel for buying a chosen amount of QiDou and starts payment with a chosen
 * payment type. onViewCreated reads the arguments, binds the views, and then either draws recharge
 * info passed in the bundle or asks QiDouRechargePresenter for it, which calls back into
 * updateRechargeView. The buy area and the payment-type list share the same space, and
 * togglePayTypePanel switches between them. isVisible records which one is showing, so the close
 * button either closes the page or goes back. selectedProduct and selectedPayType hold the current
 * choices that the purchase button hands to startPay, and each step sends a pingback tagged with
 * the inherited partner value.
 */
package com.iqiyi.commoncashier.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.AnimationUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.basepay.util.WebUtil;
import com.iqiyi.basepay.view.PayNoneScrollGridView;
import com.iqiyi.commoncashier.R;
import com.iqiyi.basepay.util.QiDouFormatter;
import com.iqiyi.commoncashier.utils.RechargeUtils;
import com.iqiyi.commoncashier.pingback.QiDouPingbackSender;
import com.iqiyi.commoncashier.skin.CashierSkinHelper;
import com.iqiyi.commoncashier.skin.SkinCache;
import com.iqiyi.commoncashier.adapter.CommonPayTypeAdapter;
import com.iqiyi.commoncashier.adapter.QiDouProductAdapter;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.presenter.QiDouRechargePresenter;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;

import java.util.List;

/**
 * A single onClick dispatches on view id for the close button, payment-type bar, purchase button,
 * phone-pay entry and agreement link, because initViews registers this fragment as their listener.
 */
public class QiDouHalfFragment extends QiDouBaseFragment implements View.OnClickListener {
    private PayNoneScrollGridView amountGrid;
    private QiDouProductAdapter amountAdapter;
    private ImageView arrowView;
    private TextView phonePayView;
    private TextView balanceText;
    private TextView payTypeName, payTypeSubname, purchaseButton, agreementView;
    private View buyArea, payTypeArea, pageContainer, closeButton, payTypeArrow;
    private ImageView payTypeIcon;
    private PayTypesView payTypesView;

    /**
     * Current amount choice. It is written by the adapter's select listener and by refreshAmounts,
     * and read by updatePurchaseText and the purchase click.
     */
    private QiDouProduct selectedProduct;
    /**
     * Written only through selectPayType. It stays null until a channel list with at least one
     * entry has been drawn.
     */
    private PayType selectedPayType;
    /**
     * Comes from the arguments or from the presenter callback. Null means nothing has been loaded
     * yet.
     */
    private RechargeInfo rechargeInfo = null;
    //为true时显示购买区域，关闭按钮关闭页面；否则关闭按钮返回购买区域
    private boolean isVisible = true;
    /**
     * Returns quietly if data or the adapter is missing, for example before initViews has run. The
     * data is set before the selection is recomputed, so pickProduct and setSelected work on the
     * new list, and the previous selection is passed in as a hint.
     */
    private void refreshAmounts() {
        if (rechargeInfo == null || amountAdapter == null) {
            return;
        }
        // Limits are pushed to the adapter only when the info carries a rechargeLimit object.
        // Otherwise the adapter keeps whatever limits it already had.
        if (rechargeInfo.rechargeLimit != null) {
            amountAdapter.setLimits(RechargeUtils.getLimitAmount(rechargeInfo), RechargeUtils.getLimitCount(rechargeInfo));
        }
        amountAdapter.setData(rechargeInfo.amount_list);
        selectedProduct = RechargeUtils.pickProduct(rechargeInfo.amount_list, selectedProduct);
        amountAdapter.setSelected(selectedProduct, false);
    }

    /**
     * The amount string is parsed only to check it; the button shows the formatted original
     * string. For example, "600" shows qdFormat("600"), while a null product, "-5" or "abc" all
     * fall back to qdFormat("0"). A parse failure is logged rather than thrown.
     */
    private void updatePurchaseText() {
        try {
            if (selectedProduct != null && Long.parseLong(selectedProduct.amount) >= 0) {
                purchaseButton.setText(getString(R.string.p_qd_pay_with_amount, QiDouFormatter.qdFormat(selectedProduct.amount)));
            } else {
                purchaseButton.setText(getString(R.string.p_qd_pay_with_amount, QiDouFormatter.qdFormat("0")));
            }
        } catch (NumberFormatException e) {
            Log2.logException(e);
            purchaseButton.setText(getString(R.string.p_qd_pay_with_amount, QiDouFormatter.qdFormat("0")));
        }
    }

    /**
     * Re-styles every themed view, with each call naming one resource or theme key per display
     * mode. It reads phonePayView and arrowView from fields, so it must run after initViews.
     * onResume calls it again whenever dark mode has changed.
     */
    private void applySkin() {
        ThemeViews.setBackgroundRes(findViewByIdSafe(R.id.main_container), R.drawable.p_draw_8dp_up_white, R.drawable.p_draw_8dp_up_131f30);

        ThemeViews.setBackgroundRes(findViewByIdSafe(R.id.p_qd_half_close), R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);
        ThemeViews.setTextColorRes((TextView)findViewByIdSafe(R.id.p_qd_half_title), R.color.p_color_040f26, R.color.p_color_dbffffff);

        ThemeViews.setBackgroundColorRes(findViewByIdSafe(R.id.p_qd_half_title_line), R.color.p_color_e6e7ea, R.color.p_color_14ffffff);

        ThemeViews.setTextColorRes((TextView)findViewByIdSafe(R.id.qd_balance_title), R.color.p_color_040f26, R.color.p_color_dbffffff);

        ThemeViews.setThemeTextColor((TextView)findViewByIdSafe(R.id.qd_count), "color_ffff7e00_ffeb7f13");
        ThemeViews.setImageResMode((ImageView)findViewByIdSafe(R.id.p_qidou_icon), R.drawable.p_qidou_icon, R.drawable.p_qidou_icon_dark);
        ThemeViews.setTextColorRes((TextView)findViewByIdSafe(R.id.qd_unit), R.color.p_color_6d7380, R.color.p_color_a8ffffff);

        ThemeViews.setTextColorRes((TextView)findViewByIdSafe(R.id.p_qd_half_pay_type_title), R.color.p_color_8e939e, R.color.p_color_6d7380);
        ThemeViews.setTextColorRes((TextView)findViewByIdSafe(R.id.p_qd_half_pay_type_name), R.color.p_color_040f26, R.color.p_color_dbffffff);

        ThemeViews.setBackgroundRes(findViewByIdSafe(R.id.p_qd_half_pay_type_arrow), R.drawable.p_qd_paytype_arrow_light, R.drawable.p_qd_paytype_arrow_dark);
        ThemeViews.setBackgroundColorRes(findViewByIdSafe(R.id.p_qd_half_pay_type_bottom_line), R.color.p_color_e6e7ea, R.color.p_color_14ffffff);

        // The purchase button gets a rounded background with a 22-pixel-unit corner radius, filled
        // with the current theme base color rather than a fixed resource.
        TextImageHelper.setRoundBackground(findViewByIdSafe(R.id.p_qd_half_purchase_btn), ThemeReader.getInstance().getBaseColor("color_ffff7e00_ffeb7f13"), 22.0f);

        ThemeViews.setThemeBackgroundColor(findViewByIdSafe(R.id.qd_divider), "color_fff0f0f0_14ffffff");
        ThemeViews.setThemeTextColor((TextView)findViewByIdSafe(R.id.p_select_qd_title), "color_ff040f26_dbffffff");
        ThemeViews.setThemeTextColor((TextView)findViewByIdSafe(R.id.p_qd_trans_tip), "color_ff8e939e_75ffffff");

        ThemeViews.setThemeTextColor(phonePayView, "color_ff8e939e_75ffffff");

        ThemeViews.setThemeBackgroundRes(arrowView, "pic_qidou_arrow");

        ThemeViews.setTextColorRes((TextView)findViewByIdSafe(R.id.p_qd_half_agreement1), R.color.p_color_c2c5c8, R.color.p_color_4cffffff);
        ThemeViews.setTextColorRes((TextView)findViewByIdSafe(R.id.p_qd_half_agreement2), R.color.p_color_8e939e, R.color.p_color_75ffffff);

        ThemeViews.setTextColorRes((TextView)findViewByIdSafe(R.id.p_qd_half_select_pay_type_title), R.color.p_color_6d7380, R.color.p_color_75ffffff);
    }

    /**
     * The first non-null entry whose recommend equals "1" wins, and null entries are skipped. For
     * example, [A("0"), B("1"), C("1")] selects B. If nothing is marked, the first element is
     * used. An empty or null list leaves the selection unchanged.
     */
    private void selectRecommendedPayType(List<PayType> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (PayType payType : list) {
            if (payType == null) {
                continue;
            }
            if ("1".equals(payType.recommend)) {
                selectPayType(payType);
                return;
            }
        }
        selectPayType(list.get(0));
    }

    /**
     * show=true refreshes the list and marks the current choice by its payType code, or "" if none
     * is chosen. It scrolls back to the top, hides the buy area with INVISIBLE so its layout space
     * is kept, and swaps the close icon for a back icon. show=false undoes all of this.
     */
    private void togglePayTypePanel(boolean show) {
        if (show) {
            payTypeArea.setVisibility(View.VISIBLE);
            // Without recharge info, the list keeps its previous contents but the panel still
            // opens.
            if (rechargeInfo != null) {
                payTypesView.setPayTypes(rechargeInfo.channel_list, selectedPayType != null ? selectedPayType.payType : "");
            }
            ScrollView scrollView = (ScrollView) findViewByIdSafe(R.id.p_qd_half_scroll);
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            buyArea.setVisibility(View.INVISIBLE);

            isVisible = false;

            ThemeViews.setBackgroundRes(closeButton, R.drawable.p_qd_half_back_light, R.drawable.p_qd_half_back_dark);

            // The show pingback is sent even with no data, passing a null channel list to
            // buildPingbackSegment.
            QiDouPingbackSender.sendPayTypeShow(buildPingbackSegment(rechargeInfo != null ? rechargeInfo.channel_list : null, 1), partner);
        } else {
            isVisible = true;
            ThemeViews.setBackgroundRes(closeButton, R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);
            payTypeArea.setVisibility(View.INVISIBLE);
            buyArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The recharge info is read under "arg_recharge_info", and the uri is rebuilt from the whole
     * bundle. The query parameters then fill the inherited pingback fields. If there are no
     * arguments, or the uri cannot be built, those fields keep their earlier values.
     */
    private void parseArguments() {
        if (getArguments() != null) {
            rechargeInfo = (RechargeInfo) getArguments().getSerializable("arg_recharge_info");
            uri = UriBundle.toUri(getArguments());
            if (uri != null) {
                partner = uri.getQueryParameter("partner");
                rpage = uri.getQueryParameter("rpage");
                block = uri.getQueryParameter("block");
                originPictureText = uri.getQueryParameter("rseat");
                diyTag = uri.getQueryParameter("diy_tag");
            }
        }
    }

    private void openSmsVerification() {
        // Opens the SMS recharge page with the same uri, so the partner and rpage parameters carry
        // over.
        showFragment(QiDouSmsFragment.newInstance(this.uri), true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_qd_half_close) {
            // isVisible true means the buy area is showing, so close leaves the page. Otherwise it
            // only returns from the payment-type list.
            if (isVisible) {
                close();
            } else {
                togglePayTypePanel(false);
            }
            // Sent in both cases, with the milliseconds since the inherited openTime. For example,
            // a panel opened 4200 ms ago sends "4200".
            QiDouPingbackSender.sendCloseClick(Long.toString(System.currentTimeMillis() - openTime), partner);
        } else if (v.getId() == R.id.p_qd_half_pay_type_bar) {
            QiDouPingbackSender.sendPayTypeBarClick(partner);
            togglePayTypePanel(true);
        } else if(v.getId() == R.id.p_qd_half_purchase_btn){
            // Payment starts before the pingback. Both use the current selections, which may still
            // be null if loading failed.
            startPay(selectedPayType, selectedProduct, rechargeInfo);
            QiDouPingbackSender.sendPurchaseClick(getChannelType(selectedPayType, rechargeInfo), buildPingbackSegment(rechargeInfo.channel_list, 1), partner);
        } else if(v.getId() == R.id.qd_phone_pay_tv) {
            openSmsVerification();
            QiDouPingbackSender.sendPhoneClick(partner);
        } else if (v.getId() == R.id.p_qd_half_agreement2) {
            WebUtil.openUrl(hostActivity, "https://www.payvendor.example/common/virtualCoinProtocol.html");
        }
    }

    @Override
    public void showProgress(int percent) {
        updatePurchaseText();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering slides in. Leaving looks up page_container from the activity the first time it
        // is needed and caches it, then sets its background to fully transparent (0x0) before the
        // slide-out animation is returned.
        if (enter) {
            return AnimationUtil.getEnterTranslate();
        } else {
            if (pageContainer == null) {
                if (getActivity() != null) {
                    pageContainer = getActivity().findViewById(R.id.page_container);
                }
            }
            pageContainer.setBackgroundColor(0x0);
            return AnimationUtil.getLeaveTranslate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_half_recharge_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the inherited stayTime when the fragment is destroyed, not when it is paused.
        QiDouPingbackSender.sendPageStay(Long.toString(stayTime), partner);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Compares the cached mode with the current one, so the skin is reapplied only on an
        // actual switch. SkinCache is cleared first so that CashierSkinHelper and applySkin don't
        // reuse values from the old mode.
        if (darkMode != ApiConfig.isDarkMode(getContext())) {
            darkMode = ApiConfig.isDarkMode(getContext());
            SkinCache.clear();
            CashierSkinHelper.applySkin(getContext(), darkMode);
            applySkin();
        }
        //只要切回来就把pendingLoads的过程回收掉
        if (pendingLoads != null) {
            dismissLoading();
            pendingLoads.resumePay();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. The arguments must be parsed before rendering, and initViews must
        // bind the views before updateRechargeView, which dereferences them without null checks.
        parseArguments();
        initViews(view);
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            if (window != null) {
                //弹出键盘时调整窗口大小
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        if (presenter == null) {
            presenter = new QiDouRechargePresenter(this);
        }
        // Bundled info is drawn directly, as cached data with an empty pingback tag. Otherwise the
        // presenter fetches it using the parsed uri, which may be null when there were no
        // arguments.
        if (rechargeInfo != null) {
            updateRechargeView(true, rechargeInfo, "");
        } else {
            presenter.requestRechargeInfo(uri);
        }

        // Recreated on every view creation. It is what onResume later resumes.
        pendingLoads = PayManager.create(3, hostActivity, this);
        applySkin();
    }

    /**
     * 更新充值话费布局可见状态
     */
    protected void updateMobileRechargeVisibility() {
        phonePayView.setVisibility(rechargeInfo.show_mobile_recharge ==1 ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(rechargeInfo.show_mobile_recharge ==1 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showReLoadView(String pingbackBlock, String pingbackRseat, String pingbackErrorCode) {
        // Both local panels are hidden before the base class shows its reload view, so no stale
        // buy UI shows through.
        buyArea.setVisibility(View.INVISIBLE);
        payTypeArea.setVisibility(View.INVISIBLE);
        super.showReLoadView(pingbackBlock, pingbackRseat, pingbackErrorCode);
    }

    @Override
    public void updateRechargeView(boolean fromCache, RechargeInfo mRechargeInfo, String pingbackTag) {
        // The info is stored before the safety check, so a later toggle or purchase still sees the
        // latest data even when drawing is skipped.
        rechargeInfo = mRechargeInfo;
        //如果当前activity已经结束了，则停止UI的更新
        if (!isUISafe()) {
            QiDouPingbackSender.sendLoadFailed(partner);
            return;
        }
        // A missing or empty amount list counts as a failed load. The reload view appears only for
        // network results, so empty cached data just hides the panels and waits for a fresh
        // result.
        if (rechargeInfo == null || rechargeInfo.amount_list == null || rechargeInfo.amount_list.isEmpty()) {
            buyArea.setVisibility(View.INVISIBLE);
            payTypeArea.setVisibility(View.INVISIBLE);
            QiDouPingbackSender.sendLoadFailed(partner);
            if (!fromCache) {
                showReLoadView(pingbackTag, PingbackDefaultValue.NET_ERROR, PingbackCode.NETWORK_ERROR);
            }
        } else {
            // Taken just before drawing, so the load pingback reports how long rendering took, in
            // milliseconds.
            long now = System.nanoTime();
            buyArea.setVisibility(View.VISIBLE);
            balanceText.setText(mRechargeInfo.rest_balance);
            refreshAmounts();
            updateMobileRechargeVisibility();
            // This selection already closes the payment-type panel through selectPayType. The
            // explicit toggle on the next line still resets the panel when the channel list is
            // empty.
            selectRecommendedPayType(mRechargeInfo.channel_list);
            togglePayTypePanel(false);
            String payType = getRecommendPayType(rechargeInfo);
            String channelType = buildPingbackSegment(mRechargeInfo.channel_list, 1);
            QiDouPingbackSender.sendPageShow(payType, channelType, partner);
            if (!fromCache) {
                sendLoadPingback("qidoufloat", pingbackTag, "", "", TimeUtil.elapsedMillis(now));
            }
        }
        // Reached on both the failure and success branches, but not after the early return for an
        // unsafe UI.
        permissionHintView = System.nanoTime();
    }

    /**
     * A null root returns early and leaves every view field null, so later calls such as
     * updateRechargeView would fail. This method must succeed before any data is drawn.
     */
    private void initViews(View root) {
        if (root == null) {
            return;
        }
        buyArea =  root.findViewById(R.id.p_qd_half_recharge_buy_area);
        payTypeArea =  root.findViewById(R.id.p_qd_half_select_pay_type_area);

        balanceText =  root.findViewById(R.id.qd_count);

        closeButton =  root.findViewById(R.id.p_qd_half_close);
        closeButton.setOnClickListener(this);

        root.findViewById(R.id.p_qd_half_pay_type_bar).setOnClickListener(this);
        payTypeIcon =  root.findViewById(R.id.p_qd_half_pay_type_icon);
        payTypeName =  root.findViewById(R.id.p_qd_half_pay_type_name);
        payTypeSubname =  root.findViewById(R.id.p_qd_half_pay_type_subname);

        purchaseButton =  root.findViewById(R.id.p_qd_half_purchase_btn);
        purchaseButton.setOnClickListener(this);

        agreementView =  root.findViewById(R.id.p_qd_half_agreement2);
        agreementView.setOnClickListener(this);

        amountGrid =  root.findViewById(R.id.qd_half_amounts_list);
        amountAdapter = new QiDouProductAdapter(hostActivity);
        amountAdapter.setOnProductSelectListener(new QiDouProductAdapter.OnProductSelectListener() {
            @Override
            public void onProductSelected(QiDouProduct selectedProduct, boolean clickEvent) {
                // The listener parameter shadows the field, hence the explicit
                // QiDouHalfFragment.this qualifier.
                QiDouHalfFragment.this.selectedProduct = selectedProduct;
                //更新订单金额
                updatePurchaseText();

                // Only real taps are reported. The position is one-based, so a product with index
                // 0 is sent as "1".
                if(QiDouHalfFragment.this.selectedProduct !=null && clickEvent){
                    QiDouPingbackSender.sendProductClick(String.valueOf(QiDouHalfFragment.this.selectedProduct.index + 1), partner);
                }
            }

            @Override
            public void onLimitReached() {
                // The toast repeats the same amount and count limits that refreshAmounts gave the
                // adapter.
                ToastUtil.showToastText(hostActivity, getString(R.string.p_qd_limit_toast, String.valueOf(RechargeUtils.getLimitAmount(rechargeInfo)), String.valueOf(RechargeUtils.getLimitCount(rechargeInfo))));
            }
        });

        amountGrid.setAdapter(amountAdapter);

        payTypesView =  root.findViewById(R.id.p_qd_half_select_pay_type_list);
        final CommonPayTypeAdapter adapterPayType = new CommonPayTypeAdapter();
        adapterPayType.initColor(ThemeReader.getInstance().getBaseColor("color_ffff7e00_ffeb7f13"), ThemeReader.getInstance().getBaseColor("color_ffff7e00_ffeb7f13_market"));
        payTypesView.setPayTypeItemAdapter(adapterPayType);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectCallback() {
            @Override
            public boolean shouldSelectPayType(PayType payType, int index) {
                if (payType != null) {
                    selectPayType(payType);
                    return true;
                }
                return false;
            }
        });

        arrowView =  root.findViewById(R.id.qd_arrow);
        phonePayView =  root.findViewById(R.id.qd_phone_pay_tv);
        phonePayView.setOnClickListener(this);

        payTypeArrow =  root.findViewById(R.id.p_qd_half_pay_type_arrow);
    }




    /**
     * Only the uri string is stored, under "uri_data". parseArguments later rebuilds the uri from
     * the bundle, and because no "arg_recharge_info" is set here, the fragment always fetches its
     * data through the presenter.
     */
    public static QiDouHalfFragment newInstance(Uri uri) {
        QiDouHalfFragment fragment = new QiDouHalfFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used both for the automatic choice on load and for taps in the list. Each call refreshes the
     * payment row, returns to the buy area and sends a select pingback.
     */
    private void selectPayType(@NonNull PayType payType) {
        selectedPayType = payType;
        payTypeName.setText(payType.name);
        payTypeSubname.setText(payType.promotion);
        ThemeViews.setThemeTextColor(payTypeSubname, "color_ffff7e00_ffeb7f13_market");

        payTypeIcon.setTag(payType.iconUrl);
        ImageLoader2.loadImage(payTypeIcon);

        RelativeLayout.LayoutParams payTypeArrowLayoutParams = (RelativeLayout.LayoutParams) payTypeArrow.getLayoutParams();
        if (payTypeArrowLayoutParams != null) {
            // When a promotion line is present, the arrow sits at a 17dp top margin; without one
            // it moves down to 27dp, for example when promotion is null or empty.
            if (StringUtils2.hasText(payType.promotion)) {
                payTypeArrowLayoutParams.topMargin = StringUtils2.dpToPx(hostActivity, 17.0f);
            } else {
                payTypeArrowLayoutParams.topMargin = StringUtils2.dpToPx(hostActivity, 27.0f);
            }
        }
        payTypeArrow.setLayoutParams(payTypeArrowLayoutParams);

        togglePayTypePanel(false);
        QiDouPingbackSender.sendPayTypeSelect(getChannelType(payType, rechargeInfo), partner);
    }
}
