/*
 * Shows three item views, the first three children of the root layout, each bound by index to the
 * block data of the matching body item. A missing or null item leaves its slot invisible. When an
 * action callback arrives, the body list is rotated by three places and rebound, so the next items
 * come into view.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_403;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_403 extends AbsCommonCard {
    private List<HomeCardItemView_403> itemViews;

    public ComicHomeCard_403(int rpage, ViewGroup parent, boolean isDistinct) {
        super(rpage, parent, isDistinct);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        itemViews = new ArrayList<>(3);

        ViewGroup parent = itemView.findViewById(R.id.home_card_403_root_layout);
        // Assumes the layout's first three children are HomeCardItemView_403 instances; list
        // position i later pairs with body item i.
        itemViews.add((HomeCardItemView_403) parent.getChildAt(0));
        itemViews.add((HomeCardItemView_403) parent.getChildAt(1));
        itemViews.add((HomeCardItemView_403) parent.getChildAt(2));
    }

    @Override
    int getHeadBottomMargin() {
        return 0;
    }

    @Override
    int getFootTopMargin() {
        return DisplayUtils.dpToPxSafe(context, 14);
    }

    @Override
    int getFootBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 14);
    }

    @Override
    int getBodyBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 10);
    }

    @Override
    public int getSideMargin() {
        return super.getSideMargin();
    }

    @Override
    void bindBody() {
        for (int i = 0; i < itemViews.size(); i++) {
            HomeCardItemView_403 itemView = itemViews.get(i);
            CHCardBean.PageBodyBean.BlockDataBean data = null;
            // A missing or null entry is caught, and that view is hidden.
            try {
                data = cardBody.bodyData.get(i).blockData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data != null) {
                itemView.setVisibility(View.VISIBLE);
                itemView.bindData(data);
            } else {
                // INVISIBLE rather than GONE, so the empty slot still takes its space and the
                // other two keep their places.
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActionCallback() {
        // The rotation has to come before bindBody so the rebind shows the shifted items.
        rotateBodyData();
        bindBody();
    }

    /**
     * Moves the first body item to the end once for every item view.
     */
    private void rotateBodyData() {
        // Three moves for three views. [a,b,c,d,e] becomes [d,e,a,b,c], so d, e and a are shown
        // next. A shorter list wraps: [a,b] becomes [b,a].
        for (int i = 0; i < itemViews.size(); i++) {
            cardBody.bodyData.add(cardBody.bodyData.get(0));
            cardBody.bodyData.remove(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }
}
