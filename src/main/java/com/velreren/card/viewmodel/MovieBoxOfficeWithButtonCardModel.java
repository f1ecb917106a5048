/*
 * Fills a three-movie box office card and adds a text button under each movie from the block's
 * "button" extra event. It reuses MovieBoxOfficeCardModel.ViewHolder, which has three sub holders.
 * The first slot has its own meta views and a separate left button, and its sub-holder button is
 * hidden. initEventExtra builds two extra bundles. Poster taps carry bundle 0 (CLICK_POSITION 0);
 * button taps carry bundle 1, which adds CLICK_POSITION 1 and extra_event_key "button".
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MovieBoxOfficeWithButtonCardModel extends AbstractCardItem<MovieBoxOfficeWithButtonCardModel.ViewHolder> {

    public MovieBoxOfficeWithButtonCardModel(CardStatistics statistics, List<_B> mBList, CardModelHolder holder) {
        super(statistics, mBList, holder);
    }

    /**
     * 设置event的extra值,第一个和第二个意义不同
     */
    @Override
    protected void initEventExtra() {
        // The list is replaced on every call, and index order matters: bindViewData and setButton
        // fetch the bundles by the positions 0 and 1.
        mEventExtra = new CopyOnWriteArrayList<Bundle>();
        Bundle bundleFirst = new Bundle();
        bundleFirst.putInt("CLICK_POSITION", 0);
        mEventExtra.add(bundleFirst);
        Bundle bundleSecond = new Bundle();
        bundleSecond.putInt("CLICK_POSITION", 1);
        bundleSecond.putString("extra_event_key", "button");
        mEventExtra.add(bundleSecond);
    }

    @Override
    public int getModelType() {
        // 169 is this model's type; 170 and 171 belong to the two ticket cards.
        return 169;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        return inflateView(viewGroup, mResourceTool, "card_movie_box_office_with_button");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, mResourceTool, dependence);
        // Padding is applied before the block count check, so it takes effect even when nothing
        // else is bound.
        setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);

        // At least three blocks are needed; with fewer, nothing is bound. Blocks after the third
        // are ignored.
        if (mBList == null || mBList.size() < 3) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            _B block = mBList.get(i);
            MovieBoxOfficeCardModel.SubViewHolder subViewHolder = viewHolder.subViewHolders[i];
            setPoster(block, subViewHolder.mPoster);
            setMarks(this, viewHolder, block, subViewHolder.mLayout, subViewHolder.mPoster, mResourceTool, dependence);

            // Block 0 fills the card-level title, sub meta and left button. Blocks 1 and 2 fill
            // only their own title and button.
            if (i == 0) {
                setMeta(block, mResourceTool, new TextView[]{viewHolder.mRealTitle, viewHolder.mTopSubMeta});
                setButton(block, viewHolder, viewHolder.mLeftBtn);
                viewHolder.bindClickData(subViewHolder.mPoster, getClickData(i), mEventExtra.get(0));
            } else {
                setMeta(block, mResourceTool, new TextView[]{subViewHolder.mTitle});
                setButton(block, viewHolder, subViewHolder.mBtn);
                // Both branches pass bundle 0 for the poster, so every poster tap reports
                // CLICK_POSITION 0 whatever its index.
                viewHolder.bindClickData(subViewHolder.mPoster, getClickData(i), mEventExtra.get(0));
            }
        }
    }

    /**
     * Returns without touching the button when extra_events is null, when there is no "button"
     * event or when its txt is empty. The button then keeps its previous text and click data.
     */
    private void setButton(_B block, ViewHolder viewHolder, TextView btn) {
        if (block.extra_events == null) {
            return;
        }

        EVENT event = block.extra_events.get("button");
        if (event != null && !TextUtils.isEmpty(event.txt)) {
            btn.setText(event.txt);
            // The EventData is built fresh for each bind and given the extra event directly,
            // without going through getClickData.
            EventData eventData = new EventData(this, block);
            eventData.event = event;
            viewHolder.bindClickData(btn, eventData, mEventExtra.get(1));
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    /**
     * Adds the left button to the parent holder and changes the first sub holder for the
     * large-slot layout.
     */
    public static class ViewHolder extends MovieBoxOfficeCardModel.ViewHolder {
        TextView mLeftBtn;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            mLeftBtn = (TextView) findViewById("left_btn");
            //需隐藏子piece的button
            subViewHolders[0].mBtn.setVisibility(View.GONE);
            // New RelativeLayout.LayoutParams carry no rules, so the first poster fills its parent
            // in both dimensions and loses any alignment rules set in the layout file.
            subViewHolders[0].mPoster.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
