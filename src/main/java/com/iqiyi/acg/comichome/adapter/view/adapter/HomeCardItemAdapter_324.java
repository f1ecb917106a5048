/*
 * Adapter whose view type is each entry's blockData.business. Business 9 gets a go-home holder
 * with an avatar, 8 gets a video holder with poster, count and title, and any other value gets a
 * bare TextView holder whose bind does nothing. setList keeps the caller's list by reference and
 * refreshes every row, and getItem unwraps entries to their BlockDataBean for the holders.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;

import java.util.List;

public class HomeCardItemAdapter_324 extends RecyclerView.Adapter<HomeCardItemAdapter_324.BaseViewHolder> {

    /**
     * Kept by reference from setList. A null list counts as empty.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mList;

    /**
     * Returns null for an out-of-range position, a null entry or a null blockData. The holders and
     * getItemViewType all handle null.
     */
    public CHCardBean.PageBodyBean.BlockDataBean getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = mList.get(position);
            if (bodyDataBean == null) {
                return null;
            }

            return bodyDataBean.blockData;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = getItem(position);
        if (blockDataBean == null) {
            // When blockData is null, the base class's default type is used, and
            // onCreateViewHolder then falls into its default branch.
            return super.getItemViewType(position);
        }
        return blockDataBean.business;
    }

    /**
     * The caller's list is stored as is. If the caller changes it later, this must be called
     * again, or the adapter must be notified, before the rows update.
     */
    public void setList(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 9:
                View gohome = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_card_gohome_item_324, parent, false);
                return new GoHomeViewHolder(gohome);
            case 8:
                View video = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_card_video_item_324, parent, false);
                return new VideoViewHolder(video);
            default:
                // Fallback for unknown business values. The TextView is never filled, because
                // BaseViewHolder.bindData is empty.
                return new BaseViewHolder(new TextView(parent.getContext()));
        }
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Deliberately empty. Subclasses override it, and unknown types bind nothing.
         */
        void bindData(CHCardBean.PageBodyBean.BlockDataBean data) {
        }
    }

    //视频
    static class VideoViewHolder extends BaseViewHolder {

        private SimpleDraweeView posterView;
        private TextView countView;
        private TextView titleView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.iv_poster_item_324);
            countView = itemView.findViewById(R.id.tv_count_item_324);
            titleView = itemView.findViewById(R.id.tv_title_item_324);
        }

        @Override
        void bindData(CHCardBean.PageBodyBean.BlockDataBean data) {
            if (data == null) {
                return;
            }

            posterView.setImageURI(data.image);
            countView.setText(data.viewCount);
            titleView.setText(data.title);
        }
    }

    //回家
    static class GoHomeViewHolder extends BaseViewHolder {
        SimpleDraweeView avatarView;

        public GoHomeViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar_item_324);
        }

        @Override
        void bindData(CHCardBean.PageBodyBean.BlockDataBean data) {
            if (data == null) {
                return;
            }

            avatarView.setImageURI(data.image);
        }
    }
}
