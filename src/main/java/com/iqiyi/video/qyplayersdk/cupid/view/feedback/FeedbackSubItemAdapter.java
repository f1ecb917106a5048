/*
 * Backs the sub-list shown after the 11000 row is tapped. setItems sorts the given items by order
 * and keeps the 11999 item last, and getView binds rows the same way as the top-level adapter,
 * marking only the 11999 row. A tap on an ordinary row reports its id to FeedbackLayout with
 * tracking on. A tap on 11999 passes an AdInfo with a page URL to CupidInitHelper.notifyCupidInit
 * and reports the id once that call answers, tracking only on success.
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
import com.iqiyi.video.qyplayersdk.adapter.CupidInitHelper;
import com.iqiyi.video.qyplayersdk.adapter.CupidInitResult;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;
import com.iqiyi.video.qyplayersdk.cupid.util.AdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubItemAdapter extends BaseAdapter {
    /**
     * May be null; then the request carries no common parameters.
     */
    private CupidAD ad;
    private Context context;
    private List<FeedbackItem> items;
    private FeedbackLayout listener;

    class ItemClickListener implements View.OnClickListener {
        final FeedbackItem item;

        ItemClickListener(FeedbackItem feedbackItem) {
            this.item = feedbackItem;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (this.item.id != 11999) {
                FeedbackSubItemAdapter.this.listener.onFeedbackChosen(this.item.id, true);
                return;
            }
            // Item 11999 opens the web feedback page.
            AdInfo adInfo = new AdInfo();
            adInfo.setPlayUrl("https://www.video.example/h5act/adFeedBack.html?ad=1");
            if (FeedbackSubItemAdapter.this.ad != null) {
                // The ad's H5 feedback info goes into the request's common parameters as a JSON
                // string.
                JSONObject commonParam = new JSONObject();
                try {
                    commonParam.put("h5FeedbackInfo", FeedbackSubItemAdapter.this.ad.getH5FeedbackInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adInfo.setCommonParam(commonParam.toString());
            }
            // The callback's success flag becomes the track flag: the choice is tracked only on
            // success, but onFeedbackChosen dismisses the panel either way.
            CupidInitHelper.notifyCupidInit(FeedbackSubItemAdapter.this.context, adInfo, new CupidInitResult() {
                @Override // com.iqiyi.video.qyplayersdk.adapter.CupidInitResult
                public void setInitResult(boolean success) {
                    if (FeedbackSubItemAdapter.this.listener != null) {
                        FeedbackSubItemAdapter.this.listener.onFeedbackChosen(ItemClickListener.this.item.id, success);
                    }
                }
            });
        }
    }

    /**
     * Orders by ascending order using subtraction: 1 against 4 gives -3, so 1 comes first; a null
     * argument counts as smaller.
     */
    class FeedbackItem implements Comparable<FeedbackItem> {
        public String description;
        public int id;
        public int order;

        public FeedbackItem(int id, String description, int order) {
            this.id = id;
            this.description = description;
            this.order = order;
        }

        @Override // java.lang.Comparable
        public int compareTo(FeedbackItem feedbackItem) {
            return feedbackItem != null ? this.order - feedbackItem.order : 1;
        }
    }

    public FeedbackSubItemAdapter(Context context, FeedbackLayout feedbackLayout, CupidAD cupidAD) {
        this.context = context;
        this.items = new ArrayList();
        this.listener = feedbackLayout;
        this.ad = cupidAD;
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
        // Only the upper bound is checked; past the end this returns null and getView returns the
        // given view as is.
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
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.qiyi_sdk_player_ad_feedback_item, viewGroup, false);
            }
            TextView textView = (TextView) view.findViewById(R.id.feedback_item_description);
            ((TextView) view.findViewById(R.id.feedback_item_more)).setVisibility(feedbackItem.id == 11999 ? View.VISIBLE : View.GONE);
            textView.setText(feedbackItem.description);
            // A new listener on every bind, since a recycled row may hold a different item.
            view.setOnClickListener(new ItemClickListener(feedbackItem));
        }
        return view;
    }

    public void setItems(@NonNull List<NegativeFeedbackCategoryData.FeedBackDataItem> list) {
        // Replaces earlier content. If several 11999 items come, the last one's name and order are
        // kept, and a moreId of zero means none came.
        this.items.clear();
        String moreName = "";
        int moreOrder = 0;
        int moreId = 0;
        // Items are sorted by order; item 11999 is kept at the end.
        for (NegativeFeedbackCategoryData.FeedBackDataItem feedBackDataItem : list) {
            int itemId = feedBackDataItem.id;
            if (itemId == 11999) {
                moreName = feedBackDataItem.name;
                moreOrder = feedBackDataItem.order;
                moreId = itemId;
            } else {
                this.items.add(new FeedbackItem(itemId, feedBackDataItem.name, feedBackDataItem.order));
            }
        }
        // Sorting before the append keeps 11999 last whatever its order. Example: orders 3 and 1
        // plus an 11999 item with order 0 give rows 1, 3, then 11999.
        Collections.sort(this.items);
        if (moreId != 0) {
            this.items.add(new FeedbackItem(moreId, moreName, moreOrder));
        }
    }
}
