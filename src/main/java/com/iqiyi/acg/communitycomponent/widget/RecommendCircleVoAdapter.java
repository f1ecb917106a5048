/*
 * Feeds a RecyclerView with a list of CircleVo entries, each shown by a CircleViewHolder that
 * wraps a RecommendCircleVoItemView. addData replaces the whole list and rebinds every row.
 * notifyCircleStatusChanged instead sends a partial update whose payload is the follow status; the
 * payload-aware onBindViewHolder turns a payload of 1 into hiding the new-feeds badge. Click and
 * pingback listeners are stored on the adapter and handed to a holder only when that holder is
 * created, so set them before the list is first laid out.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.feed.BabelPingbackListener;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.ArrayList;
import java.util.List;

public class RecommendCircleVoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DEFAULT = 0, TYPE_NORMAL = 1;
    private List<CircleVo> mCircles;
    private BabelPingbackListener mBabelPingbackListener;
    private RecommendCircleVoItemView.OnItemClickListener mListener;
    private int mFeedFlags;

    public RecommendCircleVoAdapter(int feedFlags){
        mFeedFlags = feedFlags;
    }

    /**
     * Replaces rather than appends: the list is cleared first, so calling with 3 items after 5
     * leaves 3. The list is created on the first call, so getItemCount reports 0 until then.
     */
    public void addData(@NonNull List<CircleVo> circleVos){
        if(mCircles == null){
            mCircles = new ArrayList<>();
        }
        mCircles.clear();
        mCircles.addAll(circleVos);
        notifyDataSetChanged();
    }

    @Nullable
    public CircleVo getItemByPosition(int position){
        // Out-of-range positions yield null, which CircleViewHolder.bind ignores, so a stale
        // position leaves the row unchanged.
        if(position < 0 || position >= getItemCount()){
            return null;
        }
        return mCircles.get(position);
    }

    @Override
    public int getItemCount() {
        return mCircles == null ? 0 : mCircles.size();
    }

    /**
     * Every circle whose id equals netAlbumId is updated, not only the first. A status of 1 also
     * zeroes the stored badge count, so a later full rebind keeps the badge hidden.
     */
    public void notifyCircleStatusChanged(long netAlbumId, int followStatus) {
        if (CollectionUtils.isNullOrEmpty(mCircles)) {
            return;
        }
        for (int i = 0; i < mCircles.size(); i++) {
            CircleVo circleVo = mCircles.get(i);
            if (circleVo != null && circleVo.getCircleId() == netAlbumId) {
                if (followStatus == 1) {
                    circleVo.setAddFeedCountIcon(0L);
                }
                // The status becomes the payload, so the payload overload of onBindViewHolder
                // handles this change instead of a full bind.
                notifyItemChanged(i, followStatus);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CircleViewHolder) {
            ((CircleViewHolder)holder).bind(getItemByPosition(position), position);
        }
    }

    public void setBabelPingbackListener(BabelPingbackListener babelPingbackProtocol) {
        if (null != babelPingbackProtocol) {
            mBabelPingbackListener = babelPingbackProtocol;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_NORMAL) {
            // Listeners are read here at creation time only; a later setListener or
            // setBabelPingbackListener does not reach holders that already exist.
            CircleViewHolder holder = new CircleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recommend_circle_view_holder, parent, false));
            holder.setItemListener(mListener);
            holder.setBabelPingbackListener(mBabelPingbackListener);
            return holder;
        }
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_album_empty_view_layout, parent, false));
    }

    public void setListener(@NonNull RecommendCircleVoItemView.OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only an Integer payload equal to 1 hides the badge. Other payloads, such as status 0,
        // leave the view as it was. A null or empty payload list falls back to a full bind.
        if (payloads != null && payloads.size() > 0) {
            if (holder instanceof CircleViewHolder) {
                for (int i = 0; i < payloads.size(); i++) {

                    if (payloads.get(i) instanceof Integer && (int) payloads.get(i) == 1) {
                        ((CircleViewHolder) holder).hideNewFeedsCount();
                    }
                }
            }
        }else{
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_NORMAL, so onCreateViewHolder builds a CircleViewHolder for
        // each row.
        return TYPE_NORMAL;
    }

    class CircleViewHolder extends RecyclerView.ViewHolder {
        private RecommendCircleVoItemView circleItemView;

        CircleViewHolder(View itemView) {
            super(itemView);
            circleItemView = itemView.findViewById(R.id.recommend_item_circle);
        }

        public void setItemListener(RecommendCircleVoItemView.OnItemClickListener listener) {
            circleItemView.setOnRecommendCircleItemListener(listener);
        }

        public void bind(@Nullable CircleVo circleVo,int position){
            if(circleVo == null){
                return;
            }
            circleItemView.bindData(circleVo,position);
        }

        public void setBabelPingbackListener(BabelPingbackListener babelPingbackProtocol) {
            if (null != babelPingbackProtocol) {
                circleItemView.setBabelPingbackListener(babelPingbackProtocol);
            }
        }

        public void hideNewFeedsCount() {
            circleItemView.hideNewFeedsCount();
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder{

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
