/*
 * Card model for a tips card. It inflates the ad_free_tips layout, binds the first block's meta
 * texts into the description and extra description views, and makes the whole card clickable with
 * that block's click data. The nested ViewHolder finds the two text views once, and
 * onCreateViewHolder attaches it to the inflated root.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ADFreeTipsCardModel extends AbstractCardItem<ADFreeTipsCardModel.ViewHolder> {

    public ADFreeTipsCardModel(CardStatistics statistics, List<_B> data,
            CardModelHolder cardHolder) {
        super(statistics, data, cardHolder);
    }

    @Override
    public int getModelType() {
        return 339;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // With a null parent, the root's layout_* attributes from the XML are not turned into
        // layout params at inflation.
        View mRootView = mInflater.inflate(
                R.layout.ad_free_tips, null, false);
        return mRootView;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler mDependenceHandler) {
        super.bindViewData(context, holder, resourceTool, mDependenceHandler);
        // A null or empty block list leaves the views as the base class bound them, with no texts
        // and no click.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        _B blockItem = mBList.get(0);
        // The array order, description first and extra description second, is the order in which
        // setMeta receives its target views.
        setMeta(blockItem, resourceTool, new TextView[]{holder.mMeta, holder.mSubMeta});
        // Click data index 0 matches the single block used here.
        holder.bindClickData(holder.mRootView, getClickData(0));

    }

    @Override
    protected void setCardBackground(Context context, ViewHolder holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler mDependenceHandler) {
        // Adds nothing to the base background logic.
        super.setCardBackground(context, holder, resourceTool, mDependenceHandler);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mMeta;
        TextView mSubMeta;

        /**
         * Views are found by R ids once per holder, so binding does no lookups.
         */
        public ViewHolder(View rootView, ResourcesToolForPlugin mResourcesTool) {
            super(rootView, mResourcesTool);
            mMeta = (TextView) mRootView.findViewById(R.id.tips_description);
            mSubMeta = (TextView) mRootView.findViewById(R.id.tips_extra_description);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }
}
