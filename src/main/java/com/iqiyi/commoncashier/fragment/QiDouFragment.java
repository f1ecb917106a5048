/*
 * Shows a virtual-coin recharge page: a grid of amounts, a list of payment methods, the balance,
 * the price and an agreement line. Recharge data comes either serialized in the fragment arguments
 * or from the presenter after a short delay, and updateRechargeView renders it. Picking a product
 * rebuilds the pay-type list and the price, and the submit button passes the shared
 * selectedPayType, selectedProduct and rechargeInfo to startPay. Arguments must be read before the
 * views are wired, and the pay-type list and tips row are looked up in the host activity rather
 * than in this fragment's own layout.
 */
package com.iqiyi.commoncashier.fragment;

import com.iqiyi.basepay.util.ParseUtil;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Wires the views to the recharge data and sends pingbacks for page shows, product clicks,
 * pay-type clicks and load failures.
 */
public class QiDouFragment extends QiDouBaseFragment implements View.OnClickListener {
    private RelativeLayout payViewContainer = null;
    private GridView productGrid = null;
    private QiDouProductAdapter productAdapter = null;
    /**
     * Null until it is read from the arguments or passed to updateRechargeView;
     * updatePhonePayVisibility and the pay-type callback dereference it.
     */
    protected RechargeInfo rechargeInfo = null;

    // price shows
    private TextView priceView = null;

    // coin balance cnt text view
    private TextView balanceView = null;
    /**
     * Read back from payTypesView after every setPayTypes, so it follows whatever the view chose
     * rather than what this class asked for.
     */
    protected PayType selectedPayType = null;
    /**
     * Set by product selection and by updateProducts, and reset to null by parseAmount when the
     * amount cannot be formatted.
     */
    private QiDouProduct selectedProduct;

    private TextView submitView = null;

    private PayTypesView payTypesView;
    private LinearLayout payTipsLayout;

    private View phonePayView;
    private ImageView arrowView;
    /**
     * Set together with limitCount from the recharge info; they are handed to the product adapter
     * and shown in the limit toast.
     */
    private int limitAmount;
    private int limitCount;

    private void showSmsFragment() {
        // Passes the same uri on, so the SMS page keeps the partner and tracking parameters.
        QiDouSmsFragment smsFragment = QiDouSmsFragment.newInstance(uri);
        showFragment(smsFragment, true);
    }

    // marks balance pay types that can't cover the selected amount
    private void refreshPayTypes(List<PayType> payTypes) {
        // Becomes true if any balance-pay entry cannot cover the amount. An unparsable amount
        // falls back to 0, so no entry is flagged then.
        boolean lackOfBalance = false;
        if (selectedProduct != null) {
            Long amount = ParseUtil.parseLong(selectedProduct.amount, 0L);
            for (int i = 0; i < payTypes.size(); i++) {
                PayType payType = payTypes.get(i);
                Long balance = payType.balance;
                // The usable balance is the smaller of balance and account limit. For example,
                // balance 5000 with limit 3000 gives 3000, and an amount of 4000 then marks the
                // entry as short.
                if (payType.balance > payType.acctLimit) {
                    balance = payType.acctLimit;
                }
                // Only the MONEY_PLUS_PAY type is checked. A short entry also has its recommend
                // flag set to "0", and every other entry has its shortage flag cleared.
                if ("MONEY_PLUS_PAY".equals(payType.payType) && amount > balance) {
                    payType.lackOfBanlance = true;
                    payType.recommend = "0";
                    lackOfBalance = true;
                } else {
                    payType.lackOfBanlance = false;
                }
            }
        }
        // When the current choice is a balance method that cannot cover the amount, no preferred
        // type is passed, so that method is not asked for again.
        if (selectedPayType != null && selectedPayType.payType.equals("MONEY_PLUS_PAY") && lackOfBalance) {
            payTypesView.setPayTypes(payTypes, null);
        } else {
            payTypesView.setPayTypes(payTypes, selectedPayType != null ? selectedPayType.payType : null);
        }
    }

    @Override
    public void showProgress(int payType) {
        // Ignores the payType argument and only refreshes the submit label for the current
        // selection.
        setSubmitText(submitView, selectedPayType, R.string.p_agree_and_pay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity result ends the loading state.
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the activity is missing or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (v.getId() == R.id.txt_submit) {
            startPay(selectedPayType, selectedProduct, rechargeInfo);
        } else if(v.getId() == R.id.qd_phone_pay_tv) {
            showSmsFragment();
            QiDouPingbackSender.sendPhoneClick(partner);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_recharge_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reports how long the page stayed open, using openTime from the base class.
        QiDouPingbackSender.sendPageStay(Long.toString(openTime), partner);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Product selection is disabled while paused and enabled again in onResume.
        if (productAdapter != null){
            productAdapter.setSelectable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (productAdapter != null){
            productAdapter.setSelectable(true);
        }

        // A theme switch while the page was in the background is handled here. The skin cache is
        // cleared before applying the new skin, so that stale colours are not reused, and then the
        // view colours are reapplied.
        if (darkMode != ApiConfig.isDarkMode(getContext())) {
            darkMode = ApiConfig.isDarkMode(getContext());
            SkinCache.clear();
            CashierSkinHelper.applySkin(getContext(), darkMode);
            applyColorTheme();
        }

        // pendingLoads is created in onViewCreated. Returning to the page closes the loading state
        // and lets the pay flow continue.
        if (pendingLoads != null) {
            dismissLoading();

            pendingLoads.resumePay();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the views and presenter are set up, so that rechargeInfo, uri and the
        // tracking fields are already filled.
        readArguments();
        initView(view);

        // 显示标题.
        setTopBar(getString(R.string.p_qd_title)
            , ThemeReader.getInstance().getBaseColor("color_ffffffff_dbffffff")
            , ThemeReader.getInstance().getBaseColor("color_ff19181a_ff202d3d")
            , ThemeReader.getInstance().getBaseDrawableId("pic_top_back")
        );

        if (presenter == null) {
            presenter = new QiDouRechargePresenter(this);
        }

        // Preloaded data renders at once with isPloy set to true, which skips the load pingback
        // and the reload view. Otherwise the presenter fetches the data 200 ms after posting.
        if (rechargeInfo != null) {
            updateRechargeView(true, rechargeInfo, "");
        } else {
            view.postDelayed(new Runnable() {
                public void run() {
                    presenter.requestRechargeInfo(uri);
                }
            }, 200);
        }
        pendingLoads = PayManager.create(3, hostActivity, this);

        applyColorTheme();
    }

    /**
     * Runs at view creation and again whenever dark mode changes. It resolves each theme key
     * through ThemeViews for the current mode.
     */
    private void applyColorTheme() {
        ThemeViews.setThemeBackgroundColor(findViewByIdSafe(R.id.main),
                "color_ffffffff_ff131f30");
        ThemeViews.setThemeImage(((ImageView) findViewByIdSafe(R.id.p_qidou_icon)),
                "pic_qidou_icon");
        ThemeViews.setThemeTextColor(balanceView,"color_ffff7e00_ffeb7f13");
        ThemeViews.setThemeTextColor((TextView) findViewByIdSafe(R.id.qd_count2),
                "color_ff040f26_dbffffff");
        ThemeViews.setThemeTextColor((TextView) findViewByIdSafe(R.id.qd_count3),
                "color_ff6d7380_a9ffffff");
        ThemeViews.setThemeBackgroundColor(findViewByIdSafe(R.id.qidou_divider),
                "color_fff0f0f0_14ffffff");
        ThemeViews.setThemeTextColor((TextView) findViewByIdSafe(R.id.p_select_qd_title),
                "color_ff040f26_dbffffff");

        ThemeViews.setThemeTextColor((TextView) findViewByIdSafe(R.id.p_qd_trans_tip),
                "color_ff8e939e_75ffffff");
        ThemeViews.setThemeTextColor((TextView) phonePayView,
                "color_ff8e939e_75ffffff");
        ThemeViews.setThemeBackgroundRes(arrowView, "pic_qidou_arrow");
        ThemeViews.setThemeBackgroundColor(findViewByIdSafe(R.id.price_card_line),
                "color_ffe6e6e6_14ffffff");

        ThemeViews.setThemeTextColor((TextView) findViewByIdSafe(R.id.submit_title1),
                "color_ff040f26_dbffffff");

        ThemeViews.setThemeBackgroundColor(findViewByIdSafe(R.id.layout_submit), "color_ffff7e00_ffeb7f13");
        // The submit text stays white in both modes, and only its background follows the theme.
        submitView.setTextColor(Color.WHITE);
        ThemeViews.setThemeBackgroundColor(submitView, "color_ffff7e00_ffeb7f13");
    }

    protected void updatePhonePayVisibility() {
        // Both the phone-pay text and its arrow appear only when show_mobile_recharge is 1.
        // rechargeInfo must be non-null here.
        phonePayView.setVisibility(rechargeInfo.show_mobile_recharge == 1 ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(rechargeInfo.show_mobile_recharge == 1 ? View.VISIBLE : View.GONE);
    }

    protected String formatPrice(String price) {
        // Subclasses can override this. parseAmount treats an empty result as invalid data.
        return QiDouFormatter.qdFormat(price);
    }

    @Override
    public void updateRechargeView(boolean isPloy, RechargeInfo info, String diyTag) {
        // The info and limits are stored before the UI check, so they survive even when nothing is
        // drawn.
        rechargeInfo = info;
        limitCount = RechargeUtils.getLimitCount(info);
        limitAmount = RechargeUtils.getLimitAmount(info);

        if (!isUISafe()) {
            QiDouPingbackSender.sendLoadFailed(partner);
            return;
        }

        // 界面展现时长统计
        long costTime = System.nanoTime();
        // An empty or missing amount list is treated as a load failure.
        if (info != null && info.amount_list != null && !info.amount_list.isEmpty()) {
            // 第一步, 显示界面
            showPayView();

            // 第二步, 构建各个组件的数据.
            updateProducts(info.amount_list);
            // Order matters here. updateProducts picks selectedProduct before setupPayTypes uses
            // it for the balance check, and parseAmount runs last so the submit label reflects the
            // pay type just read back.
            setupPayTypes(info, true);
            balanceView.setText(info.rest_balance);
            parseAmount(selectedProduct);

            // 其他部分
            setupAgreement(info);

            // 话费支付的按钮是否存在.
            updatePhonePayVisibility();

            // 统计pingback
            String sortedChannels = getRecommendTag(info.channel_list, false);
            // The recommended-channel segment is built for position 1.
            String recommendChannel = buildPingbackSegment(info.channel_list, 1);
            QiDouPingbackSender.sendRechargeShow(getRecommendPayType(rechargeInfo), partner, rpage, block, rseat, sortedChannels, recommendChannel);

            // Preloaded data (isPloy set to true) sends no load-time pingback.
            if (!isPloy) {
                sendLoadPingback("qidou", diyTag, "", "", TimeUtil.elapsedMillis(costTime));
            }
        } else {
            QiDouPingbackSender.sendLoadFailed(partner);
            // The reload view appears only for fetched data. Preloaded empty data only sends the
            // failure pingback.
            if (!isPloy)
                showReLoadView(diyTag, PingbackDefaultValue.DATA_ERROR, PingbackCode.EMPTY_DATA);
        }
        // The render timestamp is recorded on both the success path and the failure path.
        rtime = System.nanoTime();
    }

    protected void showPayView() {
        if (!isUISafe()) return;

        // The pay area becomes visible and the empty view is removed.
        payViewContainer.setVisibility(View.VISIBLE);

        hideEmptyView();
    }

    private void setupAgreement(RechargeInfo info) {
        //hide pay-tips
        payTipsLayout.setVisibility(View.INVISIBLE);

        TextView titleView = (TextView) findViewByIdSafe(R.id.qd_agree_title);
        ThemeViews.setThemeTextColor(titleView,"color_ff8e939e_75ffffff");
        if (titleView != null) {
            String text = getString(R.string.p_qd_agreement);
            Spannable spannable = new SpannableString(text);
            // Colours the last 8 characters of the agreement string, so that string resource must
            // be at least 8 characters long or setSpan throws.
            spannable.setSpan(new ForegroundColorSpan(
                    ThemeReader.getInstance().getBaseColor("color_ffff7e00_ffeb7f13")),
                    text.length() - 8,
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannable);
            // Tapping the agreement opens the virtual-coin protocol page through
            // ApiConfig.openWebPay.
            titleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    QYPayWebviewBean payWebviewBean = new QYPayWebviewBean.Builder().setUrl("https://www.cashier.example/common/virtualCoinProtocol.html").build();
                    ApiConfig.openWebPay(getContext(), payWebviewBean);
                }
            });
        }

        // 放置在"购买"按钮上面的提示.
        String text = "";
        // Only the first product description is shown. An empty list leaves the text as "".
        if (info != null && info.product_description != null && info.product_description.size() > 0) {
            List<String> des = info.product_description;
            text = des.get(0);
        }

        TextView tipView = (TextView) findViewByIdSafe(R.id.qd_bottom_tip);
        // Empty text keeps the tips row invisible.
        if (tipView != null && text.length() > 0) {
            payTipsLayout.setVisibility(View.VISIBLE);
            tipView.setText(text);
        }
    }

    public static QiDouFragment newInstance(Uri uri) {
        QiDouFragment instance = new QiDouFragment();
        Bundle bundle = new Bundle();
        // The uri must be non-null. readArguments rebuilds it through UriBundle.toUri.
        bundle.putString("uri_data", uri.toString());
        instance.setArguments(bundle);

        return instance;
    }

    public static QiDouFragment newInstance(RechargeInfo info, Uri uri) {
        QiDouFragment instance = new QiDouFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        // Serialized info is read back in readArguments, which lets onViewCreated render without a
        // network request.
        args.putSerializable("arg_recharge_info", info);
        instance.setArguments(args);

        return instance;
    }

    private void initView(View view) {
        payViewContainer = (RelativeLayout) view.findViewById(R.id.qdpayview);
        productGrid = (GridView) view.findViewById(R.id.qd_orders);

        // 支付金额
        priceView = (TextView) view.findViewById(R.id.price1);
        // The developer message and the secondary price line are always hidden on this page.
        view.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.price2)).setVisibility(View.INVISIBLE);

        // coin-count, 当前余额
        balanceView = (TextView) view.findViewById(R.id.qd_count);
        balanceView.setOnClickListener(this);

        // 点击提交按钮.
        submitView = (TextView) view.findViewById(R.id.txt_submit);
        submitView.setOnClickListener(this);

        // 话费支付的按钮.
        arrowView = (ImageView) view.findViewById(R.id.qd_arrow);
        phonePayView = view.findViewById(R.id.qd_phone_pay_tv);
        phonePayView.setOnClickListener(this);

        // These views come from the activity, so the host layout must contain page_linear_p2 and
        // pay_tips_content.
        payTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);
        payTipsLayout = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);

        productAdapter = new QiDouProductAdapter(hostActivity);
        // Each selection rebuilds the pay types for the new amount and then the price. The click
        // pingback uses a 1-based index, so index 2 is sent as "3".
        productAdapter.setOnProductSelectListener(new QiDouProductAdapter.OnProductSelectListener(){
            @Override
            public void onProductSelected(QiDouProduct product, boolean isClickAction) {
                selectedProduct = product;
                setupPayTypes(rechargeInfo, false);
                parseAmount(selectedProduct);

                if (selectedProduct != null && isClickAction) {
                    QiDouPingbackSender.sendProductClick(String.valueOf(selectedProduct.index + 1), partner);
                }
            }

            @Override
            public void onLimitReached() {
                // The toast is filled with the stored limitAmount and limitCount values.
                ToastUtil.showToastText(hostActivity, getString(R.string.p_qd_limit_toast, String.valueOf(limitAmount), String.valueOf(limitCount)));
            }
        });
        productGrid.setAdapter(productAdapter);

        CommonPayTypeAdapter payTypeAdapter = new CommonPayTypeAdapter();
        payTypeAdapter.initColor(ThemeReader.getInstance().getBaseColor("color_ffff7e00_ffeb7f13"), ThemeReader.getInstance().getBaseColor("color_ffff7e00_ffeb7f13_market"));
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectCallback() {
            @Override
            public boolean shouldSelectPayType(PayType payType, int position) {
                setSubmitText(submitView, payType, R.string.p_agree_and_pay);
                selectedPayType = payType;
                List<PayType> payTypes = new ArrayList<>();
                payTypes.add(selectedPayType);
                // 隐藏的支付方式排在所有可见的支付方式之后.
                position = position + 1;
                if (selectedPayType.is_hide.equals("1")) {
                    int visibleCount = 0;
                    if (rechargeInfo.channel_list != null) {
                        for (int i = 0; i < rechargeInfo.channel_list.size(); i++) {
                            if (!rechargeInfo.channel_list.get(i).is_hide.equals("1")) {
                                visibleCount++;
                            }
                        }
                    }
                    position = position + visibleCount;
                }
                // The segment describes only the clicked type, at its computed position.
                String pingbackSegment = buildPingbackSegment(payTypes, position);
                QiDouPingbackSender.sendPayTypeClick(getChannelType(payType, rechargeInfo), String.valueOf(position), partner, pingbackSegment);
                return true;
            }
        });
    }

    private void readArguments() {
        if (getArguments() != null) {
            // The limits are computed from whatever the arguments hold, which may be no recharge
            // info at all.
            rechargeInfo = (RechargeInfo) getArguments().getSerializable("arg_recharge_info");
            limitAmount = RechargeUtils.getLimitAmount(rechargeInfo);
            limitCount = RechargeUtils.getLimitCount(rechargeInfo);

            // The partner, rpage, block, rseat and diy_tag query parameters feed every pingback
            // this page sends.
            uri = UriBundle.toUri(getArguments());
            if (uri != null) {
                partner = uri.getQueryParameter("partner");
                rpage = uri.getQueryParameter("rpage");
                block = uri.getQueryParameter("block");
                rseat = uri.getQueryParameter("rseat");
                diyTag = uri.getQueryParameter("diy_tag");
            }
        }
    }

    protected void updateProducts(ArrayList<QiDouProduct> products) {
        // The limits are set before the data, so the adapter has them when the products are
        // rendered.
        productAdapter.setLimits(limitAmount, limitCount);
        // pickProduct receives the previous selection, so a refresh can keep the current choice.
        selectedProduct = RechargeUtils.pickProduct(products, selectedProduct);
        productAdapter.setData(products);
        productAdapter.setSelected(selectedProduct, false);
    }

    private void setupPayTypes(RechargeInfo info, boolean force) {
        // Each call inflates a fresh header, sets the fixed title and shows the banner line only
        // when the banner is non-empty.
        RelativeLayout view = (RelativeLayout) View.inflate(getActivity(), R.layout.p_paytype_title, null);
        TextView title1 = (TextView) view.findViewById(R.id.txt_p1);
        TextView title2 = (TextView) view.findViewById(R.id.txt_p2);

        title1.setText(getString(R.string.pay_vip_selectpm));
        if (!StringUtils2.isEmpty(info.banner)) {
            title2.setText(info.banner);
            title2.setVisibility(View.VISIBLE);
        } else {
            title2.setVisibility(View.GONE);
        }

        // The balance check runs before the header is inserted at index 0. The selection is then
        // read back from the view.
        refreshPayTypes(info.channel_list);
        payTypesView.addView(view, 0);
        selectedPayType = payTypesView.getSelectedPayType();

        ThemeViews.setThemeTextColor(title1, "color_ff040f26_dbffffff");
        ThemeViews.setThemeTextColor(title2, "color_ff040f26_dbffffff");
    }

    /**
     * A non-empty amount that formats to a non-empty price updates the label in the highlight
     * colour. A null product or an empty formatted price clears selectedProduct and shows "0" in
     * grey. A product with an empty amount is kept, but the label is not changed.
     */
    private void parseAmount(QiDouProduct product) {
        if (product != null) {
            selectedProduct = product;
            if (!StringUtils2.isEmpty(product.amount)) {
                String price = formatPrice(product.amount);
                if (!StringUtils2.isEmpty(price)) {
                    ThemeViews.setThemeTextColor(priceView,"color_ffff7e00_ffeb7f13");
                    setPriceText(priceView, price);
                } else {
                    // 错误数据, 直接设置为空.
                    selectedProduct = null;
                    ThemeViews.setThemeTextColor(priceView,"color_ffc8c8c8_75ffffff");
                    setPriceText(priceView, "0");
                }
            }
        } else{
            // 不合理数据.
            selectedProduct = null;
            ThemeViews.setThemeTextColor(priceView,"color_ffc8c8c8_75ffffff");
            setPriceText(priceView, "0");
        }
        // The submit label is refreshed on every path, so it always matches the latest state.
        setSubmitText(submitView, selectedPayType, R.string.p_agree_and_pay);
    }

    private void setPriceText(TextView priceView, String string) {
        // The unit string is appended. Only the final character of the result gets the 12dp size
        // and the base text colour, so for price "6" the digit keeps the view's own style.
        string += getString(R.string.p_qd_unit_yuan);
        char[] cs = string.toCharArray();
        Spannable spannableName = new SpannableString(string);
        spannableName.setSpan(new AbsoluteSizeSpan(StringUtils2.dip2px(getContext(), 12))
                , cs.length - 1
                , cs.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableName.setSpan(new ForegroundColorSpan(ThemeReader.getInstance().getBaseColor("color_ff040f26_dbffffff"))
                , cs.length - 1
                , cs.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spannableName);
    }
}
