/*
 * Binds the first _B entry of mBList to a single meta text view and makes the whole root view open
 * that entry's click data. When isInSearchPage is set, the click also carries a bundle of search
 * statistics whose last segment is 1.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OlympicOneMetaCardModel extends BaseCardItem<OlympicOneMetaCardModel.ViewHolder> {
    @Override
    public int getModelType() {
        return 133;
    }

    public OlympicOneMetaCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, iDependenceHandler);
        // An empty mBList skips both the text and the click binding; entries past the first are
        // ignored.
        if (!StringUtils.isEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            setMeta(blockItem, resourceToolForPlugin, viewHolder.meta);
            Bundle bundle = null;
            // With ptype 5, for example, the bundle holds CLICK_PTYPE 1-24-2-1 and s_ptype
            // 1-5-2-1; off search pages a null bundle is passed.
            if (isInSearchPage) {
                bundle = new Bundle();
                bundle.putString("CLICK_PTYPE", "1-24-2-" + 1);
                bundle.putString("s_ptype", "1-" + ptype + "-2-" + 1);
            }
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle);
        }
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_olympic_one_meta";
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Looked up in a field initializer, which runs after super(...) returns in the constructor
         * below.
         */
        TextView meta = (TextView) findViewById("meta");

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
        }
    }
}
