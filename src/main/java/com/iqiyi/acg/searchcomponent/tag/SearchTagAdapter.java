/*
 * RecyclerView adapter for a horizontal row of tag chips. It keeps its own copy of the tag list
 * and a search key to highlight in titles, and forwards taps to an OnTagClickCallback. Each bind
 * sets wider outer margins on the first and last chips and renders the title with the community
 * tag string and a highlight colour.
 */
package com.iqiyi.acg.searchcomponent.tag;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.commonwidget.common.HighlightTextView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapter extends RecyclerView.Adapter< SearchTagAdapter.TagViewHolder>{
    private List<FeedTagBean> mData;
    private OnTagClickCallback mCallback;
    /**
     * Outer margin before the first chip and after the last chip; mMarginNormal is used on the
     * inner sides.
     */
    private int mMarginBorder = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 16);
    private int mMarginNormal = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5);
    private String mSearchKey;


    @Override
    public void onBindViewHolder(@NonNull TagViewHolder viewHolder, final int position) {
        viewHolder.bind(getItemByPos(position), position);
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TagViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_tag_view, viewGroup, false));
    }

    /**
     * Drops the callback, data and key; it does not notify the RecyclerView, so already bound
     * views stay until the next setData.
     */
    public void clear() {
        mCallback = null;

        if (mData != null) {
            mData.clear();
        }

        mSearchKey = null;
    }

    public FeedTagBean getItemByPos(int position) {
        // Returns null for an empty list or any out-of-range position, which bind then shows as a
        // blank chip.
        if (CollectionUtils.isEmpty(mData) || position < 0 || position >= mData.size()) {
            return null;
        }

        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mData) ? 0 : mData.size();
    }

    public void setCallback(OnTagClickCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show up; null or empty input leaves the row empty.
     */
    public void setData(List<FeedTagBean> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }

        mData.clear();

        if (!CollectionUtils.isEmpty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on the next bind because it does not notify, so callers set it before
     * setData.
     */
    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        HighlightTextView tagView;

        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.search_tag);
        }

        void bind(final FeedTagBean tagBean, final int position) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // With three chips the margins are 16/5, 5/5, then 5/16 dp; a single chip gets 16 on
            // both sides.
            params.leftMargin = (position == 0) ? mMarginBorder : mMarginNormal;
            params.rightMargin = (position == getItemCount() - 1) ? mMarginBorder : mMarginNormal;

            // Clearing text and listener stops a recycled holder from keeping an earlier tag's
            // title or click action.
            if (tagBean == null || TextUtils.isEmpty(tagBean.getTitle())) {
                tagView.setText("");
                tagView.setOnClickListener(null);
                return;
            }

            HighlightTextView view = tagView;
            view.setKeyword(mSearchKey);
            view.setHighlightColor("#926DFF");
            view.setText(itemView.getContext().getResources().getString(R.string.community_tag_text, tagBean.getTitle()));
            // The callback is read at tap time, so after clear() taps do nothing; the position
            // passed is the one captured at bind.
            tagView.setOnClickListener(v -> {
                if (mCallback == null) {
                    return;
                }

                mCallback.onTagClicked(tagBean, position);
            });
        }
    }

    interface OnTagClickCallback {

        void onTagClicked(FeedTagBean data, int position);
    }
}
