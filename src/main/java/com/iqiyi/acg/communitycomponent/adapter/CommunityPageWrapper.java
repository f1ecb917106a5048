/*
 * Wraps a RecyclerView adapter in PageWrapper and sends binds for feed, recommend and
 * interested-user holders straight to the wrapped adapter. The payload list goes along, so partial
 * refreshes still reach that adapter's payload branch. All other holders bind through PageWrapper.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.InterestedUserViewHolder;

import java.util.List;

public class CommunityPageWrapper extends PageWrapper {
    private RecyclerView.Adapter mAdapter;

    public CommunityPageWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
        mAdapter = adapter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if(mAdapter != null && ( holder instanceof FeedItemViewHolder || holder instanceof RecommendItemViewHolder
                || holder instanceof InterestedUserViewHolder) ) {
            // With useHeader() true the header takes wrapper position 0, so wrapper position 5
            // maps to adapter row 4.
            mAdapter.onBindViewHolder(holder, position - (useHeader() ? 1 : 0), payloads);
        }else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /** The footer's "no more" state: the opposite of {@link #setHasMore(boolean)}. */
    public void setNoMore(boolean noMore) {
        setHasMore(!noMore);
    }
}
