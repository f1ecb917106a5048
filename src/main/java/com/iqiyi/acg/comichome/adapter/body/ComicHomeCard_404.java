/*
 * Lays out six item views in two rows of three, bound by index to the body items' block data, with
 * missing items hidden. Each view is tagged with its index during setup so one shared click
 * handler can find it. A tap does nothing when the item's iconStat is set. It sends users without
 * a monthly membership to login, and otherwise routes the item's first click event. An action
 * callback rebinds the same data without reordering it.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_404;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_404 extends AbsCommonCard implements View.OnClickListener {
    private List<HomeCardItemView_404> itemViews;

    public ComicHomeCard_404(int rpage, ViewGroup parent, boolean isDistinct) {
        super(rpage, parent, isDistinct);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        itemViews = new ArrayList<>(3);

        // The order of the adds fixes the indexes: row one pairs with body items 0–2, row two with
        // items 3–5.
        ViewGroup parent1 = itemView.findViewById(R.id.home_card_404_parent_layout1);
        itemViews.add((HomeCardItemView_404) parent1.getChildAt(0));
        itemViews.add((HomeCardItemView_404) parent1.getChildAt(1));
        itemViews.add((HomeCardItemView_404) parent1.getChildAt(2));

        ViewGroup parent2 = itemView.findViewById(R.id.home_card_404_parent_layout2);
        itemViews.add((HomeCardItemView_404) parent2.getChildAt(0));
        itemViews.add((HomeCardItemView_404) parent2.getChildAt(1));
        itemViews.add((HomeCardItemView_404) parent2.getChildAt(2));
        // Must run after the list is filled, because it tags each view with its list position, and
        // onClick reads that tag.
        setupItemClicks();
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
            HomeCardItemView_404 itemView = itemViews.get(i);
            CHCardBean.PageBodyBean.BlockDataBean data = null;
            try {
                // Missing entries throw here and are caught, and that view is then hidden.
                data = cardBody.bodyData.get(i).blockData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // INVISIBLE keeps the empty slot's space, so the grid does not shift.
            itemView.setVisibility(data != null ? View.VISIBLE : View.INVISIBLE);
            if (data != null) {
                itemView.bindData(data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any failure in the chain (no tag, null data, no click events) is caught and printed, and
        // the tap then has no effect.
        try {
            // The tag set in setupItemClicks is the index into itemViews; the data comes from the
            // tapped view itself.
            HomeCardItemView_404 itemView = itemViews.get((int) v.getTag());
            CHCardBean.PageBodyBean.BlockDataBean data = itemView.getData();
            // A set iconStat ends the tap before the membership check, so login is never prompted
            // for such items.
            if (data.iconStat) {
                return;
            } else if (!UserInfoModule.hasMonthlyMember()) {
                UserInfoModule.loginWithToken(v.getContext(), null);
                return;
            }
            ActionManager.getInstance().execRouter(context, data.clickEvents.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags each item view with its index and routes its clicks to this card.
     */
    private void setupItemClicks() {
        for (int i = 0; i < itemViews.size(); i++) {
            HomeCardItemView_404 itemView = itemViews.get(i);
            itemView.setTag(i);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onActionCallback() {
        // Rebinds the current body data as it is; nothing is reordered.
        bindBody();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
        }
    }
}
