/*
 * Shows a titled row of recommended videos in a horizontal RecyclerView that the user cannot
 * scroll sideways. initView wires a fixed layout manager, a spacing decoration and a
 * RecommendMoreAdapter. setData hands a list to that adapter, and hides the whole view when the
 * list is null or empty. The decoration leaves a gap after every item except position 2.
 * VideoRecommendMoreItem sizes each card to a third of the screen minus two gaps, so three cards
 * fill exactly one row.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.adapter.RecommendMoreAdapter;
import com.iqiyi.agc.videocomponent.model.VideoRecommendBean;

import java.util.List;

public class VideoRecommendMoreView extends FrameLayout {

    Context mContext;
    View rootView;
    TextView title;

    RecyclerView recommendList;
    RecommendMoreAdapter adapter;
    List<VideoRecommendBean> items;

    public VideoRecommendMoreView(@NonNull Context context) {
        this(context, null);
    }

    public VideoRecommendMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecommendMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_video_recommendmore, this);
        initView();
    }

    private void initView(){
        title = rootView.findViewById(R.id.title);
        recommendList = rootView.findViewById(R.id.recommend_list);
        NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recommendList.setLayoutManager(layoutManager);
        recommendList.addItemDecoration(new SpaceItemDecoration2(DensityUtils.dip2px(mContext, 5)));
        adapter = new RecommendMoreAdapter(mContext);
        recommendList.setAdapter(adapter);
    }

    public void setData(List<VideoRecommendBean> items){
        this.items = items;
        // A null or empty list hides the view but leaves the adapter holding its earlier items,
        // because the adapter is only updated for non-empty lists.
        setVisibility((items!=null && items.size() !=0)?VISIBLE:GONE);
        if(items!=null && items.size() !=0) {
            adapter.setVideoRecommends(items);
        }
    }

    class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

        int space;
        public SpaceItemDecoration2(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildLayoutPosition(view);
            // Only the right edge gets space, and position 2, the third card, gets none so the row
            // ends flush. A view with no layout position (-1) still gets the gap.
            outRect.set(0, 0, (position==2)?0:space, 0);
        }
    }

    class NoScrollLayoutManager extends LinearLayoutManager {
        public NoScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollHorizontally() {
            // With horizontal scrolling refused, the row stays fixed, so any cards past the third
            // cannot be brought into view.
            return false;
        }
    }
}
