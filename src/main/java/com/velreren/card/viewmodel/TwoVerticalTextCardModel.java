/*
 * Shows one entry of mBList as two stacked texts. Both texts are filled from that first entry
 * through setMeta, and the whole card becomes the click target. Only the first entry is read; any
 * others are ignored.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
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

/**
 * 上下两块文本
 */
public class TwoVerticalTextCardModel extends AbstractCardItem<TwoVerticalTextCardModel.ViewHolder> {

    public TwoVerticalTextCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holderPresenter) {
        super(statistics, list, holderPresenter);
    }

    @Override
    public int getModelType() {
        return 90;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_two_text_vertical");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            // An entry with null meta is skipped entirely: neither the texts nor the click target
            // are bound, and the holder keeps what an earlier bind gave it.
            if (blockItem != null && blockItem.meta != null) {
                // setMeta receives both text views in one call, so the single entry's meta
                // supplies the upper and the lower text.
                setMeta(blockItem, resourceTool, holder.mText1,holder.mText2);
                holder.bindClickData(holder.mRootView, getClickData(0));
            }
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
