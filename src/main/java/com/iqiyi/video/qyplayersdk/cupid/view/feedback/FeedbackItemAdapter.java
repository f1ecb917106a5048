/*
 * Backs the top-level list of ad negative-feedback choices. populateItems flattens the children of
 * each category into rows and appends one extra row for the category with id 11000. getView binds
 * each row's text, shows the more marker only on that row and attaches a click listener. Clicks go
 * back to the owning FeedbackLayout: the 11000 row makes it switch to the sub-list, and any other
 * row reports the chosen id with tracking on.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.video.player.adcore.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;
import java.util.ArrayList;
import java.util.List;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

public class FeedbackItemAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackItem> items;
    private FeedbackLayout listener;

    /**
     * Holds the row's item so a click can tell the 11000 row, which only switches lists, from a
     * real choice that is tracked and dismisses the panel.
     */
    class ItemClickListener implements View.OnClickListener {
        final FeedbackItem item;

        ItemClickListener(FeedbackItem feedbackItem) {
            this.item = feedbackItem;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (this.item.id == 11000) {
                FeedbackItemAdapter.this.listener.showSubItems();
            } else {
                FeedbackItemAdapter.this.listener.onFeedbackChosen(this.item.id, true);
            }
        }
    }

    /**
     * Compares by the order field: order 3 against 5 gives -2, and a null argument counts as
     * smaller, giving 1. populateItems does not sort, so here order is only carried along.
     */
    class FeedbackItem implements Comparable<FeedbackSubItemAdapter.FeedbackItem> {
        public String description;
        public int id;
        public int order;

        public FeedbackItem(int id, String description, int order) {
            this.id = id;
            this.description = description;
            this.order = order;
        }

        @Override // java.lang.Comparable
        public int compareTo(FeedbackSubItemAdapter.FeedbackItem feedbackItem) {
            return feedbackItem != null ? this.order - feedbackItem.order : 1;
        }
    }

    public FeedbackItemAdapter(Context context, FeedbackLayout feedbackLayout) {
        this.context = context;
        this.items = new ArrayList();
        this.listener = feedbackLayout;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<FeedbackItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        List<FeedbackItem> list = this.items;
        // Only the upper bound is checked; a position past the end yields null, and getView then
        // returns the given view unchanged.
        if (list != null && list.size() > position) {
            return this.items.get(position);
        }
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        FeedbackItem feedbackItem = (FeedbackItem) getItem(position);
        if (feedbackItem != null) {
            // Reuses a recycled row when the list passes one; otherwise it inflates without
            // attaching, because the list attaches the row itself.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.qiyi_sdk_player_ad_feedback_item, viewGroup, false);
            }
            TextView textView = (TextView) view.findViewById(R.id.feedback_item_description);
            ((TextView) view.findViewById(R.id.feedback_item_more)).setVisibility(feedbackItem.id == 11000 ? View.VISIBLE : View.GONE);
            textView.setText(feedbackItem.description);
            // A fresh listener on every bind, because a recycled row may now show a different
            // item.
            view.setOnClickListener(new ItemClickListener(feedbackItem));
        }
        return view;
    }

    public void populateItems(@NonNull List<NegativeFeedbackCategoryData> list) {
        // Replaces any earlier content. Rows keep data order, the children of each category in
        // turn, and are not sorted by order.
        this.items.clear();
        // Zero means no 11000 category was seen; if several appear, the last one's name is used.
        int moreId = 0;
        String moreName = "";
        // The category with id 11000 is added last and opens the sub-list.
        for (NegativeFeedbackCategoryData negativeFeedbackCategoryData : list) {
            int categoryId = negativeFeedbackCategoryData.id;
            if (categoryId == 11000) {
                moreName = negativeFeedbackCategoryData.name;
                moreId = categoryId;
            } else if (!CollectionUtils.isEmpty(negativeFeedbackCategoryData.children)) {
                for (NegativeFeedbackCategoryData.FeedBackDataItem feedBackDataItem : negativeFeedbackCategoryData.children) {
                    this.items.add(new FeedbackItem(feedBackDataItem.id, feedBackDataItem.name, feedBackDataItem.order));
                }
            }
        }
        // Example: categories A with children x and y, then 11000, then B with child z give rows
        // x, y, z and then the 11000 row with order 0.
        if (moreId != 0) {
            this.items.add(new FeedbackItem(moreId, moreName, 0));
        }
    }
}
