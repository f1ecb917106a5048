/*
 * Shows a one-line tip from the first block: its main text, an optional action text from the
 * second meta entry, and an optional icon loaded from the "jump_img" value. A click is bound only
 * when the block has a click event. When CollectionUtils.valid rejects the list or the first block
 * is null, all three views are hidden and the row is made non-clickable.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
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
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SimpleTipCardModel extends AbstractCardItem<SimpleTipCardModel.ViewHolder> {

    public SimpleTipCardModel(CardStatistics statistics, List<_B> blist, CardModelHolder holder) {
        super(statistics, blist, holder);
    }

    @Override
    public int getModelType() {
        return 145;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_simple_tip");
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        if (CollectionUtils.valid(mBList)) {
            // Only the first block is read; later blocks are ignored.
            _B block = mBList.get(0);
            if (block != null) {
                // The main text comes from setMeta with metaContent as its only target; the second
                // meta entry is handled separately below.
                setMeta(block, resourceToolForPlugin, new TextView[]{holder.metaContent});
                //set action
                holder.metaAction.setVisibility(View.GONE);
                // Action and icon start hidden so a reused holder does not keep them from an
                // earlier block; each is shown again only by the checks below.
                holder.icon.setVisibility(View.GONE);
                // A non-empty second meta text shows the action and the icon together, so the icon
                // becomes visible even when no jump_img URL is set.
                if (block.meta != null && block.meta.size() > 1) {
                    if (!TextUtils.isEmpty(block.meta.get(1).text)) {
                        holder.metaAction.setVisibility(View.VISIBLE);
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.metaAction.setText(block.meta.get(1).text);
                    }
                }
                //set icon   other: jump_img
                if (block.other != null) {
                    // The URL is set as the icon's tag before ImageLoader.loadImage is called with
                    // the view; an empty or missing URL loads nothing and leaves the icon's
                    // visibility as decided above.
                    String url = block.other.get("jump_img");
                    if (!TextUtils.isEmpty(url)) {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setTag(url);
                        ImageLoader.loadImage(holder.icon);
                    }
                }
                //set click
                if (block.click_event != null) {
                    // The whole row is bound to getClickData(0); without a click event the row is
                    // made non-clickable instead.
                    holder.bindClickData(holder.mRootView, getClickData(0));
                } else {
                    holder.mRootView.setClickable(false);
                }
            } else {
                // A null first block is handled the same way as an invalid list, and here the main
                // text is hidden too.
                holder.mRootView.setClickable(false);
                holder.metaContent.setVisibility(View.GONE);
                holder.metaAction.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
            }
        } else {
            holder.mRootView.setClickable(false);
            holder.metaContent.setVisibility(View.GONE);
            holder.metaAction.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView metaContent;
        public TextView metaAction;
        public QiyiDraweeView icon;

        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
            super(view, resourceToolForPlugin);
            metaContent = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tip_content"));
            metaAction = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tip_action"));
            icon = (QiyiDraweeView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tip_icon"));
        }
    }

}
