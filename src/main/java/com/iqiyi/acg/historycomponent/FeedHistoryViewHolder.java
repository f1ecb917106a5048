/*
 * Renders one community-post history entry and handles its own clicks. bind stores the item, the
 * select-mode flag and a selection set owned by the caller. onClick and onLongClick then add or
 * remove the entry's content bean in that set and report each toggle, and then the whole set, to
 * the listener. Outside select mode, a click hands the post to HistoryDataViewModel and sets its
 * needRefresh flag. Both handlers return early while the listener is null, so setListener must be
 * called first.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

import java.util.HashSet;
import java.util.List;

class FeedHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private CommonCoverDraweeView coverView;
    private TextView coverTag;
    private TextView durationView;
    private SimpleDraweeWrapView userIcon;
    private TextView userName;
    private TextView titleView;
    private TextView praiseView;
    private TextView commentView;
    private TextView timeView;
    private ImageView selectMark;

    private boolean selectMode;
    /**
     * Passed in through bind and changed in place, so selection changes made here are seen by
     * whoever holds the same set.
     */
    private HashSet<ComicHistoryOperationDBean> selectedSet;
    private HistoryRecyclerAdapter.ItemClickListener listener;

    private AcgHistoryRecyclerItem currentItem;

    private HistoryDataViewModel viewModel;

    FeedHistoryViewHolder(View itemView) {
        super(itemView);

        Context context = itemView.getContext();
        // The view's context is cast to ViewModelStoreOwner, so the holder must be inflated with a
        // context that is one. Every holder created from that owner gets the same
        // HistoryDataViewModel instance.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(HistoryDataViewModel.class);

        selectMark = itemView.findViewById(R.id.item_list_history_feed_selectmark);
        coverView = itemView.findViewById(R.id.item_list_history_feed_cover);
        coverTag = itemView.findViewById(R.id.item_list_history_feed_cover_tag);
        durationView = itemView.findViewById(R.id.item_list_history_feed_duration);
        userIcon = itemView.findViewById(R.id.item_list_history_feed_usericon);
        userName = itemView.findViewById(R.id.item_list_history_feed_username);
        titleView = itemView.findViewById(R.id.item_list_history_feed_title);
        praiseView = itemView.findViewById(R.id.item_list_history_feed_praise_text);
        commentView = itemView.findViewById(R.id.item_list_history_feed_comment_text);
        timeView = itemView.findViewById(R.id.item_list_history_feed_time);

        // The holder is its own click and long-click listener, so bind never needs to reattach
        // handlers.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * This is null-checked because selectedSet is only known after bind; removing a bean that is
     * not in the set changes nothing.
     */
    private void removeSelected(ComicHistoryOperationDBean selectedItem) {
        if(selectedSet != null){
            selectedSet.remove(selectedItem);
        }
    }

    /**
     * currentItem and selectedSet are replaced before the null check. A null item, or an item
     * without a feedModel, returns before selectMode or any view is updated.
     */
    public void bind(AcgHistoryRecyclerItem recyclerItem, boolean pSelectMode,
            HashSet<ComicHistoryOperationDBean> pSelectedSet) {
        currentItem = recyclerItem;
        FeedModel feedModel = currentItem != null ? currentItem.feedModel : null;
        selectedSet = pSelectedSet;
        if (currentItem == null || feedModel == null) {
            return;
        }
        selectMode = pSelectMode;
        selectMark.setVisibility(pSelectMode ? View.VISIBLE : View.GONE);

        VideoInfoBean videoInfo = feedModel.getVideoInfo();
        List<FeedContentsBean> contents = feedModel.getContents();

        String imageUrl = null;
        // Takes the first content entry that has a non-empty small image URL.
        if (!CollectionUtils.isEmpty(contents)) {
            for (FeedContentsBean item : contents) {
                // 获取第一张图片
                if (!TextUtils.isEmpty(item.imageSmallUrl)) {
                    imageUrl = item.imageSmallUrl;
                    break;
                }
            }
        }

        // A video cover, when present, overrides any content image found above.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getImageUrl())) {
            imageUrl = videoInfo.getImageUrl();
        }

        if(TextUtils.isEmpty(imageUrl)){
            coverView.setImageURI(Uri.parse("res:///" + R.drawable.bg_history_feed_cover_default));
        }else {
            coverView.setImageURI(imageUrl);
        }
        coverTag.setText("帖子");

        // A null user clears the icon and name, so a reused row shows nothing from its previous
        // post.
        if(feedModel.getUser() != null){
            userIcon.setImageURI(feedModel.getUser().icon);
            userName.setText(feedModel.getUser().nickName);
        }else{
            userIcon.setImageURI("");
            userName.setText("");
        }

        // The duration is shown only for posts that carry video info; otherwise it is hidden.
        if(videoInfo != null) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(CountFormatUtils.formatDuration(videoInfo.getDuration()));
        } else {
            durationView.setVisibility(View.GONE);
        }

        // The title falls back to the description, and then to fixed share text chosen by isVideo.
        String title = null;
        if(!TextUtils.isEmpty(feedModel.title)){
            title = feedModel.title;
        } else if (!TextUtils.isEmpty(feedModel.description)) {
            title = feedModel.description;
        } else {
            title = feedModel.isVideo() ? "分享视频" : "分享图片";
        }

        titleView.setText(title);

        praiseView.setText("" + feedModel.getLikeCount());
        commentView.setText("" + feedModel.getCommentCount());
        // createTime is formatted with a year-month-day pattern.
        timeView.setText(DateTimeUtils.formatWithPattern(feedModel.createTime, "yyyy年MM月dd日"));
    }

    /**
     * In select mode, a click flips whether currentItem.content is in the shared set and reports
     * the toggle with its new state. It then redraws the mark from the set's contents and reports
     * the whole set. Outside select mode it opens the post through the view model and sets
     * needRefresh.
     */
    @Override
    public void onClick(View v) {
        if(listener == null || selectedSet == null){
            return;
        }
        if(selectMode){
            if(selectedSet.contains(currentItem.content)){
                removeSelected(currentItem.content);
                listener.onItemSelectionToggled(getLayoutPosition(), currentItem.content,false);
            }else{
                addSelected(currentItem.content);
                listener.onItemSelectionToggled(getLayoutPosition(), currentItem.content,true);
            }
            setItemSelected(selectedSet.contains(currentItem.content));
            listener.onSelectionChanged(selectedSet);
            return;
        }
        viewModel.onFeedClick(currentItem.feedModel);
        viewModel.needRefresh = true;
    }

    /**
     * Outside select mode, a long press reports the long click first, then selects this entry and
     * reports both the toggle and the set. In select mode, or without a listener, item or set, it
     * returns false and the press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if(listener == null || currentItem == null || selectedSet == null || selectMode){
            return false;
        }
        listener.onItemLongClick(getLayoutPosition(), currentItem.content);
        addSelected(currentItem.content);
        setItemSelected(selectedSet.contains(currentItem.content));
        listener.onItemSelectionToggled(getLayoutPosition(), currentItem.content,true);
        listener.onSelectionChanged(selectedSet);
        // Returns true, so the long press is reported as consumed.
        return true;
    }

    public void setListener(HistoryRecyclerAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the mark's selected state; its visibility is set in bind from the select mode.
     */
    public void setItemSelected(boolean selected) {
        selectMark.setSelected(selected);
    }

    /**
     * This is null-checked like removeSelected; adding a bean that is already selected leaves the
     * HashSet unchanged.
     */
    private void addSelected(ComicHistoryOperationDBean selectedItem) {
        if(selectedSet != null){
            selectedSet.add(selectedItem);
        }
    }
}
