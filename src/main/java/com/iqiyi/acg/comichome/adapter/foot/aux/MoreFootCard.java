package com.iqiyi.acg.comichome.adapter.foot.aux;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.foot.AbsFootCard;
import com.iqiyi.acg.runtime.card.action.ActionAware;
import com.iqiyi.commonwidget.home.model.CHCardBean;

/**
 * Builds a single "more" footer, view type 901, from the first bottom entry, hiding its click area
 * when that entry has no click event.
 */
public class MoreFootCard extends AbsFootCard {

    @Override
    public View createView(Context context, ViewGroup parent, CHCardBean.PageBodyBean.CardBottomBean bottomBean, int position, AbsViewHolder.CardActionCallback callback, ActionAware actionAware) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.home_card_foot_901, parent, false);
        View clickView = itemView.findViewById(R.id.card_more);
        TextView textView = itemView.findViewById(R.id.tv_title_history_common);
        SimpleDraweeView iconView = itemView.findViewById(R.id.sd_icon);

        // Only the first entry is read, so bottomDatas must be non-empty or this throws. When its
        // blockData is null, the layout is returned as inflated, with no text, icon or click
        // bound.
        if (bottomBean.bottomDatas.get(0).blockData == null) {
            return itemView;
        }

        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = bottomBean.bottomDatas.get(0).blockData;
        // With no click event the whole click area is hidden, so title and icon are only filled
        // when there is something to route.
        if (blockDataBean.clickEvent == null) {
            clickView.setVisibility(View.GONE);
        } else {
            clickView.setVisibility(View.VISIBLE);
            textView.setText(blockDataBean.title);
            iconView.setImageURI(blockDataBean.image);
            bindClick(clickView, blockDataBean, position, callback, actionAware);
        }

        return itemView;
    }

    @Override
    public int getViewType() {
        return 901;
    }
}
