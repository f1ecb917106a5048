/*
 * Binds a search topic row: an optional left icon sized from the block's img_type, a title and
 * right-hand text filled from meta, and a click on the whole row. Only the first block is used. On
 * the search page, position (set by the owner before binding) becomes a 1-based ping-back index.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchTopicCardModel extends AbstractCardItem<SearchTopicCardModel.ViewHolder> {

    /**
     * Zero-based index; the ping-back keys use position + 1.
     */
    public int position = 0;

    /**
     * Null until a search-page bind builds it. Outside the search page, the click is bound with
     * whatever this field already holds.
     */
    private Bundle bundle1 = null;

    public SearchTopicCardModel(CardStatistics statistics, List blocks, CardModelHolder modelHolder) {
        super(statistics, blocks, modelHolder);
    }

    @Override
    public int getModelType() {
        return 97;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "search_topic_layout");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
                             IDependenceHandler mDependence) {
        super.bindViewData(context, holder, resourceTool, mDependence);
        final List<_B> bList = mBList;
        if (CollectionUtils.isNullOrEmpty(bList)) {
            return;
        }
        if (isInSearchPage) {
            bundle1 = new Bundle();
            // For example, position 0 with ptype 4 gives CLICK_PTYPE "8-10-1" and s_ptype
            // "1-4-10-1".
            bundle1.putString("CLICK_PTYPE", "8-10-" + (position + 1));
            bundle1.putString("s_ptype", "1-" + ptype + "-10-" + (position + 1));
        }

        _B block = bList.get(0);
        // With no image URL, the icon is set to GONE, so it takes no space.
        if (block != null && !TextUtils.isEmpty(block.img)) {
            holder.mLeftIcon.setVisibility(View.VISIBLE);
            String img_type = block.img_type; // 240_80
            // When img_type is empty, the icon keeps the size from its layout.
            if (!TextUtils.isEmpty(img_type)) {
                ViewGroup.LayoutParams lps = holder.mLeftIcon.getLayoutParams();
                // img_type must be two integers joined by "_". Both values are halved and treated
                // as dp, so "240_80" gives a 120dp by 40dp icon.
                String[] strings = img_type.split("_");
                int width = Integer.parseInt(strings[0]);
                int height = Integer.parseInt(strings[1]);
                lps.width = UIUtils.dip2px(context, width / 2.0f);
                lps.height = UIUtils.dip2px(context, height / 2.0f);
                holder.mLeftIcon.setLayoutParams(lps);
            }
            setPoster(block, holder.mLeftIcon);
        } else {
            holder.mLeftIcon.setVisibility(View.GONE);
        }

        // Fills the title and the right-hand text from the block's meta, in that order.
        setMeta(block, resourceTool, holder.mTitle, holder.mRightText);

        // Makes the whole row the click target.
        holder.bindClickData(holder.mRootView, getClickData(0), bundle1);

    }

    @Override
    public ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(root, resourceTool);
    }

    class ViewHolder extends AbstractCardModel.ViewHolder {

        QiyiDraweeView mLeftIcon;
        TextView mRightText;
        TextView mTitle;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            mLeftIcon = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("left_icon"));
            mRightText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("right_text"));
            mTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("title"));
        }
    }
}
