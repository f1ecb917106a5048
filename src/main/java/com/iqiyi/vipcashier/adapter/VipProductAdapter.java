/*
 * Shows a horizontal strip of purchasable product cards and tracks which one is selected.
 * onBindViewHolder fills each card through a fixed series of show* steps, and every step styles
 * its views differently for the selected position. The selected index selectPostion is shared by
 * all steps, by card width sizing and by the click handlers; a tap changes it, tells the
 * ProductCallback and rebinds every card. Cards with an active red-package config can run a
 * per-holder countdown and a price-drop animation, and both end through CountdownTimer and
 * onCountdownFinish.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.basepay.util.CountdownTimer;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipact.util.FontHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.pad.PadDimens;
import com.iqiyi.vipcashier.redpackage.RedPackagePingback;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class VipProductAdapter extends RecyclerView.Adapter<VipProductAdapter.ProductViewHolder2> {
    /**
     * Fixed card height in pixels, 137dp converted once with the constructor's context; showBack
     * applies it to every card.
     */
    private final int PRODUCT_HEIGHT;
    /**
     * Arrow state of the upgrade line; changeUpdrate flips it and changeUpdrateIcon reads it to
     * pick the up icon or a down icon.
     */
    private boolean isUpArrow;
    /**
     * Index of the selected card, defaulting to 0; every show* method compares the bound position
     * with it to choose selected or normal styling.
     */
    private int selectPostion;
    private Context mContext;
    private ProductCallback mProductCallback;
    private List<CashierPayModel> mProductList;
    /**
     * The upgrade TextView of the card bound most recently with an upgrade line, so changeUpdrate
     * can swap its icon from outside a bind.
     */
    private TextView upgradeView;
    private int mUpdrateType;
    /**
     * When true, card widths in the three-or-more layouts use the 327 or 67 ratios and an extra
     * 16dp is taken off the usable width.
     */
    private boolean mpackageNumber;

    public VipProductAdapter(Context context, List<CashierPayModel> list, int selectedPosition, int isUpdrate, boolean packageNumber) {
        PRODUCT_HEIGHT = StringUtils2.dp2px(context, 137);
        this.mContext = context;
        this.mProductList = list;
        this.mUpdrateType = isUpdrate;
        this.mpackageNumber = packageNumber;
        // With a null list the selection stays at 0 and getItemCount reports no items.
        if (this.mProductList != null) {
            // An out-of-range requested index falls back to the first item flagged
            // defaultSelected; if none is flagged the selection stays 0.
            if (selectedPosition < 0 || selectedPosition >= this.mProductList.size()) {
                int listSize = this.mProductList.size();
                for (int i = 0; i < listSize; i++) {
                    CashierPayModel defaultProduct = this.mProductList.get(i);
                    if (defaultProduct.defaultSelected) {
                        this.selectPostion = i;
                        break;
                    }
                }
            } else {
                this.selectPostion = selectedPosition;
            }
        }
    }

    /**
     * Holds the card views; the promotion, image, countdown, arrow and upgrade views are
     * null-checked by their show* methods before use, so a layout may leave them out.
     */
    static class ProductViewHolder2 extends RecyclerView.ViewHolder {
        View backView;
        private TextView title1;
        private TextView title2;
        private TextView title2Symbol;
        private TextView title3;
        private TextView title5;
        private TextView promotion;
        private ImageView productImage;
        private TextView redTimeText;
        private View redTimePanel;
        private ImageView redTimeIcon;
        private ImageView whiteArrow;
        /**
         * Countdown owned by this holder; showRedTimeText cancels it on each bind so a recycled
         * holder never runs a timer left over from another item.
         */
        private CountDownTimer countDownTimer;

        ProductViewHolder2(View itemView) {
            super(itemView);
            backView = itemView.findViewById(R.id.product_back);
            title1 = itemView.findViewById(R.id.product_title1);
            title2 = itemView.findViewById(R.id.product_title2);
            title2Symbol = itemView.findViewById(R.id.product_title2_symbol);
            title3 = itemView.findViewById(R.id.product_title3);
            title5 = itemView.findViewById(R.id.product_title5);
            promotion = itemView.findViewById(R.id.product_promotion);
            productImage = itemView.findViewById(R.id.product_img);
            redTimeText = itemView.findViewById(R.id.red_time_text);
            redTimePanel = itemView.findViewById(R.id.red_time_pannel);
            redTimeIcon = itemView.findViewById(R.id.red_time_icon);
            whiteArrow = itemView.findViewById(R.id.white_arrow);
        }
    }

    /**
     * Receives selection, upgrade-tap and countdown-end events; the click and timer paths call it
     * without a null check, so it must be set before the user can tap or a countdown can end.
     */
    public interface ProductCallback {
        void onProductSelected(CashierPayModel productModel, int position);

        void onUpgradeClick(CashierPayModel productModel, int position);

        void onCountdownFinish();
    }

    public void setOnProductCallback(ProductCallback vpaProductCallback) {
        this.mProductCallback = vpaProductCallback;
    }

    @Override
    public VipProductAdapter.ProductViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewHoder2 = null;
        // A global flag picks between the old and the current card layout; both are inflated into
        // the same holder type.
        if (ActivityUtils.useOldLayout) {
            viewHoder2 = LayoutInflater.from(mContext).inflate(R.layout.p_vip_product_unit_old, viewGroup, false);
        } else {
            viewHoder2 = LayoutInflater.from(mContext).inflate(R.layout.p_vip_product_unit, viewGroup, false);
        }

        return new ProductViewHolder2(viewHoder2);
    }


    @Override
    public void onBindViewHolder(VipProductAdapter.ProductViewHolder2 holder, final int position) {
        // getItem returns null only for an out-of-range position; a position the RecyclerView
        // hands over is inside getItemCount.
        final CashierPayModel item = getItem(position);
        showBack(holder, item, position);
        showPromotion(holder, item, position);
        showLine1(holder, item, position);
        showLine2(holder, item, position);
        showLine3(holder, item, position);
        showLine5(holder, item, position);
        showIconImage(holder, item, position);
        showRedTimeText(holder, item, position);
        // The listener captures this bind's position and item, so a card moved without a rebind
        // would report its old position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected card does nothing. A new choice stops the running price
                // animation first, then updates the index and the callback, and rebinds every card
                // so the old and new selections both restyle.
                if (selectPostion != position) {
                    CountdownTimer.stopSecondCountdown();
                    selectPostion = position;
                    mProductCallback.onProductSelected(item, position);
                    notifyDataSetChanged();
                    // Unavailable items never send the click report.
                    if (!item.unavailable) {
                        // 红包点击打点
                        RedPackagePingback.sendPackageClick(item.pid, item.upgradeCount, item.bizType, item.extraInfo, item.config);
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(VipProductAdapter.ProductViewHolder2 holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CashierPayModel item = getItem(position);
            showLine2(holder, item, position);
            showLine3(holder, item, position);
            showLine5(holder, item, position);
            showIconImage(holder, item, position);
            showRedTimeText(holder, item, position);
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, each padded to two digits; for example
     * 3725 gives 1, 2 and 5 and shows as 01:02:05 after the prefix. Hours are not capped at 24.
     */
    private void updateRedTimeText(VipProductAdapter.ProductViewHolder2 holder, long second) {
        long hour = (second / 3600);
        long minute = (second / 60) % 60;
        long s = second % 60;
        String time = "限时 " + (hour >= 10 ? "" : "0") + hour
                + ":" + (minute >= 10 ? "" : "0") + minute
                + ":" + (s >= 10 ? "" : "0") + s;

        holder.redTimeText.setText(time);
    }

    private void showRedTimeText(VipProductAdapter.ProductViewHolder2 holder, final CashierPayModel item, int position) {
        // Both the text and its panel must exist in the inflated layout, otherwise the whole
        // section is skipped, including the exposure report.
        if (holder.redTimeText == null || holder.redTimePanel == null) {
            return;
        }
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
        // Red-package mode needs a config with both showBadge and showCoupon on and an available
        // item; failing that, a non-empty tagText shows a plain tag, and otherwise the panel is
        // hidden.
        if (item.config != null && item.config.showBadge && item.config.showCoupon && !item.unavailable) {
            // 显示红包和促销倒计时
            holder.redTimePanel.setVisibility(View.VISIBLE);
            // Only the selected card can run the countdown; other cards show config.appId as a
            // static label on a pale background.
            if (position == getSelectPostion()) {
                TextImageHelper.setCornerBackground(holder.redTimePanel, CashierThemeConfig.colorFocusGray, 0, 0, 6, 6);
                holder.redTimeText.setTextColor(CashierThemeConfig.colorFocusWhite);
                holder.redTimeIcon.setVisibility(View.VISIBLE);
                final long currentTime = System.currentTimeMillis();
                // lastUpdateTime is compared with System.currentTimeMillis, so it is read as an
                // epoch time in milliseconds; a time already past shows appId instead of a timer.
                if (item.config.showAgreement && item.config.lastUpdateTime > currentTime) {
                    long diff = item.config.lastUpdateTime - currentTime;
                    // The first value is drawn at once, because CountDownTimer's first onTick may
                    // not come before the next second.
                    long s = diff / 1000;
                    updateRedTimeText(holder, s);
                    holder.countDownTimer = new CountDownTimer(diff, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            updateRedTimeText(holder, millisUntilFinished / 1000);
                        }

                        @Override
                        public void onFinish() {
                            if (holder.countDownTimer != null) {
                                holder.countDownTimer.cancel();
                            }
                            holder.redTimeText.setText("限时 00:00:00");
                            CountdownTimer.stopSecondCountdown();
                            mProductCallback.onCountdownFinish();
                        }
                    };
                    holder.countDownTimer.start();
                } else {
                    holder.redTimeText.setText(item.config.appId);
                }
            } else {
                TextImageHelper.setCornerBackground(holder.redTimePanel, CashierThemeConfig.colorPaleRedAlt, 0, 0, 6, 6);
                holder.redTimeText.setTextColor(CashierThemeConfig.colorFocusRed);
                holder.redTimeText.setText(item.config.appId);
                holder.redTimeIcon.setVisibility(View.GONE);
            }
        } else if (!StringUtils2.isEmpty(item.tagText)) {
            // 显示促销标签
            holder.redTimePanel.setVisibility(View.VISIBLE);
            holder.redTimeText.setText(item.tagText);
            if (position == getSelectPostion()) {
                TextImageHelper.setCornerBackground(holder.redTimePanel, CashierThemeConfig.colorFocusGray, 0, 0, 6, 6);
                holder.redTimeText.setTextColor(CashierThemeConfig.colorFocusWhite);
            } else {
                TextImageHelper.setCornerBackground(holder.redTimePanel, CashierThemeConfig.colorPaleRedAlt, 0, 0, 6, 6);
                holder.redTimeText.setTextColor(CashierThemeConfig.colorFocusRed);
            }
            holder.redTimeIcon.setVisibility(View.GONE);
        } else {
            holder.redTimePanel.setVisibility(View.GONE);
        }
        // The exposure report is sent on every bind of an available item, including payload-only
        // rebinds.
        if (!item.unavailable) {
            // 红包曝光打点
            RedPackagePingback.sendPackageExpose(item.pid, item.upgradeCount, item.bizType, item.extraInfo, item.config);
        }
    }

    @Nullable
    public CashierPayModel getItem(int position) {
        // Out-of-range positions, and any position when the list is null, give null instead of
        // throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mProductList.get(position);
    }

    private void showBack(VipProductAdapter.ProductViewHolder2 holder, CashierPayModel item, int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.backView.getLayoutParams();
        params.height = PRODUCT_HEIGHT;
        params.width = getProductWidth(item, mProductList.size(), position);
        // Edge cards get 16dp on the outer side and 4dp inside, so neighbours are 8dp apart. With
        // a single item the first branch wins, giving 16dp left and 4dp right.
        if (position == 0) {
            params.leftMargin = StringUtils2.dp2px(mContext, 16);
            params.rightMargin = StringUtils2.dp2px(mContext, 4);
        } else if (position == mProductList.size() - 1) {
            params.leftMargin = StringUtils2.dp2px(mContext, 4);
            params.rightMargin = StringUtils2.dp2px(mContext, 16);
        } else {
            params.leftMargin = StringUtils2.dp2px(mContext, 4);
            params.rightMargin = StringUtils2.dp2px(mContext, 4);
        }
        // The selected card gets the theme gradient and may show its arrow; other cards use a flat
        // color and always hide the arrow, which stays INVISIBLE and so keeps its space.
        if (position == getSelectPostion()) {
            TextImageHelper.setGradientBackground(holder.backView, CashierThemeConfig.ThemeStyle.titleTextColor, CashierThemeConfig.ThemeStyle.borderColor, 6);
            if (holder.whiteArrow != null) {
                holder.whiteArrow.setVisibility(item.showArrow ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            TextImageHelper.setGradientBackground(holder.backView, CashierThemeConfig.colorProductBack, CashierThemeConfig.colorProductBack, 6);
            if (holder.whiteArrow != null) {
                holder.whiteArrow.setVisibility(View.INVISIBLE);
            }
        }
        holder.backView.setLayoutParams(params);
    }

    private void showIconImage(VipProductAdapter.ProductViewHolder2 holder, CashierPayModel item, int position) {
        if (holder.productImage == null) {
            return;
        }
        // The upgrade badge appears only on the selected, available, upgradable card; its image is
        // picked by vipType "58" or any other value, and by night mode.
        if (item.upgradable && position == getSelectPostion() && !item.unavailable) {
            holder.productImage.setVisibility(View.VISIBLE);
            String url = "";
            if (item.vipType.equals("58")) {
                url = ThemeViews.isNightMode(mContext) ? "http://img.cdn.example/product/upgrade_58_a.png" : "http://img.cdn.example/product/upgrade_58_b.png";
            } else {
                url = ThemeViews.isNightMode(mContext) ? "http://img.cdn.example/product/upgrade_other_a.png" : "http://img.cdn.example/product/upgrade_other_b.png";
            }
            // The URL is passed through the view's tag, and ImageLoader2.loadImage is given only
            // the view.
            holder.productImage.setTag(url);
            ImageLoader2.loadImage(holder.productImage);
        } else {
            holder.productImage.setVisibility(View.GONE);
        }
    }

    /**
     * @param count    Product count
     * @param position Product position
     * @return Product item width
     */
    private int getProductWidth(CashierPayModel item, int count, int position) {
        // The usable width is the smaller screen or pad-container dimension, so landscape sizes
        // cards from the height. For two cards it is split 37:30 toward the selected one; at
        // 1080px with 16dp=48px and 8dp=24px, 960px gives 530 and 429.
        if (count == 0) {
            return 0;
        }
        int width = StringUtils2.getScreenWidth(mContext);
        int height = StringUtils2.getScreenHeight(mContext);
        if (ApiConfig.isPad()) {
            width = PadDimens.getContainerWidth(mContext);
            height = PadDimens.getContainerHeight(mContext);
        }
        if (height < width) {
            width = height;
        }
        int widh16 = StringUtils2.dp2px(mContext, 16);
        int widh8 = StringUtils2.dp2px(mContext, 8);
        if (count == 1) {
            return width - widh16 * 2;
        } else if (count == 2) {
            width = width - widh16 * 2 - widh8;
            return (position == getSelectPostion()) ? width * 37 / 67 : width * 30 / 67;
        } else if (count == 3) {
            // Upgradable items in the three-or-more layouts get a fixed 150dp whatever the screen
            // size.
            if (item.upgradable) {
                return StringUtils2.dp2px(mContext, 150);
            } else {
                // For three or more cards only one outer 16dp margin and two 8dp gaps are removed,
                // so at 1080px (density 3) 984px gives the selected card 984*150/343=430 and the
                // others 301.
                width = width - widh16 - widh8 * 2;
                if (mpackageNumber) {
                    width -= widh16;
                }
                if (position == getSelectPostion()) {
                    return mpackageNumber ? width * 127 / 327 : width * 150 / 343;
                } else {
                    return mpackageNumber ? width * 100 / 327 : width * 105 / 343;
                }
            }
        } else {
            // Four or more cards reuse the three-card rule except with packageNumber on, where the
            // ratios become 24 and 20 out of 67.
            if (item.upgradable) {
                return StringUtils2.dp2px(mContext, 150);
            } else {
                width = width - widh16 - widh8 * 2;
                if (mpackageNumber) {
                    width -= widh16;
                }
                if (position == getSelectPostion()) {
                    return mpackageNumber ? width * 24 / 67 : width * 150 / 343;
                } else {
                    return mpackageNumber ? width * 20 / 67 : width * 105 / 343;
                }
            }
        }
    }

    // 促销信息
    private void showPromotion(VipProductAdapter.ProductViewHolder2 holder, CashierPayModel item, int position) {
        if (holder.promotion == null) {
            return;
        }
        // Empty text or an unavailable item hides the promotion with INVISIBLE, keeping its space
        // so cards still line up.
        if (StringUtils2.isEmpty(item.promotionText) || item.unavailable) {
            holder.promotion.setVisibility(View.INVISIBLE);
        } else {
            holder.promotion.setText(item.promotionText);
            holder.promotion.setVisibility(View.VISIBLE);
            if (position == getSelectPostion()) {
                holder.promotion.setTextColor(CashierThemeConfig.colorWhiteAlt);
                TextImageHelper.setGradientBackground(holder.promotion, CashierThemeConfig.colorTextDark, CashierThemeConfig.colorOrangeRed, 4, 4, 4, 2);
            } else {
                holder.promotion.setTextColor(CashierThemeConfig.colorPaleRed);
                TextImageHelper.setCornerBackground(holder.promotion, CashierThemeConfig.colorPaleOrange, 4, 4, 4, 2);
            }
        }
    }

    private void showLine1(VipProductAdapter.ProductViewHolder2 holder, CashierPayModel item, int position) {
        holder.title1.setText(item.name);
        if (position == getSelectPostion()) {
            holder.title1.setTextColor(CashierThemeConfig.ThemeStyle.backgroundColor);
        } else {
            holder.title1.setTextColor(CashierThemeConfig.colorGrayBg);
        }
    }

    // 价格
    private void showLine2(VipProductAdapter.ProductViewHolder2 holder, final CashierPayModel item, int position) {
        // Both fonts are set on every bind, then title2 is reset to bold or medium by selection,
        // so a recycled view never keeps the other state.
        FontHelper.setBoldFont(mContext, holder.title2);
        FontHelper.setMediumFont(mContext, holder.title2Symbol);
        if (position == getSelectPostion()) {
            holder.title2.setTextColor(CashierThemeConfig.ThemeStyle.backgroundColorAlt);
            holder.title2Symbol.setTextColor(CashierThemeConfig.ThemeStyle.backgroundColorAlt);
            FontHelper.setBoldFont(mContext, holder.title2);
        } else {
            holder.title2.setTextColor(CashierThemeConfig.ThemeStyle.shadowColor);
            holder.title2Symbol.setTextColor(CashierThemeConfig.ThemeStyle.shadowColor);
            FontHelper.setMediumFont(mContext, holder.title2);
        }
        // A red-package discount applies only when retryCount is positive and the item is
        // available; the shown price is price minus retryCount, floored at 0.
        if (item.config != null && item.config.showBadge && item.config.showCoupon && item.config.retryCount > 0 && !item.unavailable) {
            // 显示红包和促销的价格
            int price = Math.max(item.price - item.config.retryCount, 0);
            // The drop animation runs only for the selected card, with minCount 2 and
            // enableAutoRenew set; clearing enableAutoRenew on the shared config makes it play
            // once, and later binds show the final price at once.
            if (position == getSelectPostion() && item.config.minCount == 2 && item.config.enableAutoRenew) {
                item.config.enableAutoRenew = false;
                int retry = item.config.retryCount;
                int yuanPrice = item.price;
                int count;
                int stepT;
                // The step count grows with the discount; for example price 5000 and discount 3000
                // give step 250 over 13 ticks: 5000, 4750 and so on down to 2000 at the last tick.
                if (retry <= 5000) {
                    stepT = retry / 12;
                    count = 13;
                } else if (retry <= 10000) {
                    stepT = retry / 16;
                    count = 17;
                } else {
                    stepT = retry / 20;
                    count = 21;
                }
                final int countFinal = count;
                final int discountedPrice = price;
                // 价格从原价逐步递减到优惠价
                CountdownTimer.startSecondCountdown(0, 50, count, new Handler(Looper.getMainLooper()) {
                    int currentPrice = 0;
                    int index = 0;

                    @Override
                    public void handleMessage(Message msg) {
                        currentPrice = yuanPrice - stepT * index;
                        boolean withDecimals = true;
                        // Reaching the discounted price clamps to it and stops the ticker;
                        // intermediate ticks whose message value plus one is not the tick count
                        // are drawn without decimals.
                        if (currentPrice <= discountedPrice) {
                            currentPrice = discountedPrice;
                            CountdownTimer.stopSecondCountdown();
                        } else if (msg != null && (((Integer) msg.obj) + 1) != countFinal) {
                            withDecimals = false;
                        }
                        setPriceText(holder, item, currentPrice, withDecimals);
                        index++;
                    }
                });
            } else {
                setPriceText(holder, item, price, true);
            }
        } else {
            setPriceText(holder, item, item.price, true);
        }
    }

    private void setPriceText(VipProductAdapter.ProductViewHolder2 holder, CashierPayModel item, int price, boolean numberAnimation) {
        // Unavailable items always show fallbackPrice, whatever price the caller passed.
        if (item.unavailable) {
            price = item.fallbackPrice;
        }
        String money = numberAnimation ? MoneyFormat.formatFenWithDecimals(price) : MoneyFormat.formatFenNoDecimal(price);
        // If formatting gives an empty string the earlier text is left as it was.
        if (!StringUtils2.isEmpty(money)) {
            holder.title2.setText(money);
        }
    }

    private void showLine3(VipProductAdapter.ProductViewHolder2 holder, final CashierPayModel item, int position) {
        // Paint flags are cleared first because a recycled view may still carry the strike-through
        // from a crossed-price item.
        holder.title3.getPaint().setFlags(0);
        if (position == getSelectPostion()) {
            holder.title3.setTextColor(CashierThemeConfig.ThemeStyle.shadowColorAlt);
        } else {
            holder.title3.setTextColor(CashierThemeConfig.ThemeStyle.dividerColor);
        }
        // Precedence: unavailable hides the line, then the red-package discount text, then upgrade
        // mode hides it, then the item's own tag text.
        if (item.unavailable) {
            holder.title3.setVisibility(View.INVISIBLE);
        } else if (item.config != null && item.config.showBadge && item.config.showCoupon && item.config.retryCount > 0) {
            // retryCount is in hundredths of the currency unit, so 3000 shows as 30 after the
            // currency symbol.
            holder.title3.setText("已优惠" + getCurProductCurrencySymbol(item) + MoneyFormat.formatFloat((float) (item.config.retryCount / 100.0)));
            holder.title3.getPaint().setAntiAlias(true);
            holder.title3.setVisibility(View.VISIBLE);
        } else if (item.upgradable && mUpdrateType >= 1) {
            holder.title3.setVisibility(View.INVISIBLE);
        } else {
            int tagType = item.tagType;
            String text = "";
            // tagType 1 shows crossedText struck through, 0 shows plainText; any other value
            // leaves the text empty and the line hidden.
            if (tagType == 1) { // 划线
                text = item.crossedText;
                holder.title3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else if (tagType == 0) { // 正常
                text = item.plainText;
            }
            if (StringUtils2.isEmpty(text)) {
                holder.title3.setVisibility(View.INVISIBLE);
            } else {
                holder.title3.setText(text);
                holder.title3.getPaint().setAntiAlias(true);
                holder.title3.setVisibility(View.VISIBLE);
            }
        }
    }

    //升级
    private void showLine5(VipProductAdapter.ProductViewHolder2 holder, final CashierPayModel item, final int position) {
        if (holder.title5 == null) {
            return;
        }
        // All five conditions must hold: positive upgradeCount and price, an upgradable available
        // item, and upgrade mode 1 or more.
        if (item.upgradeCount > 0 && item.price > 0 && item.upgradable && mUpdrateType >= 1 && !item.unavailable) {
            holder.title5.setVisibility(View.VISIBLE);
            if (item.vipType.equals("4")) {
                holder.title5.setBackgroundResource(R.drawable.p_draw_1px_9f85b8);
            } else {
                holder.title5.setBackgroundResource(R.drawable.p_draw_1px_bc8676);
            }
            holder.title5.setTextColor(CashierThemeConfig.ThemeStyle.shadowColorAlt);
            // Remembers this card's view so later arrow toggles from changeUpdrate reach it.
            upgradeView = holder.title5;
            String title5_argument = "" + item.upgradeCount;
            String tip = mContext.getString(R.string.p_upgrate_choose_title, title5_argument, item.plainText);
            holder.title5.setText(tip);
            // Only in mode above 1 does the line get the arrow icon and a click listener; in mode
            // 1 it is text only.
            if (!StringUtils2.isEmpty(tip) && mUpdrateType > 1) {
                changeUpdrateIcon(upgradeView, item.vipType);
                holder.title5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the upgrade line of the selected card toggles the upgrade panel;
                        // on another card it only selects that card, without stopping a running
                        // price animation the way the card click does.
                        if (position == getSelectPostion()) {
                            showUpdratePop(holder, item, position);
                        } else {
                            selectPostion = position;
                            mProductCallback.onProductSelected(item, position);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        } else {
            holder.title5.setVisibility(View.GONE);
        }
    }

    private void showUpdratePop(VipProductAdapter.ProductViewHolder2 holder, CashierPayModel productDetailTag, int position) {
        // Ignores the tap when no callback is set, the item is null or the position lies outside
        // the list.
        if (mProductCallback == null || productDetailTag == null || position < 0 || position >= mProductList.size()) {
            return;
        }
        // The arrow flips before the callback runs, so the icon already shows the new state when
        // the caller reacts.
        changeUpdrate(productDetailTag.vipType);
        mProductCallback.onUpgradeClick(productDetailTag, position);
    }

    /**
     * 获得当前商品的货币符号
     *
     * @param item 当前商品
     * @return 货币符号
     */
    private String getCurProductCurrencySymbol(CashierPayModel item) {
        return MoneyFormat.formatCurrencySymbol(mContext, item.moneyUnit);
    }


    @Override
    public int getItemCount() {
        if (mProductList == null) {
            return 0;
        }
        return mProductList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list order changes.
        return position;
    }

    public int getSelectPostion() {
        return selectPostion;
    }

    /**
     * Sets the index only; the caller must notify the adapter for cards to restyle.
     */
    public void setSelectPosition(int selectPostion) {
        this.selectPostion = selectPostion;
    }

    public void setAllData(List<CashierPayModel> list) {
        this.mProductList = list;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list but redraws only the selected card, so other cards keep old content until
     * their next bind.
     */
    public void setData(List<CashierPayModel> list) {
        this.mProductList = list;
        notifyItemChanged(selectPostion);
    }

    public void changeUpdrate(String productType) {
        // Each call flips the state, so two calls return the icon to where it started.
        isUpArrow = !isUpArrow;
        changeUpdrateIcon(upgradeView, productType);
    }

    /**
     * With no upgrade line bound yet the call does nothing; the down icon depends on vipType "4"
     * or any other value.
     */
    private void changeUpdrateIcon(TextView upgradeView, String productType) {
        if (upgradeView != null) {
            int resId;
            if (isUpArrow) {
                resId = CashierThemeConfig.ThemeStyle.upArrowIcon;
            } else if ("4".equals(productType)) {
                resId = R.drawable.p_down_arrow_4_3;
            } else {
                resId = R.drawable.p_down_arrow_58_3;
            }
            Drawable upArrow = mContext.getResources().getDrawable(resId);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to 12dp square
            // first or the icon would not draw.
            upArrow.setBounds(0, 0, StringUtils2.dp2px(mContext, 12), StringUtils2.dp2px(mContext, 12));
            upgradeView.setCompoundDrawables(null, null, upArrow, null);
        }
    }
}
