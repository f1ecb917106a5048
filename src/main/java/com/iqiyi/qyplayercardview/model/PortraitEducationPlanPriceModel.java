/*
 * Binds the price row of an education plan and prepares its purchase click. bindPriceViews fills
 * the title, the struck-through original price, the discount price and an optional date from
 * itemData.meta in that order. bindPriceData then builds a PurchaseInfo from three sources: player
 * data looked up by hashCode, the item's ad data, and the card's statistics from fillPurchaseInfo.
 * It attaches the PurchaseInfo to the purchase button as EDUCATION_PLAN_PURCHASE. formatPrice
 * reads prices as whole numbers of hundredths and formats them through a string resource.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.text.DecimalFormat;

import org.teldetix.video.utils.DensityUtils;
import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.data.helper.PlayerStateHelper;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.mode.PurchaseInfo;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEducationPlanPriceModel extends AbstractPlayerCardModel {

    /**
     * The item whose meta and click event drive this row. When it is null, binding stops after the
     * base bind.
     */
    private _B itemData;
    /**
     * Key for the PlayerDataHelper, PlayerStateHelper and DensityUtils.getFcValue lookups.
     */
    private int hashCode;

    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        bindPriceData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        return 248;
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        private TextView mTitleTxt;
        private TextView originalPriceTxt;
        private TextView discountPriceTxt;
        private TextView mDateTxt;
        private TextView purchaseButton;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            mTitleTxt = (TextView) view.findViewById(R.id.education_plan_price_title);
            purchaseButton = (TextView) view.findViewById(R.id.pack_purchase);
            originalPriceTxt = (TextView) view.findViewById(R.id.education_plan_original_price);
            discountPriceTxt = (TextView) view.findViewById(R.id.education_plan_discount_price);
            mDateTxt = (TextView) view.findViewById(R.id.education_plan_date);
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_educatrion_plan_price_model_new, null);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(convertView, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        bindPriceData(mContext, (ViewHolder) holder, mResourcesTool, dependence);
    }

    public void bindPriceData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        // The base bind runs before the null check, so it happens even when no item is set.
        super.bindHolder(context, viewHolder, mResourcesTool, dependence);
        if (itemData == null) {
            DebugLog.d("PortraitEducationPlanPriceModel", "current _B object is null");
            return;
        }

        // The price views are filled before the purchase data is built. A null meta leaves them
        // untouched, but the purchase click is still bound.
        bindPriceViews(viewHolder);

        PurchaseInfo purchaseInfo = new PurchaseInfo();
        // albumId is always copied from the player data for this hashCode.
        purchaseInfo.albumId = PlayerDataHelper.getPlayerData(hashCode).getAlbumId();
        // fc is set only when player info exists. It is derived from the current video's fc
        // through DensityUtils.getFcValue.
        if (null != PlayerDataHelper.getPlayerData(hashCode).getPlayerInfo()) {
            purchaseInfo.fc = DensityUtils.getFcValue(PlayerStateHelper.getPlayerState(hashCode).getVideoInfo().getFc(), hashCode);
        }

        // pid and service_id are copied only when the whole chain from click event to ad data is
        // present. Otherwise they keep PurchaseInfo's defaults.
        if (itemData.click_event != null &&
                itemData.click_event.data != null &&
                itemData.click_event.data.mAd != null &&
                itemData.click_event.data.mAd.data != null) {
            purchaseInfo.pid = itemData.click_event.data.mAd.data.pid;
            purchaseInfo.service_id = itemData.click_event.data.mAd.data.member_service_id;
        }

        fillPurchaseInfo(purchaseInfo);
        // The same PurchaseInfo serves as the click's payload and as its extra, so later changes
        // to one show in the other.
        EventData eventData = new EventData(this, purchaseInfo);
        viewHolder.putEventExtras(eventData, LocalEventConstants.Event.EDUCATION_PLAN_PURCHASE, purchaseInfo);
        viewHolder.bindClickData(viewHolder.purchaseButton, eventData, -99999);
    }

    private void fillPurchaseInfo(PurchaseInfo info) {
        // When the item has no card, rpage, block and rseat are left unset.
        Card block = itemData.card;
        if (block != null) {
            String bk = block.id;
            String plist = "";
            if (block.page != null && block.page.statistics != null) {
                plist = block.page.statistics.rpage;
            }

            // Fallbacks: rseat becomes "" when the first bItem has no show_order, rpage becomes ""
            // without page statistics, and block may be null when the card has no id.
            String r = "";
            if (block.bItems != null && !block.bItems.isEmpty() && block.bItems.get(0) != null &&
                    block.bItems.get(0).click_event != null &&
                    block.bItems.get(0).click_event.show_order != null) {
                r = block.bItems.get(0).click_event.show_order;
            }

            info.rpage = plist;
            info.block = bk;
            info.rseat = r;
        }
    }

    /**
     * meta entries are positional: 0 is the title, 1 the original price, 2 the discount price, 3
     * the date. Views other than the date for missing entries keep whatever they showed before,
     * because nothing here clears them.
     */
    private void bindPriceViews(ViewHolder viewHolder) {
        if (itemData.meta != null) {
            int size = itemData.meta.size();
            if (size >= 1) {
                // A null title text is shown as an empty string.
                String title = itemData.meta.get(0).text != null ? itemData.meta.get(0).text : "";
                viewHolder.mTitleTxt.setText(title);
            }

            if (size >= 2) {
                // The second argument names the string resource that wraps the number. An
                // unparsable price shows as an empty string.
                viewHolder.originalPriceTxt.setText(formatPrice(itemData.meta.get(1).text, "education_plan_old_price"));
                // The strike-through flag is OR-ed onto the existing paint flags, so any other
                // flags already set are kept. It is set again on each bind.
                viewHolder.originalPriceTxt.getPaint().setFlags(viewHolder.originalPriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (size >= 3) {
                viewHolder.discountPriceTxt.setText(formatPrice(itemData.meta.get(2).text, "education_plan_discount_price"));
            }

            // The date view is made visible only when a fourth entry exists; otherwise it is
            // hidden.
            if (size >= 4) {
                viewHolder.mDateTxt.setVisibility(View.VISIBLE);
                String text = itemData.meta.get(3).text != null ? itemData.meta.get(3).text : "";
                viewHolder.mDateTxt.setText(text);
            } else {
                viewHolder.mDateTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a price in hundredths into display text using the string resource named by key. For
     * example, "1200" passes the int 12, and "1250" passes the String "12.50". The resource's
     * format therefore receives an int in one branch and a String in the other. Empty or null
     * text, or text that is not a number, returns "".
     */
    private String formatPrice(String text, String key) {
        String priceFormat = "";
        if (!TextUtils.isEmpty(text)) {
            try {
                // Text outside the int range, such as "3000000000", also throws
                // NumberFormatException and gives "".
                int price = Integer.parseInt(text);
                if (price % 100 == 0) {
                    priceFormat = PlayerModeContext.context.getString(ResourcesTool.getResourceIdForString(key), price / 100);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // The pattern always shows two decimals, for example 5 hundredths gives "0.05"
                    // and -150 gives "-1.50".
                    String decimalFormatPrice = decimalFormat.format(price * 1.0 / 100);
                    priceFormat = PlayerModeContext.context.getString(ResourcesTool.getResourceIdForString(key), decimalFormatPrice);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                DebugLog.d("PortraitEducationPlanPriceModel", "current price isn't a number");
            }
        }

        return priceFormat;
    }
}
