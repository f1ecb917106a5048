/*
 * Wraps another adapter with an optional header and a footer. The header is off and the footer on
 * by default, and the footer shows a progress view while loading and a text view otherwise.
 * Holders of the album view holder classes are bound directly by the wrapped adapter with their
 * payloads, with the position shifted by one when the header is on; all other holders go to
 * HeaderFooterRecyclerAdapter. setLoading and setFooterVisible change the footer state and rebind
 * the last row, which is the footer while it is enabled.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.basewidget.HeaderFooterRecyclerAdapter;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumAddViewHolder;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumDetailItemViewHolder;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumItemViewHolder;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumViewHolder;
import com.iqiyi.acg.publicresources.R;

import java.util.List;

public class AlbumListPagerWrapper extends HeaderFooterRecyclerAdapter {
    private RecyclerView.Adapter mAdapter;
    private boolean footerEnabled = true;
    private boolean loading = true;
    private boolean headerEnabled = false;
    private boolean footerVisible = true;

    public AlbumListPagerWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
        mAdapter = adapter;
    }

    /**
     * The flag only takes effect in updateFooterState on the footer's next bind, and notifying the
     * last position triggers that bind.
     */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setLoading(boolean loading) {
        // XOR is true only when the value changes, so repeated calls with the same state send no
        // notification.
        if (this.loading ^ loading) {
            this.loading = loading;
            if (getItemCount() > 0) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }


    @Override
    public boolean useHeader() {
        return headerEnabled;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View mHeaderView = View.inflate(parent.getContext(), R.layout.runtime_adpter_header, null);
        // The header is as tall as the status bar plus 48 dp converted through dip2px. If the
        // system status_bar_height dimension can't be found, the identifier is 0 and only the 48
        // dp remain.
        int statusBarHeight = 0;
        int resourceId = parent.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = parent.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight + DisplayUtils.dip2px(parent.getContext(), 48));
        mHeaderView.setLayoutParams(params);
        return new HeaderViewHolder(mHeaderView);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public boolean useFooter() {
        return footerEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View mFooterView = View.inflate(parent.getContext(), R.layout.runtime_adapter_footer, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFooterView.setLayoutParams(params);
        return new FooterViewHolder(mFooterView);
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        private View footerView;
        public View progressBar;
        public TextView mTextView;

        public FooterViewHolder(View footerView) {
            super(footerView);
            this.footerView = footerView;
            this.progressBar = footerView.findViewById(R.id.loadMore);
            this.mTextView = (TextView)footerView.findViewById(R.id.footerTextView);
        }
		
		/**
		 * The progress view and the text swap visibility with loading, using INVISIBLE so the
		 * footer keeps its height. A false footerVisible sets the whole footer GONE, so it takes
		 * no space at all.
		 */
		void updateFooterState() {
            this.progressBar.setVisibility(footerEnabled && loading ? View.VISIBLE : View.INVISIBLE);
            this.mTextView.setVisibility(footerEnabled && !loading ? View.VISIBLE : View.INVISIBLE);
            if (footerVisible) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder fVH = (FooterViewHolder)holder;
        fVH.updateFooterState();
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
        // Holders of these four album classes skip the superclass and go straight to the wrapped
        // adapter's three-argument bind. This way payloads such as 3 reach AlbumFeedListAdapter's
        // partial bind.
        boolean isAlbum = (holder instanceof AlbumItemViewHolder) || (holder instanceof AlbumDetailItemViewHolder)
                || (holder instanceof AlbumAddViewHolder)|| (holder instanceof AlbumViewHolder);
        if (mAdapter != null && isAlbum) {
            // When the header is used it takes position 0, so the wrapped adapter's position is i
            // - 1.
            int bindPosition = (useHeader() ? i - 1 : i);
            mAdapter.onBindViewHolder(holder, bindPosition, list);
        } else {
            super.onBindViewHolder(holder, i, list);
        }
    }
}
