/*
 * Home-feed card that lists blocks in a RecyclerView. bindView builds the list, its click handler
 * and a scroll listener. bindData loads the card's body items and resets exposure tracking. On
 * each scroll, every block that is newly on screen is reported once with a "36" pingback. A click
 * records the position before handing the block to onBlockClicked, and sendClickPingback later
 * reads that position.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_323;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_323 extends AbsCommonCard {
    private RecyclerView recyclerView;
    private HomeCardItemAdapter_323 adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the last clicked block; -1 until a click, which would report position 0.
     */
    private int clickedPosition = -1;
    /**
     * Ids of blocks already reported as exposed since the last bindData; a block is reported at
     * most once per binding.
     */
    private List<String> exposedBlockIds = new ArrayList<>();

    public ComicHomeCard_323(int pageId, ViewGroup parent) {
        super(pageId, parent);
    }

    @Override
    int getItemSpacing() {
        return ScreenUtils.dipToPx(context, 0);
    }

    @Override
    void bindData() {
        // Empty data returns before clearing, so the previous list and exposure record stay in
        // place.
        if (CollectionUtils.isEmpty(cardBodyBean.bodyData)) {
            return;
        }

        exposedBlockIds.clear();
        adapter.setBlockDataBeanList(cardBodyBean.bodyData);
    }

    @Override
    void bindView(View view) {
        super.bindView(view);
        recyclerView = view.findViewById(R.id.rv_all_323);
        // The layout must supply a LinearLayoutManager (or a subclass); the visible-position
        // lookups in reportVisibleBlocks depend on it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapter = new HomeCardItemAdapter_323();
        recyclerView.setAdapter(adapter);

        SpaceItemDecoration columnDecoration = new SpaceItemDecoration(0, ScreenUtils.dipToPx(itemView.getContext(), 10), 2);
        SpaceItemDecoration rowDecoration = new SpaceItemDecoration(0, ScreenUtils.dipToPx(itemView.getContext(), 8), 3);
        recyclerView.addItemDecoration(columnDecoration);
        recyclerView.addItemDecoration(rowDecoration);

        org.velreren.basecore.widget.ptr.util.RecyclerViewUtils.setOnItemClickListener(recyclerView, (v, position) -> {
            if (adapter == null) {
                return;
            }
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean dataBean = adapter.getItem(position);
            if (dataBean == null || dataBean.blockData == null) {
                return;
            }
            // The "more" block opens the vtuber list route instead of a block click and leaves
            // clickedPosition unchanged.
            if (TextUtils.equals("more", dataBean.blockData.id)) {
                March.obtain("acg_live", recyclerView.getContext(), "start_vtuber_list").build().execute();
            } else {
                clickedPosition = position;
                onBlockClicked(context, dataBean.blockData, "defaultArea", "");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                reportVisibleBlocks();
            }
        });
    }

    private void reportVisibleBlocks() {
        // Exposure is reported only while the hosting fragment is visible.
        if (closeButton != null && closeButton.isFragmentVisible()) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            // -1 means no item is visible, and the loop is skipped.
            if (firstPosition != -1 && lastPosition != -1) {
                Rect globalRect = new Rect();
                for (int i = firstPosition; i <= lastPosition; i++) {
                    CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean body = adapter.getItem(i);
                    if (body != null && body.blockData != null && !exposedBlockIds.contains(body.blockData.id)) {
                        // Maps an adapter position to a child index. Example: first=2 and last=4
                        // read children 0 to 2 for positions 2 to 4.
                        View itemView = layoutManager.getChildAt(i - firstPosition);
                        // Counts the block as exposed only if part of its view is actually on
                        // screen.
                        if (itemView != null && itemView.getGlobalVisibleRect(globalRect)) {
                            exposedBlockIds.add(body.blockData.id);
                            PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
                            builder.setBlock("bt_co_top");
                            builder.setContext(context);
                            builder.setContentId(body.blockData.id);
                            builder.setRpage("commend1_others");
                            // Positions are reported 1-based.
                            builder.setPosition(i + 1);
                            builder.setItemLabel(body.blockData.nickName);
                            // Live blocks report their id as anchor_id; other blocks report uid as
                            // upid.
                            if (body.blockData.isLive()) {
                                builder.addParam("anchor_id", body.blockData.id);
                            } else {
                                builder.addParam("upid", body.blockData.uid);
                            }
                            builder.send("36");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void sendClickPingback(CHCardBean.PageBodyBean.BlockDataBean dataBean, String tabType, ClickEventBean eventBean) {
        PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
        builder.setBlock("bt_co_top");
        builder.setContext(context);
        builder.setContentId(dataBean.id);
        builder.setRpage("commend1_others");
        builder.setPosition(clickedPosition + 1);
        builder.setItemLabel(dataBean.uid);
        if (dataBean.isLive()) {
            builder.addParam("anchor_id", dataBean.uid);
        } else {
            builder.addParam("upid", dataBean.uid);
        }
        builder.send("20");
    }
}
