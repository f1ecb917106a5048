/*
 * A vertical panel that lists related recommendations in a RecyclerView. It forwards item clicks
 * to a callback and sends click and exposure pingbacks. Exposure is tracked as the range of
 * visible item positions: each scroll sends show pingbacks only for positions that were not in the
 * previous range, while refreshExposure resends the whole visible range. Padding follows the
 * visible status and navigation bars. The adapter is created in the constructor, so setRecommends
 * can be called as soon as the view exists.
 */
package com.iqiyi.acg.comic.creader.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import android.util.Range;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import java.util.List;

public class CReaderRightSlideRecommendView extends LinearLayout {

    private RecyclerView recyclerView;
    private CReaderSlideRecommendAdapter adapter;

    /**
     * Visible positions last reported. It stays null until the first report, which then covers the
     * full range.
     */
    private Range<Integer> lastRange = null;

    public CReaderRightSlideRecommendView(Context context) {
        this(context, null);
    }

    public void setRecommends(List<RelatedRecommendBean> recommends) {
        adapter.setData(recommends);
    }

    private ItemClickCallback clickCallback;
    public void setSlideRecommendClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public CReaderRightSlideRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.comic_view_recommend_for_reader, this, true);
        recyclerView = (RecyclerView)findViewById(R.id.rv_recommend_reader);
        adapter = new CReaderSlideRecommendAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                1,
                DensityUtils.dpToPx(context, 15),
                3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                1,
                DensityUtils.dpToPx(context, 15),
                2));
        // Looks up the bean at the clicked position and ignores positions without one. It passes
        // the bean and the raw position to the callback, but the pingback receives position + 1, a
        // 1-based rank.
        RecyclerViewUtils
                .setOnItemClickListener(recyclerView, (v, position) -> {
                    if (adapter == null) {
                        return;
                    }
                    RelatedRecommendBean bean = adapter.getBeanByPosition(position);
                    if (bean == null) {
                        return;
                    }
                    if (clickCallback != null) {
                        // 回调透传
                        clickCallback.onItemClick(bean, position);
                    }
                    CReaderPingbacker
                            .sendBabelReaderSlideRecommendClickPingback(
                                    "readermg_i2i_list",
                                    "bt_rmi2i_list",
                                    "0",
                                    position + 1,
                                    bean
                            );
        });
        // Every scroll step goes through the range diff, so a scroll that keeps the same items
        // visible sends nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onVisibleRangeChanged(false);
            }
        });

        // Captured once, so each insets pass builds on the original padding instead of on padding
        // that earlier passes already changed. For example, top padding 10 with a 24px status bar
        // gives 34 on every pass, not 58 on the second.
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // 保留原始上下内边距, 并加上可见的状态栏 / 导航栏高度
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            // A hidden bar adds nothing, so its inset is not reserved as padding.
            boolean statusBarVisible = insets.isVisible(WindowInsetsCompat.Type.statusBars());
            boolean navigationBarVisible = insets.isVisible(WindowInsetsCompat.Type.navigationBars());
            view.setPadding(view.getPaddingLeft(),
                    paddingTop + (statusBarVisible ? insets.getInsets(WindowInsetsCompat.Type.statusBars()).top : 0),
                    view.getPaddingRight(),
                    paddingBottom + (navigationBarVisible ? insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom : 0));
            // Returned unchanged, so the insets are passed on as received.
            return insets;
        });
    }

    public CReaderRightSlideRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initView(context);
    }

    /**
     * Works only with a LinearLayoutManager; other layout managers send nothing. A position of -1
     * means nothing is visible, so it returns without updating lastRange. For example, if
     * lastRange is [0,3] and the list is now at [2,5], show pingbacks go only to positions 4 and
     * 5, and [2,5] becomes lastRange.
     */
    private synchronized void onVisibleRangeChanged(boolean forceRefresh) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int start = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int end = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (start <= -1 || end <= -1) {
                return;
            }
            Range<Integer> currentRange = Range.create(start, end);
            if (lastRange == null || forceRefresh) {
                sendShowPingbacks(null, currentRange);
            } else {
                sendShowPingbacks(lastRange, currentRange);
            }
            lastRange = currentRange;
        }
    }

    /**
     * Returns at the first index past the end of the list, since every later index is out of range
     * too. Null beans are skipped but do not end the loop. Pingback positions are 1-based.
     */
    private void sendShowPingbacks(Range<Integer> from, Range<Integer> to) {
        if (adapter == null) {
            return;
        }
        List<RelatedRecommendBean> recommendBeans = adapter.getRelatedRecommendBeans();
        if (CollectionUtils.isEmpty(recommendBeans)) {
            return;
        }
        for (int i = to.getLower(); i <= to.getUpper(); i++) {
            if (from != null && from.contains(i)) {
                // 已在上次区间显示过, 跳过
                continue;
            }
            if (recommendBeans.size() <= i) {
                return;
            }
            RelatedRecommendBean bean = recommendBeans.get(i);
            if (bean == null) {
                continue;
            }
            CReaderPingbacker
                    .sendBabelReaderSlideRecommendShowPingback(
                            "readermg_i2i_list",
                            "bt_rmi2i_list",
                            "0",
                            i + 1,
                            bean
                    );
        }
    }

    /**
     * Sends show pingbacks for every visible item regardless of what was reported before, and
     * resets lastRange to the current range.
     */
    public void refreshExposure() {
        onVisibleRangeChanged(true);
    }

    public interface ItemClickCallback {
        void onItemClick(RelatedRecommendBean bean, int position);
    }
}
