/*
 * Shows an IP channel's circles as a horizontally scrolling row, handing the list to
 * IPChannelCircleAdapter. The holder keeps no click listener of its own: setListener passes it
 * straight to the adapter.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.IPChannelCircleAdapter;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

public class IPChannelCircleViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private RecyclerView recyclerView;
    private IPChannelCircleAdapter adapter;
    private LinearLayoutManagerWorkaround layoutManager;

    public IPChannelCircleViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.ipchannel_circle_list_title);
        recyclerView = itemView.findViewById(R.id.ipchannel_circle_list);

        adapter = new IPChannelCircleAdapter();
        layoutManager = new LinearLayoutManagerWorkaround(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Two spacing decorations are added, sized from the circle-list spacing and the left-right
        // padding dimensions, each with its own last argument.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ipchannel_circle_list_space), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ipchannel_combine_left_right_padding), 2));
        // The layout manager and the adapter are both set once here, so bind only replaces the
        // adapter's data.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void bind(IPChannelBean bean) {
        // A null bean or an empty circle list returns early and leaves the previous circles in the
        // adapter.
        if (bean == null || CollectionUtils.isEmpty(bean.circleList)) {
            return;
        }

        // bind data to adapter
        adapter.setData(bean.circleList);
    }

    public void setListener(IpChannelClickListener listener) {
        adapter.setItemClickListener(listener);
    }
}
