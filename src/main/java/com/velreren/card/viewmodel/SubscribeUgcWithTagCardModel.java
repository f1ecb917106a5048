/*
 * Extends the subscribe card with a row of up to five tag buttons under the usual content. After
 * the base binding, bindViewData hides every tag and then shows and binds each one whose "button0"
 * to "button4" entry exists in the block's extra_events. Each shown tag displays its event text
 * and is bound to a new EventData for the first block. The nested ViewHolder inflates the
 * "vs_tags" stub once and collects the five tag views.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribeUgcWithTagCardModel extends SubscribeType4CardModel<SubscribeUgcWithTagCardModel.ViewHolder> {

    public SubscribeUgcWithTagCardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder holder) {
        super(cardStatistics, blockList, holder);
    }


    @Override
    public int getModelType() {
        return 139;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler handler) {
        super.bindViewData(context, holder, mResourceTool, handler);
        // StringUtils.isEmpty is applied to the block list, so with no blocks the tags keep
        // whatever visibility they had before.
        if (!StringUtils.isEmpty(mBList)) {
            _B block = mBList.get(0);
            for (int i=0;i<holder.maxTagNum;i++) {
                // Hiding each tag before checking its event keeps a recycled holder from showing
                // tags from an earlier block.
                holder.tags[i].setVisibility(View.GONE);
                if (!StringUtils.isEmpty(block.extra_events)) {
                    EVENT event = block.extra_events.get("button" + i);
                    setExtraEventTag(event, holder.tags[i], holder);
                }
            }
        }
    }

    private void setExtraEventTag(EVENT event, TextView textView, ViewHolder holder) {
        if (event != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(event.txt);
            // A fresh EventData is built on each bind, tying the tag's click to the first block
            // and its own event, not to the registered event slots.
            EventData eventData = new EventData(this, mBList.get(0), event);
            holder.bindClickData(textView, eventData);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    static class ViewHolder extends SubscribeType4CardModel.ViewHolder {
        int maxTagNum = 5;
        /**
         * maxTagNum is declared first, so it is already 5 when the array is sized; changing the
         * count means changing it here and in the layout's tag ids.
         */
        OuterFrameTextView[] tags = new OuterFrameTextView[maxTagNum];

        ViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
            super(view, mResourceTool);
            ViewStub viewStub = (ViewStub) findViewById("vs_tags");
            // The stub must be inflated before the lookups below, because the "tag_0" to "tag_4"
            // views exist only after inflation.
            viewStub.inflate();
            for (int i = 0; i < maxTagNum; i++) {
                tags[i] = (OuterFrameTextView) findViewById("tag_"+i);
            }
        }

    }
}
