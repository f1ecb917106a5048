/*
 * Shows a row of recommended posts in a RecyclerView under a "more" label, and reports item taps,
 * exposures and label taps to one MoreRecommendListener. The constructor inflates the layout,
 * which must supply a LinearLayoutManager because it is cast and kept for visibility queries. It
 * then adds two spacing decorations, the adapter and the listeners. Exposure is reported by
 * notifyVisibleItems, which runs on each scroll callback and can also be called directly; setData
 * replaces the adapter list only for non-empty input.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.MoreRecommendDetailAdapter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class MoreRecommendItemView extends LinearLayout {
    private MoreRecommendListener listener;
    private RecyclerView recyclerView;
    private TextView moreTextView;
    private LinearLayoutManager layoutManager;
    private MoreRecommendDetailAdapter adapter;

    public MoreRecommendItemView(@NonNull Context context) {
        this(context, null);
    }

    public MoreRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_longfeed_detail_more_recommend,
                this, true);
        setOrientation(VERTICAL);
        initViews();
    }

    void initViews() {
        moreTextView = findViewById(R.id.tv_more_recommend);
        recyclerView = findViewById(R.id.rv_more_recommend);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.ItemDecoration mSpaceItemDecoration1 = new SpaceItemDecoration(
                0, DisplayUtils.dpToPxSafe(getContext(), 10f/*dp*/), 2);
        RecyclerView.ItemDecoration mSpaceItemDecoration2 = new SpaceItemDecoration(
                0, DisplayUtils.dpToPxSafe(getContext(), 6f/*dp*/), 3);
        recyclerView.addItemDecoration(mSpaceItemDecoration1);
        recyclerView.addItemDecoration(mSpaceItemDecoration2);
        adapter = new MoreRecommendDetailAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                notifyVisibleItems();
            }
        });
        // Taps do nothing until setListener has been called, or when the adapter has no item at
        // that position.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view,  pos)-> {
            if (listener == null) {
                return;
            }
            FeedModel feedModel = adapter.getItem(pos);
            if (feedModel == null) {
                return;
            }
            listener.onItemClick(feedModel, pos);
        });
        moreTextView.setOnClickListener(v-> {
            if (listener != null) {
                listener.onMoreClick2();
            }
        });

    }

    /**
     * Reports each item from the first to the last visible position whose child view has any part
     * on screen according to getGlobalVisibleRect. Because this runs on every scroll callback, the
     * same item is reported again and again while it stays visible. It returns early when there
     * are no visible positions, such as with an empty list.
     */
    public void notifyVisibleItems() {
        if (adapter == null) {
            return;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return;
        }

        Rect rect = new Rect();
        for (int i = first; i <= last; i++) {
            FeedModel feedModel = adapter.getItem(i);
            if (feedModel == null) {
                continue;
            }
            // The child index is taken as the offset from the first visible position: position 5
            // with first 3 reads child 2.
            View view = layoutManager.getChildAt(i - first);
            if (view != null && view.getGlobalVisibleRect(rect)) {
                if (listener != null) {
                    listener.onItemExposed(feedModel, i);
                }
            }
        }
    }

    /**
     * Null or empty lists are ignored, so the items already shown stay in place.
     */
    public void setData(List<FeedModel> modelList) {
        if (CollectionUtils.isEmpty(modelList)) {
            return;
        }
        adapter.setList(modelList);
    }

    /**
     * The guide played when the row first shows (its caller plays it once): the list slides a
     * little to the left and back, to show that it scrolls sideways.
     */
    public void playGuideAnimation() {
        // At density 3 the list moves 120px to the left and back over 800ms.
        float offset = DisplayUtils.dpToPxSafe(getContext(), 40f/*dp*/);
        ObjectAnimator guide = ObjectAnimator.ofFloat(recyclerView, View.TRANSLATION_X, 0f, -offset, 0f);
        guide.setDuration(800);
        guide.start();
    }

    /**
     * Replaces any previous listener; null turns off all callbacks, since each one checks for it.
     */
    public void setListener(MoreRecommendListener listener2) {
        listener = listener2;
    }

    public interface MoreRecommendListener {
        void onItemClick(FeedModel feedModel, int position);
        void onItemExposed(FeedModel feedModel, int position);
        void onMoreClick2();
    }
}
