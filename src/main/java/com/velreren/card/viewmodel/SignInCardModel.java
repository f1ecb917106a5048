/*
 * Renders a row of sign-in blocks spread evenly across the screen width, with one sub-view per
 * block showing a poster, a title and a second line that may be partly highlighted. The ViewHolder
 * inflates one item view per block when it is created. bindViewData rebuilds those items whenever
 * the block count changes, fills each item, and then hands the item roots to the horizontal
 * container with an equal child width. Every bind also sends a local broadcast carrying the
 * current block count.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.card.view.AverageHorizontalView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SignInCardModel extends AbstractCardItem<SignInCardModel.ViewHolder> {
    /**
     * Action of the local broadcast sent on every bind; the block count travels in the extra named
     * by KEY_SIGN_IN_SIZE.
     */
    public static final String BROADCAST_ACTION_SIGN_IN_CARD = "com.velreren.card.vip.signin";
    public static final String KEY_SIGN_IN_SIZE = "KEY_SIGN_IN_SIZE";

    public SignInCardModel(CardStatistics statistics, List<_B> blist, CardModelHolder holder) {
        super(statistics, blist, holder);
    }

    @Override
    protected void initEventExtra() {
        super.initEventExtra();
    }

    @Override
    public int getModelType() {
        return 198;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_sign_in_layout");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);

        // The block count drives everything below: the broadcast extra, the number of sub-views,
        // and how many item roots are passed to the container.
        int size = mBList.size();
        // Integer share of the screen width per item, e.g. 1080 px with 3 blocks gives 360 px
        // each; any remainder pixels go unused. With no blocks it is 0 and goes unused.
        final int itemWidth = size > 0 ? context.getResources().getDisplayMetrics().widthPixels / size : 0;

        // This is sent on each bind, not only on first display, so a listener hears the count
        // again every time the card is rebound, including a count of 0.
        Intent intent = new Intent(BROADCAST_ACTION_SIGN_IN_CARD);
        intent.putExtra(KEY_SIGN_IN_SIZE, size);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // A recycled holder may have been built for a different block count. In that case
        // createItems clears the old sub-holders and child views and inflates exactly size new
        // ones, so the get(index) calls below line up with mBList. When the counts match, the
        // existing item views are reused as they are.
        if (size != holder.mSubViewHolders.size()) {
            holder.createItems(resourceToolForPlugin, size);
        }
        for (int index = 0; index < size; index++) {
            SubViewHolder subViewHolder = holder.mSubViewHolders.get(index);
            _B blockItem = mBList.get(index);
            setPoster(blockItem, subViewHolder.mImage);
            bindMetaInfo(subViewHolder, blockItem);

            // Optional extra events are looked up per block and copied into a Bundle that travels
            // with the item's click data; a key missing from extra_events is simply left out of
            // the Bundle.
            EVENT other = null;
            if (blockItem.extra_events.containsKey("other_button")) {
                other = blockItem.extra_events.get("other_button");
            }
            EVENT cancel = null;
            if (blockItem.extra_events.containsKey("cancel_button")) {
                cancel = blockItem.extra_events.get("cancel_button");
            }
            Bundle ext = new Bundle();
            if (other != null) {
                ext.putSerializable("other_button", other);
            }
            if (cancel != null) {
                ext.putSerializable("cancel_button", cancel);
            }
            // Click data is chosen by block position, so item 0 uses getClickData(0), item 1 uses
            // getClickData(1), and so on.
            holder.bindClickData(subViewHolder.mRootView, getClickData(index), ext);
        }
        // With no blocks the container is left untouched; its children were already removed by
        // createItems if the previous count was non-zero.
        if (size > 0) {
            holder.mHorizontalView.setChildWidth(itemWidth);
            // The show width is the full screen width while each child gets the integer share, so
            // the children's widths add up to at most the show width.
            holder.mHorizontalView.setShowWidth(context.getResources().getDisplayMetrics().widthPixels);
            holder.mHorizontalView.setMargin(0);
            List<View> views = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                views.add(holder.mSubViewHolders.get(i).mRootView);
            }
            holder.mHorizontalView.setAverageAndViews(size, views);
        }

    }

    /**
     * Fills the two texts from the first two meta entries. The second entry may wrap part of its
     * text in <<< and >>>; the markers are stripped, and that part is coloured with
     * extra.highlight_color when one is set. If meta is null or empty, neither TextView is
     * touched, so a reused item keeps its earlier texts.
     */
    private void bindMetaInfo(SubViewHolder subViewHolder, _B blockItem) {
        TEXT meta0 = null;
        TEXT meta1 = null;
        String title = "";
        String metaStr = "";
        if (!CollectionUtils.isNullOrEmpty(blockItem.meta)) {
            meta0 = blockItem.meta.get(0);
            if (!TextUtils.isEmpty(meta0.text)) {
                title = meta0.text;
            }
            SpannableString spanMeta = null;
            // With only one meta entry spanMeta stays null and mText2 is set to null; an empty
            // first-entry text leaves the title as "".
            if (blockItem.meta.size() > 1) {
                meta1 = blockItem.meta.get(1);
                if (!TextUtils.isEmpty(meta1.text)) {
                    metaStr = meta1.text;
                }
                if (metaStr.contains("<<<") && metaStr.contains(">>>")) {
                    // spanEnd is taken after "<<<" has been removed, so both indices refer to the
                    // final string. Example: "Day <<<3>>> done" gives spanStart 4, then "Day 3>>>
                    // done" gives spanEnd 5, and the span 4 to 5 covers "3" in "Day 3 done".
                    // replace strips every occurrence of each marker, but only the first of each
                    // sets the span.
                    int spanStart = metaStr.indexOf("<<<");
                    metaStr = metaStr.replace("<<<", "");
                    int spanEnd = metaStr.indexOf(">>>");
                    metaStr = metaStr.replace(">>>", "");
                    spanMeta = new SpannableString(metaStr);
                    // Without extra or a highlight colour, the markers are still removed and the
                    // text is shown uncoloured.
                    if (meta1.extra != null) {
                        if (!TextUtils.isEmpty(meta1.extra.highlight_color)) {
                            spanMeta.setSpan(new ForegroundColorSpan(ColorUtil.parseColor(meta1.extra.highlight_color)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    spanMeta = new SpannableString(metaStr);
                }
            }
            subViewHolder.mText1.setText(title);
            subViewHolder.mText2.setText(spanMeta);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        // Passing the current block count lets the holder inflate its items up front, so a first
        // bind with the same count skips createItems.
        return new ViewHolder(view, resourceToolForPlugin, mBList.size());
    }

    /**
     * Keeps one SubViewHolder per inflated item in mSubViewHolders, in block order; the list's
     * size is what bindViewData compares with the block count.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public AverageHorizontalView mHorizontalView;
        public List<SubViewHolder> mSubViewHolders;

        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin, int size) {
            super(view, resourceToolForPlugin);
            mHorizontalView = (AverageHorizontalView) view.findViewById(resourceToolForPlugin.getResourceIdForID("horizontal_view"));
            createItems(resourceToolForPlugin, size);
        }

        /**
         * Resets the sub-holder list and the container's children before inflating, so calling it
         * again leaves no views from an older count behind. Items are inflated with no parent
         * here; bindViewData later passes their roots to the container through setAverageAndViews.
         */
        public void createItems(ResourcesToolForPlugin resourceToolForPlugin, int size) {
            if (mSubViewHolders == null) {
                mSubViewHolders = new ArrayList<>();
            }
            mSubViewHolders.clear();
            if (mHorizontalView.getChildCount() > 0) {
                mHorizontalView.removeAllViews();
            }
            for (int index = 0; index < size; index++) {
                View view = LayoutInflater.from(ContextUtils.getOriginalContext(mRootView.getContext())).inflate(resourceToolForPlugin.getResourceIdForLayout("card_sign_in_item"), null);
                if (view != null) {
                    mSubViewHolders.add(createSubViewHolder(resourceToolForPlugin, view));
                }
            }
        }

        /**
         * Looks up the poster, the two texts and the split line inside one inflated item view.
         */
        private SubViewHolder createSubViewHolder(ResourcesToolForPlugin resourceToolForPlugin, View view) {
            SubViewHolder subViewHolder = new SubViewHolder();
            subViewHolder.mRootView = view;
            subViewHolder.mImage = (QiyiDraweeView) view.findViewById(resourceToolForPlugin.getResourceIdForID("image"));
            subViewHolder.mText1 = (TextView) view.findViewById(resourceToolForPlugin.getResourceIdForID("text_1"));
            subViewHolder.mText2 = (TextView) view.findViewById(resourceToolForPlugin.getResourceIdForID("text_2"));
            subViewHolder.mSplitLine = view.findViewById(resourceToolForPlugin.getResourceIdForID("split_line"));
            return subViewHolder;
        }
    }

    /**
     * Plain references into one inflated item; mRootView is the view bound for clicks and handed
     * to the container.
     */
    public static class SubViewHolder {
        public View mRootView;
        public QiyiDraweeView mImage;
        public TextView mText1;
        public TextView mText2;
        public View mSplitLine;
    }
}
