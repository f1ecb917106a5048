/*
 * Binds up to two entries of mBList to a pair of text views from the card_two_text layout, and
 * gives each its own click data. bindViewData lets the base class bind first, pads the root, then
 * builds per-position extras in initExtra. It passes those extras as bundle1 and bundle2 to the
 * two click bindings. The extras are built from mStart, so a caller that changes mStart must do so
 * before binding.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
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

public class TwoTextCardModel extends AbstractCardItem<TwoTextCardModel.ViewHolder> {
    /**
     * Position written into the click extras for the first text; the second text uses mStart + 1.
     * For example, mStart 4 gives CLICK_POSITION 4 and 5, and s_ptype values ending in -5-4 and
     * -5-5.
     */
    public int mStart = 0;
    /**
     * Extras for the first and second text click; only initExtra assigns them, and only on the
     * search page.
     */
    Bundle bundle1;
    Bundle bundle2;

    public TwoTextCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holderPresenter) {
        super(statistics, list, holderPresenter);
    }

    @Override
    public int getModelType() {
        return 89;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_two_text");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder,
                             ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        setPadding(context, holder.mRootView, 12, 0, 12, 0);

        // Must run before the click bindings below, because they read bundle1 and bundle2.
        initExtra();

        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            setMeta(mBList.get(0), resourceTool, holder.mText1);
            holder.bindClickData(holder.mText1, getClickData(0), 14, bundle1);
            // With a single entry only mText1 is filled and bound; mText2 keeps whatever the
            // layout or an earlier bind gave it.
            if (mBList.size() > 1) {
                setMeta(mBList.get(1), resourceTool, holder.mText2);
                holder.bindClickData(holder.mText2, getClickData(1), 14, bundle2);
            }
        }
    }

    private void initExtra() {
        // Outside the search page nothing is assigned here, so both bundles keep the value they
        // already hold.
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "16-3");
            bundle1.putInt("CLICK_POSITION", mStart);
            bundle1.putString("s_ptype", "0-" + ptype + "-5-" + mStart);

            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "16-3");
            bundle2.putInt("CLICK_POSITION", mStart + 1);
            bundle2.putString("s_ptype", "0-" + ptype + "-5-" + (mStart + 1));
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mText1;
        TextView mText2;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mText1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("text1"));
            mText2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("text2"));
        }
    }

}
