/*
 * Drives the collection screen. createView inflates the layout and keeps the context, and bindView
 * must come second because it then wires a five-page ViewPager of CollectionPageView objects to a
 * tab layout. Data arrives from the presenter through onDataLoaded and setHistoryBeans; each
 * stores its part and fills only the current page, and onPageSelected fills a page when the user
 * moves to it. Pages filter the stored collection by content type, and history beans are handed in
 * as recommendations only while the whole collection is empty. Tab pingbacks go out on page
 * selection and whenever the screen becomes visible.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.pingback.PingbackParams;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.core.ISkinView;
import com.iqiyi.acg.runtime.skin.view.SkinEpisodeTabLayout;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionView implements ViewPager.OnPageChangeListener
    , View.OnClickListener, View.OnTouchListener, ICollectionView, CollectionPageView.Listener {

    private Context context;
    private CollectionPresenter presenter;

    private LoadingView loadingView;
    private MultiTouchViewPager viewPager;
    private ImageView guideView;
    private CollectionPagerAdapter pagerAdapter;
    private List<CollectionPageView> pageViews = new ArrayList<>();

    /**
     * Holds the full unfiltered collection; each page receives a filtered list from loadPageData.
     */
    private List<ComicCollectOperationDBean> collectBeans = new ArrayList<>();
    private List<HisColOperationBean> historyBeans = new ArrayList<>();
    private List<String> tagNames = new ArrayList<>();

    CollectionView(CollectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return getPresenterInstance();
    }

    @Override
    public void onDataLoaded(Pair<List<ComicCollectOperationDBean>, List<String>> pair) {
        collectBeans = pair.first;
        tagNames = pair.second;
        loadingView.b();
        // 刷新当前页
        loadPageData(viewPager.getCurrentItem());

        // An empty collection is reported to the presenter after the current page has been filled,
        // at which point that page has already received the stored history beans.
        if (CollectionUtils.isEmpty(collectBeans)) {
            if (presenter != null) {
                presenter.onCollectionEmpty();
            }
        }
    }

    @Override
    public void onLoadStatusChanged(boolean loading) {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        this.context = context;
        return LayoutInflater.from(context).inflate(R.layout.i1, container, false);
    }

    @Override
    public void bindView(View contentView, FragmentManager childFragmentManager) {
        loadingView = contentView.findViewById(R.id.loadingView_collection_bookshelf);
        guideView = contentView.findViewById(R.id.iv_guide);
        guideView.setOnClickListener(this);
        guideView.setOnTouchListener(this);
        SkinEpisodeTabLayout tabLayout = contentView.findViewById(R.id.collection_tab_layout);
        viewPager = contentView.findViewById(R.id.fragmentPager);
        pagerAdapter = new CollectionPagerAdapter();
        initPageViews();
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The pager keeps one page on each side alive, though data is set only on the page being
        // shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setUpWithViewPager(viewPager);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);

        // Both views share the key that unregisterSkin removes.
        SkinManager.getInstance().registerSkinView("CollectionView", (ISkinView) tabLayout);
        SkinManager.getInstance()
                .registerSkinView("CollectionView", (ISkinView) contentView.findViewById(R.id.skin_rl_container));
        showGuideOnce();
    }

    // 显示一次引导
    private void showGuideOnce() {
        // The flag is written before the guide is shown, so the guide appears at most once while
        // the preference stays true.
        if (!PreferenceHelper
                .getInstance(context).getBoolean("show_collection_left_slide_guide", false)) {
            PreferenceHelper
                    .getInstance(context).putBoolean("show_collection_left_slide_guide", true);
            guideView.setVisibility(View.VISIBLE);
        }
    }

    private void initPageViews() {
        for (int i = 0; i < 5; i++) {
            // Uses the context stored by createView, which is why bindView must follow it; index i
            // also picks this page's filter type in loadPageData.
            CollectionPageView vh = new CollectionPageView(context, i);
            vh.init();
            vh.setListener(this);
            pageViews.add(vh);
        }
        pagerAdapter.setPages(pageViews);
    }

    public CollectionPresenter getPresenterInstance() {
        return presenter;
    }

    private void loadPageData(int pageIdx) {
        String type;
        // Tabs 1 to 4 map to type codes "0" to "3", and tab 0 or any other index maps to "-1",
        // which the filter below treats as matching every bean. For tab 2, only beans whose type
        // equals "1" are kept.
        switch (pageIdx) {
            case 1:
                type = "0";
                break;
            case 2:
                type = "1";
                break;
            case 3:
                type = "2";
                break;
            case 4:
                type = "3";
                break;
            case 0:
            default:
                type = "-1";
                break;
        }

        CollectionUtils.Mapper<ComicCollectOperationDBean, Boolean> cond = new CollectionUtils.Mapper<ComicCollectOperationDBean, Boolean>() {
            @Override
            public Boolean onMap(ComicCollectOperationDBean arg) {
                return "-1".equals(type) || TextUtils.equals(arg.type, type);
            }
        };


        List<ComicCollectOperationDBean> filterBeans = CollectionUtils.filter(collectBeans, cond);

        pageViews.get(pageIdx).setData(filterBeans, tagNames);
        // Recommendations depend on the whole collection, not the filtered list, so a tab with no
        // matches receives null instead of history beans while other tabs still have items.
        pageViews.get(pageIdx).setRecommendData(CollectionUtils.isEmpty(collectBeans) ? historyBeans : null);
    }

    @Override
    public void onRefreshRequested() {
        // Refreshes only the page currently shown.
        if (pageViews != null && viewPager != null && pageViews.get(viewPager.getCurrentItem()) != null) {
            pageViews.get(viewPager.getCurrentItem()).refresh();
        }
    }

    @Override
    public void unregisterSkin() {
        SkinManager.getInstance().unregister("CollectionView");
    }

    @Override
    public void setHistoryBeans(List<HisColOperationBean> beans) {
        // Refills the current page so new history reaches it at once while the collection is
        // empty.
        historyBeans = beans;
        loadPageData(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        reportPageTab(position);
        loadPageData(position);
    }

    private void reportPageTab(int position) {
        String block;
        // Block names follow the same tab order as the page titles, and an index outside 0 to 4
        // sends an empty block.
        switch (position) {
            case 1:
                block = "listcm";
                break;
            case 2:
                block = "listani";
                break;
            case 3:
                block = "listnov";
                break;
            case 4:
                block = "listfeed";
                break;
            case 0:
                block = "listall";
                break;
            default:
                block = "";
                break;
        }
        presenter.sendPingback(PingbackParams.ACTION,
                PingbackParams.COLLECTION_PAGE, block, "", "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onReload() {
        presenter.reload();
    }

    @Override
    public void onClick(View view) {
        if (view == guideView) {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the touch, so any touch on the guide hides it without passing
        // the event further.
        if (view == guideView) {
            guideView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        // Leaving the screen hides a guide still on show, and coming back re-sends the current
        // tab's pingback.
        if (!visible && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
        if (visible) {
            reportPageTab(viewPager.getCurrentItem());
        }
    }

    public void selectPage(int idx) {
        // Negative indexes and ones above the page count are ignored; other values go to the pager
        // unchanged.
        if (idx >= 0 && idx <= pagerAdapter.getCount()) {
            viewPager.setCurrentItem(idx);
        }
    }
}
