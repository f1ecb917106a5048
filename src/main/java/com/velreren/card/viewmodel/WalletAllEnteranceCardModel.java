/*
 * Binds a wallet entrance card: an optional top background image and up to four entrance slots,
 * each with a poster, one or two text lines, a click action and an optional corner mark. The
 * ViewHolder finds the slots once as layout1 to layout4, and bindViewData walks them against the
 * block list in order. Click data for each slot may carry a touch point value taken from the
 * block's extra values. The corner mark is chosen by setMarkAndRedPoint, which prefers a direct
 * mark icon URL and falls back to the coupon mark flags.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Kvpairs;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class WalletAllEnteranceCardModel extends AbstractCardItem<WalletAllEnteranceCardModel.ViewHolder> {

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * A slot stays null when the layout has no matching layoutN, and bindViewData reads every
         * slot, so the inflated layout needs all four.
         */
        SubViewHolder[] subViewHolders = new SubViewHolder[4];
        QiyiDraweeView topBg;
        LinearLayout enteranceArea;
        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            topBg = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("background"));
            enteranceArea = (LinearLayout) mRootView.findViewById(resourceTool.getResourceIdForID("enterance_area"));
            for (int i = 0; i < subViewHolders.length; i++) {
                // Each slot's children share ids across slots, so they are found inside that
                // slot's parent rather than from the root.
                RelativeLayout parent = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("layout" + (i + 1)));
                if (parent != null) {
                    subViewHolders[i] = new SubViewHolder();
                    subViewHolders[i].parent = parent;
                    subViewHolders[i].meta1 = (TextView) parent.findViewById(resourceTool.getResourceIdForID("meta1"));
                    subViewHolders[i].meta2 = (TextView) parent.findViewById(resourceTool.getResourceIdForID("meta2"));
                    subViewHolders[i].image1 = (QiyiDraweeView) parent.findViewById(resourceTool.getResourceIdForID("img1"));
                    subViewHolders[i].image2 = (QiyiDraweeView) parent.findViewById(resourceTool.getResourceIdForID("img2"));
                    subViewHolders[i].image4 = (QiyiDraweeView) parent.findViewById(resourceTool.getResourceIdForID("img4"));
                }
            }
        }
    }

    public static class SubViewHolder {
        RelativeLayout parent;
        TextView meta1;
        TextView meta2;
        QiyiDraweeView image1;
        QiyiDraweeView image2;
        QiyiDraweeView image4;
    }

    public WalletAllEnteranceCardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder cardModeHolder) {
        super(cardStatistics, blockList, cardModeHolder);
    }

    @Override
    public int getModelType() {
        return 208;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_wallet_all_enterance");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new WalletAllEnteranceCardModel.ViewHolder(view, resourceTool);
    }

    @Override
    public void bindViewData(Context context, WalletAllEnteranceCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // With no blocks the method returns before touching the background or the slots, so they
        // keep whatever an earlier bind set.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        // The background image comes from the card's kvpairs, not from any block; the URL is set
        // as the view's tag before ImageLoader.loadImage is called on it.
        if (getCardModeHolder().mCard.kvpairs != null) {
            Kvpairs kvpairs = getCardModeHolder().mCard.kvpairs;
            if (kvpairs.show_img != null) {
                holder.topBg.setTag(kvpairs.show_img);
                ImageLoader.loadImage(holder.topBg);
            }
        }
        // Binds up to four slots and hides any slot without a block. A null or empty list
        // returns earlier without touching the slots.
        for (int i = 0; i < holder.subViewHolders.length; i++) {
            if (i >= mBList.size()) {
                holder.subViewHolders[i].parent.setVisibility(View.GONE);
                continue;
            }
            _B data = mBList.get(i);
            holder.subViewHolders[i].parent.setVisibility(View.VISIBLE);
            // image2 takes the block's poster; image1 and image4 are reserved for the corner marks
            // set below.
            setPoster(data, holder.subViewHolders[i].image2);
            setAllMeta(data, holder, i);
            // The bundle gets touch_point_value only when the block's extra values hold a
            // non-empty one; otherwise an empty bundle is passed.
            Bundle bundle = new Bundle();
            if (data.other != null
                    && data.other.containsKey("touch_point_value")
                    && !StringUtils.isEmptyStr(data.other.get("touch_point_value"))) {
                bundle.putString("touch_point_value",data.other.get("touch_point_value"));
            }
            // Unlike the other cards, clicks here pass the fixed value 51 and the bundle along
            // with the slot's click data.
            holder.bindClickData(holder.subViewHolders[i].parent, getClickData(i), 51, bundle);
            setMarkAndRedPoint(data, holder, i);
        }
    }

    /**
     * Picks the slot's corner mark. Both mark views are hidden first so a reused view does not
     * keep an icon from an earlier bind, and a block without extra values shows no mark.
     */
    private void setMarkAndRedPoint(_B data, WalletAllEnteranceCardModel.ViewHolder holder, int i) {
        holder.subViewHolders[i].image1.setVisibility(View.GONE);
        holder.subViewHolders[i].image4.setVisibility(View.GONE);
        if (null == data || null == data.other) {
            return;
        }
        // A non-empty mark_icon_url wins over the coupon flags: image4 shows it and image1 stays
        // hidden.
        if (data.other != null
                && data.other.containsKey("mark_icon_url")
                && !StringUtils.isEmptyStr(data.other.get("mark_icon_url"))) {
            holder.subViewHolders[i].image4.setVisibility(View.VISIBLE);
            holder.subViewHolders[i].image4.setTag(data.other.get("mark_icon_url"));
            ImageLoader.loadImage(holder.subViewHolders[i].image4);
        } else {
            setOldMarkAndRed(data, holder, i);
        }
    }

    /**
     * Used only when no mark_icon_url is set. When coupon_mark is "1" image1 is shown; any other
     * value leaves it hidden.
     */
    private void setOldMarkAndRed(_B data, WalletAllEnteranceCardModel.ViewHolder holder, int i) {
        if ("1".equals(data.other.get("coupon_mark"))) {
            // image1 becomes visible even when coupon_mark_icon is missing; it then shows whatever
            // image it already had.
            holder.subViewHolders[i].image1.setVisibility(View.VISIBLE);
            String couponMarkIconUrl = data.other.get("coupon_mark_icon");
            if (null != couponMarkIconUrl) {
                holder.subViewHolders[i].image1.setTag(couponMarkIconUrl);
                ImageLoader.loadImage(holder.subViewHolders[i].image1);
            }
        }
    }

    /**
     * Sets the first meta text on meta1 and, when there is a second entry, shows it on meta2 and
     * hides meta2 otherwise. A block with no meta leaves both lines as they were.
     */
    private void setAllMeta(_B data, WalletAllEnteranceCardModel.ViewHolder holder, int i) {
        if (data != null && data.meta != null && data.meta.size() > 0) {
            holder.subViewHolders[i].meta1.setText(data.meta.get(0).text);
            if (data.meta.size() > 1) {
                holder.subViewHolders[i].meta2.setText(data.meta.get(1).text);
                holder.subViewHolders[i].meta2.setVisibility(View.VISIBLE);
            } else {
                holder.subViewHolders[i].meta2.setVisibility(View.GONE);
            }
        }
    }
}
