package com.iqiyi.acg.comic.creader.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.creader.core.recyclerview.PageRecyclerCallback;
import com.iqiyi.dataloader.beans.ReaderItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The older reader's page view: the pages of one episode at a time in a list that the screen puts
 * in its reader layout, page by page (paged comics) or as one strip, down (portrait) or across
 * (landscape). The pages come from the load callback; an episode it has not loaded is asked for
 * and shown when the screen shows it again. A tap on a page shows or hides the tool bar.
 */
public class ReaderCoreView {
    private static final float MAX_SCALE = 2f;
    private static final float SCALE_STEP = 0.5f;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final PageAdapter adapter = new PageAdapter();
    private PageRecyclerCallback loadCallback;
    private ReaderViewCallback callback;
    private String currentSign;
    private int currentIndex = -1;
    private boolean selectionMode;
    private float scale = 1f;

    public ReaderCoreView(Context context, String comicId, FrameLayout container, PageRecyclerCallback loadCallback, boolean paged) {
        this.loadCallback = loadCallback;
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (paged) {
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        position = layoutManager.findFirstVisibleItemPosition();
                    }
                    if (position != RecyclerView.NO_POSITION && position != currentIndex) {
                        ackPage(position);
                    }
                }
            }
        });
        container.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCallback(ReaderViewCallback callback) {
        this.callback = callback;
    }

    public void setLoadCallback(PageRecyclerCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /** Shows the episode's page; an episode not loaded yet is asked for. */
    public void showPage(String sign, int pageIndex) {
        List<ReaderItemData> pages = loadCallback == null ? null : loadCallback.getPages(sign);
        if (pages == null) {
            if (loadCallback != null) {
                loadCallback.loadPages(sign, pageIndex);
            }
            return;
        }
        boolean episodeChanged = !TextUtils.equals(sign, currentSign);
        currentSign = sign;
        adapter.setPages(pages);
        int index = Math.max(0, Math.min(pageIndex, pages.size() - 1));
        layoutManager.scrollToPositionWithOffset(index, 0);
        if (episodeChanged && callback != null && !pages.isEmpty()) {
            ReaderItemData first = pages.get(0);
            callback.onChapterChanged(sign, first.pageCount, first.episodeTitle);
        }
        currentIndex = -1;
        ackPage(index);
    }

    public void scrollToPage(String sign, int pageIndex) {
        if (TextUtils.equals(sign, currentSign) && pageIndex >= 0 && pageIndex < adapter.getItemCount()) {
            recyclerView.smoothScrollToPosition(pageIndex);
        } else {
            showPage(sign, pageIndex);
        }
    }

    /** A move by the tool bar's seek bar: past the episode's ends it stops at its first or last page. */
    public void seekPage(String sign, int pageIndex) {
        showPage(sign, pageIndex);
    }

    private void ackPage(int position) {
        currentIndex = position;
        if (callback != null && currentSign != null) {
            callback.onPageChangeAck(currentSign, position);
            callback.onProgressUpdate(currentSign, position);
        }
    }

    public void setLandscape() {
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
    }

    public void setPortrait() {
        layoutManager.setOrientation(RecyclerView.VERTICAL);
    }

    public void zoomIn() {
        setScale(Math.min(MAX_SCALE, scale + SCALE_STEP));
    }

    public void zoomOut() {
        setScale(Math.max(1f, scale - SCALE_STEP));
    }

    private void setScale(float newScale) {
        boolean wasZoomed = scale > 1f;
        scale = newScale;
        recyclerView.setScaleX(scale);
        recyclerView.setScaleY(scale);
        boolean zoomed = scale > 1f;
        if (zoomed != wasZoomed && callback != null) {
            callback.onSelectionModeChanged(zoomed);
            callback.onFullscreenChanged(zoomed);
        }
    }

    /** In selection mode a tap on a page leaves the tool bar as it is. */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void resume() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A comment published from the reader: this page view has no comment footer to show it in
     * (the footer, CReaderFootViewManager, belongs to the built reader), so it only redraws the pages.
     */
    public void onCommentPublished(String feedId, String content) {
        adapter.notifyDataSetChanged();
    }

    public void onDestroy() {
        recyclerView.setAdapter(null);
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        if (parent != null) {
            parent.removeView(recyclerView);
        }
        callback = null;
    }

    private void onPageTapped() {
        if (!selectionMode && callback != null) {
            callback.hideCatalogAndToolbar();
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        private final List<ReaderItemData> pages = new ArrayList<>();

        void setPages(List<ReaderItemData> newPages) {
            pages.clear();
            pages.addAll(newPages);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(v -> onPageTapped());
            return new PageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            ReaderItemData page = pages.get(position);
            if (page.width > 0 && page.height > 0) {
                holder.image.setAspectRatio(page.width / (float) page.height);
            } else {
                holder.image.setAspectRatio(0.7f);
            }
            holder.image.setImageURI(TextUtils.isEmpty(page.imageUrl) ? null : Uri.parse(page.imageUrl));
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;

        PageHolder(SimpleDraweeView image) {
            super(image);
            this.image = image;
        }
    }
}
