/*
 * Pager adapter that shows one episode's pages, with the count taken from EpisodeItem.pageCount.
 * When new episode data arrives, it either refreshes everything or rebinds just the visible pages
 * whose URL changed. The error-view flag and load state are stored on the adapter for later binds
 * and are also pushed straight to attached holders. Retry requests from holders come back through
 * this adapter and go to the outer callback.
 */
package com.iqiyi.acg.comic.creader.core.pagerview.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.callback.PageControlCallback;
import com.iqiyi.acg.comic.creader.callback.ReaderRetryCallback;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ComicReaderPagerAdapter extends ComicRecyclePagerAdapter<PagerViewHolder> implements ReaderRetryCallback {
    private EpisodeItem mEpisodeItem;

    private ReaderRetryCallback mRetryCallback;
    private boolean mDisableErrorView = false;
    private PageControlCallback mReadGestureListener;

    private int mLoadState;

    public ComicReaderPagerAdapter(ReaderRetryCallback retryCallback) {
        mRetryCallback = retryCallback;
    }

    /**
     * A null episode counts as zero pages, so null and an empty episode compare as equal size.
     */
    private boolean checkSizeNotEquals(EpisodeItem oldData, EpisodeItem newData) {
        int oldSize = (oldData == null) ? 0 : oldData.pageCount;
        int newSize = (newData == null) ? 0 : newData.pageCount;

        return oldSize != newSize;
    }
    public void clearData() {
        mEpisodeItem = null;
        notifyDataSetChanged();
    }

    /**
     * Example: old and new both have 3 pages, and only index 1 has a new URL, so the set is {1}
     * and only an attached holder at position 1 rebinds. Unattached pages pick up the new data on
     * their next normal bind, because mEpisodeItem is replaced first. When both sizes are equal,
     * oldData is non-null whenever count is above zero, so the loop can read it without a null
     * check.
     */
    public void setEpisodeData(EpisodeItem episodeItemData) {
        // 新旧数据大小不一致时整体刷新，否则只重新绑定图片地址变化的页
        EpisodeItem oldData = mEpisodeItem;
        EpisodeItem newData = episodeItemData;
        mEpisodeItem = episodeItemData;

        if (checkSizeNotEquals(oldData, newData)) {
            notifyDataSetChanged();
            return;
        } else {
            int count = (newData == null ? 0 : newData.pageCount);
            int pageOrder;
            Set<Integer> set = new HashSet<Integer>();
            for (int i = 0 ; i < count ; i++) {
                pageOrder = i;
                String oldUrl = oldData.getPictureWithIndex(pageOrder);
                String newUrl = newData.getPictureWithIndex(pageOrder);
                if (!TextUtils.equals(oldUrl, newUrl)) {
                    set.add(pageOrder);
                }
            }

            Set<BasePagerViewHolder> viewHolderSet = getAttachedViewHolders();
            for (BasePagerViewHolder holder : viewHolderSet) {
                if (set.contains(holder.position)) {
                    onBindViewHolder((PagerViewHolder) holder, holder.position);
                }
            }
        }
    }

    /**
     * Same diffing as setEpisodeData, but a change of load state also forces a full refresh,
     * because every holder's bind depends on that state.
     */
    public void setEpisodeDataWithState(EpisodeItem episodeItemData, int newState) {
        // 数据大小或加载状态变化时整体刷新，否则只重新绑定图片地址变化的页
        EpisodeItem oldData = mEpisodeItem;
        EpisodeItem newData = episodeItemData;
        mEpisodeItem = episodeItemData;
        int oldState = mLoadState;
        mLoadState = newState;
        // The state is compared with the value saved before the assignment above, so the order of
        // these lines matters.
        if (checkSizeNotEquals(oldData, newData) || (oldState != newState)) {
            notifyDataSetChanged();
            return;
        } else {
            int count = (newData == null ? 0 : newData.pageCount);
            Set<Integer> set = new HashSet<Integer>();
            for (int i = 0 ; i < count ; i++) {
                String oldUrl = oldData.getPictureWithIndex(i);
                String newUrl = newData.getPictureWithIndex(i);
                if (!TextUtils.equals(oldUrl, newUrl)) {
                    set.add(i);
                }
            }

            Set<BasePagerViewHolder> viewHolderSet = getAttachedViewHolders();
            for (BasePagerViewHolder holder : viewHolderSet) {
                if (set.contains(holder.position)) {
                    onBindViewHolder((PagerViewHolder) holder, holder.position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mEpisodeItem == null ? 0 : mEpisodeItem.pageCount;
    }

    /**
     * The gesture callback is captured in a WeakReference when the holder is created. Holders
     * created before setOnComicReaderPageControlCallback keep a reference to null.
     */
    @Override
    public PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView=  LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_pager_adapter_item, parent, false);
        return new PagerViewHolder(rootView, new WeakReference<PageControlCallback>(mReadGestureListener), this);
    }

    /**
     * All binding reads from the current mEpisodeItem, so a rebind after setEpisodeData shows the
     * new data.
     */
    @Override
    public void onBindViewHolder(PagerViewHolder holder, int position) {
        if (mEpisodeItem == null) {
            return;
        }
        EpisodeItem readerData = mEpisodeItem;
        PictureItem pictureItem = readerData.getPictureItemWithIndex(position);
        holder.bindData(mDisableErrorView, mLoadState, readerData.episodeId, pictureItem);
    }

    /**
     * After onDestroy clears mRetryCallback, retries from holders are silently dropped.
     */
    @Override
    public void onRetry(String episodeId, int order, String imageUrl) {
        if (mRetryCallback != null) {
            mRetryCallback.onRetry(episodeId, order, imageUrl);
        }
    }

    /**
     * The flag is stored for later binds and also applied directly to attached holders, so visible
     * pages update without a rebind.
     */
    public void setDisableErrorView(boolean disableErrorView) {
        mDisableErrorView = disableErrorView;

        Set<BasePagerViewHolder> viewHolderSet = getAttachedViewHolders();
        for (BasePagerViewHolder holder : viewHolderSet) {
            ((PagerViewHolder)holder).setDisableErrorView(mDisableErrorView);
        }
    }

    /**
     * Unlike setEpisodeDataWithState, this does not refresh the dataset; attached holders just
     * receive the new state.
     */
    public void setEpisodeLoadState(int state) {
        mLoadState = state;
        Set<BasePagerViewHolder> viewHolderSet = getAttachedViewHolders();
        for (BasePagerViewHolder holder : viewHolderSet) {
            ((PagerViewHolder)holder).setLoadState(state);
        }
    }

    /**
     * The dataset is notified before the callbacks are cleared. mEpisodeItem is kept, so the item
     * count is unchanged.
     */
    public void onDestroy() {
        notifyDataSetChanged();
        mRetryCallback = null;
        mReadGestureListener = null;
    }

    public void setOnComicReaderPageControlCallback(PageControlCallback readGestureListener) {
        mReadGestureListener = readGestureListener;
    }
}
