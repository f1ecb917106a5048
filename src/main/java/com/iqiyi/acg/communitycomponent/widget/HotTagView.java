/*
 * A FrameLayout that inflates a layout containing a horizontal RecyclerView and shows a list of
 * tags through HotTagAdapter. Every constructor goes through init, which inflates the layout,
 * finds the RecyclerView and then attaches its layout manager and adapter, so setTags and
 * setOnTagItemClickListener can rely on the adapter existing. setTags hands the list to the
 * adapter and scrolls back to the first tag when there is at least one.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.HotTagAdapter;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.acg.communitycomponent.widget.tag.OnTagClickListener;

import java.util.List;

public class HotTagView extends FrameLayout{

    private Context mContext;

    private RecyclerView tagRecyclerView;

    private HotTagAdapter tagAdapter;

    private OnTagClickListener tagItemClickListener;


    public HotTagView(Context context) {
        super(context);
        init(context,null,0);

    }

    public HotTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public HotTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet,  int defStyleAttr){
        mContext = context;
        inflate(mContext, R.layout.hot_tag_view_layout,this);
        // initViews must find tagRecyclerView before initRecyclerView configures it, otherwise the
        // second call would use a null view.
        initViews();
        initRecyclerView();
    }

    public void setOnTagItemClickListener(OnTagClickListener listener){
        tagItemClickListener = listener;
        // A null listener is not passed on, so the adapter keeps any listener it already had.
        if(tagItemClickListener != null){
            tagAdapter.setOnTagItemClickListener(tagItemClickListener);
        }
    }

    private void initViews(){
        tagRecyclerView = findViewById(R.id.hot_tag_recycler_view);
    }

    private void initRecyclerView(){
        tagRecyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(mContext, RecyclerView.HORIZONTAL,false));
        tagAdapter = new HotTagAdapter(mContext);
        tagRecyclerView.setAdapter(tagAdapter);
    }

    public void setTags(List<FeedTagBean> tags) {
        tagAdapter.setData(tags);
        // Returns to the start so a new tag list is not shown at the previous scroll offset;
        // skipped when the list is empty.
        if(tagAdapter.getItemCount() > 0){
            tagRecyclerView.scrollToPosition(0);
        }
    }
}
