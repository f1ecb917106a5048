/*
 * Shows IP channel combine entries, each bound into an IPChannelCombineItemHolder from one layout.
 * Each holder gets the click listener and the current item count when it is created. Each time a
 * holder is attached to the window, its dispatchClick is called. setData copies the given items
 * into the adapter's own list.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.IPChannelCombineItemHolder;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

import java.util.ArrayList;
import java.util.List;

public class IPChannelCombineAdapter extends RecyclerView.Adapter {
    private IpChannelClickListener itemClickListener;
    /**
     * Starts non-null and is refilled by setData, so getItemCount never sees null.
     */
    private List<IPChannelBean.IPCombineBean> combines = new ArrayList<>();

    public void setItemClickListener(IpChannelClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return combines.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IPChannelCombineItemHolder) {
            ((IPChannelCombineItemHolder) holder).bindData(combines.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IPChannelCombineItemHolder holder = new IPChannelCombineItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ipchannel_combine_list_item_layout, parent, false));
        holder.setListener(itemClickListener);
        // The count is taken at creation time, so holders made before a later setData keep the
        // count from then.
        holder.setItemCount(getItemCount());
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // This runs on every attach, so dispatchClick can fire again whenever a row scrolls back
        // into view.
        if (holder instanceof IPChannelCombineItemHolder) {
            ((IPChannelCombineItemHolder) holder).dispatchClick();
        }
    }

    public void setData(List<IPChannelBean.IPCombineBean> list) {
        combines.clear();
        // A null or empty list leaves the adapter's list empty.
        if(!CollectionUtils.isEmpty(list)) {
            combines.addAll(list);
        }
        // Reports the new items as inserted from position 0, so three items give the range 0 to 3.
        notifyItemRangeInserted(0, list.size());
    }
}
