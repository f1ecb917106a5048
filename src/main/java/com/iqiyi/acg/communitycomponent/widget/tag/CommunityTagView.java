/*
 * Shows a horizontal, scrollable strip of feed tags plus a look-more text, and forwards clicks on
 * either to one OnTagViewClickListener. Construction inflates the layout, then wires the
 * RecyclerView, its CommunityTagsAdapter and the look-more view. setTags sorts the list and hands
 * it to the adapter. The outer listener is read at click time, so it may be set before or after
 * setTags.
 */
package com.iqiyi.acg.communitycomponent.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommunityTagView extends FrameLayout {
    private RecyclerView recyclerView;
    private CommunityTagsAdapter adapter;
    private TextView lookMoreView;
    private Context context;
    private OnTagViewClickListener listener;

    public CommunityTagView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public CommunityTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CommunityTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        inflate(context, R.layout.community_tag_view_layout, this);

        // Must run after inflate, since both steps look up views in the inflated layout, and
        // setupViews needs recyclerView already found.
        findRecyclerView();
        setupViews();
    }

    private void findRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.tag_recycler_view);
    }

    private void setupViews() {
        //tag的RecyclerView设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CommunityTagsAdapter(context);
        // The adapter only ever calls onTagClick, so this bridge forwards just that to the outer
        // listener; look-more clicks come from lookMoreView instead.
        adapter.setOnTagViewClickListener(new OnTagViewClickListener() {
            @Override
            public void onTagClick(FeedTagBean bean, int position) {
                if(listener != null){
                    listener.onTagClick(bean, position);
                }
            }

            @Override
            public void onLookMoreClick() {

            }
        });
        recyclerView.setAdapter(adapter);

        //查看更多
        lookMoreView = (TextView) findViewById(R.id.tag_look_more);
        lookMoreView.setOnClickListener(v -> {
            if(listener != null){
                listener.onLookMoreClick();
            }
        });
    }

    /**
     * Sorts the caller's list in place and the adapter then keeps that same list by reference.
     * Null is passed through and leaves the strip empty.
     */
    public void setTags(@Nullable List<FeedTagBean> tagBeans){
        if(tagBeans != null){
            Collections.sort(tagBeans, new TagTypeComparator());
        }
        adapter.setData(tagBeans);
    }

    public void setOnTagViewClickListener(OnTagViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnTagViewClickListener{
        void onTagClick(FeedTagBean bean, int position);
        void onLookMoreClick();
    }

    /**
     * Orders tags by descending tag type while treating every type below 2 as equal; since
     * Collections.sort is stable, those keep their input order. Example: types [0, 2, 1, 3] sort
     * to [3, 2, 0, 1].
     */
    private class TagTypeComparator implements Comparator {

        @Override
        public int compare(Object v1, Object v2) {
            FeedTagBean tag1 = (FeedTagBean) v1;
            FeedTagBean tag2 = (FeedTagBean) v2;
            int type1 = tag1.getTagType();
            int type2 = tag2.getTagType();

            if(type1 < 2 && type2 < 2){
                return 0;
            }
            return type2 - type1;
        }
    }
}
