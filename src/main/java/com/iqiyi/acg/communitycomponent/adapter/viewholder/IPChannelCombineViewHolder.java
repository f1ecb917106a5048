/*
 * Builds a header block with a full-width background cover and a horizontal list of channel
 * entries under it. The constructor sizes and shifts the cover from the screen width, then wires
 * the list with its adapter, layout manager and two spacing decorations. bindData loads the
 * background image and hands the element list to the adapter. setItemClickListener forwards clicks
 * to that same adapter.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.IPChannelCombineAdapter;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

public class IPChannelCombineViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView listView;
    private SimpleDraweeView coverView;

    private IPChannelCombineAdapter adapter;
    private LinearLayoutManagerWorkaround layoutManager;
    private String coverUrl;
    public IPChannelCombineViewHolder(@NonNull View itemView) {
        super(itemView);
        //上方背景
        int itemWidth = DisplayUtils.getScreenWidth(itemView.getContext());
        // Height keeps a 1125:845 ratio to the screen width; on a 1080 px screen this is 1080 /
        // 1125 * 845 = 811 px after truncation.
        int itemHeight = (int)(itemWidth /1125F * 845);
        listView = itemView.findViewById(R.id.ipchannel_combine_list);
        coverView = itemView.findViewById(R.id.ipchannel_combine_cover);
        coverView.getLayoutParams().width = itemWidth;
        coverView.getLayoutParams().height = itemHeight;
        // A negative result moves the cover upward: for a 1080 px screen, 1080 / 750 * 403 = 580,
        // minus 811 gives about -230 px.
        coverView.setTranslationY((int)(itemWidth/750F * 403 - itemHeight));
        coverView.requestLayout();

        //横向列表
        adapter = new IPChannelCombineAdapter();
        layoutManager = new LinearLayoutManagerWorkaround(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The two decorations use the list-spacing and side-padding dimens, the same ones
        // IPChannelCombineItemHolder subtracts when it sizes each cell.
        SpaceItemDecoration verticalSpace = new SpaceItemDecoration(0, itemView.getContext().getResources().
                getDimensionPixelSize(R.dimen.ipchannel_combine_list_space), 3);
        listView.addItemDecoration(verticalSpace);
        SpaceItemDecoration horizontalSpace = new SpaceItemDecoration(0, itemView.getContext().getResources().
                getDimensionPixelSize(R.dimen.ipchannel_combine_left_right_padding), 2);
        listView.addItemDecoration(horizontalSpace);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    public void setItemClickListener(IpChannelClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void bindData(IPChannelBean data) {
        // A null bean leaves the previous cover and items on screen.
        if (data == null) {
            return;
        }
        loadCover(data.channelBackendImg);
        adapter.setData(data.kingKongElements);
    }
    private void loadCover(String cover) {
        // Unlike the item holder there is no equality check, so every bind reloads the cover.
        coverUrl = cover;
        ImageUtils.loadImage(coverView, coverUrl);
    }

}
