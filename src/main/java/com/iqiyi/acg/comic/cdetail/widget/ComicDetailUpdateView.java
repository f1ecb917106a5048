/*
 * Shows a comic's serialization state, an update-status text and a horizontal chapter preview
 * strip on the detail page. Detail data drives the status texts and the catalog button. Catalog
 * data and the reading-progress array both feed findEpisodeIndex, which locates the current
 * episode so the adapter can mark it and the strip can scroll to it. Because either may arrive
 * first, setCatalogData and restoreProgress each recompute the index from the stored values.
 * Nothing is highlighted until both have arrived and the episode is found. The catalog-button
 * listener is cleared when the view detaches.
 */
package com.iqiyi.acg.comic.cdetail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.adapter.CDCatalogPreviewAdapter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.AppUserUtils;

import java.util.List;

public class ComicDetailUpdateView extends LinearLayout {
    LinearLayout updateStatusLayout;

    TextView serializeStatusView;
    TextView showCatalogTv;
    View showCatalogBtn;
    RecyclerView previewList;
    private LinearLayoutManagerWorkaround layoutManager;

    private CatalogBlockListener callback;
    private ComicCatalog catalog;
    private CDCatalogPreviewAdapter previewAdapter;

    private ComicDetailNBean detailData;
    private String currentEpisodeId;
    private int currentIndex;

    public ComicDetailUpdateView(Context context) {
        this(context, null);
    }

    public ComicDetailUpdateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicDetailUpdateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_comic_detail_update, this, true);
        updateStatusLayout = findViewById(R.id.updateStatusLayout);
        serializeStatusView = findViewById(R.id.comicSerializeStatus);
        showCatalogBtn = findViewById(R.id.showCatalogBtn);
        showCatalogTv = findViewById(R.id.showCatalogTv);
        previewList = findViewById(R.id.updateCatalogPreviewList);
        // Nested scrolling is disabled, so horizontal drags on the strip are not dispatched as
        // nested scrolls to a scrolling parent.
        previewList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManagerWorkaround(context, LinearLayoutManager.HORIZONTAL, false);
        previewList.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(0,
                DisplayUtils.dpToPxSafe(context, 12.0F),
                2);
        previewList.addItemDecoration(decoration);
        SpaceItemDecoration decoration2 = new SpaceItemDecoration(0,
                DisplayUtils.dpToPxSafe(context, 6.0F),
                3);
        previewList.addItemDecoration(decoration2);

        previewAdapter = new CDCatalogPreviewAdapter();
        // Preview taps are wired only when the hosting context implements PreviewClickListener;
        // otherwise no click listener is set here.
        if (context instanceof CDCatalogPreviewAdapter.PreviewClickListener) {
            previewAdapter.setClickListener((CDCatalogPreviewAdapter.PreviewClickListener) context);
        }
        previewList.setAdapter(previewAdapter);
    }


    /**
     * The target is clamped to 0..7: index 12 scrolls to 7, and -1 scrolls to 0, with a 16dp
     * offset. The scroll is posted, so it runs from the view's message queue after the adapter
     * update that precedes each call.
     */
    private void scrollToPosition(int currentIndex) {
        if (layoutManager == null) {
            return;
        }
        //目标位置限制在0到7之间
        this.post(() ->
                layoutManager.scrollToPositionWithOffset(Math.min(Math.max(currentIndex, 0), 7), DisplayUtils.dpToPxSafe(AppGlobals.appContext, 16.0F))
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, catalog-button taps reach no listener until setComicDetailCallback is
        // called again.
        callback = null;
    }

    /**
     * The adapter receives the list before the index is recomputed with the previously stored
     * episode id. If no id is stored yet, or it is not in this catalog, the index is -1 and no
     * highlight or scroll happens.
     */
    public void setCatalogData(ComicCatalog catalog) {
        this.catalog = catalog;
        if (previewAdapter != null) {
            previewAdapter.setCatalogList(catalog);
        }

        currentIndex = findEpisodeIndex(currentEpisodeId);

        if (previewAdapter != null && currentIndex >= 0) {
            previewAdapter.refreshProgress(currentIndex, currentEpisodeId);
            scrollToPosition(currentIndex);
        }
    }

    public void setComicDetailCallback(CatalogBlockListener detailCallback) {
        this.callback = detailCallback;
    }

    public void setDetailData(ComicDetailNBean detailData) {
        this.detailData = detailData;
        bindDetail();
    }

    public void setHistoryList(List<String> historyList) {
        if (previewAdapter != null) {
            previewAdapter.setHistoryList(historyList);
        }
    }

    /**
     * A null bean leaves the previous texts in place. The button listener reads callback at click
     * time, so a callback set later still receives taps. serializeStatus 1 shows the finished
     * text; any other value shows the ongoing text.
     */
    private void bindDetail() {
        if (detailData == null) {
            return;
        }
        showCatalogBtn.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCatalogBlockClick();
            }
        });

        if (detailData.serializeStatus == 1) {
            serializeStatusView.setText("已完结");
        } else {
            serializeStatusView.setText("连载中");
        }

        showCatalogTv.setText(AppUserUtils.getUpdateStatusText(detailData));
    }

    /**
     * The array must have exactly four elements or it is ignored, and only element 0, the episode
     * id, is used. The id is stored even when no catalog is present, so a later setCatalogData can
     * locate it. Any exception is printed and swallowed.
     */
    public void restoreProgress(String[] progress) {
        if (progress == null || progress.length != 4) {
            return;
        }
        try {
            this.currentEpisodeId = progress[0];
            currentIndex = findEpisodeIndex(currentEpisodeId);
            if (previewAdapter != null && currentIndex >= 0) {
                previewAdapter.refreshProgress(currentIndex, currentEpisodeId);
                scrollToPosition(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that does not stop at the first hit, so the last match wins. For ids [a, b, a]
     * and "a", the result is 2. Null items are skipped. The result is -1 for an empty id, a
     * missing catalog, an empty list or no match.
     */
    private int findEpisodeIndex(String currentEpisodeId) {
        int currentIndex = -1;
        if (TextUtils.isEmpty(currentEpisodeId) || TextUtils.isEmpty(currentEpisodeId)) {
            return currentIndex;
        }
        if (catalog != null && !CollectionUtils.isEmpty(catalog.episodeItemList)) {
            for (int index = 0; index < catalog.episodeItemList.size(); index++) {
                EpisodeItem item = catalog.episodeItemList.get(index);
                if (item != null && TextUtils.equals(item.episodeId, currentEpisodeId)) {
                    currentIndex = index;
                }
            }

        }
        return currentIndex;
    }

    /**
     * Fired when the show-catalog button is tapped.
     */
    public interface CatalogBlockListener {
        void onCatalogBlockClick();
    }
}
