/*
 * A self-contained section that shows related-video beans in a vertical RecyclerView, with a title
 * and a footer text. All constructors end in the three-argument one, which inflates the layout
 * into this frame and binds the views. setData hides the whole section when the list is null or
 * empty; otherwise it shows the section and hands the list to the adapter. setHasMore controls
 * only the footer.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.RelatedVideosAdapter;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import java.util.List;

/**
 * 相关视频视图
 */

public class RelatedVideosView extends FrameLayout {

    RecyclerView recommendList;
    List<RelatedVideosBean> videoList;
    RelatedVideosAdapter adapter;
    Context mContext;
    TextView footerTextView;
    TextView title;

    View contentView;

    public RelatedVideosView(@NonNull Context context) {
        // The chained constructors all reach the three-argument one, so the layout is inflated
        // exactly once per instance.
        this(context, null);
    }

    public RelatedVideosView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedVideosView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        // Because a root is passed, the layout is attached to this frame and inflate returns the
        // root, so contentView is this view itself.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_video_recommendmore, this);

        initView();
    }

    private void initView() {

        footerTextView = contentView.findViewById(R.id.footerTextView);

        title = contentView.findViewById(R.id.title);

        recommendList = contentView.findViewById(R.id.recommend_list);
        // The list runs vertically. The override stops vertical scrolling, so scrolling is left
        // to the parent.
        NonScrollLinearLayoutManager layoutManager = new NonScrollLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recommendList.setLayoutManager(layoutManager);
        adapter = new RelatedVideosAdapter(mContext);
        recommendList.setAdapter(adapter);
    }

    public void setData(List<RelatedVideosBean> recommtndVideoList) {
        videoList = recommtndVideoList;

        // For example, null gives false, an empty list gives false, and a list of three gives
        // true.
        boolean hasData = (videoList != null && videoList.size() != 0);

        setVisibility(hasData ? View.VISIBLE : View.GONE);

        // On null or empty data the adapter is not updated, so it keeps its previous items while
        // the view is hidden.
        if(!(videoList == null || videoList.size() == 0)){
            adapter.updateData(videoList);
        }
    }

    public void setHasMore(boolean hasMore) {
        // The logic is inverted: the footer is visible only when there is no more data to load.
        footerTextView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
    }


    /**
     * An inner, non-static class used only by initView. Returning false from canScrollVertically
     * means the RecyclerView never scrolls vertically on its own.
     */
    class NonScrollLinearLayoutManager extends LinearLayoutManager {
        public NonScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
