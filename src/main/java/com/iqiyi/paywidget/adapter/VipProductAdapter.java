/*
 * Shows a list of VIP products as selectable price cards and reports the user's choice. The
 * constructor sets the card width from the screen size and picks the starting selection.
 * bindProduct sizes each card, paints it as selected or not, then fills the promotion, name,
 * price, per-day or struck-out original price and sale tag. A card click stores selectedPosition,
 * tells the listener and rebinds every card. The year-card tip can open an image popup whose
 * button also calls the listener, and the static track methods send each analytics event through
 * both pingback channels.
 */
package com.iqiyi.paywidget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.basepay.config.platform.PlatformInfo;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.PayImageLoader;
import org.velreren.android.video.basepay.log.PayLog;
import com.iqiyi.basepay.pingback.PingbackFactory;
import com.iqiyi.basepay.utils.CommonUtil;
import com.iqiyi.basepay.utils.PriceFormatUtil;
import com.iqiyi.basepay.utils.ThemeColorUtil;
import com.iqiyi.basepay.utils.ViewBackgroundUtil;
import com.iqiyi.paywidget.model.VipProduct;

import java.util.List;

/**
 * Raw adapter: every holder it creates is a ProductViewHolder, and both bind paths cast to it.
 */
public class VipProductAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<VipProduct> products;
    /**
     * Stays 0 when the constructor finds neither a valid default index nor a product flagged "1";
     * it is changed afterwards only by card clicks.
     */
    private int selectedPosition;
    /**
     * Set once in the constructor; it is 0 for an empty list, and bindProduct then computes the
     * width again.
     */
    private int itemWidth = -1;
    private ProductSelectListener listener;


    /**
     * These labels are null until setPriceTexts runs, and bindOriginalPrice and bindSaleTag
     * concatenate them into card text, so they should be set before the first bind.
     */
    private String discountPrefix;
    private String discountSuffix;
    private String salePrefix;
    private String unavailableText;
    private String yearButtonText;

    /**
     * activityType is compared with "1" and "2" in bindOriginalPrice; productId, vipType and area
     * are only forwarded to the pingbacks.
     */
    private String activityType;
    private String productId;
    private String vipType;
    private String area;


    /**
     * products must be non-null here because size() is called directly. A default index that is in
     * range wins; otherwise the first product whose defaultSelected is "1" is used. For example, a
     * default of 5 with three products falls through to the scan.
     */
    public VipProductAdapter(Context context, List<VipProduct> products
            , int defaultSelectedPostion, String activityType, String productId, String vipType, String area) {
        this.context = context;
        this.products = products;
        this.activityType = activityType;
        this.productId = productId;
        this.vipType = vipType;
        this.area = area;
        // Computed only once, so a later screen size change does not resize the cards;
        // computeItemWidth uses the shorter screen side, so rotation gives the same result.
        itemWidth = computeItemWidth(this.products.size());
        if (defaultSelectedPostion >= 0 && defaultSelectedPostion < products.size()) {
            this.selectedPosition = defaultSelectedPostion;
        } else {
            for (int i = 0; i < products.size(); i++) {
                if ("1".equals(products.get(i).defaultSelected)) {
                    this.selectedPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * The card click calls this listener without a null check, so it must be set before any card
     * can be tapped.
     */
    public void setListener(ProductSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Supplies the labels that bindOriginalPrice and bindSaleTag prepend or append to prices, and
     * the popup button text.
     */
    public void setPriceTexts(
            String discountPrefix,
            String discountSuffix,
            String salePrefix,
            String unavailableText,
            String yearButtonText) {
        this.discountPrefix = discountPrefix;
        this.discountSuffix = discountSuffix;
        this.salePrefix = salePrefix;
        this.unavailableText = unavailableText;
        this.yearButtonText = yearButtonText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    /**
     * RecyclerView sends an empty payload list for a normal bind, and bindPartial treats that as a
     * full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((ProductViewHolder) holder, position, payloads);
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for layout params but not attached; RecyclerView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.q9, parent, false);
        ProductViewHolder holder = new ProductViewHolder(view);
        return holder;
    }

    /**
     * Every card is rebuilt from scratch, including the click listener, because holders are
     * recycled between positions.
     */
    public void bindProduct(final ProductViewHolder holder, final int position) {
        final VipProduct product = getProduct(position);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.root.getLayoutParams();
        // If itemWidth is not positive, the width is computed again, which also returns 0 for an
        // empty list.
        if (itemWidth > 0) {
            params.width = itemWidth;
        } else {
            params.width = computeItemWidth(products.size());
        }
        // The first card gets 16dp left and 12dp right, the last card 0 and 12dp, and the middle
        // cards 0 and 16dp; a single card takes the first-card branch.
        if (position == 0) {
            params.leftMargin = CommonUtil.dipToPx(context, 16);
            params.rightMargin = CommonUtil.dipToPx(context, 12);
        } else {
            if (position == products.size() - 1) {
                params.leftMargin = 0;
                params.rightMargin = CommonUtil.dipToPx(context, 12);
            } else {
                params.leftMargin = 0;
                params.rightMargin = CommonUtil.dipToPx(context, 16);
            }
        }
        holder.root.setLayoutParams(params);
        // Theme colours are looked up by key, and the selected card gets the "select" stroke and
        // fill with 2dp corners on all four sides.
        if (position == getSelectedPosition()) {
            ViewBackgroundUtil.setStrokeBackground(holder.root, CommonUtil.dipToPx(context, 1f),
                    ThemeColorUtil.getInstance().getColor("product_back_select_stroke_color"),
                    ThemeColorUtil.getInstance().getColor("product_back_select_back_color"),
                    CommonUtil.dipToPx(context, 2), CommonUtil.dipToPx(context, 2),
                    CommonUtil.dipToPx(context, 2), CommonUtil.dipToPx(context, 2));
        } else {
            ViewBackgroundUtil.setStrokeBackground(holder.root, CommonUtil.dipToPx(context, 1f),
                    ThemeColorUtil.getInstance().getColor("product_back_unselect_stroke_color"),
                    ThemeColorUtil.getInstance().getColor("product_back_unselect_back_color"),
                    CommonUtil.dipToPx(context, 2), CommonUtil.dipToPx(context, 2),
                    CommonUtil.dipToPx(context, 2), CommonUtil.dipToPx(context, 2));
        }
        bindPromotion(holder, product);
        bindName(holder, product);
        bindPrice(holder, product, position);
        bindOriginalPrice(holder, product);
        bindSaleTag(holder, position, product);
        // The position is captured at bind time; notifyDataSetChanged rebinds every card so the
        // card selected before loses its highlight.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onProductSelected(product, position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A payload bind refreshes only price, original price and sale tag; margins, background,
     * promotion and name keep what the last full bind set.
     */
    public void bindPartial(final ProductViewHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindProduct(holder, position);
        } else {
            final VipProduct product = getProduct(position);
            bindPrice(holder, product, position);
            bindOriginalPrice(holder, product);
            bindSaleTag(holder, position, product);
        }
    }

    /**
     * Returns null outside 0..getItemCount()-1; the bind methods dereference the result, so they
     * rely on valid positions.
     */
    @Nullable
    public VipProduct getProduct(int position) {
        if (position >= 0 && position < getItemCount()) {
            return products.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the slot and not the product.
        return position;
    }

    //自适应竖屏时的宽度, 横屏时按竖屏时的宽度显示
    private int computeItemWidth(int productSize) {
        // An empty list gives 0 and also avoids dividing by zero below.
        if (productSize == 0) {
            return 0;
        }
        // Taking the shorter side gives the same width in both orientations.
        int width = CommonUtil.getScreenWidth(context);
        int height = CommonUtil.getScreenHeight(context);
        if (height < width) {
            width = height;
        }
        // With more than three products about 3.1 cards fit across. For example, a 1080px short
        // side at density 3 with four products gives 1080*10/31 = 348, minus 60, so 288px; with
        // two products it gives 540 - 60 = 480px.
        if (productSize > 3) {
            return width * 10 / 31 - CommonUtil.dipToPx(context, 20);
        } else {
            return width / productSize - CommonUtil.dipToPx(context, 20);
        }
    }

    private void bindPromotion(final ProductViewHolder holder, final VipProduct product) {
        // INVISIBLE rather than GONE keeps the label's space, so cards with and without a
        // promotion line up.
        if (CommonUtil.isEmpty(product.promotion)) {
            holder.promotionText.setVisibility(View.INVISIBLE);
        } else {
            holder.promotionText.setText(product.promotion);
            holder.promotionText.setVisibility(View.VISIBLE);
            holder.promotionText.setTextColor(ThemeColorUtil.getInstance().getColor("promotion_text_color"));
            ViewBackgroundUtil.setGradientBackground(holder.promotionText,
                    ThemeColorUtil.getInstance().getColor("promotion_back_color_1"),
                    ThemeColorUtil.getInstance().getColor("promotion_back_color_2"),
                    CommonUtil.dipToPx(context, 0), CommonUtil.dipToPx(context, 4),
                    CommonUtil.dipToPx(context, 0), CommonUtil.dipToPx(context, 4));
        }
    }

    private void bindName(final ProductViewHolder holder, final VipProduct product) {
        holder.nameText.setText(product.name);
        holder.nameText.setTextColor(ThemeColorUtil.getInstance().getColor("product_name_color"));
    }

    /**
     * Builds the price string and firstBlockLength, the number of leading characters (the currency
     * symbol) drawn small. The default of 1 assumes a one-character symbol.
     */
    private void bindPrice(final ProductViewHolder holder, final VipProduct product, final int position) {
        String priceString = "";
        int firstBlockLength = 1;
        // The alternate text is used only when the flag is set and the text is non-empty; its
        // symbol length sets the small block, for example 3 for a three-character symbol.
        if (product.useAlternatePrice && !CommonUtil.isEmpty(product.alternatePriceText)) {
            priceString = product.alternatePriceText;
            firstBlockLength = CommonUtil.isEmpty(product.alternateCurrencySymbol) ? 1 : product.alternateCurrencySymbol.length();
        } else {
            // The special platform always derives the symbol from currencyUnit and uses its own
            // price formatting; other platforms prefer the product's own currencySymbol.
            if (PlatformInfo.isSpecialPlatform()) {
                priceString = PriceFormatUtil.getCurrencySymbol(context, product.currencyUnit) + PriceFormatUtil.formatPlatformPrice(product.price);
            } else {
                if (!CommonUtil.isEmpty(product.currencySymbol)) {
                    priceString = product.currencySymbol + PriceFormatUtil.formatPrice(product.price);
                } else {
                    priceString = PriceFormatUtil.getCurrencySymbol(context, product.currencyUnit) + PriceFormatUtil.formatPrice(product.price);
                }
            }
        }
        if (!CommonUtil.isEmpty(priceString)) {
            // The font is read from assets on every bind; a null result leaves the current
            // typeface.
            Typeface t = Typeface.createFromAsset(context.getAssets(), "fonts/p_impact_custom.ttf");
            if (t != null) {
                holder.priceText.setTypeface(t);
            }
            if (position == getSelectedPosition()) {
                holder.priceText.setTextColor(ThemeColorUtil.getInstance().getColor("price_select_color"));
            } else {
                holder.priceText.setTextColor(ThemeColorUtil.getInstance().getColor("price_color"));
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(priceString);
            // The symbol is drawn at 14dp and the amount at 26dp. For example, a one-character
            // symbol followed by "30" gives a 14dp first character and 26dp digits.
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, firstBlockLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(26, true), firstBlockLength, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceText.setText(builder);
            //防止价格过长, 改正被遮挡的问题
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.priceText.measure(widthMeasureSpec, heightMeasureSpec);
            // Both views are measured without limits, so their widths reflect content only, and
            // the loop compares them.
            holder.root.measure(widthMeasureSpec, heightMeasureSpec);
            int margin = 4;
            // While the card is no more than 4px wider than the price, the amount size steps down
            // through 24, 22, 20, 18, 16 and 14dp, measuring again each time. The loop stops once
            // the gap exceeds 4px, either width is 0, or six attempts are used.
            for (int k = 0; k <= 5; k++) {
                if (holder.root.getMeasuredWidth() > 0 && holder.priceText.getMeasuredWidth() > 0 &&
                        holder.root.getMeasuredWidth() - holder.priceText.getMeasuredWidth() <= margin) {
                    builder.setSpan(new AbsoluteSizeSpan(14, true), 0, firstBlockLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(24 - 2 * k, true), firstBlockLength, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.priceText.setText(builder);
                    holder.priceText.measure(widthMeasureSpec, heightMeasureSpec);
                    holder.root.measure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    break;
                }
            }
        }
    }

    private void bindOriginalPrice(final ProductViewHolder holder, final VipProduct product) {
        // Clearing all paint flags removes a strike-through left by a recycled holder; it also
        // clears anti-aliasing, which is set again where text is shown.
        holder.originalPriceText.getPaint().setFlags(0);
        holder.originalPriceText.setTextColor(ThemeColorUtil.getInstance().getColor("original_price_color"));
        // Three activity cases show the struck-out original price: activityType "1" with saleType
        // 1 and productType "3", activityType "1" with saleType 2, and activityType "2" with
        // saleType 2.
        boolean sub_product_discount_price = "1".equals(activityType) && product.saleType == 1 && "3".equals(product.productType);
        boolean sub_product_activity = "1".equals(activityType) && product.saleType == 2;
        boolean main_product_activity = "2".equals(activityType) && product.saleType == 2;
        if (sub_product_discount_price || sub_product_activity || main_product_activity) {
            // The struck-out price appears only when the promotion is applicable and the original
            // price is above the displayed price; otherwise the slot is kept but hidden.
            if (isPromotionApplicable(product) && product.originalPrice - getDisplayPrice(product) > 0) {
                String priceString = (!CommonUtil.isEmpty(product.currencySymbol)) ? product.currencySymbol : PriceFormatUtil.getCurrencySymbol(context, product.currencyUnit);
                holder.originalPriceText.setText(priceString + PriceFormatUtil.formatPrice(product.originalPrice));
                holder.originalPriceText.getPaint().setAntiAlias(true);
                holder.originalPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.originalPriceText.setVisibility(View.VISIBLE);
            } else {
                holder.originalPriceText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Otherwise a per-unit price is shown. saleType 3 adds the gift amount to the
            // purchased amount before dividing.
            int extraDays = 0;
            if (product.saleType == 3) {
                //需加上赠送部分
                extraDays = product.giftAmount;
            }
            int days = product.amount + extraDays;
            if (days > 1) {
                // The integer price is divided by 100 before dividing by the amount. For example,
                // 1500 over 30 gives 0.5 and is shown, while anything below 0.1, or an amount of 1
                // or less, hides the label.
                float unitPrice = (float) (getDisplayPrice(product) / 100.0 / days);
                if (unitPrice < 0.1) {
                    holder.originalPriceText.setVisibility(View.INVISIBLE);
                } else {
                    String originalPriceString = discountPrefix + getPriceText(product) + PriceFormatUtil.formatUnitPrice(unitPrice) + discountSuffix;
                    holder.originalPriceText.setText(originalPriceString);
                    holder.originalPriceText.getPaint().setAntiAlias(true);
                    holder.originalPriceText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.originalPriceText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindSaleTag(final ProductViewHolder holder, final int position, final VipProduct product) {
        // Only products with amount 12 get a tag; all others hide it with GONE.
        if (product.amount == 12) {
            //年卡
            holder.saleText.setVisibility(View.VISIBLE);
            holder.saleText.setTextColor(ThemeColorUtil.getInstance().getColor("product_sale_text_color"));
            ViewBackgroundUtil.setGradientBackground(holder.saleText,
                    ThemeColorUtil.getInstance().getColor("product_sale_back_color"),
                    ThemeColorUtil.getInstance().getColor("product_sale_back_color"),
                    CommonUtil.dipToPx(context, 2), CommonUtil.dipToPx(context, 2),
                    CommonUtil.dipToPx(context, 2), CommonUtil.dipToPx(context, 2));
            // The click listener is cleared first so a recycled holder cannot keep a popup
            // listener from another product.
            holder.saleText.setOnClickListener(null);
            holder.saleText.setClickable(false);
            // The bundle tip path is skipped on the special platform. The tip becomes tappable
            // only when an image URL exists, and the tip pingback fires on every bind of such a
            // card, including payload binds.
            if (!PlatformInfo.isSpecialPlatform() && !CommonUtil.isEmpty(product.bundleTip)) {
                holder.saleText.setText(product.bundleTip);
                if (!CommonUtil.isEmpty(product.bundleImageUrl)) {
                    holder.saleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup(v, product, position);
                            trackYearTipClick(productId, vipType, area);
                        }
                    });
                }
                trackYearTip(productId, vipType, area);
            } else {
                // Without a bundle tip, a price drop shows the sale prefix, symbol and formatted
                // saving, but only if the promotion is applicable. A year card with the list's
                // lowest unit price and productType "0" or "1" shows unavailableText instead.
                if (product.originalPrice > getDisplayPrice(product)) {
                    if (isPromotionApplicable(product)) {
                        String saleText = salePrefix + getPriceText(product) + getDiscountText(product);
                        holder.saleText.setText(saleText);
                    } else {
                        holder.saleText.setVisibility(View.GONE);
                    }
                } else if (isLowestUnitPriceSale() && ("0".equals(product.productType) || "1".equals(product.productType))) {
                    //年卡的月均价最低
                    holder.saleText.setText(unavailableText);
                } else {
                    holder.saleText.setVisibility(View.GONE);
                }
            }
        } else {
            holder.saleText.setVisibility(View.GONE);
        }
    }

    /**
     * The alternate price counts only when the flag is set and the value is positive; otherwise
     * the regular price is used.
     */
    public int getDisplayPrice(VipProduct product) {
        if (product.useAlternatePrice && product.alternatePrice > 0) {
            return product.alternatePrice;
        }
        return product.price;
    }

    /**
     * Returns only a currency symbol: the alternate symbol when it is in use and non-empty,
     * otherwise the product's own symbol, otherwise one derived from currencyUnit.
     */
    private String getPriceText(VipProduct product) {
        if (product.useAlternatePrice && !CommonUtil.isEmpty(product.alternateCurrencySymbol)) {
            return product.alternateCurrencySymbol;
        } else {
            if (!CommonUtil.isEmpty(product.currencySymbol)) {
                return product.currencySymbol;
            } else {
                return PriceFormatUtil.getCurrencySymbol(context, product.currencyUnit);
            }
        }
    }

    /**
     * Returns false only when the alternate price is in use with a non-empty alternate unit that
     * differs from currencyUnit ignoring case. For example, "CNY" and "cny" count as the same.
     */
    public boolean isPromotionApplicable(VipProduct product) {
        if (product.useAlternatePrice) {
            if (CommonUtil.isEmpty(product.alternateCurrencyUnit)) {
                return true;
            }
            if (product.currencyUnit.equalsIgnoreCase(product.alternateCurrencyUnit)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Gives the formatted difference between original and displayed price, or "" when there is no
     * drop.
     */
    public String getDiscountText(VipProduct product) {
        if (product.originalPrice > getDisplayPrice(product)) {
            return PriceFormatUtil.formatDiscount(product.originalPrice - getDisplayPrice(product));
        } else {
            return "";
        }
    }

    /**
     * Opens a full-screen focusable popup for the year-card bundle, but only after its image
     * loads. A load failure only logs, so nothing appears.
     */
    private void showPopup(View anchor, final VipProduct product, final int position) {
        if (context == null) {
            return;
        }
        View pView = LayoutInflater.from(context).inflate(R.layout.qo, null);
        if (pView == null) {
            return;
        }
        final PopupWindow popupWindow = new PopupWindow(pView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set, which older Android versions need before a PopupWindow
        // dismisses on an outside touch or on back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        ImageView pop_bg = (ImageView) pView.findViewById(R.id.pop_bg);
        TextView year_btn = (TextView) pView.findViewById(R.id.year_btn);
        year_btn.setText(yearButtonText);
        ImageView year_close = (ImageView) pView.findViewById(R.id.year_close);

        // The bundle image URL is stored as the tag of the image view handed to the loader.
        pop_bg.setTag(product.bundleImageUrl);
        final View finalAnchor = anchor;
        PayImageLoader.loadImage(pop_bg, new AbstractImageLoader.ImageListener() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, String s) {
                if (finalAnchor == null) {
                    PayLog.log("VipProductAdapter", "pview==null!!");
                    return;
                }
                // The popup is shown at the window origin using the anchor only for its window
                // token, and the show pingback fires only here, after a successful load.
                popupWindow.showAtLocation(finalAnchor, Gravity.NO_GRAVITY, 0, 0);
                trackYearTipShow(productId, vipType, area);
            }


            @Override
            public void onLoadFailed(int i) {
                PayLog.log("VipProductAdapter", "图片加载失败：errorCode=" + i);
            }

        }, true);

        year_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position is checked against the current list size before the
                // listener is called; the popup is dismissed and the buy pingback is sent either
                // way.
                if (listener != null && product != null && position >= 0 && position < products.size()) {
                    listener.onYearTipClick(product, position);
                }
                popupWindow.dismiss();
                trackYearTipBuy(productId, vipType, area);
            }
        });

        year_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Finds the product with the lowest integer unit price, dividing price by amount plus gift for
     * saleType 3, and reports whether it is a 12-unit product. For example, 1500/1 = 1500 against
     * 15000/12 = 1250 gives true. Products with amount 0 are skipped, ties keep the earlier
     * product, and the result is computed again on each call.
     */
    public boolean isLowestUnitPriceSale() {
        if (products == null) {
            return false;
        }
        int lowestUnitPrice = Integer.MAX_VALUE;
        VipProduct product = null;
        for (int i = 0; i < products.size(); i++) {
            VipProduct p = products.get(i);
            if (p.amount > 0) {
                int unitPrice = 0;
                if (p.saleType == 3) {
                    //需加上赠送部分
                    unitPrice = p.price / (p.amount + p.giftAmount);
                } else {
                    unitPrice = p.price / p.amount;
                }
                if (unitPrice < lowestUnitPrice) {
                    lowestUnitPrice = unitPrice;
                    product = p;
                }
            }
        }
        return product != null && product.amount == 12;    //月均最低价商品是年卡
    }

    /**
     * bindProduct casts root's layout params to RelativeLayout.LayoutParams, so the product_back
     * view must sit inside a RelativeLayout in the q9 layout.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        private TextView nameText;
        private TextView priceText;
        private TextView originalPriceText;
        private TextView saleText;
        private TextView promotionText;

        ProductViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.product_back);
            nameText = (TextView) itemView.findViewById(R.id.product_title1);
            priceText = (TextView) itemView.findViewById(R.id.product_title2);
            originalPriceText = (TextView) itemView.findViewById(R.id.product_title3);
            saleText = (TextView) itemView.findViewById(R.id.product_title4);
            promotionText = (TextView) itemView.findViewById(R.id.product_title5);
        }
    }

    /**
     * Sends the same click event (t 20, rseat) twice, through createPingback with send and through
     * createAltPingback with sendAlt.
     */
    public static void trackYearTipClick(String productId, String vipType, String area) {
        //单次点击
        PingbackFactory.createPingback().addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "VIP_Auto_Year_tip_click")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PlatformInfo.getPlatformCode())
                .addParam("v_pid", productId)
                .addParam("viptype", vipType)
                .addParam("area", area)
                .send();
        PingbackFactory.createAltPingback().addParam("t", "20")
                .addParam("bstp", "56")
                .addParam("rseat", "VIP_Auto_Year_tip_click")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PlatformInfo.getPlatformCode())
                .addParam("v_pid", productId)
                .addParam("viptype", vipType)
                .addParam("area", area)
                .sendAlt();
    }

    /**
     * Exposure event (t 21, block) for the popup, sent from showPopup's load-success callback
     * through both channels.
     */
    public static void trackYearTipShow(String productId, String vipType, String area) {
        //单次曝光
        PingbackFactory.createPingback().addParam("t", "21")
                .addParam("bstp", "56")
                .addParam("block", "VIP_Auto_Year_tip_show")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PlatformInfo.getPlatformCode())
                .addParam("v_pid", productId)
                .addParam("viptype", vipType)
                .addParam("area", area)
                .send();
        PingbackFactory.createAltPingback().addParam("t", "21")
                .addParam("bstp", "56")
                .addParam("block", "VIP_Auto_Year_tip_show")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PlatformInfo.getPlatformCode())
                .addParam("v_pid", productId)
                .addParam("viptype", vipType)
                .addParam("area", area)
                .sendAlt();
    }

    /**
     * Purchase click from the popup button, carrying both rseat and block and a fixed code that
     * goes under v_fc in the first pingback and fc in the second.
     */
    public static void trackYearTipBuy(String productId, String vipType, String area) {
        //单次购买
        PingbackFactory.createPingback().addParam("t", "20")
                .addParam("rseat", "VIP_Auto_Year_tip_buy")
                .addParam("block", "VIP_Auto_Year_tip_show")
                .addParam("bstp", "56")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_fc", "a34bd61b4fcc67c1")
                .addParam("v_plf", PlatformInfo.getPlatformCode())
                .addParam("v_pid", productId)
                .addParam("viptype", vipType)
                .addParam("area", area)
                .send();
        PingbackFactory.createAltPingback().addParam("t", "20")
                .addParam("rseat", "VIP_Auto_Year_tip_buy")
                .addParam("block", "VIP_Auto_Year_tip_show")
                .addParam("bstp", "56")
                .addParam("rpage", "Mobile_Casher")
                .addParam("fc", "a34bd61b4fcc67c1")
                .addParam("v_plf", PlatformInfo.getPlatformCode())
                .addParam("v_pid", productId)
                .addParam("viptype", vipType)
                .addParam("area", area)
                .sendAlt();
    }

    /**
     * Display event for the tip text, sent from bindSaleTag each time a qualifying card is bound.
     */
    public static void trackYearTip(String productId, String vipType, String area) {
        //单次展示
        PingbackFactory.createPingback().addParam("t", "21")
                .addParam("bstp", "56")
                .addParam("block", "VIP_Auto_Year_tip")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PlatformInfo.getPlatformCode())
                .addParam("v_pid", productId)
                .addParam("viptype", vipType)
                .addParam("area", area)
                .send();
        PingbackFactory.createAltPingback().addParam("t", "21")
                .addParam("bstp", "56")
                .addParam("block", "VIP_Auto_Year_tip")
                .addParam("rpage", "Mobile_Casher")
                .addParam("v_plf", PlatformInfo.getPlatformCode())
                .addParam("v_pid", productId)
                .addParam("viptype", vipType)
                .addParam("area", area)
                .sendAlt();
    }

    /**
     * onProductSelected comes from a card click after selectedPosition is updated; onYearTipClick
     * comes from the popup's button.
     */
    public interface ProductSelectListener {
        void onProductSelected(VipProduct product, int position);

        void onYearTipClick(VipProduct product, int position);
    }
}
