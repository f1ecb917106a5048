/*
 * Shows the first list item's meta text in one text view, and makes the whole card clickable with
 * click data 0. Both steps run only when the list is non-null and non-empty. Otherwise nothing is
 * bound, and a reused view keeps its earlier text and click. getModelType returns 25, and
 * createView inflates the "card_text_link" layout. The ViewHolder resolves "textview1" through the
 * plugin resource tool. That view is the only target setMeta writes to, so any further meta
 * entries have no view here.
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

public class TextLinkCardModel extends AbstractCardItem<TextLinkCardModel.ViewHolder> {

    public TextLinkCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }

    @Override
    public int getModelType() {
        return 25;
    }


    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_text_link");
    }

    @Override
    public void bindViewData(final Context context, TextLinkCardModel.ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B mEle1 = mBList.get(0);
            setMeta(mEle1, resourceToolForPlugin, holder.textview1);
            // The click binding is inside the non-empty check, unlike the text-video card, which
            // binds its root even for an empty list.
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView textview1;

        public ViewHolder(View v, ResourcesToolForPlugin resourceToolForPlugin) {
            super(v, resourceToolForPlugin);
            textview1 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("textview1"));
        }
    }
}
