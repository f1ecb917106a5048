/*
 * Shows a price breakdown sheet built from a PriceDetailModel. The sheet holds a product line,
 * bundled items, discount rows for coupon, payment type and points, a red-envelope line and a
 * member-points line. setDetailModel must be called before setDetailShown(true), because show
 * reads the model in every update method. Each update hides its line when the value is missing or
 * not positive. show measures the filled sheet to cap its height, and hide collapses the sheet and
 * the whole view. The close button hides the sheet and then notifies the PriceListCallback.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.PriceDetailModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class VipPriceFloatView extends RelativeLayout {
    private View inflatedView;
    private RelativeLayout detailPanel;
    private View detailUpPanel;
    private TextView detailTitle;
    private ImageView detailClose;

    private LinearLayout detailProductLine;
    private TextView detailDes;
    private TextView detailProductTitle;
    private TextView detailPrice;
    private TextView detailOriginalPrice;

    private LinearLayout detailBundleLine;
    private TextView detailBundleTitle;
    private LinearLayout detailBundlePanel;

    private LinearLayout detailDiscountLine;
    private TextView detailDiscount;
    private RelativeLayout detailCouponPanel;
    private TextView detailCouponTitle;
    private TextView detailCouponPrice;

    private RelativeLayout detailPaytypePanel;
    private TextView detailPaytypeTitle;
    private TextView detailPaytypePrice;

    private RelativeLayout detailPointsPanel;
    private TextView detailPointsTitle;
    private TextView detailPointsPrice;

    private LinearLayout redEnvelopeLine;
    private TextView actDiscount;
    private TextView redEnvelopePrice;
    private TextView redEnvelopeTitle;
    private LinearLayout addPointLine;
    private TextView addPointPrice;
    private TextView addPointTitle;
    private TextView addPointDiscount;
    private TextView detailHint;

    private boolean detailExpanded;
    /**
     * Each update method reads this without a null check, so it must be set before show runs.
     */
    private PriceDetailModel detailModel;
    /**
     * Notified only after the close button hides the sheet. Hiding through setDetailShown(false)
     * does not call it.
     */
    private PriceListCallback listCallback;

    /**
     * Only this constructor skips initViews. No layout is inflated, the view fields stay null, and
     * show and hide then return at their null checks.
     */
    public VipPriceFloatView(Context context) {
        super(context);
    }

    public VipPriceFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipPriceFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VipPriceFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates the layout into this view and caches each child. The update methods use these
     * fields without null checks.
     */
    public void initViews() {
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_price_float_view, this);
        detailPanel = inflatedView.findViewById(R.id.detailPannel);
        detailUpPanel = inflatedView.findViewById(R.id.detailUpPannel);
        detailTitle = inflatedView.findViewById(R.id.detailTitle);
        detailClose = inflatedView.findViewById(R.id.detailClose);

        detailProductLine = inflatedView.findViewById(R.id.detailProductLine);
        detailDes = inflatedView.findViewById(R.id.detailDes);
        detailProductTitle = inflatedView.findViewById(R.id.detailProductTitle);
        detailPrice = inflatedView.findViewById(R.id.detailPrice);
        detailOriginalPrice = inflatedView.findViewById(R.id.detailOriginalPrice);
        detailBundleLine = inflatedView.findViewById(R.id.detailBunddleLine);
        detailBundleTitle = inflatedView.findViewById(R.id.detailBunddleTitle);
        detailBundlePanel = inflatedView.findViewById(R.id.detailBundddlePannel);

        detailDiscountLine = inflatedView.findViewById(R.id.detailDiscountLine);
        detailDiscount = inflatedView.findViewById(R.id.detailDiscount);
        detailCouponPanel = inflatedView.findViewById(R.id.detailCouponPannel);
        detailCouponTitle = inflatedView.findViewById(R.id.detailCouponeTitle);
        detailCouponPrice = inflatedView.findViewById(R.id.detailCouponPrice);

        detailPaytypePanel = inflatedView.findViewById(R.id.detailPaytypePannel);
        detailPaytypeTitle = inflatedView.findViewById(R.id.detailPaytypeTitle);
        detailPaytypePrice = inflatedView.findViewById(R.id.detailPaytypePrice);

        detailPointsPanel = inflatedView.findViewById(R.id.detailPointsPannel);
        detailPointsTitle = inflatedView.findViewById(R.id.detailPointsTitle);
        detailPointsPrice = inflatedView.findViewById(R.id.detailPointsPrice);

        redEnvelopeLine = inflatedView.findViewById(R.id.redEnvelopeLine);
        actDiscount = inflatedView.findViewById(R.id.actDiscount);
        redEnvelopePrice = inflatedView.findViewById(R.id.redEnvelopePrice);
        redEnvelopeTitle = inflatedView.findViewById(R.id.redEnvelopeTitle);
        addPointLine = inflatedView.findViewById(R.id.addPointLine);
        addPointPrice = inflatedView.findViewById(R.id.addPointPrice);
        addPointTitle = inflatedView.findViewById(R.id.addPointTitle);
        addPointDiscount = inflatedView.findViewById(R.id.addPointDiscount);
        detailHint = inflatedView.findViewById(R.id.detailHint);
    }

    public interface PriceListCallback {
        void onDetailClose();
    }

    /**
     * Stores the model reference only. Values are read when show runs, so fields changed after
     * this call but before show are the ones displayed.
     */
    public void setDetailModel(PriceDetailModel detailModel) {
        this.detailModel = detailModel;
    }

    public void setOnPriceListCallback(PriceListCallback listCallback) {
        this.listCallback = listCallback;
    }

    /**
     * true rebuilds and shows the sheet from the current model; false hides it without calling the
     * callback.
     */
    public void setDetailShown(boolean show) {
        if (show) {
            show();
        } else {
            hide();
        }
    }

    private void show() {
        if (detailPanel == null || detailUpPanel == null) {
            return;
        }
        // The close listener is set again on each show. It hides first and then notifies the
        // callback.
        detailClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detailExpanded = true;
                hide();
                if (listCallback != null) {
                    listCallback.onDetailClose();
                }
            }
        });
        // All rows are filled before measuring, so the measured height reflects the current
        // content.
        updateProduct();
        updateBundle();
        updateDiscounts();

        detailTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
        detailPanel.setVisibility(VISIBLE);
        detailPanel.setBackgroundColor(CashierThemeConfig.colorWhite);
        // UNSPECIFIED specs let the panel report its full content height regardless of available
        // space. The cap below compares against that height.
        final int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        detailPanel.measure(widthSpec, heightSpec);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailPanel.getLayoutParams();
        if (params != null) {
            // Caps the sheet at 350dp. A shorter sheet wraps its content.
            if (detailPanel.getMeasuredHeight() > StringUtils2.dpToPx(getContext(), 350)) {
                // For example, content measuring 500dp is held at 350dp, while content measuring
                // 200dp keeps WRAP_CONTENT.
                params.height = StringUtils2.dpToPx(getContext(), 350);
            } else {
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            detailPanel.setLayoutParams(params);
        }
        // Swallow clicks so they do not reach the views underneath
        detailPanel.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

            }
        });

        // The upper panel also gets an empty listener. Having a click listener makes it clickable,
        // so taps on it are consumed.
        detailUpPanel.setVisibility(VISIBLE);
        detailUpPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The root view becomes visible last, once both panels are filled and sized.
        setVisibility(VISIBLE);
    }

    /**
     * Hides both panels and this view but clears no content. show rebuilds every row anyway.
     */
    private void hide() {
        if (detailPanel == null || detailUpPanel == null) {
            return;
        }
        detailPanel.setVisibility(GONE);
        detailUpPanel.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * Builds "name unit" and appends a string resource when renewType equals "3". renewType must
     * be non-null whenever productName is set, because equals is called on it.
     */
    private void updateProduct() {
        if (!StringUtils2.isEmpty(detailModel.productName)) {
            detailProductLine.setVisibility(VISIBLE);
            String productTitle = detailModel.productName + " " + detailModel.productUnit;
            if (detailModel.renewType.equals("3")) {
                productTitle = productTitle + " " + getContext().getString(R.string.p_ar);
            }
            detailDes.setTextColor(CashierThemeConfig.colorTransparentDark);
            detailProductTitle.setText(productTitle);
            detailProductTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            // The price text is the currency symbol from MoneyFormat followed by the formatted
            // amount. The same pattern is used for every amount in this view.
            String priceMoney = MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                    MoneyFormat.formatFenWithDecimals(detailModel.price);
            detailPrice.setText(priceMoney);
            detailPrice.setTextColor(CashierThemeConfig.colorMinInt);
            // The original price shows, struck through, only when it is strictly higher than the
            // price. An equal or lower value hides it.
            if (detailModel.originalPrice > detailModel.price) {
                detailOriginalPrice.setVisibility(VISIBLE);
                detailOriginalPrice.setTextColor(CashierThemeConfig.colorOverlayGray);
                String originalPrice = MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                        MoneyFormat.formatFenWithDecimals(detailModel.originalPrice);
                detailOriginalPrice.setText(originalPrice);
                detailOriginalPrice.getPaint().setAntiAlias(true);
                // setFlags replaces the paint's whole flag set, so anti-aliasing has to be
                // included again alongside strike-through.
                detailOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                detailOriginalPrice.setVisibility(GONE);
            }
        } else {
            detailProductLine.setVisibility(GONE);
        }
    }

    /**
     * The bundle line, title and panel show together only when itemList is non-null and non-empty.
     * Otherwise all three are hidden.
     */
    private void updateBundle() {
        List<PriceDetailModel.PayDetailItem> payDetails = detailModel.itemList;
        if (payDetails != null && payDetails.size() > 0) {
            detailBundleLine.setVisibility(VISIBLE);
            detailBundleTitle.setVisibility(VISIBLE);
            detailBundleTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            detailBundlePanel.setVisibility(VISIBLE);
            // Clears rows added by a previous show, so opening the sheet again does not duplicate
            // them.
            detailBundlePanel.removeAllViews();
            detailBundleTitle.setText(detailModel.bundleTitle);
            for (int i = 0; i < detailModel.itemList.size(); i++) {
                // Each item inflates its own row with a title, a price and an original price. The
                // original price follows the same strike-through rule as the product line.
                View view = View.inflate(getContext(), R.layout.p_vip_detail_price_card_unit, null);
                TextView leftTitle = view.findViewById(R.id.leftTitle);
                TextView rightPrice = view.findViewById(R.id.rightPrice);
                TextView rightOriginalPrice = view.findViewById(R.id.rightOriginalPrice);
                leftTitle.setText(detailModel.itemList.get(i).title);
                leftTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
                String priceMoney = MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                        MoneyFormat.formatFenWithDecimals(detailModel.itemList.get(i).price);
                rightPrice.setText(priceMoney);
                rightPrice.setTextColor(CashierThemeConfig.colorMinInt);
                if (detailModel.itemList.get(i).originalPrice > detailModel.itemList.get(i).price) {
                    rightOriginalPrice.setVisibility(VISIBLE);
                    rightOriginalPrice.setTextColor(CashierThemeConfig.colorOverlayGray);
                    String originalPrice = MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                            MoneyFormat.formatFenWithDecimals(detailModel.itemList.get(i).originalPrice);
                    rightOriginalPrice.setText(originalPrice);
                    rightOriginalPrice.getPaint().setAntiAlias(true);
                    rightOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    rightOriginalPrice.setVisibility(GONE);
                }
                detailBundlePanel.addView(view);
            }
        } else {
            detailBundleLine.setVisibility(GONE);
            detailBundleTitle.setVisibility(GONE);
            detailBundlePanel.setVisibility(GONE);
        }
    }

    private void updateDiscounts() {
        // The discount header appears when a coupon, a payment-type discount or points apply. Each
        // sub-row then decides its own visibility. The red-envelope and member-points lines sit
        // outside this condition and update on every show.
        if ((detailModel.couponDiscount > 0) ||
                (detailModel.discount > 0) ||
                (detailModel.hasPoints)) {
            detailDiscountLine.setVisibility(VISIBLE);
            detailDiscount.setVisibility(VISIBLE);
            detailDiscount.setTextColor(CashierThemeConfig.colorTransparentDark);
            updateCoupon();
            updatePaytype();
            // The hint is updated only here. When the discount section is hidden, it keeps
            // whatever visibility the previous show left.
            updateHint();
            updatePoints();
        } else {
            detailDiscountLine.setVisibility(GONE);
            detailDiscount.setVisibility(GONE);
        }
        updateRedEnvelope();
        updateAddPoints();
    }

    /**
     * The hint is visible only for a positive price.
     */
    private void updateHint() {
        if (detailModel.price > 0) {
            detailHint.setVisibility(VISIBLE);
            detailHint.setTextColor(CashierThemeConfig.colorOverlayGray);
        } else {
            detailHint.setVisibility(GONE);
        }
    }

    /**
     * Shows the coupon as a negative amount: a minus sign, the currency symbol, then the formatted
     * couponDiscount.
     */
    private void updateCoupon() {
        if (detailModel.couponDiscount > 0) {
            detailCouponTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            detailCouponPanel.setVisibility(VISIBLE);
            String actString = "-" + MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                    MoneyFormat.formatFenWithDecimals(detailModel.couponDiscount);
            detailCouponPrice.setText(actString);
            detailCouponPrice.setTextColor(CashierThemeConfig.colorMinInt);
        } else {
            detailCouponPanel.setVisibility(GONE);
        }
    }

    /**
     * Uses the coupon row's format with discount as the amount.
     */
    private void updatePaytype() {
        if (detailModel.discount > 0) {
            detailPaytypeTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            detailPaytypePanel.setVisibility(VISIBLE);
            String actString = "-" + MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                    MoneyFormat.formatFenWithDecimals(detailModel.discount);
            detailPaytypePrice.setText(actString);
            detailPaytypePrice.setTextColor(CashierThemeConfig.colorMinInt);
        } else {
            detailPaytypePanel.setVisibility(GONE);
        }
    }

    /**
     * The points value has three cases. A positive pointsPrice shows as a negative amount in bold
     * 15dp. Otherwise pointsText shows in normal 14dp, or a fallback string resource when
     * pointsText is empty. Typeface and size are set in every branch because the TextView keeps
     * whatever an earlier show left.
     */
    @SuppressLint("SetTextI18n")
    private void updatePoints() {
        if (detailModel.hasPoints) {
            detailPointsTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            detailPointsPanel.setVisibility(VISIBLE);
            if (detailModel.pointsPrice > 0) {
                String pointsPrice = "-" + MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                        MoneyFormat.formatFenWithDecimals(detailModel.pointsPrice);
                detailPointsPrice.setText(pointsPrice);
                detailPointsPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                detailPointsPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            } else {
                if (!StringUtils2.isEmpty(detailModel.pointsText)) {
                    detailPointsPrice.setText(detailModel.pointsText);
                    detailPointsPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    detailPointsPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                } else {
                    detailPointsPrice.setText(R.string.p_price_card_points_fallback_text);
                    detailPointsPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    detailPointsPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                }
            }
            detailPointsPrice.setTextColor(CashierThemeConfig.colorMinInt);
            // The title falls back to a string resource when pointsTitle is empty.
            if (!StringUtils2.isEmpty(detailModel.pointsTitle)) {
                detailPointsTitle.setText(detailModel.pointsTitle);
            } else {
                detailPointsTitle.setText(R.string.p_vip_points);
            }
        } else {
            detailPointsPanel.setVisibility(GONE);
        }
    }

    /**
     * Shown as a negative amount when redEnvelopePrice is positive, whether or not the discount
     * section is visible.
     */
    private void updateRedEnvelope() {
        if (detailModel.redEnvelopePrice > 0) {
            redEnvelopeLine.setVisibility(VISIBLE);
            actDiscount.setTextColor(CashierThemeConfig.colorTransparentDark);
            redEnvelopeTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            String discountPrice = "-" + MoneyFormat.formatCurrencySymbol(getContext(), detailModel.currency) +
                    MoneyFormat.formatFenWithDecimals(detailModel.redEnvelopePrice);
            redEnvelopePrice.setText(discountPrice);
            redEnvelopePrice.setTextColor(CashierThemeConfig.colorMinInt);
        } else {
            redEnvelopeLine.setVisibility(GONE);
        }
    }

    /**
     * Only when memberPoints is positive, shows the count followed by a fixed suffix label.
     */
    private void updateAddPoints() {
        if (detailModel.memberPoints > 0) {
            addPointLine.setVisibility(VISIBLE);
            addPointDiscount.setTextColor(CashierThemeConfig.colorTransparentDark);
            addPointTitle.setTextColor(CashierThemeConfig.colorTransparentDark);
            addPointPrice.setText(detailModel.memberPoints + "会员积分");
            addPointPrice.setTextColor(CashierThemeConfig.colorMinInt);
        } else {
            addPointLine.setVisibility(GONE);
        }
    }
}
