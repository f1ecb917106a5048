/*
 * Shows a nested list of recommendations in one reader item. The constructor builds an
 * InnerRecommendAdapter whose clicks go to the given RecommendClickListener, adds a two-column
 * spacing decoration and sends a behavior pingback. bind then either hides the item or hands the
 * list to the adapter.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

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
import com.iqiyi.acg.comic.creader.core.RecommendClickListener;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class ReadVerticalRecommendViewHolder extends RecyclerView.ViewHolder {

    private InnerRecommendAdapter adapter;
    private RecommendClickListener listener;

    public ReadVerticalRecommendViewHolder(@NonNull View itemView, RecommendClickListener listener) {
        super(itemView);
        this.listener = listener;
        RecyclerView recyclerView = itemView.findViewById(R.id.rv_recommend_read);
        // The third callback argument is dropped, and a click is forwarded only when there is a
        // listener and the bean is non-null.
        adapter = new InnerRecommendAdapter((bean, pageClickFrom, needRepayCode) -> {
            if(this.listener != null && bean != null) {
                this.listener.onClickRecommend(pageClickFrom, bean);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StaggeredItemDecoration(itemView.getContext()));
        // Sent once for each holder created, not once for each bind.
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, "readermg", "500113", "", "");
    }

    public void bind(EpisodeRecommendWrap recommendBeans) {
        // A null wrapper, a null list or an empty list hides the item and leaves the adapter's
        // previous list in place.
        if(recommendBeans == null || recommendBeans.getList() == null || recommendBeans.getList().isEmpty()){
            itemView.setVisibility(View.GONE);
            return;
        }
        // Restores visibility on a recycled holder that an earlier empty bind hid.
        itemView.setVisibility(View.VISIBLE);
        adapter.setList(recommendBeans.getList());
    }

    protected static class StaggeredItemDecoration extends RecyclerView.ItemDecoration {
        private int sideSpacing;
        private int bottomSpacing;
        public StaggeredItemDecoration(Context context) {
            sideSpacing = DisplayUtils.dpToPxSafe(context, 4);
            bottomSpacing = DisplayUtils.dpToPxSafe(context, 8);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The cast assumes the nested list uses a StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // With two spans, each column gives 4 dp toward the other, so the center gap is 8 dp,
            // and every item gets 8 dp below it.
            if(lp.getSpanIndex() % 2 == 0) {
                outRect.set(0, 0, sideSpacing, bottomSpacing);
            } else {
                outRect.set(sideSpacing, 0, 0, bottomSpacing);
            }
        }
    }
}
