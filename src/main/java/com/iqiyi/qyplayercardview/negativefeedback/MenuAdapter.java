/*
 * A RecyclerView adapter that shows one text row for each child of the CupidAD feedback category
 * whose id is 10000. Tapping a row sends that child's id to the feedback listener and then calls
 * setVisible(false) on it. getItemCount and each bind search the ad's category list again on every
 * call, so the rows follow the current ad data rather than a cached copy. The overridden
 * onCreateViewHolder and onBindViewHolder only pass through to createItemHolder and
 * bindItemHolder.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter
{
    private Context mContext;
    private CupidAD cupidAd;
    private NegativeFeedbackController.FeedbackListener feedbackListener;

    public MenuAdapter()
    {
    }

    public ViewHolder createItemHolder(ViewGroup viewGroup, int i)
    {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params to
        // the row root but leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.player_portrait_ad_negative_feedback_not_like_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(final ViewHolder holder, int pos)
    {
        final NegativeFeedbackCategoryData.FeedBackDataItem item = getFeedbackItem(pos);
        // A null child leaves the text unchanged, so a recycled holder keeps whatever text its
        // previous row showed.
        if (item != null)
        {
            holder.text.setText(item.name);
        }
        // The listener is replaced on every bind, so the captured item always matches the row the
        // holder now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (feedbackListener != null && item != null)
                {
                    // The click is reported before the listener is hidden, and neither call
                    // happens for a null item.
                    feedbackListener.onFeedbackItemClick(item.id);
                    feedbackListener.setVisible(false);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        List<NegativeFeedbackCategoryData.FeedBackDataItem> feedbackList = getFeedbackList();
        // A missing ad or category gives zero rows, so bind is never called without data.
        return feedbackList != null ? feedbackList.size() : 0;
    }

    // Items of the feedback group with id 10000
    private List<NegativeFeedbackCategoryData.FeedBackDataItem> getFeedbackList()
    {
        if (cupidAd != null)
        {
            List<NegativeFeedbackCategoryData> feedbackDatas = cupidAd.getFeedbackDatas();
            // The first matching category wins; a category with id 10000 but null children is
            // skipped and the search goes on.
            for (int i = 0; feedbackDatas != null && i < feedbackDatas.size(); i++)
            {
                NegativeFeedbackCategoryData feedbackData = feedbackDatas.get(i);
                if (feedbackData != null && feedbackData.id == 10000 && feedbackData.children != null)
                {
                    return feedbackData.children;
                }
            }
            return null;
        }
        else
            return null;
    }

    private NegativeFeedbackCategoryData.FeedBackDataItem getFeedbackItem(int pos)
    {
        List<NegativeFeedbackCategoryData.FeedBackDataItem> feedbackList = getFeedbackList();
        if (feedbackList != null)
        {
            // pos must be below the list size; this holds because getItemCount takes its count
            // from the same lookup.
            return feedbackList.get(pos);
        }
        else
        {
            return null;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView text;

        public ViewHolder(View v)
        {
            super(v);
            text = (TextView)v.findViewById(R.id.negative_feedback_menu_item_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i)
    {
        bindItemHolder((ViewHolder) viewHolder, i);
    }
}
