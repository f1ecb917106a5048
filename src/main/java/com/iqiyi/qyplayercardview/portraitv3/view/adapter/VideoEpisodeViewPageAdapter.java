/*
 * Pages episode grids in a ViewPager, one EpisodeGridPage per pager page, with the blocks taken
 * from an EpisodeDataSource. destroyItem recycles pages into a queue, and instantiateItem takes
 * from that queue before building a new page. This way page objects are reused across positions
 * instead of being created per position. setPageCount fixes the count reported to the pager.
 * getItemPosition returns POSITION_NONE, so a data-set change rebuilds every page. Layout changes
 * are forwarded to a page callback when one is set.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.portraitv3.EpisodeListener;
import com.iqiyi.qyplayercardview.portraitv3.EpisodePageCallback;
import com.iqiyi.qyplayercardview.portraitv3.view.EpisodeGridConfig;
import com.iqiyi.qyplayercardview.portraitv3.view.EpisodeGridPage;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.EpisodeAdapterCallbacks.OnBlockClickListener;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;

public class VideoEpisodeViewPageAdapter extends PagerAdapter implements EpisodePageCallback {
    private int mPageCount;
    private SparseIntArray mItemsHeight;
    /**
     * Live pages keyed by pager position: filled in instantiateItem and emptied in destroyItem.
     */
    private Map<Integer, EpisodeGridPage> mPages = new HashMap<>();
    private EpisodeDataSource dataSource;
    private EpisodePageCallback pageCallback;
    private OnBlockClickListener listener;
    private EpisodeListener episodeListener;
    private int pageType;
    /**
     * The page instantiated most recently, which need not be the visible one; refreshCurrentPage
     * acts on it.
     */
    private EpisodeGridPage currentPage;
    /**
     * First-in, first-out: destroyItem appends and pollRecycledPage takes from the front.
     */
    private List<EpisodeGridPage> recycledPages = new ArrayList<>();


    @Override
    public int getCount() {
        int count = mPageCount;
        // The height array is created lazily on the first count query, sized from the page count
        // at that moment.
        if (mItemsHeight == null) {
            mItemsHeight = new SparseIntArray(count);
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String aid = dataSource.getAlbumId();
        String tid = dataSource.getTvId();
        String aside = "";
        // A position outside the page-key list leaves the key empty.
        if (dataSource.getPageKeys() != null && position >= 0 && position < dataSource.getPageKeys().size()) {
            aside = (String) dataSource.getPageKeys().get(position);
        }

        currentPage = pollRecycledPage();
        if (currentPage == null) {
            DebugLog.d("zs0416", "init EpisodeGridPage ; position = ", StringUtils.toStr(position, ""));
            currentPage = new EpisodeGridPage(dataSource, pageType, listener, episodeListener, this);
        } else {
            DebugLog.d("zs0416", "page != null ; position = ", StringUtils.toStr(position, ""));
        }

        View view = currentPage.getView();
        container.addView(view);
        mPages.put(position, currentPage);
        // Drawing cache is turned on when a view is attached and off again in destroyItem.
        if (!view.isDrawingCacheEnabled()) {
            view.setDrawingCacheEnabled(true);
        }

        // For any pageType but 512, the blocks come from the page key. For 512, all episode blocks
        // are shown once the data source has them; otherwise the page falls back to loading by
        // album and tv id.
        if (pageType != 512) {
            currentPage.showBlocks(dataSource.getEpisodeBlocks(aside), tid);
        } else if (512 == pageType && dataSource.hasAllEpisodeBlocks()) {
            currentPage.showBlocks(dataSource.getAllEpisodeBlocks(), tid);
        } else {
            currentPage.showByIds(aid, tid);
        }

        if (currentPage != null) {
            // Every instantiated page, new or recycled, is refreshed according to the shared flag
            // in EpisodeGridConfig.
            currentPage.refresh(EpisodeGridConfig.sNeedRefresh);
        }

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    private EpisodeGridPage pollRecycledPage() {
        return !StringUtils.isEmptyList(recycledPages) ? recycledPages.remove(0) : null;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((View)object).setDrawingCacheEnabled(false);
        container.removeView((View) object);
        // A position missing from mPages still has its view removed but adds nothing to the
        // recycle queue.
        EpisodeGridPage page = mPages.remove(position);
        DebugLog.d("zs0416", "desotry page ; position = ", StringUtils.toStr(position, ""));

        if (page != null) {
            page.recycle();
            recycledPages.add(page);
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataSource.getPageTitle(position);
    }

    @Override
    public void onModeChanged(int mode, boolean reset) {

    }

    @Override
    public void onLayoutChanged(boolean isLandscape) {
        if (pageCallback != null) {
            pageCallback.onLayoutChanged(isLandscape);
        }
    }

    public void refreshCurrentPage() {
        if (currentPage != null) {
            currentPage.refresh(true);
        }
    }
}
