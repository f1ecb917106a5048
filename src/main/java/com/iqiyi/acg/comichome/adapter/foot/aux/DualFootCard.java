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

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a two-button footer, view type 902, from up to two bottom entries, each filling a title,
 * an icon and a click target.
 */
public class DualFootCard extends AbsFootCard {

    @Override
    public View createView(Context context, ViewGroup parent, CHCardBean.PageBodyBean.CardBottomBean bottomBean, int position, AbsViewHolder.CardActionCallback callback, ActionAware actionAware) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.home_card_foot_902, parent, false);
        // Slot order fixes which entry goes where: entry 0 fills fl_more and entry 1 fills
        // fl_change. With three entries the third is skipped; an entry with null blockData leaves
        // its slot as inflated, with no click bound. bottomBean and its bottomDatas must be
        // non-null or the loop throws.
        List<ViewGroup> clickView = new ArrayList<>();
        clickView.add(itemView.findViewById(R.id.fl_more));
        clickView.add(itemView.findViewById(R.id.fl_change));

        for (int i = 0; i < bottomBean.bottomDatas.size(); i++) {
            if (bottomBean.bottomDatas.get(i).blockData == null || i >= clickView.size()) {
                continue;
            }
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = bottomBean.bottomDatas.get(i).blockData;
            // Each slot must hold a TextView as child 0 and a SimpleDraweeView as child 1, or
            // these casts fail.
            TextView textView = (TextView) clickView.get(i).getChildAt(0);
            textView.setText(blockDataBean.title);

            SimpleDraweeView iconView = (SimpleDraweeView) clickView.get(i).getChildAt(1);
            iconView.setImageURI(blockDataBean.image);

            bindClick(clickView.get(i), blockDataBean, position, callback, actionAware);
        }

        return itemView;
    }

    @Override
    public int getViewType() {
        return 902;
    }
}
