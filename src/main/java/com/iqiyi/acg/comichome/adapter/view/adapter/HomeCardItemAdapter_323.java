/*
 * Adapter for a row of avatars. setBlockDataBeanList copies the given entries into the adapter's
 * own list and, when there is at least one, appends a made-up "more" entry. Each holder shows
 * either a loaded avatar with a frame or the local "more" icon without one, plus a live tag and
 * the nickname.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.componentmodel.userinfo.bean.LiveStatus;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;

public class HomeCardItemAdapter_323 extends RecyclerView.Adapter<HomeCardItemAdapter_323.CardViewHolder> {

    /**
     * The adapter owns this list. Entries are copied in by reference, so later structural changes
     * to the caller's list do not reach it.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeanList = new ArrayList<>();
    /**
     * Id of the made-up trailing entry. CardViewHolder.bindData compares against it to pick the
     * icon branch.
     */
    public static final String MORE_ID = "more";

    /**
     * Bounds-checked access: any position outside 0 to count-1 returns null.
     */
    public CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mBlockDataBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mBlockDataBeanList == null ? 0 : mBlockDataBeanList.size();
    }

    public void setBlockDataBeanList(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list) {
        if (mBlockDataBeanList == null) {
            mBlockDataBeanList = new ArrayList<>();
        }

        if (mBlockDataBeanList != null) {
            mBlockDataBeanList.clear();
        }

        // The list argument must be non-null, because addAll is called on it directly.
        mBlockDataBeanList.addAll(list);

        // The "more" entry is added only after at least one real entry. For example, 3 entries
        // give a count of 4 with "more" last, and an empty list gives 0.
        if (!CollectionUtils.isEmpty(mBlockDataBeanList)) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean moreBean = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
            moreBean.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
            moreBean.blockData.id = MORE_ID;
            moreBean.blockData.liveStatus = LiveStatus.LIVE_STATUS_OFF.getValue();
            moreBean.blockData.nickName = "发现更多";
            mBlockDataBeanList.add(moreBean);
        }

        // Refreshes everything, because the whole list was replaced.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bindData(mBlockDataBeanList.get(position));
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card_item_323, parent, false);
        return new CardViewHolder(itemView);
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        private QiyiDraweeView avatarView;
        private ImageView tagView;
        private TextView nameView;
        private ImageView frameView;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar_item_323);
            frameView = itemView.findViewById(R.id.iv_frame_avatar_item_323);
            tagView = itemView.findViewById(R.id.iv_tag_item_323);
            nameView = itemView.findViewById(R.id.tv_name_item_323);
        }

        /**
         * Both branches set the frame visibility and the tag is set every time, so a recycled
         * holder never keeps the previous item's state. Null data or blockData returns early and
         * leaves the old content in place.
         */
        void bindData(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean data) {
            if (data == null || data.blockData == null) {
                return;
            }
            if (TextUtils.equals(HomeCardItemAdapter_323.MORE_ID, data.blockData.id)) {
                avatarView.setImageResource(R.drawable.home_icon_more_323);
                frameView.setVisibility(View.GONE);
            } else {
                avatarView.setImageURI(data.blockData.image);
                frameView.setVisibility(View.VISIBLE);
            }
            tagView.setVisibility(data.blockData.isLive() ? View.VISIBLE : View.GONE);
            nameView.setText(data.blockData.nickName);
        }
    }
}
