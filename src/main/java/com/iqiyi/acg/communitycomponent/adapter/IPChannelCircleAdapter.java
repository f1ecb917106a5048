/*
 * Shows IP channel circles, each bound into an IPChannelCircleItemHolder inflated from one layout.
 * The click listener reaches a holder only when that holder is created. setItemClickListener must
 * therefore be called before the RecyclerView builds its holders. Each time a holder is attached
 * to the window, its notifyClick is called. setData copies the given items into the adapter's own
 * list and redraws everything.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.IPChannelCircleItemHolder;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

import java.util.ArrayList;
import java.util.List;

public class IPChannelCircleAdapter extends RecyclerView.Adapter {

    /**
     * Starts non-null and is only cleared and refilled, so getItemCount and position lookups never
     * see null.
     */
    private List<IPChannelBean.IPCircleBean> circles = new ArrayList<>();
    private IpChannelClickListener itemClickListener;

    public void setItemClickListener(IpChannelClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return circles.size();
    }

    /**
     * Returns the default type, so all rows share one holder kind.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IPChannelCircleItemHolder) {
            ((IPChannelCircleItemHolder) holder).bind(circles.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IPChannelCircleItemHolder holder = new IPChannelCircleItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ipchannel_circle_list_item_layout, parent, false));
        // The listener is read once here, and later setItemClickListener calls do not reach
        // holders that already exist.
        holder.setListener(itemClickListener);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // This runs every time a holder becomes attached, such as when it scrolls back into view,
        // so notifyClick can be called many times for one item.
        super.onViewAttachedToWindow(holder);
        if (holder instanceof IPChannelCircleItemHolder) {
            ((IPChannelCircleItemHolder) holder).notifyClick();
        }
    }

    /**
     * Replaces all items; the whole list is reported as changed.
     */
    public void setData(List<IPChannelBean.IPCircleBean> list) {
        circles.clear();
        // A null or empty list leaves the adapter empty.
        if(!CollectionUtils.isEmpty(list)) {
            circles.addAll(list);
        }
        notifyDataSetChanged();
    }
}
