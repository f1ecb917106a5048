/*
 * Binds one community history entry to a RecyclerView row: it parses the bean's ext JSON into a
 * FeedModel and shows either a FeedItemView or an empty placeholder. bind sets the unavailable
 * flag, and setSelectedState and setEditMode read it to decide whether the select icon or the feed
 * item view reacts, so bind must run first for each row. The getters expose the bound bean and the
 * parsed model. The remaining methods forward listeners, flags and the pause, resume and release
 * calls to the feed item view.
 */
package com.iqiyi.acg.historycomponent;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class AcgCommHistoryItemViewHolder extends RecyclerView.ViewHolder {
    private FeedItemView feedItemView;
    private ImageView selectIcon;
    private View contentView;
    private View emptyView;

    private ComicHistoryOperationDBean historyBean;
    private FeedModel feedModel;
    private boolean unavailable;

    public void bind(ComicHistoryOperationDBean bean, int rank) {
        historyBean = bean;
        boolean historyLegal = true;
        // An entry counts as unavailable when the bean is missing, has no ext JSON, or its parsed
        // FeedModel has status 1. Such entries show the empty view instead of the feed item.
        if (bean == null || TextUtils.isEmpty(bean.ext)) {
            historyLegal = false;
        } else {
            feedModel = JsonUtils.fromJson(bean.ext, FeedModel.class);
            if (feedModel.status == 1) {
                historyLegal = false;
            }
        }
        if (historyLegal){
            unavailable = false;
            feedItemView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Before binding, the model's contents are set from its image items and the caller's
            // rank is stored on it.
            feedModel.setContents(feedModel.getImageItems());
            feedModel.rank = rank;
            feedItemView.bind(feedModel);
        }else{
            unavailable = true;
            feedItemView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public ComicHistoryOperationDBean getHistoryBean() {
        return historyBean;
    }

    public FeedModel getFeedModel() {
        return feedModel;
    }

    public void pauseFeedItem(){
        feedItemView.refresh();
    }
    public void resumeFeedItem(){
        feedItemView.updateFollowState();
    }
    public void releaseFeedItem(){
        feedItemView.e();
    }

    /**
     * Selection goes to whichever view bind left visible: the select icon for unavailable entries,
     * the feed item otherwise.
     */
    public void setSelectedState(boolean selected) {
        if (unavailable){
            selectIcon.setSelected(selected);
        }else{
            feedItemView.setSelected(selected);
        }
    }

    /**
     * Edit mode follows the same split: it shows or hides the select icon for unavailable entries,
     * and otherwise passes the mode to the feed item.
     */
    public void setEditMode(boolean editMode) {
        if (unavailable){
            selectIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }else{
            feedItemView.setIsEditing(editMode);
        }
    }

    /**
     * The same listener goes on all three views, so a click reaches it whether the entry shows as
     * a feed item or as the empty placeholder.
     */
    public void setClickListener(View.OnClickListener listener){
        contentView.setOnClickListener(listener);
        feedItemView.setOnSelectListener(listener);
        selectIcon.setOnClickListener(listener);
    }

    public void setLongClickListener(View.OnLongClickListener listener){
        contentView.setOnLongClickListener(listener);
    }

    public void setFeedItemListener(FeedItemListener listener) {
        feedItemView.setOnFeedItemListener(listener);
    }

    public void setFeedFlags(int flags) {
        feedItemView.setFeedItemFlags(flags);
    }

    protected AcgCommHistoryItemViewHolder(){
        super(null);
    }
}
