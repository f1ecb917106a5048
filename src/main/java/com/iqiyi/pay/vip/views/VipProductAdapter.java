/*
 * Binds a list of VipProduct items into selectable product cards for a RecyclerView. Each card
 * shows a promotion badge, a title, a styled price, a secondary line (a struck-through original
 * price or a per-month price) and a tag for 12-month products. The constructor fixes the initial
 * selection and a card width taken from the screen's shorter side. onBindViewHolder sizes each
 * card, draws the selected or unselected border, then runs showTop and showLine1 to showLine4 in
 * that order. Card clicks change selectPostion, report through IOnProductCallback and redraw every
 * card, while a tag with a marketing URL opens a popup whose buy button reports onBuy.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;

import java.util.List;

import org.velreren.android.video.pay.R;

public class VipProductAdapter extends RecyclerView.Adapter<VipProductAdapter.ViewHolder> {
    private List<VipProduct> mProductList;
    /**
     * Index of the highlighted card; setSelectPosition does not range-check it, and each bound
     * position is compared against it.
     */
    private int selectPostion = 0;
    private Context mContext;
    private IOnProductCallback mProductCallback;
    private String mStyle;
    private String mpid;
    private String mArea;
    private String mviptype;
    /**
     * Card width in pixels, set once in the constructor from the initial list size; setData does
     * not recompute it, and onBindViewHolder recomputes only when it is not positive.
     */
    private int mProductWidth = -1;

    public VipProductAdapter(Context mContext, List<VipProduct> mProductList, int selectPostion, String style, String pid, String viptype, String area) {
        this.mContext = mContext;
        this.mProductList = mProductList;
        this.mStyle = style;
        this.mpid = pid;
        this.mviptype = viptype;
        this.mArea = area;
        this.mProductWidth = getProductWidth(this.mProductList.size());
        // An in-range requested index wins; otherwise the first product whose recommend is "1" is
        // selected, and if there is none the field keeps its initial 0. For example, requesting -1
        // over products with recommend null, "1", "1" selects index 1.
        if (selectPostion >= 0 && selectPostion < mProductList.size()) {
            this.selectPostion = selectPostion;
        } else {
            for (int i = 0; i < mProductList.size(); i++) {
                String recommend = mProductList.get(i).recommend;
                if ("1".equals(recommend)) {
                    this.selectPostion = i;
                    break;
                }
            }
        }
    }

    /**
     * Replaces the list without notifying the RecyclerView or touching the selection or the cached
     * width, so the caller must trigger a refresh and keep selectPostion in range.
     */
    public void setData(List<VipProduct> mProductList) {
        this.mProductList = mProductList;
    }

    public void setOnProductCallback(IOnProductCallback mProductCallback) {
        this.mProductCallback = mProductCallback;
    }

    public int getSelectPostion() {
        return selectPostion;
    }

    public void setSelectPosition(int position) {
        this.selectPostion = position;
    }

    public void setVipType(String vipType) {
        this.mviptype = vipType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.p_vip_product_unit, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final VipProduct vipProduct = getItem(position);
        // The cast requires product_back's parent in p_vip_product_unit to be a RelativeLayout, or
        // binding throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.productBack.getLayoutParams();
        if (mProductWidth > 0) {
            layoutParams.width = mProductWidth;
        } else {
            layoutParams.width = getProductWidth(mProductList.size());
        }
        holder.productBack.setLayoutParams(layoutParams);
        // Borders are set on every bind because holders are recycled; only the card at
        // selectPostion gets the e7bb78 stroke.
        if (position == getSelectPostion()) {
            holder.productBack.setBackgroundResource(R.drawable.p_draw_5px_e7bb78_stroke);
        } else {
            holder.productBack.setBackgroundResource(R.drawable.p_draw_5px_e4e4e4_stroke);
        }
        showTop(holder, vipProduct);
        showLine1(holder, vipProduct);
        showLine2(holder, vipProduct);
        showLine3(holder, vipProduct);
        showLine4(holder, position, vipProduct);
        // position is captured at bind time; the click stores it as the selection, reports the
        // product, then redraws all cards so the previous selection loses its highlight.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPostion = position;
                mProductCallback.onSelected(vipProduct, position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this is a full bind. With any payload only the price, secondary and tag
        // lines are redrawn, and the width, border, badge, title and click listener from the last
        // full bind stay as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            VipProduct vipProduct = getItem(position);
            showLine2(holder, vipProduct);
            showLine3(holder, vipProduct);
            showLine4(holder, position, vipProduct);
        }
    }

    @Nullable
    public VipProduct getItem(int position) {
        // Returns null for out-of-range positions, including every position when the list is null,
        // since getItemCount then reports 0.
        if (position >= 0 && position < getItemCount()) {
            return (VipProduct) mProductList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (mProductList == null)
            return 0;
        return mProductList.size();
    }

    @Override
    public long getItemId(int p) {
        // Ids are plain positions, so an item that moves in the list gets a new id.
        return (long) p;
    }

    /**
     * Uses the shorter screen side, so the width is the same in portrait and landscape. Up to
     * three products share that side equally; with more than three, each gets 10/31 of it. Both
     * cases subtract dip2px(18). With a 1080-pixel short side and dip2px(18) at 54, three products
     * give 1080/3 - 54 = 306 and four give 1080*10/31 = 348, minus 54 = 294. A count of 0 returns
     * 0 rather than dividing by zero.
     */
    private int getProductWidth(int count) {
        if (count == 0)
            return 0;
        int screenWidth = BaseCoreUtil.getWidth(mContext);
        int heigth = BaseCoreUtil.getHeight(mContext);
        if (heigth < screenWidth) {
            screenWidth = heigth;
        }
        return count > 3 ? (screenWidth * 10 / 31) - BaseCoreUtil.dip2px(mContext, 18f) : (screenWidth / count) - BaseCoreUtil.dip2px(mContext, 18f);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout productBack;
        private TextView product_title1;
        private TextView product_title2;
        private TextView product_title3;
        private TextView product_title4;
        private TextView product_title5;

        ViewHolder(View view) {
            super(view);
            productBack = (RelativeLayout) view.findViewById(R.id.product_back);
            product_title1 = (TextView) view.findViewById(R.id.product_title1);
            product_title2 = (TextView) view.findViewById(R.id.product_title2);
            product_title3 = (TextView) view.findViewById(R.id.product_title3);
            product_title4 = (TextView) view.findViewById(R.id.product_title4);
            product_title5 = (TextView) view.findViewById(R.id.product_title5);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
     * cards with and without a promotion.
     */
    private void showTop(ViewHolder holder, VipProduct vipProduct) {
        if (!BaseCoreUtil.isEmpty(vipProduct.promotion)) {
            holder.product_title5.setText(vipProduct.promotion);
            holder.product_title5.setVisibility(View.VISIBLE);
        } else {
            holder.product_title5.setVisibility(View.INVISIBLE);
        }
    }

    private void showLine1(ViewHolder holder, VipProduct vipProduct) {
        holder.product_title1.setText(vipProduct.text3);
    }

    private void showLine2(ViewHolder holder, VipProduct vipProduct) {
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/p_impact_custom.ttf");

        String money = "";
        // lengthCur is how many leading characters of money are styled as the currency symbol. It
        // stays 1 on the getCurrencySymbol path and when googlePriceCurrencySymbol is empty, so a
        // one-character symbol is assumed there.
        int lengthCur = 1;
        // When isRecommendGoogle is set, googlePriceStr is shown as given. Otherwise the symbol
        // for moneyUnit is prefixed to price, formatted with priceFormatD4 after an int cast in TW
        // mode and with priceFormatD2 elsewhere.
        if (vipProduct.isRecommendGoogle && !BaseCoreUtil.isEmpty(vipProduct.googlePriceStr)) {
            money = vipProduct.googlePriceStr;
            if (!BaseCoreUtil.isEmpty(vipProduct.googlePriceCurrencySymbol)) {
                lengthCur = vipProduct.googlePriceCurrencySymbol.length();
            }
        } else {
            if (PayVipInfoUtils.isTwMode()) {
                money = PriceFormatter.getCurrencySymbol(mContext, vipProduct.moneyUnit) + PriceFormatter.priceFormatD4((int) vipProduct.price);
            } else {
                money = PriceFormatter.getCurrencySymbol(mContext, vipProduct.moneyUnit) + PriceFormatter.priceFormatD2(vipProduct.price);
            }
        }
        if (!BaseCoreUtil.isEmpty(money)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(money);
            // The symbol part gets 14dp in c07c57 and the amount gets 26dp in a57459; the true
            // argument makes the sizes dp rather than px.
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, lengthCur, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.p_color_c07c57)), 0, lengthCur, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(26, true), lengthCur, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.p_color_a57459)), lengthCur, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.product_title2.setText(builder);
            if (tf != null) {
                holder.product_title2.setTypeface(tf);
            }

            // Measuring with UNSPECIFIED specs gives the natural widths of the price text and the
            // card. If the text leaves 4 pixels or less of room, the amount spans are set again at
            // 24dp and the text is reset.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.product_title2.measure(widthSpec, heightSpec);
            holder.productBack.measure(widthSpec, heightSpec);
            if (holder.productBack.getMeasuredWidth() > 0 && holder.product_title2.getMeasuredWidth() > 0) {
                // For example, a 294-pixel card and 292-pixel price text leave a gap of 2, so the
                // 24dp size is applied.
                if (holder.productBack.getMeasuredWidth() - holder.product_title2.getMeasuredWidth() <= 4) {
                    builder.setSpan(new AbsoluteSizeSpan(14, true), 0, lengthCur, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.p_color_c07c57)), 0, lengthCur, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(24, true), lengthCur, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.p_color_a57459)), lengthCur, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.product_title2.setText(builder);
                }
            }
        }
    }

    private void showLine3(ViewHolder holder, VipProduct vipProduct) {
        // Flags are cleared first because a recycled holder may still carry the strike-through
        // from another product.
        holder.product_title3.getPaint().setFlags(0);
        // These three combinations of mStyle, type and payAutoRenew show the original price; every
        // other product shows a per-month price instead.
        boolean sigleOne = ("1".equals(mStyle) && vipProduct.type == 1 && "3".equals(vipProduct.payAutoRenew)) ? true : false;
        boolean styleOne = ("1".equals(mStyle) && vipProduct.type == 2) ? true : false;
        boolean styleTwo = ("2".equals(mStyle) && vipProduct.type == 2) ? true : false;
        if (sigleOne || styleOne || styleTwo) {
            boolean isMatch = isMatchFuhao(vipProduct);
            // The original price is shown struck through only when isMatchFuhao holds and it
            // exceeds the effective price from getGooglePrice; otherwise the line is hidden.
            boolean priceMatch = vipProduct.originalPrice - getGooglePrice(vipProduct) > 0;
            String price = PriceFormatter.getCurrencySymbol(mContext, vipProduct.moneyUnit) + PriceFormatter.priceFormatD2(vipProduct.originalPrice);
            if (isMatch && priceMatch) {
                holder.product_title3.setText(price);
                holder.product_title3.getPaint().setAntiAlias(true);
                holder.product_title3.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.product_title3.setVisibility(View.VISIBLE);
            } else {
                holder.product_title3.setVisibility(View.INVISIBLE);
            }
        } else {
            // Gift months count only for type 3. For example, an effective price of 30000 over
            // amount 12 with no gift gives 30000 / 100.0 / 12 = 25.0, shown after
            // getCurProductCurrencySymbol. A per-month value under 0.1, or a total of one month or
            // less, hides the line.
            int giftMonth = vipProduct.type == 3 ? vipProduct.giftMonths : 0;
            int months = vipProduct.amount + giftMonth;
            if (months > 1) {
                float price = (float) ((getGooglePrice(vipProduct) / 100.0) / months);
                if (price < 0.1) {
                    holder.product_title3.setVisibility(View.INVISIBLE);
                } else {
                    String symbol = getCurProductCurrencySymbol(vipProduct);
                    holder.product_title3.setText(mContext.getString(R.string.p_vip_product_title2, (symbol + PriceFormatter.priceFormat2(price))));
                    holder.product_title3.getPaint().setAntiAlias(true);
                    holder.product_title3.setVisibility(View.VISIBLE);
                }
            } else {
                holder.product_title3.setVisibility(View.INVISIBLE);
            }
        }
    }

    private String getCurProductCurrencySymbol(VipProduct vipProduct) {
        // Falls back to the symbol for moneyUnit when isRecommendGoogle is off or
        // googlePriceCurrencySymbol is empty.
        if (vipProduct.isRecommendGoogle && !BaseCoreUtil.isEmpty(vipProduct.googlePriceCurrencySymbol)) {
            return vipProduct.googlePriceCurrencySymbol;
        }
        return PriceFormatter.getCurrencySymbol(mContext, vipProduct.moneyUnit);
    }

    /**
     * Effective price: googlePrice when isRecommendGoogle is set and googlePrice is positive,
     * otherwise price. showLine3, showLine4 and getProductSale compare originalPrice against it.
     */
    public int getGooglePrice(VipProduct product) {
        if (product.isRecommendGoogle && product.googlePrice > 0) {
            return product.googlePrice;
        } else {
            return product.price;
        }
    }

    /**
     * Returns false only when isRecommendGoogle is set, googlePriceCurrencyCode is non-empty and
     * it differs from moneyUnit ignoring case; "usd" against "USD" matches. moneyUnit must be
     * non-null on that path.
     */
    public boolean isMatchFuhao(VipProduct product) {
        if (product.isRecommendGoogle) {
            if (!BaseCoreUtil.isEmpty(product.googlePriceCurrencyCode))
                return product.moneyUnit.equalsIgnoreCase(product.googlePriceCurrencyCode);
            return true;
        }
        return true;
    }

    /**
     * Savings as originalPrice minus the effective price, formatted with priceFormatD3; returns an
     * empty string when there is no discount.
     */
    public String getProductSale(VipProduct product) {
        if (product.originalPrice > getGooglePrice(product)) {
            return PriceFormatter.priceFormatD3(product.originalPrice - getGooglePrice(product));
        }
        return "";
    }

    private void showLine4(final ViewHolder holder, final int index, final VipProduct vipProduct) {
        // Listener and clickable state are reset on each bind, since a recycled holder may still
        // hold the popup listener from another product.
        holder.product_title4.setOnClickListener(null);
        holder.product_title4.setClickable(false);
        // Only products with amount 12 get a tag. In order of priority it shows the marketing
        // words (outside TW mode), then the savings when originalPrice exceeds the effective price
        // and the currencies match, then the p_vip_product_title4 text when isYearProductMiniPrice
        // finds a 12-month product cheapest per month and payAutoRenew is "0" or "1"; otherwise
        // the tag is hidden.
        if (vipProduct.amount == 12) {
            holder.product_title4.setVisibility(View.VISIBLE);
            if (!PayVipInfoUtils.isTwMode() && !BaseCoreUtil.isEmpty(vipProduct.marketingPositionWords)) {
                holder.product_title4.setText(vipProduct.marketingPositionWords);
                if (!BaseCoreUtil.isEmpty(vipProduct.marketingPositionUrl)) {
                    holder.product_title4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showYearSalePop(view, vipProduct, index);
                            VipPingbackHelper.clickSuperGift(mpid, mviptype, mArea);
                        }
                    });
                }
                // The show event is sent on every bind of such a card, including payload rebinds.
                VipPingbackHelper.showSuperGift(mpid, mviptype, mArea);
            } else if (vipProduct.originalPrice > getGooglePrice(vipProduct)) {
                if (isMatchFuhao(vipProduct)) {
                    holder.product_title4.setText(mContext.getString(R.string.p_vip_product_title3, getProductSale(vipProduct)));
                } else {
                    holder.product_title4.setVisibility(View.GONE);
                }
            } else if (isYearProductMiniPrice() && (("0".equals(vipProduct.payAutoRenew)) || ("1".equals(vipProduct.payAutoRenew)))) {
                holder.product_title4.setText(mContext.getString(R.string.p_vip_product_title4));
            } else {
                holder.product_title4.setVisibility(View.GONE);
            }
        } else {
            holder.product_title4.setVisibility(View.GONE);
        }
    }

    private void showYearSalePop(final View anchorView, final VipProduct vipProduct, final int position) {
        // The popup is shown only from the image listener's success callback, after the loader
        // reports success for popBg, whose tag holds marketingPositionUrl; an error response shows
        // nothing. Exceptions during setup or display are logged.
        try {
            View vPopWindow = LayoutInflater.from(mContext).inflate(R.layout.p_vip_year_sale_pop, null, false);
            final PopupWindow popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            ImageView popBg = (ImageView) vPopWindow.findViewById(R.id.pop_bg);
            TextView yearBtn = (TextView) vPopWindow.findViewById(R.id.year_btn);
            ImageView close = (ImageView) vPopWindow.findViewById(R.id.year_close);
            popBg.setTag(vipProduct.marketingPositionUrl);
            ImageLoader.loadImage(popBg, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    try {
                        popWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                        VipPingbackHelper.showSuperGiftDialog(mpid, mviptype, mArea);
                    } catch (Exception e) {
                        DbLog.e(e);
                    }
                }

                @Override
                public void onErrorResponse(int arg0) {
                }
            }, true);
            yearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports onBuy with the product and index captured when the tag was bound,
                    // then dismisses the popup.
                    mProductCallback.onBuy(vipProduct, position);
                    popWindow.dismiss();
                    VipPingbackHelper.clickSuperGiftBuyVip(mpid, mviptype, mArea);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popWindow.dismiss();
                }
            });
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    /**
     * Finds the product with the lowest integer per-month price (price divided by amount plus
     * type-3 gift months) and reports whether that product has amount 12. It uses price, not the
     * effective price. Products with amount 0 or less are skipped, and ties keep the earlier
     * product. For example, a 12-month product at 24000 gives 2000 and a 1-month product at 2500
     * gives 2500, so the result is true. A null or empty list returns false.
     */
    public boolean isYearProductMiniPrice() {
        if (mProductList == null)
            return false;
        int amountPrice = Integer.MAX_VALUE;
        VipProduct minPriceProduct = null;
        for (int i = 0; i < mProductList.size(); i++) {
            VipProduct product = mProductList.get(i);
            if (product.amount > 0) {
                int giftMonth = 0;
                if (product.type == 3)
                    giftMonth = product.giftMonths;
                int price = product.price / (product.amount + giftMonth);
                if (price < amountPrice) {
                    amountPrice = price;
                    minPriceProduct = product;
                }
            }
        }
        if (minPriceProduct != null && minPriceProduct.amount == 12)
            return true;
        return false;
    }

    /**
     * onSelected fires on each card click; onBuy fires from the popup's buy button.
     */
    public interface IOnProductCallback {
        void onSelected(VipProduct product, int position);

        void onBuy(VipProduct product, int position);
    }
}
