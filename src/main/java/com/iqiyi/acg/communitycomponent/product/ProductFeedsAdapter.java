/*
 * Feed list adapter for the product feeds block that limits how many rows show, based on feeds
 * added from cache. appendDataFromCache records each new feed id before delegating to the base
 * adapter, and removeFeedId and replaceFeedId edit that id list. getItemCount caps the rows at the
 * recorded ids plus three. Every row is a FeedItemViewHolder bound with the base adapter's
 * listeners and flags.
 */
package com.iqiyi.acg.communitycomponent.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListAdapter;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductFeedsAdapter extends BaseFeedListAdapter {

    /**
     * Ids of feeds appended from cache; the list is wrapped as synchronized, so single calls on it
     * are thread-safe.
     */
    private List<Long> feedIds = Collections.synchronizedList(new ArrayList<>());

    public ProductFeedsAdapter(Context context) {
        super(context);
    }

    public void removeFeedId(long feedId) {
        // Boxing to Long selects remove(Object) rather than remove(int index), so the id is
        // removed by value; only its first occurrence goes.
        feedIds.remove(Long.valueOf(feedId));
    }

    public void replaceFeedId(long sourceId, long targetId) {
        if (feedIds.contains(sourceId)) {
            // Replaces every occurrence of sourceId with targetId, both boxed to Long.
            Collections.replaceAll(feedIds, sourceId, targetId);
        }
    }

    @Override
    public void appendDataFromCache(@Nullable FeedModel item) {
        // An id is recorded only for a non-null item not already in the base data, so duplicates
        // are not counted; the base method runs either way.
        if (item != null && getDataBeanByFeedId(String.valueOf(item.feedId)) == null) {
            feedIds.add(item.feedId);
        }
        super.appendDataFromCache(item);
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        int cacheCount = feedIds.size();
        // 最多显示缓存帖子数再加三项
        return itemCount > cacheCount + 3 ? cacheCount + 3 : itemCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedItemViewHolder holder1 = (FeedItemViewHolder) holder;
        if (getOnFeedItemListener() != null) {
            holder1.setFeedItemListener(getOnFeedItemListener());
        }
        if (getBabelPingbackListener() != null) {
            holder1.setBabelPingbackListener(getBabelPingbackListener());
        }

        // Dividers are always hidden in this list; the listeners above are set only when the base
        // adapter has them.
        holder1.setDividerVisible(false);
        holder1.setFeedItemFlags(getFeedFlags());

        holder1.bindModel(getFeedModelByPosition(position), position);
    }
}
