/*
 * Binds a one-line card. The meta texts of the first block item are joined with single spaces into
 * one TextView, and the whole card is made clickable with the first item's click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 小卡片
 */
public class RunManPKSmallCardModel extends AbstractCardItem<RunManPKSmallCardModel.ViewHolder> {

    public RunManPKSmallCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(statistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 84;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_run_man_pk_small");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        // When the block list fails CollectionUtils.valid, nothing is bound, so the text and click
        // data keep their previous values.
        if (CollectionUtils.valid(mBList)) {
            _B blockItem = mBList.get(0);
            StringBuilder stringBuilder = new StringBuilder();
            if (CollectionUtils.valid(blockItem.meta)) {
                for (int i = 0; i < blockItem.meta.size(); i++) {
                    TEXT item = blockItem.meta.get(i);
                    // Null or empty entries are skipped and add no extra spaces: "Ep 3", "" and
                    // "Finale" yield "Ep 3 Finale".
                    if (item == null || TextUtils.isEmpty(item.text)) {
                        continue;
                    }
                    stringBuilder.append(item.text);
                    stringBuilder.append(" ");
                }
            }
            // If every text is empty, the text is cleared.
            if (stringBuilder.length() > 0) {
                // trim removes the space appended after the last text.
                String resultText = stringBuilder.toString().trim();
                viewHolder.text.setText(resultText);
            } else {
                viewHolder.text.setText("");
            }
            // The root view, not just the text, receives the click data, so a tap anywhere on the
            // card uses item 0.
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
        }
    }

    /**
     * Holds only the text view, found by the run_man_pk_small_text id.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public TextView text;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            text = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_small_text"));
        }
    }
}
