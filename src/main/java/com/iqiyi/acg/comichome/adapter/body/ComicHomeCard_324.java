/*
 * Home-feed card that splits its body items in two. The first item fills a LiveCardView, and the
 * rest go to a feed RecyclerView. A click on either part calls onBlockClicked and then
 * sendFeedPingback. sendClickPingback is left empty, so that these click pingbacks are sent only
 * through sendFeedPingback.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_324;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.widgets.LiveCardView;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_324 extends AbsCommonCard implements View.OnClickListener {

    private LiveCardView liveCardView;
    private RecyclerView feedRecyclerView;

    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean liveBodyData;
    private HomeCardItemAdapter_324 feedAdapter;

    public ComicHomeCard_324(int pageId, ViewGroup parent) {
        super(pageId, parent);
    }

    @Override
    int getItemSpacing() {
        return ScreenUtils.dipToPx(context, 5);
    }

    @Override
    void bindData() {
        // Empty data returns early, so the live card and feed keep what they last showed.
        if (CollectionUtils.isEmpty(cardBodyBean.bodyData)) {
            return;
        }

        liveBodyData = cardBodyBean.bodyData.get(0);
        bindLiveCard(liveBodyData);

        // With a single item only the live card is bound. The feed adapter is given an empty list.
        if (cardBodyBean.bodyData.size() <= 1) {
            feedAdapter.setList(new ArrayList<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>());
            return;
        }
        List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list = new ArrayList<>();
        // Skips index 0. Example: 4 body items give the live card item 0 and the feed items 1 to
        // 3.
        for (int i = 1; i < cardBodyBean.bodyData.size(); i++) {
            list.add(cardBodyBean.bodyData.get(i));
        }
        feedAdapter.setList(list);
    }

    @Override
    public void onClick(View v) {
        // Clicks only react after bindData has stored a live item with block data.
        if (v.getId() == R.id.lcv_324 && liveBodyData != null && liveBodyData.blockData != null) {
            onBlockClicked(context, liveBodyData.blockData, "defaultArea", "");
            // The live card is reported as position 0, which produces the label "1".
            sendFeedPingback(liveBodyData.blockData, 0);
        }
    }

    @Override
    void bindView(View view) {
        super.bindView(view);
        liveCardView = view.findViewById(R.id.lcv_324);
        liveCardView.setOnClickListener(this);

        feedRecyclerView = view.findViewById(R.id.rv_feed_324);
        feedAdapter = new HomeCardItemAdapter_324();
        feedRecyclerView.setAdapter(feedAdapter);
        SpaceItemDecoration columnDecoration = new SpaceItemDecoration(0, ScreenUtils.dipToPx(itemView.getContext(), 12), 2);
        SpaceItemDecoration rowDecoration = new SpaceItemDecoration(0, ScreenUtils.dipToPx(itemView.getContext(), 6), 3);
        feedRecyclerView.addItemDecoration(columnDecoration);
        feedRecyclerView.addItemDecoration(rowDecoration);

        org.velreren.basecore.widget.ptr.util.RecyclerViewUtils.setOnItemClickListener(feedRecyclerView, new org.velreren.basecore.widget.ptr.util.RecyclerViewUtils.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                CHCardBean.PageBodyBean.BlockDataBean dataBean = feedAdapter.getItem(position);
                if (dataBean == null) {
                    return;
                }
                onBlockClicked(context, dataBean, "defaultArea", "");
                sendFeedPingback(dataBean, position);
            }
        });
    }

    private void sendFeedPingback(CHCardBean.PageBodyBean.BlockDataBean dataBean, int position) {
        // The uid key depends on whether the live card's block is live, not on the clicked item.
        boolean isLive = liveBodyData != null && liveBodyData.blockData != null && liveBodyData.blockData.isLive();
        String uidKey = isLive ? "anchor_id" : "upid";
        String xpositionStr = String.valueOf(position + 1);
        // Blocks with business 9 are labelled "more_btn" instead of their 1-based position.
        if (dataBean.business == 9) {
            xpositionStr = "more_btn";
        }

        PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
        builder.setRpage("commend1_others");
        builder.setBlock("bt_co_feed");
        builder.setContext(context);
        builder.setItemLabel(xpositionStr);
        // The position field holds the card's own 1-based adapter position; the item's position
        // goes in the label.
        builder.setPosition(getAdapterPosition() + 1);
        builder.setContentId(dataBean.id);
        builder.addParam(uidKey, dataBean.uid);
        builder.send("20");
    }

    private void bindLiveCard(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean dataBean) {
        if (dataBean != null && dataBean.blockData != null) {
            liveCardView.bindData(dataBean.blockData);
        }
    }

    @Override
    protected void sendClickPingback(CHCardBean.PageBodyBean.BlockDataBean dataBean, String tabType, ClickEventBean eventBean) {
    }

}
