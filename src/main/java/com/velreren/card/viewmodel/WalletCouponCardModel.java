/*
 * Binds a wallet coupon card of up to three slots, each with a poster, two text lines, a click
 * action, a red point and a corner mark. The ViewHolder looks up layout1 to layout3 once, and
 * bindViewData walks them against the block list in order. The red point and mark are driven by
 * flags in the block's extra values.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class WalletCouponCardModel extends AbstractCardItem<WalletCouponCardModel.ViewHolder> {

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Each slot's children reuse the same ids, so they are looked up inside the slot's parent;
         * a missing layoutN leaves that slot null.
         */
        SubViewHolder[] subViewHolders = new SubViewHolder[3];
        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            for (int i = 0; i < subViewHolders.length; i++) {
                RelativeLayout parent = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("layout" + (i + 1)));
                if (parent != null) {
                    subViewHolders[i] = new SubViewHolder();
                    subViewHolders[i].parent = parent;
                    subViewHolders[i].meta1 = (TextView) parent.findViewById(resourceTool.getResourceIdForID("meta1"));
                    subViewHolders[i].meta2 = (TextView) parent.findViewById(resourceTool.getResourceIdForID("meta2"));
                    subViewHolders[i].image1 = (QiyiDraweeView) parent.findViewById(resourceTool.getResourceIdForID("img1"));
                    subViewHolders[i].image2 = (QiyiDraweeView) parent.findViewById(resourceTool.getResourceIdForID("img2"));
                    subViewHolders[i].image3 = (QiyiDraweeView) parent.findViewById(resourceTool.getResourceIdForID("img3"));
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
        QiyiDraweeView image3;
    }

    public WalletCouponCardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder cardModeHolder) {
        super(cardStatistics, blockList, cardModeHolder);
    }

    @Override
    public int getModelType() {
        return 207;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_wallet_all_coupon");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new WalletCouponCardModel.ViewHolder(view, resourceTool);
    }

    @Override
    public void bindViewData(Context context, WalletCouponCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        // Binds up to three slots and hides any slot without a block; the layout must
        // define layout1 to layout3.
        for (int i = 0; i < holder.subViewHolders.length; i++) {
            if (i >= mBList.size()) {
                holder.subViewHolders[i].parent.setVisibility(View.GONE);
                continue;
            }
            _B data = mBList.get(i);
            holder.subViewHolders[i].parent.setVisibility(View.VISIBLE);
            // image2 shows the poster, image3 is the red point and image1 is the corner mark.
            setPoster(data, holder.subViewHolders[i].image2);
            // Only the first two meta entries have a view to land in.
            setMeta(data, resourceTool, new TextView[]{holder.subViewHolders[i].meta1, holder.subViewHolders[i].meta2});
            holder.bindClickData(holder.subViewHolders[i].parent, getClickData(i));

            // Both markers are hidden before the flags are read so a reused view starts clean.
            holder.subViewHolders[i].image1.setVisibility(View.GONE);
            // 优惠券的红点隐藏
            holder.subViewHolders[i].image3.setVisibility(View.GONE);
            // coupon_redpoint "1" shows only the red point; "0" keeps it hidden and lets
            // coupon_mark decide the corner mark; any other value, or no value, shows neither. For
            // redpoint "1" and mark "1" only the red point appears.
            if (data.other != null) {
                if ("1".equals(data.other.get("coupon_redpoint"))) {
                    holder.subViewHolders[i].image3.setVisibility(View.VISIBLE);
                }
                if ("0".equals(data.other.get("coupon_redpoint"))) {
                    holder.subViewHolders[i].image3.setVisibility(View.GONE);
                    if ("1".equals(data.other.get("coupon_mark"))) { // 优惠券里面还有角标
                        holder.subViewHolders[i].image1.setVisibility(View.VISIBLE);
                        // image1 is shown even when coupon_mark_icon is absent; the image is
                        // loaded only when a URL is present.
                        String couponMarkIconUrl = data.other.get("coupon_mark_icon");
                        if (null != couponMarkIconUrl) {
                            holder.subViewHolders[i].image1.setTag(couponMarkIconUrl);
                            ImageLoader.loadImage(holder.subViewHolders[i].image1);
                        }
                    }
                }
            }
        }
    }
}
