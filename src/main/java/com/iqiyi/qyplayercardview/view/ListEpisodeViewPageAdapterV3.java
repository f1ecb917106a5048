/*
 * Supplies ViewPager pages that show episodes as lists, one EpisodeListPage per page key held by
 * the EpisodeDataSource. Pages are reused from a pool: instantiateItem takes one or builds a new
 * one with the context, the repository, itself and hashCode. It then binds cached data or starts a
 * load, attaches the view and records the page by position. destroyItem detaches the view,
 * recycles the page and returns it to the pool. The count changes only in notifyDataSetChanged,
 * and events are only forwarded to the listener.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.event.EventDispatcher;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.StringUtils;

public class ListEpisodeViewPageAdapterV3 extends PagerAdapter implements EventDispatcher {

    /**
     * Live pages by pager position; this map and the pool are both updated under its lock in
     * destroyItem.
     */
    private Map<Integer, EpisodeListPage> mPages = new HashMap<>();
    /**
     * Pool of detached pages, reused oldest first.
     */
    private List<EpisodeListPage> recycledPages = new ArrayList<>();

    private EpisodeDataSource repository;

    /**
     * Cached page count, zero until notifyDataSetChanged runs.
     */
    private int mPageCount;
    private Context mContext;
    private EventDispatcher listener;
    /**
     * Passed unchanged to each newly built page.
     */
    private int hashCode;

    public ListEpisodeViewPageAdapterV3() {
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the page key itself, read straight from the key list.
        return repository.getPageKeys().get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Ids are read on every call, so a page that must load uses the repository's current album
        // and episode.
        String albumId = repository.getAlbumId();
        String tvId = repository.getTvId();

        // The key stays empty when the key list is null or the position lies outside it.
        String key = "";
        if(null != repository.getPageKeys()
                && position >= 0 && position < repository.getPageKeys().size()) {
            key = repository.getPageKeys().get(position);
        }

        EpisodeListPage page = pollRecycledItem();
        if (page == null) {
            page = new EpisodeListPage(mContext, repository, this, hashCode);
        }
        if (repository.hasPageData(key)) {
            page.bindData(repository.getPageData(key));
        } else {
            page.loadData(albumId, tvId);
        }
        final View view = page.getView();
        container.addView(view);
        synchronized (mPages) {
            mPages.put(position, page);
        }
        // Drawing cache stays on while attached; destroyItem turns it off.
        if (!view.isDrawingCacheEnabled()) {
            view.setDrawingCacheEnabled(true);
        }
        return view;
    }

    /**
     * 数据集有更新
     */
    public void notifyDataSetChanged() {
        // Count equals the number of keys; a null repository or key list gives 0.
        mPageCount = repository == null || repository.getPageKeys()==null ? 0 : repository.getPageKeys().size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }

    private EpisodeListPage pollRecycledItem() {
        return StringUtils.isEmptyList(recycledPages) ? null : recycledPages.remove(0);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((View) object).setDrawingCacheEnabled(false);
        container.removeView((View) object);
        synchronized (mPages) {
            EpisodeListPage page = mPages.remove(position);
            // The page found at this position is recycled before it re-enters the pool.
            page.recycle();
            recycledPages.add(page);
        }
    }

    @Override
    public boolean onEvent(LocalEventConstants.Event event, Object object) {
        // Only forwards; the adapter itself never handles an event and always returns false.
        if (listener != null) {
            listener.onEvent(event, object);
        }
        return false;
    }
}
