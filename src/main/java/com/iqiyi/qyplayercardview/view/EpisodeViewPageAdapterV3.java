/*
 * Supplies the pages of an episode ViewPager, one EpisodeGridPage per page key held by the
 * EpisodeDataSource. instantiateItem takes a recycled page when the pool has one and otherwise
 * builds a new page, handing itself to it. It then fills the page from cached data or starts a
 * load, attaches the page's view and records the page by position. destroyItem detaches the view,
 * recycles the page and returns it to the pool. The page count only changes in
 * notifyDataSetChanged, which must run after the repository's keys change. Events are forwarded to
 * the listener, and FULL_EPISODE_BACK rebuilds every page.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.event.EventDispatcher;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;

public class EpisodeViewPageAdapterV3 extends PagerAdapter implements EventDispatcher {
    /**
     * Live pages keyed by pager position; instantiateItem adds entries and destroyItem removes
     * them.
     */
    private Map<Integer, EpisodeGridPage> mPages = new HashMap<>();
    /**
     * Pool of pages whose views were detached; pages are taken from the front, so the oldest is
     * reused first.
     */
    private List<EpisodeGridPage> recycledPages = new ArrayList<>();

    private EpisodeDataSource repository;
    /**
     * Cached page count, written only by notifyDataSetChanged and zero until it first runs.
     */
    private int mPageCount;

    private EventDispatcher listener;
    private SparseIntArray mItemsHeight;

    @Override
    public int getCount() {
        int count = mPageCount;
        if (mItemsHeight == null) {
            mItemsHeight = new SparseIntArray(count);
        }

        return count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page's view itself, so identity is enough to match them.
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return repository.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The key stays empty when the key list is null or the position lies outside it.
        String key = "";
        if(null != repository.getPageKeys()
                && position >= 0 && position < repository.getPageKeys().size()) {
            key = repository.getPageKeys().get(position);
        }

        EpisodeGridPage page = pollRecycledPage();
        if (page == null) {
            DebugLog.d("zs0416", new Object[]{"init EpisodeGridPage ; position = ", StringUtils.toStr(position, "")});
            page = new EpisodeGridPage(repository, this);
        } else {
            DebugLog.d("zs0416", new Object[]{"page != null ; position = ", StringUtils.toStr(position, "")});
        }

        // Cached data is bound at once; otherwise the page loads by the repository's current album
        // and tv ids.
        if (repository.hasPageData(key)) {
            page.bindData(repository.getPageData(key));
        } else {
            page.loadData(repository.getAlbumId(), repository.getTvId());
        }

        final View view = page.getView();
        container.addView(view);
        synchronized (mPages) {
            mPages.put(position, page);
        }

        // Drawing cache is on while the view is attached; destroyItem turns it off again.
        if (!view.isDrawingCacheEnabled()) {
            view.setDrawingCacheEnabled(true);
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes each notifyDataSetChanged destroy and
        // re-create all pages, which is how FULL_EPISODE_BACK refreshes their content.
        return POSITION_NONE;
    }

    private EpisodeGridPage pollRecycledPage() {
        EpisodeGridPage page = StringUtils.isEmptyList(recycledPages) ? null : recycledPages.remove(0);
        return page;
    }

    /**
     * 数据集有更新
     */
    public void notifyDataSetChanged() {
        // Count equals the number of page keys, e.g. 5 keys give 5 pages; a null repository or key
        // list gives 0.
        mPageCount = repository == null || repository.getPageKeys()==null ? 0 : repository.getPageKeys().size();
        super.notifyDataSetChanged();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((View) object).setDrawingCacheEnabled(false);
        container.removeView((View) object);

        // A position that has no recorded page yields null, and then nothing goes back to the
        // pool.
        EpisodeGridPage page = mPages.remove(position);
        DebugLog.d("zs0416", new Object[]{"desotry page ; position = ", StringUtils.toStr(position, "")});
        if (page != null) {
            page.recycle();
            recycledPages.add(page);
        }
    }

    @Override
    public boolean onEvent(LocalEventConstants.Event event, Object object) {
        // The listener sees the event first; onEvent always reports false whether or not it
        // handled the event.
        if (listener != null) {
            listener.onEvent(event, object);
        }

        switch (event) {
            case FULL_EPISODE_BACK:
                notifyDataSetChanged();
                break;
        }

        return false;
    }
}
