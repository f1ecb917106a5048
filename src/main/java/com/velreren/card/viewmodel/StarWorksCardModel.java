/*
 * Renders a tabbed card made of a horizontal tab strip, up to three posters for the selected tab's
 * block, and an optional footer button. The constructor takes the card and its index from the
 * first item, and prepareData builds one footer click event per block. bindViewData reads
 * mSelectedPosition to pick a block, resolves that block's item ids against mBList, and binds the
 * posters and the footer. Tapping a tab stores the new position, rebinds the same holder and then
 * sends a click pingback. The pingback extras are three bundles made once by initEventExtra and
 * read by position on every bind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.HorizontalListView;
import com.velreren.card.view.StarWorksTabAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.block.Index;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarWorksCardModel extends AbstractCardItem<StarWorksCardModel.ViewHolder> {

    /**
     * Index of the tab currently shown. It lives on the model, not the holder, so it survives
     * rebinds, and each bind copies it into the index's selected field.
     */
    private int mSelectedPosition = 0;

    //tab下的卡片点击数据
    private Card mCard;
    /**
     * Tab structure taken from the first item's card: each block is one tab, and its ids list
     * points at items in mBList.
     */
    private Index mIndex;
    /**
     * Holds one slot per block, in the same order as mIndex.blocks. prepareData fills a slot only
     * when that block's first item has a click event. The array stays null when there is no index
     * or it has no blocks.
     */
    private EventData[] mFooterClickData;

    //海报点击数据
    private Map<_B, EventData> mPosterClickData;

    /**
     * Only the first item is read here. Its card supplies the index, and its card's statistics are
     * attached to every event this model creates.
     */
    public StarWorksCardModel(CardStatistics cardStatistics, List<_B> bList,
                              CardModelHolder cardAdapterHelper) {
        super(cardStatistics, bList, cardAdapterHelper);
        if (CollectionUtils.valid(bList)) {
            mCard = bList.get(0).card;
            mIndex = mCard.index;
            if (mIndex != null && CollectionUtils.valid(mIndex.blocks)) {
                // Sized to the block count so that prepareData and bindViewData can index it by
                // block position.
                mFooterClickData = new EventData[mIndex.blocks.size()];
            }
        }
    }

    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);

        // This check also guards mFooterClickData, which is allocated only when blocks exist.
        if (mIndex == null || CollectionUtils.isNullOrEmpty(mIndex.blocks)) {
            return;
        }

        for (int i = 0; i < mIndex.blocks.size(); i++) {
            Block block = mIndex.blocks.get(i);
            if (CollectionUtils.valid(block.itemList) && block.itemList.get(0) != null
                    && block.itemList.get(0).click_event != null) {
                // Existing events are kept, so repeated prepareData calls do not replace the
                // objects already bound to footers.
                if (mFooterClickData[i] == null) {
                    mFooterClickData[i] = new EventData(this, block.itemList.get(0));
                    mFooterClickData[i].setCardStatistics(mCard.statistics);
                }
            }
        }
    }

    @Override
    protected void initEventData() {
        // Starts empty; findClickData creates poster events one item at a time and caches them
        // here.
        mPosterClickData = new HashMap<>();
    }

    @Override
    protected void initEventExtra() {
        // The order of these bundles matters, because bindViewData reads them by position. Index 0
        // is used for posters, index 1 for the footer button and index 2 for tab clicks. Only the
        // first has a fixed value; bind time fills in the rest.
        mEventExtra = new CopyOnWriteArrayList<>();
        Bundle posterBundle = new Bundle();
        posterBundle.putString("CLICK_CPOS", "1");
        mEventExtra.add(posterBundle);
        Bundle starTabBundle = new Bundle();
        mEventExtra.add(starTabBundle);
        Bundle classifyBundle = new Bundle();
        mEventExtra.add(classifyBundle);

    }

    @Override
    public int getModelType() {
        return 98;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_star_works");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view,
                                                           ResourcesToolForPlugin resourceToolForPlugin) {
        return new StarWorksCardModel.ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder,
                             final ResourcesToolForPlugin resourceTool, final IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        setPadding(context, viewHolder.mRootView, -23.0F, 0.0F, -23.0F, 0.0F);

        // When the selection is negative or past the last block, nothing is rebound and the views
        // keep their previous content.
        if (mSelectedPosition < 0 || mIndex == null || mIndex.blocks == null
                || mSelectedPosition >= mIndex.blocks.size()) {
            return;
        }
        mIndex.selected = mSelectedPosition;
        final Block selectBlock = mIndex.blocks.get(mSelectedPosition);
        viewHolder.mStarWorksAdapter.setSelectedPosition(mSelectedPosition);
        // The adapter gets the full block list plus the selection on every bind, and
        // notifyDataSetChanged redraws the tabs so the highlight moves.
        viewHolder.mStarWorksAdapter.setData(mIndex.blocks);

        viewHolder.mStarWorksAdapter.notifyDataSetChanged();
        // A new listener is set on every bind. It captures this holder and handler, so a tap
        // rebinds the same views with the new position.
        viewHolder.mTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This must come before the rebind, so that bindViewData picks the tapped block.
                mSelectedPosition = position;
                bindViewData(context, viewHolder, resourceTool, dependence);
                // click event
                if (position < mIndex.blocks.size() && !mIndex.blocks.get(position).ids.isEmpty()) {
                    // Tab clicks use the third bundle, and its CLICK_PTYPE is rebuilt on each tap:
                    // a tab whose block maps to 2 gives "8-3-2". The event sent is the cached
                    // event of that tab's first item.
                    Bundle starTabBundle = mEventExtra.get(2);
                    int statString = getFooterStatString(mIndex.blocks.get(position));
                    starTabBundle.putString("CLICK_PTYPE", "8-3-" + statString);
                    starTabBundle.putString("s_ptype", "0-" + ptype + "-3");
                    CardPingBackHelper.getInstance()
                            .sendClickCardPingBack(context,
                                    findClickData(findB(mIndex.blocks.get(position).ids.get(0))), 1,
                                    starTabBundle, 10026);
                }
            }
        });

        // Only the first three ids get a poster slot; any further ids are not shown.
        List<String> ids = selectBlock.ids;

        // All three posters share this one bundle, so its values follow the selected block. For
        // example, a code of 3 gives CLICK_PTYPE "8-4-3" and s_ptype "1-" + ptype + "-5-4".
        Bundle posterBundle = mEventExtra.get(0);
        int statString = getFooterStatString(selectBlock);
        posterBundle.putString("CLICK_PTYPE", "8-4-" + statString);
        posterBundle.putString("s_ptype", "1-" + ptype + "-5-" + (statString + 1));
        // Every slot follows the same steps: resolve the id to an item, then set the image, meta
        // texts and marks, then bind the click to the item's cached event. A slot with no id only
        // hides its texts.
        if (!ids.isEmpty()) {
            _B itemZero = findB(ids.get(0));
            setPoster(itemZero, viewHolder.mPoster1);
            setMeta(itemZero, resourceTool, new TextView[]{viewHolder.mMeta1, viewHolder.mSubMeta1});
            setMarks(this, viewHolder, itemZero, viewHolder.mPosterLayout1, viewHolder.mPoster1,
                    resourceTool, dependence);
            viewHolder.bindClickData(viewHolder.mPosterLayout1, findClickData(itemZero),
                    posterBundle);
        } else {
            viewHolder.mMeta1.setVisibility(View.INVISIBLE);
            viewHolder.mSubMeta1.setVisibility(View.INVISIBLE);
        }

        if (ids.size() > 1) {
            _B itemOne = findB(ids.get(1));
            setPoster(itemOne, viewHolder.mPoster2);
            setMeta(itemOne, resourceTool, new TextView[]{viewHolder.mMeta2, viewHolder.mSubMeta2});
            setMarks(this, viewHolder, itemOne, viewHolder.mPosterLayout2, viewHolder.mPoster2,
                    resourceTool, dependence);
            viewHolder.bindClickData(viewHolder.mPosterLayout2, findClickData(itemOne),
                    posterBundle);
        } else {
            viewHolder.mMeta2.setVisibility(View.INVISIBLE);
            viewHolder.mSubMeta2.setVisibility(View.INVISIBLE);
        }

        if (ids.size() > 2) {
            _B itemTwo = findB(ids.get(2));
            setPoster(itemTwo, viewHolder.mPoster3);
            setMeta(itemTwo, resourceTool, new TextView[]{viewHolder.mMeta3, viewHolder.mSubMeta3});
            setMarks(this, viewHolder, itemTwo, viewHolder.mPosterLayout3, viewHolder.mPoster3,
                    resourceTool, dependence);
            viewHolder.bindClickData(viewHolder.mPosterLayout3, findClickData(itemTwo),
                    posterBundle);
        } else {
            viewHolder.mMeta3.setVisibility(View.INVISIBLE);
            viewHolder.mSubMeta3.setVisibility(View.INVISIBLE);
        }

        // Layout visibility is set apart from binding: n ids show the first min(n, 3) layouts.
        // INVISIBLE keeps the empty slots' space, so the shown posters keep their positions.
        if (ids.isEmpty()) {
            viewHolder.mPosterLayout1.setVisibility(View.INVISIBLE);
            viewHolder.mPosterLayout2.setVisibility(View.INVISIBLE);
            viewHolder.mPosterLayout3.setVisibility(View.INVISIBLE);
        } else if (ids.size() == 1) {
            viewHolder.mPosterLayout1.setVisibility(View.VISIBLE);
            viewHolder.mPosterLayout2.setVisibility(View.INVISIBLE);
            viewHolder.mPosterLayout3.setVisibility(View.INVISIBLE);
        } else if (ids.size() == 2) {
            viewHolder.mPosterLayout1.setVisibility(View.VISIBLE);
            viewHolder.mPosterLayout2.setVisibility(View.VISIBLE);
            viewHolder.mPosterLayout3.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mPosterLayout1.setVisibility(View.VISIBLE);
            viewHolder.mPosterLayout2.setVisibility(View.VISIBLE);
            viewHolder.mPosterLayout3.setVisibility(View.VISIBLE);
        }

        // This is the same condition prepareData uses to fill mFooterClickData, so the footer is
        // bound only when a slot for this block can exist.
        List<_B> bItems = selectBlock.itemList;
        if (!CollectionUtils.valid(bItems) || bItems.get(0) == null
                || bItems.get(0).click_event == null) {
            viewHolder.mFooter.setVisibility(View.GONE);
        } else {
            EVENT click_event = bItems.get(0).click_event;
            viewHolder.mFooterText.setText(click_event.txt);
            // The footer uses the second bundle. With a code of 5 it becomes "8-6-5" and s_ptype
            // "1-" + ptype + "-4-6".
            Bundle classifyBtnBundle = mEventExtra.get(1);
            statString = getFooterStatString(selectBlock);
            classifyBtnBundle.putString("CLICK_PTYPE", "8-6-" + statString);
            classifyBtnBundle.putString("s_ptype", "1-" + ptype + "-4-" + (statString + 1));
            viewHolder.bindClickData(viewHolder.mFooter, mFooterClickData[mSelectedPosition],
                    classifyBtnBundle);
            viewHolder.mFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the block title to a statistics code from 1 to 6 by exact match against six fixed
     * titles. An empty, null or unmatched title gives 0. Callers use the code as-is in CLICK_PTYPE
     * and add one for s_ptype.
     */
    private int getFooterStatString(Block block) {
        int statString = 0;
        if (!TextUtils.isEmpty(block.block)) {
            if (block.block.equals("热点资讯")) {
                statString = 1;
            } else if (block.block.equals("电视剧")) {
                statString = 2;
            } else if (block.block.equals("电影")) {
                statString = 3;
            } else if (block.block.equals("综艺")) {
                statString = 4;
            } else if (block.block.equals("音乐")) {
                statString = 5;
            } else if (block.block.equals("参加综艺")) {
                statString = 6;
            }
        }
        return statString;
    }

    /**
     * Does a linear search of mBList and returns the first item whose _id equals the given id, or
     * null when none matches.
     */
    private _B findB(String id) {
        _B result = null;
        for (_B item : mBList) {
            if (item._id.equals(id)) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Creates at most one EventData per item, tagged with the card's statistics, and reuses it
     * across binds and tab switches. Lookup goes through HashMap, so it depends on how _B defines
     * equals and hashCode.
     */
    private EventData findClickData(_B item) {
        EventData data = mPosterClickData.get(item);
        if (data == null) {
            data = new EventData(this, item);
            data.setCardStatistics(mCard.statistics);
            mPosterClickData.put(item, data);
        }
        return data;
    }


    /**
     * Holds the views of the card_star_works layout. The tab adapter is created once per holder
     * and attached to the strip, and later binds only feed it new data.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        HorizontalListView mTabs;
        StarWorksTabAdapter mStarWorksAdapter;

        RelativeLayout mPosterLayout1;
        RelativeLayout mPosterLayout2;
        RelativeLayout mPosterLayout3;

        ImageView mPoster1;
        ImageView mPoster2;
        ImageView mPoster3;

        TextView mMeta1;
        TextView mMeta2;
        TextView mMeta3;
        TextView mSubMeta1;
        TextView mSubMeta2;
        TextView mSubMeta3;

        View mFooter;
        TextView mFooterText;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);

            mTabs = (HorizontalListView) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("tabs"));
            mStarWorksAdapter = new StarWorksTabAdapter(resourceToolForPlugin);
            mTabs.setAdapter(mStarWorksAdapter);

            mPosterLayout1 = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("poster_layout_1"));
            mPosterLayout2 = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("poster_layout_2"));
            mPosterLayout3 = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("poster_layout_3"));

            // Each poster ImageView is looked up inside its own layout, because all three share
            // the id "poster".
            mPoster1 = (ImageView) mPosterLayout1.findViewById(resourceToolForPlugin
                    .getResourceIdForID("poster"));
            mPoster2 = (ImageView) mPosterLayout2.findViewById(resourceToolForPlugin
                    .getResourceIdForID("poster"));
            mPoster3 = (ImageView) mPosterLayout3.findViewById(resourceToolForPlugin
                    .getResourceIdForID("poster"));

            mMeta1 = (TextView) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("meta1"));
            mMeta2 = (TextView) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("meta2"));
            mMeta3 = (TextView) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("meta3"));
            mSubMeta1 = (TextView) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("sub_title1"));
            mSubMeta2 = (TextView) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("sub_title2"));
            mSubMeta3 = (TextView) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("sub_title3"));

            // The footer container is what gets shown or hidden; footer_button inside it carries
            // the text and is looked up from the root.
            mFooter = mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("footer"));
            mFooterText = (TextView) mRootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("footer_button"));
        }
    }
}
