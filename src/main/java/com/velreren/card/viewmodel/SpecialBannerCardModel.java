/*
 * Shows a banner card made of one poster image and one line of lead text, both taken from the
 * first block, with the card's padding forced to zero. On every bind the poster is resized to the
 * full screen width at a 3.2 to 1 ratio, but only when the lead text is non-empty; otherwise it is
 * sized to zero.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Special banner card model.
 *
 * <p>
 * Constructs a special banner card.
 * </p>
 */

public class SpecialBannerCardModel extends AbstractCardItem<SpecialBannerCardModel.ViewHolder> {
    public SpecialBannerCardModel(CardStatistics cardStatistics, List<_B> blockItems,
            CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItems, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 62;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rtp) {
        return inflateView(parent, rtp, "card_special_banner");
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin rTP,
            IDependenceHandler dependence) {
        // !! set padding as 0
        setPadding(mContext, holder.mRootView, 0f, 0f, 0f, 0f);

        // Only the first block is used. It must be non-null; a missing or empty meta list gives
        // empty lead text.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            // Only the first meta entry's text becomes the lead; any further entries are ignored.
            String leadStr = CollectionUtils.isNullOrEmpty(blockItem.meta) ? "" : blockItem.meta.get(0).text;
            holder.leadText.setText(leadStr);
            setPoster(blockItem, holder.leadImg);

            // resize layout.
            int screenWidth = 0;
            int posterHeight = 0;
            // The width is left at 0 when there is no lead text, which makes both poster
            // dimensions 0.
            if (!StringUtils.isEmptyStr(leadStr)) {
                screenWidth = ScreenTool.getWidth(mContext);
            }
            // Height is the width divided by 3.2, then truncated: a 1080px screen gives 337px, and
            // a zero width gives 0.
            posterHeight = (int) (screenWidth / 3.2);

            // The params object is changed in place and then set again so that the view applies
            // the new size.
            ViewGroup.LayoutParams lp = holder.leadImg.getLayoutParams();
            lp.width = screenWidth;
            lp.height = posterHeight;
            holder.leadImg.setLayoutParams(lp);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    /**
     * Holds the poster and lead text views; bindViewData uses both without null checks, so the
     * layout must contain leadImg and leadText.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView leadImg;
        TextView leadText;

        ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
            leadImg = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("leadImg"));
            leadText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("leadText"));
        }
    }
}
