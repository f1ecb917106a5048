/*
 * Shows search filter labels through the hot-label card, swapping in an adapter that lays out,
 * enables and binds each label. The adapter gives the first label no side margins and every other
 * label the shared margin. It greys out and disables labels whose item has no click event.
 * Otherwise it binds that item's click data, with a search-page s_ptype when the card is on the
 * search page.
 */
package com.velreren.card.viewmodel;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * 搜索下的标签过滤框
 */
public class SearchFilterLableGroupCardModel extends HotLabelCardModel{
    public SearchFilterLableGroupCardModel(CardStatistics statistics, List list, CardModelHolder cardModelHolder) {
        super(statistics, list, cardModelHolder);
    }
    public int getModelType()
    {
        return 112;
    }

    @NonNull
    @Override
    protected LableAdapter getLableAdapter() {
        return new SearchFilterLable();
    }

    static class SearchFilterLable extends LableAdapter {
        SearchFilterLableGroupCardModel model;
        @Override
        public void setModel(HotLabelCardModel model) {
            super.setModel(model);
            // The cast requires the model to be a SearchFilterLableGroupCardModel; this adapter is
            // created only by that class's getLableAdapter.
            this.model = (SearchFilterLableGroupCardModel) model;
        }

        @Override
        public void onBindViewHolder(LableViewHodler holder, int position) {
            //第一项的左边距和后面不一样 需要单独处理
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.labTextview.getLayoutParams();
            // Layout params are reset only when they differ from what this position needs, because
            // a recycled holder can carry the margins of another position.
            if (position == 0) {
                if (lp.leftMargin != 0) {
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    holder.labTextview.setLayoutParams(lp);
                }
            } else {
                if (lp.leftMargin == 0) {
                    lp.leftMargin = margin;
                    lp.rightMargin = margin;
                    holder.labTextview.setLayoutParams(lp);
                }
            }
            _B item = bList.get(position);
            // Items without a click event are greyed out and disabled, so they get no click
            // binding.
            if (item.click_event == null) {
                holder.labTextview.setTextColor(holder.labTextview.getResources().getColor(resourcesTool.getResourceIdForColor("color_meta_sub_title")));
                holder.labTextview.setEnabled(false);
            } else {
                holder.labTextview.setEnabled(true);
                holder.labTextview.setTextColor(cardTextLinkColor);
                Bundle bundle = null;
                if (model.isInSearchPage) {
                    bundle = new Bundle();
                    // For example, a ptype of 5 gives "1-5-1".
                    bundle.putString("s_ptype", "1-" + model.ptype + "-1");
                }
                modelViewHolder.bindClickData(holder.labTextview, model.getClickData(position), bundle);
            }
            // The text is set last for every item, whether the label is enabled or not.
            model.setMeta(item, resourcesTool, new TextView[]{holder.labTextview});
        }
    }

}
