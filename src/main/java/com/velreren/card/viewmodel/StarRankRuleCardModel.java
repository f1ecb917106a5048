/*
 * Binds a rule card from the first block. block.txt becomes the rule title, the text of
 * block.click_event becomes the right-side meta, and the whole root view carries click data 0.
 * Each text is set only when non-empty, so an empty value leaves whatever the view already shows.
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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankRuleCardModel extends AbstractCardItem<StarRankRuleCardModel.ViewHolder> {

    public StarRankRuleCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardEntityHolder) {
        super(cardStatistics, list, cardEntityHolder);
    }

    @Override
    public int getModelType() {
        return 214;
    }

    @Override
    public View createView(ViewGroup vg, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(vg, resourcesToolForPlugin, "card_star_rank_rule");
    }

    @Override
    public ViewHolder onCreateViewHolder(View contentView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(contentView, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder holder, final ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B block = mBList.get(0);
            // A null first block skips both texts, but the click data below is still bound as long
            // as the list is non-empty.
            if (block != null) {
                if (!TextUtils.isEmpty(block.txt)) {
                    holder.mRuleTitle.setText(block.txt);
                }

                // click_event is null-checked before its txt is read.
                if (block.click_event != null && !TextUtils.isEmpty(block.click_event.txt)) {
                    holder.mRuleRightMeta.setText(block.click_event.txt);
                }
            }

            holder.bindClickData(holder.mRootView, getClickData(0));
        }

    }


    /**
     * Finds the rule title and the right-side meta text views by resource id.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mRuleRightMeta;
        TextView mRuleTitle;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mRuleTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("rule_title"));
            mRuleRightMeta = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("rule_right_meta"));
        }
    }
}
