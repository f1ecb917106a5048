/*
 * A FrameLayout that shows at most eight tags in a horizontal list. SearchTagPresenter pushes
 * either hot tags or tag search results through the ISearchTagBlockView methods. Each update
 * stores the tags in TagCache and keeps the non-null ones among the first eight. It then resets
 * the adapter with a highlight key, scrolls back to the start and tells the SearchResultCallback
 * whether any tag is shown. Tag taps are forwarded to the same callback as onTagSelected with the
 * tag id, title and position.
 */
package com.iqiyi.acg.searchcomponent.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.componentmodel.search.SearchCallbackHolder;
import com.iqiyi.acg.componentmodel.search.SearchResultCallback;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.search.SearchTagResultData;
import com.iqiyi.dataloader.utils.TagCache;

import java.util.ArrayList;
import java.util.List;

public class SearchTagBlockView extends FrameLayout implements SearchCallbackHolder, ISearchTagBlockView, SearchTagAdapter.OnTagClickCallback {
    /**
     * Only the first eight entries are examined; nulls among them are dropped, so fewer than eight
     * tags may be shown.
     */
    private static int MAX_TAG_COUNT = 8;
    private RecyclerView tagRecycler;
    private SearchResultCallback callback;
    private RecyclerView.LayoutManager layoutManager;
    private SearchTagAdapter tagAdapter;
    private String searchKey;

    public SearchTagBlockView(@NonNull Context context) {
        this(context, null);
    }

    public SearchTagBlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public SearchTagPresenter getPresenter() {
        // Builds a new presenter bound to this view on every call.
        return new SearchTagPresenter(getContext(), this);
    }

    public SearchTagBlockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

        // create the presenter for this view
        new SearchTagPresenter(context, this);

        tagAdapter = new SearchTagAdapter();
        // The view registers itself as the adapter's click callback, so taps reach onTagClicked.
        tagAdapter.setCallback(this);
        layoutManager = new LinearLayoutManagerWorkaround(context, RecyclerView.HORIZONTAL, false);
        tagRecycler.setLayoutManager(layoutManager);
        tagRecycler.setAdapter(tagAdapter);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.layout_search_tag_block_view, this);
        tagRecycler = findViewById(R.id.search_tag_recycler);
    }

    @Override
    public void onUpdateHotTags(@Nullable List<FeedTagBean> data) {
        // The cache is updated with the raw input, even when it is null or empty.
        TagCache.INSTANCE.updateTags(data);

        List<FeedTagBean> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(data)) {
            // For example, 12 tags with one null among the first eight yield seven chips.
            int count = (data.size() > MAX_TAG_COUNT)? MAX_TAG_COUNT: data.size();
            for (int i = 0; i < count; i++) {
                FeedTagBean tagBean = data.get(i);
                if (tagBean != null) {
                    list.add(tagBean);
                }
            }
        }

        if (tagAdapter != null) {
            // An empty key clears any highlight keyword left over from an earlier search result.
            tagAdapter.setSearchKey("");
            tagAdapter.setData(list);
            scrollToStart(list);
        }

        SearchResultCallback c = this.callback;
        if (c != null) {
            // Reports true only when at least one non-null tag survived the trimming.
            c.onTagsLoaded(!CollectionUtils.isEmpty(list));
        }
    }

    @Override
    public void onUpdateSearchTags(@Nullable SearchTagResultData data) {
        List<FeedTagBean> list = new ArrayList<>();
        if (data != null && !CollectionUtils.isEmpty(data.result)) {
            // Unlike the hot-tag path, the cache is updated only when the result list is
            // non-empty.
            TagCache.INSTANCE.updateTags(data.result);

            int count = (data.result.size() > MAX_TAG_COUNT)? MAX_TAG_COUNT: data.result.size();
            for (int i = 0; i < count; i++) {
                FeedTagBean tagBean = data.result.get(i);
                if (tagBean != null) {
                    list.add(tagBean);
                }
            }
        }

        if (tagAdapter != null) {
            // Set before setData so the rebind that setData triggers highlights the current key.
            tagAdapter.setSearchKey(searchKey);
            tagAdapter.setData(list);
            scrollToStart(list);
        }

        SearchResultCallback c = this.callback;
        // The callback field is copied to a local before the null check, and the local is used for
        // the call.
        if (c != null) {
            c.onTagsLoaded(!CollectionUtils.isEmpty(list));
        }
    }

    @Override
    public void setCallback(SearchResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTagClicked(FeedTagBean data, int position) {
        SearchResultCallback c = this.callback;
        // Taps on blank chips never get here, because the adapter removes their listener; a null
        // tag is still ignored.
        if (c != null && data != null) {
            c.onTagSelected(data.getTagId(), data.getTitle(), position);
        }
    }

    private void scrollToStart(List<FeedTagBean> list) {
        // Nothing to scroll for an empty list; otherwise it jumps back to the first chip so a new
        // result set starts at its first tag.
        if (tagRecycler == null || CollectionUtils.isEmpty(list)) {
            return;
        }
        tagRecycler.scrollToPosition(0);
    }
}
