/*
 * Shows a horizontal strip of recommended circles inside one feed row. Item taps from the nested
 * adapter come back through onItemClick and are forwarded to the CircleListener together with
 * their position. The "check all" view calls onCheckMoreClick. Taps do nothing until setListener
 * has supplied a listener.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.circle.RecommendCircleItemDecoration;
import com.iqiyi.acg.communitycomponent.widget.RecommendCircleVoAdapter;
import com.iqiyi.acg.communitycomponent.widget.RecommendCircleVoItemView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.List;

public class RecommendCircleVoListViewHolder extends RecyclerView.ViewHolder implements RecommendCircleVoItemView.OnItemClickListener{
    private int viewType;
    private RecyclerView recyclerView;
    private RecommendCircleVoAdapter adapter;
    private View checkAllView;
    /**
     * Null until setListener is called; both click paths check it before use.
     */
    private CircleListener listener;

    private LinearLayoutManager linearLayoutManager;

    public RecommendCircleVoListViewHolder(View itemView, int type) {
        super(itemView);

        this.viewType = type;

        recyclerView = itemView.findViewById(R.id.recommend_circle_list_recycle_view);
        linearLayoutManager = new LinearLayoutManagerWorkaround(itemView.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.addItemDecoration(new RecommendCircleItemDecoration());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The holder registers itself as the item listener, so taps in the strip arrive at
        // onItemClick.
        adapter = new RecommendCircleVoAdapter(viewType);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        checkAllView = itemView.findViewById(R.id.tv_check_all);
        checkAllView.setOnClickListener(v->{
            if (listener != null) {
                listener.onCheckMoreClick();
            }
        });
    }

    public void setPingbackListener(FeedItemActionListener listener) {
    }

    /**
     * A null or empty list returns at once. Otherwise the circles are added and the strip goes
     * back to position 0.
     */
    public void addCircles(List<CircleVo> circleBeans) {
        if (CollectionUtils.isEmpty(circleBeans)) return;

        adapter.addData(circleBeans);
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setListener(@NonNull CircleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(CircleVo circleBean, int position) {
        if (listener != null) {
            listener.onRecommendCircleItemClick(circleBean, position);
        }
    }

    /**
     * Passes the circle id and position to the adapter so that it can update that circle's shown
     * status.
     */
    public void notifyCircleStatusChanged(long circleId, int position) {
        if (adapter != null) {
            adapter.notifyCircleStatusChanged(circleId, position);
        }
    }

    /**
     * Callbacks the parent supplies: one for the "check all" tap and one for a tap on a single
     * circle.
     */
    public interface CircleListener {
        void onCheckMoreClick();
        void onRecommendCircleItemClick(CircleVo circleBean, int position);
    }
}
