/*
 * Wraps a RecyclerView adapter and adds a footer that shows a loading indicator while more pages
 * are expected, plus a header view sized to the status bar. The footer's state lives in the flags
 * showMore, footerEnabled and footerVisible. The setters change a flag and notify the last
 * position; FooterViewHolder2.bind reads the flags when that item is rebound. useFooter and
 * useHeader tell the base adapter which extra rows to add, and the header is off by default.
 */
package com.iqiyi.acg.basewidget;

import com.velreren.baselib.utils.ui.DensityUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.publicresources.R;

/**
 * 用来wrap分页的adapter。支持底部的加载
 */
public class PageWrapper extends HeaderFooterRecyclerAdapter {

    /**
     * footerEnabled and headerEnabled have no setters here, so the footer stays on and the header
     * off unless a subclass overrides useFooter or useHeader.
     */
    private boolean footerEnabled = true;
    private boolean showMore = true;
    private boolean headerEnabled = false;
    private boolean footerVisible = true;

    public PageWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewHolder, int position) {
        FooterViewHolder2 footerViewHolder = (FooterViewHolder2) viewHolder;
        footerViewHolder.bind();
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer view is built in code rather than inflated, and FooterViewHolder2 relies on
        // it being a CommentFooterView.
        return new FooterViewHolder2(new CommentFooterView(parent.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View headerView = View.inflate(parent.getContext(), R.layout.runtime_adpter_header, null);
        // Looks up the platform status bar height; getIdentifier returns 0 when the resource is
        // absent, which leaves height at 0.
        int resourceId = parent.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = parent.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        // The header height is the status bar plus 48dp. For example, a 72px status bar at density
        // 3 gives 72 + 144 = 216px.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + DensityUtils.dp2px(parent.getContext(), 48.0F)));
        return new HeaderViewHolder(headerView);
    }

    public void setShowMore(boolean showMore) {
        // XOR skips the notify when the value is unchanged, which avoids redundant rebinds.
        if (this.showMore ^ showMore) {
            this.showMore = showMore;
            // Notifies only the last position, where bind() re-reads the flags; this is skipped
            // when the list is empty.
            if (getItemCount() > 0) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    /** Same as {@link #setShowMore(boolean)}: the footer tells whether more pages come. */
    public void setHasMore(boolean hasMore) {
        setShowMore(hasMore);
    }

    /** Same as {@link #setShowMore(boolean)}. */
    public void setLoadMoreEnabled(boolean enabled) {
        setShowMore(enabled);
    }

    /** Same as {@link #setShowMore(boolean)}. */
    public void setLoadMoreVisible(boolean visible) {
        setShowMore(visible);
    }

    /** Same as {@link #setShowMore(boolean)}. */
    public void setLoadingVisible(boolean visible) {
        setShowMore(visible);
    }

    @Override
    public boolean useFooter() {
        return footerEnabled;
    }

    @Override
    public boolean useHeader() {
        return headerEnabled;
    }

    public void setFooterVisible(boolean visible) {
        // Unlike setShowMore, this always notifies, even when the visibility is unchanged.
        footerVisible = visible;
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder2 extends RecyclerView.ViewHolder {

        private CommentFooterView footerView;

        public FooterViewHolder2(CommentFooterView holderView) {
            super(holderView);
            footerView = holderView;
        }

        void bind() {
            // The loading indicator shows only when the footer is enabled and more pages are
            // expected.
            footerView.setLoading(footerEnabled && showMore);
            if (footerVisible) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden footer takes up no space.
                footerView.setVisibility(View.GONE);
            }
        }
    }
}
