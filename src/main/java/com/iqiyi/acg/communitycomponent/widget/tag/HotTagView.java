/*
 * A compound view that inflates its own layout, finds the RecyclerView in it, and shows tags in a
 * four-column grid with spacing between cells. Construction already builds the adapter, so setTags
 * and setOnTagItemClickListener can be called any time afterwards; both only forward to the
 * adapter.
 */
package com.iqiyi.acg.communitycomponent.widget.tag;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.communitycomponent.adapter.HotTagAdapter;
import com.iqiyi.acg.communitycomponent.widget.GridSpaceDecoration;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.List;

public class HotTagView extends FrameLayout {
    private Context context;
    private RecyclerView recyclerView;
    private HotTagAdapter adapter;

    private OnTagClickListener tagItemClickListener;

    public HotTagView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public HotTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public HotTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        // Passing this as the root attaches the inflated layout to this view, and findViews must
        // come after it because the RecyclerView exists only once inflated.
        inflate(this.context, R.layout.view_hot_tag, this);

        findViews();

        setupRecyclerView();
    }

    public void setOnTagItemClickListener(OnTagClickListener listener) {
        this.tagItemClickListener = listener;
        // A null listener is stored but not passed on, so the adapter keeps whatever listener it
        // was given before.
        if (tagItemClickListener != null) {
            adapter.setOnTagItemClickListener(tagItemClickListener);
        }
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.hot_tag_recycler_view);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(context, 4));
        // The 16 dp and 14 dp gaps are converted to pixels for the current screen density before
        // they reach the decoration.
        recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtils.dip2px(context, 16.0F), DensityUtils.dip2px(context, 14.0F), 0, 0));
        adapter = new HotTagAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hands the list to the adapter as is; this method checks nothing, and each call replaces what
     * the grid shows.
     */
    public void setTags(List<FeedTagBean> list) {
        adapter.setData(list);
    }

}
