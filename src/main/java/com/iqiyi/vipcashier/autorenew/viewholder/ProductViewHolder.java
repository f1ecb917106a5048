/*
 * Renders a row of one or two recommended auto-renew product cards inside the holder's
 * LinearLayout. bindData empties the row and sets columnCount from the recommendation list size,
 * capped at two. It then calls addProductView for the first one or two entries. addProductView
 * inflates a single- or double-width unit to match columnCount and fills its images, titles, split
 * price and struck-through original price. It then wires the button to dispatchAction and click
 * tracking, calls applyItemStyle and logs a show event. columnCount is the state these three
 * methods share, so it must be set before any card is added.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import androidx.core.view.ViewCompat;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.view.RoundRectShadowDrawable;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.dialog.tracking.AutoRenewPingback;

public class ProductViewHolder extends AutoRenewAdapter.BaseViewHolder {

    /**
     * Number of cards in the current row, 1 or 2. bindData sets it, and addProductView and
     * applyItemStyle read it to choose the layout and size.
     */
    private int columnCount = 1;

    public ProductViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback autoRenewCallback) {
        super(view, context, autoRenewCallback);
    }

    /**
     * Sizes the card and gives it a rounded, shadowed background. The cast to
     * LinearLayout.LayoutParams works only because the view was already added to the row
     * LinearLayout, since a view inflated with a null root gets its params from addView.
     */
    private void applyItemStyle(View view, int position) {
        int paddingCard8 = StringUtils2.dpToPx(mContext, 5);
        int paddingCard10 = StringUtils2.dpToPx(mContext, 5);
        int paddingCard12 = StringUtils2.dpToPx(mContext, 5);
        int paddingCard2 = StringUtils2.dpToPx(mContext, 5);
        int radius = StringUtils2.dpToPx(mContext, 4f);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (columnCount == 1) {
            // A single card spans the row. Its height is 136dp plus 5dp of padding top and bottom,
            // 146dp in all, with 7dp margins on both sides.
            params1.height = StringUtils2.dpToPx(mContext, 136f) + paddingCard2 * 2;
            params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params1.leftMargin = StringUtils2.dpToPx(mContext, 7);
            params1.rightMargin = StringUtils2.dpToPx(mContext, 7);
        } else {
            // Double cards are taller: 206dp plus the same 5dp top and bottom padding, 216dp in
            // all.
            params1.height = StringUtils2.dpToPx(mContext, 206f) + paddingCard2 * 2;
            // Two cards share the screen width minus 14dp. On a 1080px screen at density 3 that is
            // (1080 - 42) / 2 = 519px each. The first card takes the 7dp left margin and the
            // second the 7dp right margin, so the outer edges line up with the single layout.
            params1.width = (StringUtils2.getScreenWidth(mContext) - StringUtils2.dpToPx(mContext, 14)) / 2;
            if (position == 0) {
                params1.leftMargin = StringUtils2.dpToPx(mContext, 7);
            } else {
                params1.rightMargin = StringUtils2.dpToPx(mContext, 7);
            }
        }

        view.setLayoutParams(params1);
        view.setPadding(paddingCard10, paddingCard12, paddingCard8, paddingCard2);
        // 处理内容背景区域
        RoundRectShadowDrawable background;
        background = new RoundRectShadowDrawable();
        // The fill and shadow colours are chosen by ThemeViews.isNightMode, and initPaints is
        // called only after both are set.
        if (ThemeViews.isNightMode(mContext)) {
            background.setGradientColors(Color.parseColor("#24272e"), Color.parseColor("#24272e"), radius);
            background.setShadow(Color.parseColor("#14000000"), 0, paddingCard2);
        } else {
            background.setGradientColors(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), radius);
            background.setShadow(Color.parseColor("#20000000"), 0, paddingCard2);
        }
        background.initPaints();
        ViewCompat.setBackground(view, background);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The row is emptied before the list is checked, so a recycled holder never keeps cards from
     * an earlier bind, and a null or empty list leaves it empty. Entries after the second are
     * ignored.
     */
    @Override
    public void bindData(int positionddw, AutoRenewData data) {
        ((LinearLayout) this.itemView).removeAllViews();
        if (data.productRecommendInfoList == null || data.productRecommendInfoList.size() <= 0) {
            return;
        }
        columnCount = data.productRecommendInfoList.size();
        if (columnCount > 2) {
            columnCount = 2;
        }

        addProductView(data.productRecommendInfoList.get(0), 0);
        if (data.productRecommendInfoList.size() > 1) {
            addProductView(data.productRecommendInfoList.get(1), 1);
        }
    }

    /**
     * Null entries are skipped. Each call inflates a fresh unit view, so any view the data leaves
     * unset keeps its layout default rather than text from an earlier bind.
     */
    private void addProductView(final AutoRenewData.ProductInfo info, int position) {
        if (info == null) {
            return;
        }
        View itemView;
        // The unit layout follows columnCount. The view is added to the row here, before styling,
        // because applyItemStyle depends on that.
        if (columnCount == 1) {
            itemView = View.inflate(mContext, R.layout.p_auto_renew_product_single_unit, null);
            ((LinearLayout) this.itemView).addView(itemView);
        } else {
            itemView = View.inflate(mContext, R.layout.p_auto_renew_product_double_unit, null);
            ((LinearLayout) this.itemView).addView(itemView);
        }

        ImageView backgroundView = itemView.findViewById(R.id.title_backimg);
        ImageView bgImageView2 = itemView.findViewById(R.id.title_backimg2);
        ImageView vipCouponIcon = itemView.findViewById(R.id.fir_icon);
        TextView vipCouponTitle = itemView.findViewById(R.id.fir_title);
        TextView vipCouponSubTitle = itemView.findViewById(R.id.sec_title);
        TextView[] vipPriceTitle = new TextView[3];
        vipPriceTitle[0] = itemView.findViewById(R.id.price_title1);
        vipPriceTitle[1] = itemView.findViewById(R.id.price_title2);
        vipPriceTitle[2] = itemView.findViewById(R.id.price_title3);
        TextView oriPriceTitle = itemView.findViewById(R.id.oriprice_title);
        TextView openVipBtn = itemView.findViewById(R.id.open_btn);

        if (columnCount == 1) {
            // The second background loads a fixed image, chosen by column count, through the view
            // tag. The first background takes its day and night image addresses from the product.
            bgImageView2.setTag("https://img.cdn.example/rms/resource/image/20201110/c33807f270c4414f91bed5c5f7be0ec3.png");
        } else {
            bgImageView2.setTag("https://img.cdn.example/rms/resource/image/20201026/2c5c2aba350f47d6b35547691ab050d3.png");
        }
        ImageLoader2.loadImage(bgImageView2);
        ThemeViews.setThemeImageTag(backgroundView, info.backgroundUrl, info.nightBackgroundUrl);

        vipCouponIcon.setTag(info.iconUrl);
        ImageLoader2.loadImage(vipCouponIcon);

        vipCouponTitle.setText(info.title);
        String payType;
        // Diamond and upgrade-diamond products get pay type "4" and their own title colour. Every
        // other vipType, including null, gets "1". The pay type goes into both the show and the
        // click tracking.
        if ("diamond".equals(info.vipType) || "upgradediamond".equals(info.vipType)) {
            payType = "4";
            vipCouponTitle.setTextColor(0xff2c0b83);
        } else {
            payType = "1";
            vipCouponTitle.setTextColor(0xff582f1d);
        }

        vipCouponSubTitle.setText(info.subTitle);
        ThemeViews.setTextColorValue(vipCouponSubTitle, 0xffa6722a, 0xffc08b42);

        // The price views are filled only when priceText is non-empty. If price is empty or does
        // not occur in priceText, the whole text goes into the first view and the bold middle view
        // stays empty.
        if (!StringUtils2.isEmpty(info.priceText)) {
            // the price part is shown in its own bold view, the text around it in the views before and after
            if (!StringUtils2.isEmpty(info.price) && info.priceText.contains(info.price)) {
                vipPriceTitle[1].setText(info.price);
                FontHelper.setBoldFont(mContext, vipPriceTitle[1]);
                // split reads price as literal text. "Only 15/month" split on "15" gives ["Only ",
                // "/month"]. "Pay 15" gives just ["Pay "], because trailing empty parts are
                // dropped, so the third view is left unset.
                String[] prices = info.priceText.split(Pattern.quote(info.price));
                if (prices.length > 0) {
                    vipPriceTitle[0].setText(prices[0]);
                }
                if (prices.length > 1) {
                    vipPriceTitle[2].setText(prices[1]);
                }
            } else {
                vipPriceTitle[0].setText(info.priceText);
            }
            ThemeViews.setTextColorValue(vipPriceTitle[1], 0xffa6722a, 0xffc08b42);
            ThemeViews.setTextColorValue(vipPriceTitle[0], 0xff040f27, 0xffdfe3eb);
            ThemeViews.setTextColorValue(vipPriceTitle[2], 0xff040f27, 0xffdfe3eb);
        }

        oriPriceTitle.setText(info.originalPrice);
        oriPriceTitle.getPaint().setAntiAlias(true);
        // setFlags replaces the paint's flags with exactly anti-alias and strike-through, so the
        // original price is drawn struck out.
        oriPriceTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        ThemeViews.setTextColorValue(oriPriceTitle, 0x75a6722a, 0x75c08b42);

        openVipBtn.setText(info.buttonText);
        openVipBtn.setTextColor(0xff663c00);
        // The pay type is stored on the button tag and read back in onClick, so the click is
        // tracked with the same value as the show event.
        openVipBtn.setTag(payType);
        ThemeViews.setRoundCorners(openVipBtn, 0xFFF8E0C1, 0xFFE6B773, 0xFFF3CF9D, 0xFFCD9E5A, 4);
        openVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String payType = String.valueOf(view.getTag());
                // The block and rseat identifiers join the page, block and item codes with
                // underscores. For codes p, b and i they are "p_b_i_block" and "p_b_i_rseat".
                dispatchAction(info.actionType, info.actionValue, info.actionExtra, info.actionParams, info.vipType,
                        info.pageCode, info.blockCode, info.itemCode,
                        info.trackingExtra, info.actionSource, info.actionTag, AutoRenewPingback.PAGE_NAME,
                        info.pageCode + "_" + info.blockCode + "_" + info.itemCode + "_block",
                        info.pageCode + "_" + info.blockCode + "_" + info.itemCode + "_rseat");
                AutoRenewPingback.trackBlockClickLogged(info.pageCode, info.blockCode, info.itemCode, payType, info.trackingExtra);
            }
        });

        // Styling runs after the views are filled. The show event is logged once for each non-null
        // card on every bind, including a rebind of the same data.
        applyItemStyle(itemView, position);

        AutoRenewPingback.trackBlockShowAlt(info.pageCode, info.blockCode, info.itemCode, payType, info.trackingExtra);
    }
}
