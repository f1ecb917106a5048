/*
 * A RecyclerView adapter for the children of the CupidAD feedback category with id 11000. Each row
 * shows a selection icon and a name. Tapping a row toggles that item, clears every other item in
 * the list, redraws all rows and reports the item's id and new state to the feedback listener.
 * Selection is stored in the isSelected field of the data items themselves, so it survives rebinds
 * and is shared with any other code that reads the same CupidAD. After any click at most one item
 * is selected, and tapping the selected item leaves none selected.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;

import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter
{
    private Context mContext;
    private CupidAD cupidAd;
    private NegativeFeedbackController.FeedbackListener feedbackListener;

    public ReportListAdapter()
    {
    }

    public ViewHolder createItemHolder(ViewGroup viewGroup, int i)
    {
        // With a null parent the root's XML layout params are dropped, and the RecyclerView gives
        // the row default params instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_report_item, null);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder viewHolder, int i)
    {
        final List<NegativeFeedbackCategoryData.FeedBackDataItem> feedbackList = getFeedbackList();
        // A null list or null item leaves the holder as it was, including the click listener from
        // its previous row.
        if (feedbackList != null)
        {
            final NegativeFeedbackCategoryData.FeedBackDataItem item = feedbackList.get(i);
            if (item != null)
            {
                if (viewHolder.selectIcon != null)
                {
                    // setSelected switches the icon's drawable state, so the icon shows whether
                    // the item is chosen.
                    viewHolder.selectIcon.setSelected(item.isSelected);
                }

                if (viewHolder.nameText != null)
                {
                    viewHolder.nameText.setText(item.name);
                }

                if (viewHolder.itemView != null)
                {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The toggle runs before the others are cleared. With A selected, a
                            // tap on B sets B true and the loop clears A, leaving only B. A tap on
                            // B again sets it false, leaving none selected.
                            item.isSelected = !item.isSelected;

                            // Only one item stays selected
                            for (int i = 0; i < feedbackList.size(); i++)
                            {
                                NegativeFeedbackCategoryData.FeedBackDataItem other = feedbackList.get(i);
                                // equals decides what counts as the tapped item; any other item
                                // equal to it keeps its state.
                                if (other != null && !other.equals(item))
                                {
                                    other.isSelected = false;
                                }
                            }

                            // All rows are rebound, not just one, because up to two rows can
                            // change on a single tap.
                            notifyDataSetChanged();

                            if (feedbackListener != null)
                            {
                                // The listener gets the state after the list has been updated, so
                                // false means the user deselected the item.
                                feedbackListener.onReportItemSelected(item.id, item.isSelected);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        List<NegativeFeedbackCategoryData.FeedBackDataItem> feedbackList = getFeedbackList();
        return feedbackList != null ? feedbackList.size() : 0;
    }

    // Items of the feedback group with id 11000
    private List<NegativeFeedbackCategoryData.FeedBackDataItem> getFeedbackList()
    {
        if (cupidAd != null)
        {
            List<NegativeFeedbackCategoryData> feedbackDatas = cupidAd.getFeedbackDatas();
            // The search stops at the first category with id 11000 that has non-null children.
            for (int i = 0; feedbackDatas != null && i < feedbackDatas.size(); i++)
            {
                NegativeFeedbackCategoryData feedbackData = feedbackDatas.get(i);
                if (feedbackData != null && feedbackData.id == 11000 && feedbackData.children != null)
                {
                    return feedbackData.children;
                }
            }
            return null;
        }
        else
            return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Shadows the base class's itemView; both refer to the same inflated row.
         */
        public View itemView;
        public ImageView selectIcon;
        public TextView nameText;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            selectIcon = (ImageView)this.itemView.findViewById(R.id.select_icon);
            nameText = (TextView)this.itemView.findViewById(R.id.report_name);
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
