/*
 * Shows up to six recommended items in a horizontal list and reports their exposure and clicks
 * under block "bt_cd_i2i_recommendation". bindBody trims the body data, clears the record of
 * reported ids and loads the adapter. isClickThrottled, when called from outside, then reports
 * each visible item id once per bind. The adapter's onCardClick callback reports event 36 and
 * installs the view's tap handler, while onMoreClick opens a list page with the whole card
 * serialised to JSON.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_321;
import com.iqiyi.acg.comichome.middlecontrol.MiddleControlMoreActivity;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐卡片
 */
public class ComicHomeCard_321 extends AbsCommonCard {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomeCardItemAdapter_321 adapter;
    /**
     * Ids already reported as shown since the last bindBody.
     */
    private List<String> shownBlockIds = new ArrayList<>();

    public ComicHomeCard_321(int type, ViewGroup parent) {
        super(type, parent);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        recyclerView = itemView.findViewById(R.id.card_321_recycler_view);
        setupRecycler();
        bindBottom();
    }

    private void bindBottom() {
        // Side padding is 8dp, and the card at position 0 also gets 7dp on top; this runs in
        // setupViews, so it uses position as it is at that moment.
        int top = 0;
        if (position == 0) {
            top = DisplayUtils.dpToPxSafe(context, 7);
        }
        recyclerView.setPadding(DisplayUtils.dpToPxSafe(context, 8), top, DisplayUtils.dpToPxSafe(context, 8), 0);
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 8);
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManagerWorkaround(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HomeCardItemAdapter_321();
        adapter.setOnCardItemClickListener(new HomeCardItemAdapter_321.OnCardItemClickListener() {
            @Override
            public void onCardClick(int position, View view, CHCardBean.PageBodyBean.BlockDataBean blockData) {
                // Each call replaces the view's click listener, so a tap uses the position and
                // blockData from the latest call.
                sendPingback(position, blockData, "36", true);
                view.setOnClickListener(v -> {
                    handleBlockClick(view.getContext(), blockData, "defaultArea", "");
                    sendPingback(position, blockData, "20", false);
                });
            }

            @Override
            public void onMoreClick() {
                Intent intent = new Intent(context, MiddleControlMoreActivity.class);
                // The first body item is used as the source book, so bodyData needs at least one
                // entry with blockData.
                CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(0).blockData;
                intent.putExtra("book_id", blockDataBean.id);
                intent.putExtra("title", "《" + blockDataBean.title + "》相关作品");
                intent.putExtra("json_string", JsonUtils.toJson(cardBody));
                context.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    void bindBody() {
        // Keeps at most six items; bodyData now points to a subList view over the old list.
        if (cardBody.bodyData.size() > 6) {
            cardBody.bodyData = cardBody.bodyData.subList(0, 6);
        }

        // Clearing the record lets the newly bound items be reported again.
        shownBlockIds.clear();
        adapter.addData(cardBody.bodyData);
        recyclerView.scrollToPosition(0);
    }

    public void isClickThrottled() {
        if (listener == null) {
            return;
        }
        if (!listener.isFragmentVisible()) {
            return;
        }
        Rect cardRect = new Rect();
        boolean isLocalVisible = itemView.getGlobalVisibleRect(cardRect);
        if (!isLocalVisible) {
            return;
        }

        // Only visible positions are checked; -1 from either lookup means there is nothing to
        // scan.
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        if (start == -1 || end == -1) {
            return;
        }

        Rect recRect = new Rect();
        for (int i = start; i <= end; i++) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = adapter.getItem(i);
            if (bodyDataBean == null) {
                continue;
            }

            CHCardBean.PageBodyBean.BlockDataBean blockData = bodyDataBean.blockData;
            if (blockData == null || TextUtils.isEmpty(blockData.id)) {
                continue;
            }
            // The id is recorded once the child is visible, so each id is reported once per
            // bind.
            if (!shownBlockIds.contains(bodyDataBean.blockData.id)) {
                // Children are counted from the first visible one, so position i is child i -
                // start; for example start 2 and end 4 read children 0 to 2.
                View childView = layoutManager.getChildAt(i - start);
                if (childView == null) {
                    continue;
                }
                boolean isShow = childView.getGlobalVisibleRect(recRect);
                if (isShow) {
                    shownBlockIds.add(bodyDataBean.blockData.id);
                    sendPingback(i, bodyDataBean.blockData, "36", true);
                }
            }
        }
    }

    @Override
    protected void sendBlockPingback(CHCardBean.PageBodyBean.BlockDataBean blockData, String block, ClickEventBean clickEventData) {

    }

    private void sendPingback(int position, CHCardBean.PageBodyBean.BlockDataBean blockData, String showEvent, boolean setShown) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setBlock("bt_cd_i2i_recommendation");
        builder.setContext(context);
        builder.setFlag("0");
        builder.setContentId(blockData.id);
        builder.setRpage("commend1");
        // rseat is the 1-based position, so the first item reports "1".
        builder.setRseat(String.valueOf(position + 1));
        builder.setFrom("3");
        // setShown marks exposure reports and is false for the click report.
        if (setShown) {
            builder.markShown();
        }
        if (blockData.pingback != null) {
            addCPingbackParams(builder, blockData.pingback);
        }
        if (blockData.uPingBack != null) {
            addUPingbackParams(builder, blockData.uPingBack);
        }
        builder.send(showEvent);
    }
}
