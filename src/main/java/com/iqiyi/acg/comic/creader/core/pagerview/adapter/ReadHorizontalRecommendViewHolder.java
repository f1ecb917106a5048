/*
 * Shows the recommendation page of the horizontal reader: a back button and a grid of recommended
 * comics. Taps on grid items go to ReaderPage.onClickRecommend, and the back button asks the
 * reader to finish. The nested item decoration spaces the two-column staggered grid.
 */
package com.iqiyi.acg.comic.creader.core.pagerview.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.InnerRecommendAdapter;
import com.iqiyi.acg.comic.creader.core.bean.EpisodeRecommendWrap;
import com.iqiyi.acg.comic.creader.core.ReaderPage;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class ReadHorizontalRecommendViewHolder extends RecyclerView.ViewHolder {

    private InnerRecommendAdapter recommendAdapter;
    private ReaderPage readerCallback;

    public ReadHorizontalRecommendViewHolder(@NonNull View itemView, final ReaderPage readerCallback) {
        super(itemView);
        this.readerCallback = readerCallback;

        View backView = itemView.findViewById(R.id.iv_back_recommend_horizontal);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readerCallback != null) {
                    readerCallback.finish();
                }
            }
        });

        RecyclerView recyclerView = itemView.findViewById(R.id.rv_recommend_read);

        // Clicks with a null bean are dropped. The isLikeClicked flag is not used, so every
        // accepted tap is reported the same way.
        recommendAdapter = new InnerRecommendAdapter((bean, position, isLikeClicked) -> {
            if (readerCallback != null && bean != null) {
                readerCallback.onClickRecommend(position, bean);
            }
        });
        recyclerView.setAdapter(recommendAdapter);
        recyclerView.addItemDecoration(new StaggeredItemDecoration(itemView.getContext()));

        // Sent from the constructor, so it fires once per created holder, not on every bind.
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.rpageValue,
                "readermg", "500113",
                "", "");
    }

    /**
     * Hides the whole item when there is no wrap, no list or an empty list. Otherwise the adapter
     * receives the new list.
     */
    public void bindData(EpisodeRecommendWrap recommendWrap) {
        if (recommendWrap == null || recommendWrap.getList() == null || recommendWrap.getList().isEmpty()) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            recommendAdapter.setList(recommendWrap.getList());
        }

    }

    /**
     * Splits the gap between two columns: 4 dp from the left item plus 4 dp from the right item
     * make an 8 dp gutter. Every item gets 8 dp below it.
     */
    protected static class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

        private int sideSpacing;
        private int bottomSpacing;

        public StaggeredItemDecoration(Context context) {
            sideSpacing = DisplayUtils.dpToPxSafe(context, 4.0F);
            bottomSpacing = DisplayUtils.dpToPxSafe(context, 8.0F);
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Requires the RecyclerView to use a StaggeredGridLayoutManager. Any other layout
            // manager makes this cast throw ClassCastException.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int currentIndex = layoutParams.getSpanIndex();
            // The span index, not the adapter position, decides the side, because a staggered grid
            // can place consecutive items in either column. Even spans count as the left column.
            if (currentIndex % 2 == 0) {//左边
                outRect.set(0, 0, sideSpacing, bottomSpacing);
            } else {//右边
                outRect.set(sideSpacing, 0, 0, bottomSpacing) ;
            }
        }
    }

}
