/*
 * Feeds a ViewPager with one EpisodePage per season tab, drawn from an episode repository.
 * notifyDataSetChanged fixes the page count from the tab titles, and getItemPosition returning
 * POSITION_NONE makes the pager rebuild every page after it. instantiateItem takes a recycled page
 * or makes one, then binds cached or download data or starts a load. destroyItem moves the page
 * from the position map back into the recycle list.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.qyplayercardview.portraitv3.EpisodePageCallback;

import org.velreren.basecore.utils.StringUtils;

public  class ListEpisodeViewPageAdapter extends PagerAdapter implements EpisodePageCallback{

    private com.iqiyi.qyplayercardview.portraitv3.view.adapter.card.CardViewFactory cardViewFactory;

    private com.iqiyi.qyplayercardview.portraitv3.EpisodeListener cardCallback;
    private EpisodePageCallback pageListener;
    private com.iqiyi.qyplayercardview.repositoryv3.EpisodeDataSource repository;

    private boolean shouldPrepare;

    private EpisodePage currentPage;

    /**
     * Pages freed by destroyItem, reused oldest first by pollRecycledPage.
     */
    private List<EpisodePage> recycledPages = new ArrayList<>();
    private Context mContext;
    private int hashCode;
    private boolean isDownload;

    /**
     * Maps positions to online pages
     */
    private Map<Integer, EpisodePage> mPages = new HashMap<>();
    /**
     * Page count cached at the last notifyDataSetChanged; getCount returns it even if the titles
     * change later.
     */
    private int mPageCount;

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        String albumId = this.repository.getAlbumId();
        String vid = this.repository.getTvId();
        String seasonId = "";
        // The tab title at this position is the season key, and it stays empty when the position
        // is outside the title list.
        if (this.repository.getTabTitles() != null  && (position >= 0) && position < this.repository.getTabTitles().size()) {
            seasonId = repository.getTabTitles().get(position);
        }

        currentPage = pollRecycledPage();
        if (currentPage == null) {
            currentPage = new EpisodePage(this.mContext,
                    this.repository, hashCode, this.cardViewFactory, this.cardCallback, this);
            // prepare runs only for newly made pages; recycled ones are reused as they are.
            if (shouldPrepare) currentPage.prepare();
        }

        // Outside download mode, cached data for the season is bound; in download mode, the
        // download data is bound. With nothing cached, the page loads by album and tv id.
        if (!isDownload && repository.hasPageData(seasonId)) {
            currentPage.bindData(repository.getPageData(seasonId));
        } else if (isDownload && repository.hasDownloadData()) {
            currentPage.bindData(repository.getDownloadData());
        } else {
            currentPage.loadData(albumId, vid);
        }

        View adapterView = currentPage.getView();
        container.addView(adapterView);

        synchronized (mPages) {
            mPages.put(position, currentPage);
        }

        if (currentPage != null && ZoomableController.preloadEnabled) {
            currentPage.preload();
        }
        //启动该View的绘图缓存
        if (! adapterView.isDrawingCacheEnabled()) {
            adapterView.setDrawingCacheEnabled(true);
        }
        // The view itself is the item object, which isViewFromObject compares by identity.
        return adapterView;

    }


    /**
     * 更新page总数并通知刷新
     */
    @Override
    public void notifyDataSetChanged() {
        //更新page总数
        mPageCount = (this.repository.getTabTitles() != null) ? this.repository.getTabTitles().size() : 0;
        // The count has to be updated before super, because the pager reads getCount while
        // handling the change.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    private EpisodePage pollRecycledPage() {
        if (! StringUtils.isEmptyList(recycledPages)) {
            // Takes from the head of the list, so the page freed earliest is reused first.
            return recycledPages.remove(0);
        }
        return null;
    }

    /**
     * @param container viewpager
     * @param position page位置
     * @param object page对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //清理已经绑定数据的page
        ((View)object).setDrawingCacheEnabled(false);
        // After removal the page is recycled and queued for reuse by a later instantiateItem.
        container.removeView((View)object);
        synchronized (mPages) {
           EpisodePage removedPage = mPages.remove(position);
           removedPage.recycle();
           recycledPages.add(removedPage);

        }
    }

    /**
     * 返回位置对应页面的title
     * @param position 位置
     * @return 页面title
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The same title serves as the season key in instantiateItem.
        return repository.getTabTitles().get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public com.iqiyi.qyplayercardview.repositoryv3.EpisodeDataSource getRepository() {
        return this.repository;
    }

    @Override
    public void onPageToggled(int position, boolean openOrClose) {

    }

    @Override
    public void onShowStateChanged(boolean isShown) {
        // Show-state changes are passed to the outer page listener when one is set.
        if (pageListener != null)
        {
            pageListener.onShowStateChanged(isShown);
        }

    }


}
