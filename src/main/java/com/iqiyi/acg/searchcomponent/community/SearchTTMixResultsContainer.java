/*
 * Shows keyword search results as a vertical RecyclerView with an empty-state view in one inflated
 * layout, and forwards item taps to a listener set from outside. setContent picks among three
 * states: both views hidden, the empty view alone, or the list filled with the results and the
 * input text. The nested FullyLinearLayoutManager sizes a list to its content by measuring every
 * item and turns off vertical scrolling.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.ArrayList;

public class SearchTTMixResultsContainer extends FrameLayout {
    private RecyclerView recyclerView;
    private View emptyView;
    private SearchTTResultAdapter adapter;

    /**
     * May be null; taps are dropped until a listener is set.
     */
    private OnResultClickListener clickListener;

    public interface OnResultClickListener {
        void onItemClick(int pos, SearchResultTTData.Bean usefulBean);
    }

    public SearchTTMixResultsContainer(@NonNull Context context) {
        this(context, null);
    }

    public SearchTTMixResultsContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTTMixResultsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTTMixResultsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_tt_topics_mix_results_view, this, true);

        recyclerView = findViewById(R.id.search_tt_results);
        emptyView = findViewById(R.id.search_tt_results_empty);

        // The adapter gets a fixed forwarding listener, so setOnClickCallback can be called or
        // replaced at any time and takes effect on the next tap.
        adapter = new SearchTTResultAdapter(getContext(), new OnResultClickListener() {
            @Override
            public void onItemClick(int pos, SearchResultTTData.Bean usefulBean) {
                if (clickListener != null) {
                    clickListener.onItemClick(pos, usefulBean);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // Keeps the list out of nested scrolling with any scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);


        recyclerView.setAdapter(adapter);
    }

    public void setOnClickCallback(OnResultClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContent(SearchResultTTData result, String inputText) {
        // A null result or list hides both views and empties the adapter, so no old rows stay
        // behind.
        if (result == null || result.result == null) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            adapter.setDataList(new ArrayList<SearchResultTTData.Bean>());
            return;
        }

        // A list that is present but empty, as after the presenter's null-to-empty replacement,
        // shows the empty view instead.
        if (result.result.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            adapter.setDataList(new ArrayList<SearchResultTTData.Bean>());
            return;
        }

        emptyView.setVisibility(View.GONE);

        recyclerView.setVisibility(View.VISIBLE);

        adapter.setDataList(result.result);
        // The input text is passed only when there are results to show.
        adapter.setInputText(inputText);
    }

    /**
     * Sizes to content: vertically, height is the sum of item heights plus vertical margins and
     * width is the first item's; horizontally, widths add up and height is the first item's. An
     * EXACTLY spec overrides the sum; rows of 40, 40 and 60 px under AT_MOST give a height of 140.
     */
    public class FullyLinearLayoutManager extends LinearLayoutManagerWorkaround {
        private String TAG;
        // 记录子项View测量后的宽高
        private int[] childSize = new int[2];

        protected FullyLinearLayoutManager() {
            super(null);
        }

        /**
         * 测量RecyclerView子项View的宽高
         * @param recycler
         * @param position
         */
        private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                  int heightSpec, int[] dimensions) {
            // Builds each child spec from the parent spec less padding and the child's own width
            // or height, measures the view, stores size plus margins, then returns the view to the
            // recycler for reuse. On an exception dimensions keep the previous item's values.
            try {
                View view;
                // 获取子项View
                try {
                    view = recycler.getViewForPosition(position);
                    if (view != null) {
                        // 可以得到该view的layoutParams对象，可以通过该对象拿到设置的宽高信息
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

                        // 构造子项view的widthSpec
                        int widthSpec0 = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + 0, layoutParams.width);
                        // 构造子项view的heightSpec
                        int heightSpec0 = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + 0, layoutParams.height);
                        // 重点，测量子项View的宽高
                        view.measure(widthSpec0, heightSpec0);

                        // 将测量后的宽高赋值给dimensions数组
                        // layoutParams.leftMargin 和 rightMargin是设置上去的外边距
                        dimensions[0] = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                        dimensions[1] = view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;

                        // 回收该view，目的是可以复用
                        recycler.recycleView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
            }
        }


        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // 获取模式，是精准模式、至多模式还是不确定模式
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            // 获取大小
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);

            Log.i(TAG, "onMeasure called. \n" +
                    "widthMode " + widthMode + " \n" +
                    "heightMode " + heightSpec + " \n" +
                    "widthSize " + widthSize + " \n" +
                    "heightSize " + heightSize + " \n" +
                    "getItemCount() " + getItemCount());
            // RecyclerView高度
            int height = 0;
            // RecyclerView宽度
            int width = 0;

            // Runs once per adapter item, so cost grows with item count; with zero items the size
            // stays 0 unless the spec is EXACTLY.
            for (int i = 0; i < getItemCount(); i++) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
                // 判断RecyclerView的方向（水平还是垂直）
                if (getOrientation() == RecyclerView.HORIZONTAL) {
                    // 水平布局
                    // 宽度要累加
                    width += childSize[0];
                    // 水平布局的时候高度考虑第一个元素的高度即可
                    if (i == 0) {
                        height = childSize[1];

                    }
                } else {
                    // 垂直布局
                    // 高度要累加
                    height += childSize[1];
                    // 垂直布局的时候宽度考虑第一个元素的宽度即可
                    if (i == 0) {
                        width = childSize[0];
                    }
                }
            }
            // 设置包括子项元素的布局大小
            setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
                    heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
        }

        @Override
        public boolean canScrollVertically() {
            // The list never scrolls vertically itself; its parent must show its full height.
            return false;
        }
    }
}
