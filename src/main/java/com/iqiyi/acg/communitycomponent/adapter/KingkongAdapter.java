/*
 * Shows a grid or list of entries, each with an icon and a title. setKingkongList stores the
 * caller's list reference and redraws every row. A holder whose position has no item hides its row
 * instead of showing stale content.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.KingKongBean;

import java.util.List;

public class KingkongAdapter extends RecyclerView.Adapter<KingkongAdapter.KingkongItemViewHolder> {

    private List<KingKongBean> mList;

    /**
     * Returns null for positions outside 0..size-1, and for every position while no list is set.
     */
    public KingKongBean getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setKingkongList(List<KingKongBean> datas) {
        this.mList = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull KingkongItemViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public KingkongItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KingkongItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.community_item_holder_kingkong, parent, false));
    }

    protected class KingkongItemViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView iconView;
        private TextView titleView;
        public KingkongItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon_kingkong);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_kingkong);
        }

        private void bind(KingKongBean data) {
            // The row is hidden for a null item. VISIBLE is set again below because holders are
            // recycled, so a row hidden once would otherwise stay hidden for a later valid item.
            if (data == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            iconView.setImageURI(data.getIcon());
            titleView.setText(data.getTitle());
        }
    }
}
