/*
 * Builds the 901 footer by inflating a layout with a single more control. The control is shown
 * only when the block data has a click event, and its tap goes through the base class's
 * action-and-pingback handler.
 */
package com.iqiyi.acg.comichome.adapter.foot.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.foot.BaseCardFootBuilder;
import com.iqiyi.acg.comichome.adapter.foot.ICHCardFootClickCallback;
import com.iqiyi.acg.comichome.model.CHCardBean;

/**
 * Description 更多
 */
public class CardFootBuild_901 extends BaseCardFootBuilder {

    @Override
    public int getFootName() {
        return 901;
    }

    @Override
    public View build(Context context, ViewGroup parent,
                      CHCardBean.PageBodyBean.CardBottomBean.BottomDataBean bottomData,
                      int position, AbsViewHolder.CardCallback callback, ICHCardFootClickCallback changeCallback) {
        View foot901 = LayoutInflater.from(context).inflate(R.layout.home_card_foot_901, parent, false);
        View cardMore = foot901.findViewById(R.id.card_more);

        // Without block data, the inflated layout is returned with the more control at its
        // layout-defined visibility. bottomData itself must not be null.
        if (bottomData.blockData == null) {
            return foot901;
        }

        if (cardMore != null) {
            if (bottomData.blockData.clickEvent != null) {
                cardMore.setVisibility(View.VISIBLE);
                // The pingback card type is the fixed string 3_901, and the block's business value
                // is sent as bizType.
                registerContentClick(cardMore, bottomData.blockData.business, position, "3_901", callback, bottomData.blockData.clickEvent);

            } else {
                cardMore.setVisibility(View.GONE);
            }

        }
        return foot901;
    }
}
