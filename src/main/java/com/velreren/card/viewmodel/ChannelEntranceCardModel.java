/*
 * Shows up to three channel links as text slots, one per entry in the block list. The view holder
 * finds the three slots by name once. Each bind fills slot i from entry i, wires click data i to
 * it, and hides every slot that has no usable entry.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ChannelEntranceCardModel extends AbstractCardItem<ChannelEntranceCardModel.ViewHolder> {

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Fixed at three slots; bindViewData indexes it by entry position, so entry i always lands
         * in slot i.
         */
        private TextView[] mTextArr = new TextView[3];

        public ViewHolder(View view, ResourcesToolForPlugin rs) {
            super(view, rs);
            mTextArr[0] = (TextView) findViewById(view, "channel_text_0");
            mTextArr[1] = (TextView) findViewById(view, "channel_text_1");
            mTextArr[2] = (TextView) findViewById(view, "channel_text_2");

        }
    }

    public ChannelEntranceCardModel(CardStatistics cardStatistics, List<_B> block_list, CardModelHolder parentHolder) {
        super(cardStatistics, block_list, parentHolder);
    }

    @Override
    public int getModelType() {
        return 129;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rs) {
        return inflateView(parent, rs, "card_channel_entrance");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin rs) {
        return new ChannelEntranceCardModel.ViewHolder(root, rs);
    }

    @Override
    public void bindViewData(Context context, ChannelEntranceCardModel.ViewHolder holder, ResourcesToolForPlugin rs, IDependenceHandler adapter) {
        super.bindViewData(context, holder, rs, adapter);
        int max = mBList.size();
        _B bItem;
        for (int i = 0; i < max; i++) {
            bItem = mBList.get(i);
            // A slot is shown only when the entry's meta list passes both emptiness checks; its
            // first meta item becomes the text, and the slot gets the click data of the same
            // index.
            if (!StringUtils.isEmpty(bItem.meta, 1) && !StringUtils.isEmpty(bItem.meta)) {
                bindMeta(rs, holder.mTextArr[i], bItem.meta.get(0));
                holder.bindClickData(holder.mTextArr[i], getClickData(i));
                holder.mTextArr[i].setVisibility(View.VISIBLE);
            } else {
                holder.mTextArr[i].setVisibility(View.GONE);
            }
        }
        // Slots past the number of entries are hidden as well, so with two entries slot 2 is
        // hidden here even though the first loop never reached it.
        for (int i = max; i < holder.mTextArr.length; i++) {
            holder.mTextArr[i].setVisibility(View.GONE);
        }
    }
}
