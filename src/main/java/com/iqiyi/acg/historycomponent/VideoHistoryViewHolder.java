/*
 * Renders one video history entry inside a CommonVideoItemView and handles its own clicks. bind
 * stores the item, the select-mode flag and the caller's selection set. In select mode, clicks
 * toggle the entry's content bean in that set and report to the listener. Outside select mode, a
 * click sets the view model's needRefresh and launches the player through a March request. A long
 * press starts selection by reporting the long click and selecting the entry.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.common.CommonVideoItemView;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import java.util.HashSet;

class VideoHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private CommonVideoItemView videoView;
    private ImageView selectMark;

    private boolean selectMode;
    private HashSet<ComicHistoryOperationDBean> selectedSet;
    private HistoryRecyclerAdapter.ItemClickListener listener;

    private AcgHistoryRecyclerItem currentItem;

    private HistoryDataViewModel viewModel;

    VideoHistoryViewHolder(View itemView) {
        super(itemView);

        Context context = itemView.getContext();
        // The context must be a ViewModelStoreOwner; every holder from that owner shares one
        // HistoryDataViewModel.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(HistoryDataViewModel.class);

        videoView = itemView.findViewById(R.id.item_list_history_videoview);
        // The padding is 12dp on the left and right and 6dp on the top and bottom, converted to
        // pixels with the application context.
        videoView.setPadding(
                DensityUtils.dpToPx(AppGlobals.appContext, 12.0F),
                DensityUtils.dpToPx(AppGlobals.appContext, 6.0F),
                DensityUtils.dpToPx(AppGlobals.appContext, 12.0F),
                DensityUtils.dpToPx(AppGlobals.appContext, 6.0F)
        );
        selectMark = itemView.findViewById(R.id.item_list_history_video_selectmark);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Removing a bean that is not in the set, or calling this before bind supplies a set, changes
     * nothing.
     */
    private void removeSelected(ComicHistoryOperationDBean selectedItem) {
        if(selectedSet != null){
            selectedSet.remove(selectedItem);
        }
    }

    /**
     * currentItem and selectedSet are replaced first. A null item or a null videoBean then returns
     * before selectMode or any view is touched.
     */
    public void bind(AcgHistoryRecyclerItem recyclerItem, boolean pSelectMode, HashSet<ComicHistoryOperationDBean> pSelectedSet) {
        currentItem = recyclerItem;
        SearchVideoResultBean videoBean = currentItem == null ? null : currentItem.videoBean;
        selectedSet = pSelectedSet;
        if (currentItem == null || videoBean == null) {
            return;
        }
        selectMode = pSelectMode;
        selectMark.setVisibility(pSelectMode ? View.VISIBLE : View.GONE);

        videoView.titleText.setText(videoBean.title);
        if(TextUtils.isEmpty(videoBean.cover)){
            videoView.coverView.setImageURI(Uri.parse("res:///" + R.drawable.bg_history_feed_cover_default));
        }else {
            videoView.coverView.setImageURI(videoBean.cover);
        }
        videoView.durationText.setText(videoBean.durationStr);
        videoView.timeText.setText(videoBean.publishTime);
        videoView.praiseText.setText(videoBean.likeCount);
        videoView.commentText.setText(videoBean.commentCount);
        // Only the tag's visibility is set here; its text is never assigned in this class.
        videoView.tagText.setVisibility(View.VISIBLE);
    }

    /**
     * In select mode, a click flips membership of currentItem.content in the shared set, reports
     * the toggle, redraws the mark, and then reports the set. Outside select mode, needRefresh is
     * set before playVideo launches the player.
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
        viewModel.needRefresh = true;
        playVideo(v);
    }

    /**
     * Acts only outside select mode with a listener, item and set all present. It reports the long
     * click, selects the entry, reports the toggle and the set, and consumes the press.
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
        return true;
    }

    public void setListener(HistoryRecyclerAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sends an ACTION_PLAY request to COMIC_VIDEO_COMPONENT with fixed origin extras, the video id
     * as a string, and its schedule as the seek value. The collection id is added only when it is
     * non-empty. Nothing happens when no video is bound.
     */
    public void playVideo(View view) {
        if (currentItem != null && currentItem.videoBean != null) {
            SearchVideoResultBean video = currentItem.videoBean;
            String collectionId = video.collectionId;
            March.RequestBuilder builder = March.newRequest("COMIC_VIDEO_COMPONENT", view.getContext(), "ACTION_PLAY")
                    .extra("ORIGIN_FROM", 4)
                    .extra("ext_origin", 2)
                    .extra("key_origin_ext", "history")
                    .extra("QIPU_ID", "" + currentItem.videoBean.id)
                    .extra("SEEK", currentItem.videoBean.schedule);
            if (!TextUtils.isEmpty(collectionId)) {
                builder.extra("short_video_collection_id", collectionId);
            }
            builder.build().execute();
        }
    }

    /**
     * Sets only the mark's selected state; its visibility follows select mode in bind.
     */
    public void setItemSelected(boolean selected) {
        selectMark.setSelected(selected);
    }

    /**
     * Adding a bean that is already selected leaves the HashSet unchanged, and a null set is
     * ignored.
     */
    private void addSelected(ComicHistoryOperationDBean selectedItem) {
        if(selectedSet != null){
            selectedSet.add(selectedItem);
        }
    }
}
