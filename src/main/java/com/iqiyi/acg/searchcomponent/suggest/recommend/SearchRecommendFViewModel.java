/*
 * A search list item that hosts a ViewPager of five recommendation tab fragments with a tab strip.
 * On its first bind it attaches itself as page listener, installs the lazily built page adapter
 * and links the tabs. After layout it sizes the pager to fill the window below the tabs. It then
 * keeps the adapter callback weakly and reports each selected page, with that fragment's rseat,
 * through onRecommendPageSelected.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchRecommendFViewModel extends AbsSearchViewModel implements ViewPager.OnPageChangeListener {
    private SearchRecommendFPageAdapter<BaseTypeSearchFragment> pageAdapter;
    private FragmentManager fragmentManager;
    private List<BaseTypeSearchFragment> fragments;
    /**
     * Held weakly so this view model does not keep the adapter callback alive; it is only set
     * inside the posted layout task in bindViewHolder.
     */
    private WeakReference<SearchAdapterCallback> mSearchCallbackWeakRef;

    public SearchRecommendFViewModel(FragmentManager fragmentManager){
        super(25);
        this.fragmentManager = fragmentManager;
        // The field is always null at this point, so a fresh empty list is created here;
        // getPageAdapter relies on it being empty to fill the tabs.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
    }

    /**
     * Builds the adapter once and fills the fragment list only while it is empty, so repeated
     * calls never add duplicate tabs.
     */
    private SearchRecommendFPageAdapter<BaseTypeSearchFragment> getPageAdapter(){
        if (pageAdapter == null) {
            pageAdapter = new SearchRecommendFPageAdapter<>(fragmentManager);
        }
        if (CollectionUtils.isEmpty(fragments)) {
            // The add order fixes the page index of each tab: 0 recommend, 1 hot, 2 comic, 3
            // cartoon, 4 community; pingbacks look fragments up by this index.
            fragments.add(new SearchRecommendFragment());
            fragments.add(new SearchHotFragment());
            fragments.add(new SearchComicFragment());
            fragments.add(new SearchCartoonFragment());
            fragments.add(new SearchCommunityFragment());
            pageAdapter.setFragments(fragments);
        }
        return pageAdapter;
    }

    /**
     * Quietly does nothing if no callback was stored, the callback has been collected, or the
     * adapter does not exist yet.
     */
    private void onPageSelectedBabelPingback(int position) {
        if (mSearchCallbackWeakRef == null) {
            return;
        }
        SearchAdapterCallback callback = mSearchCallbackWeakRef.get();
        if (callback == null) {
            return;
        }
        if (pageAdapter == null) {
            return;
        }
        // The cast assumes every page is a BaseTypeSearchFragment, which holds for the five
        // fragments added in getPageAdapter.
        callback.onRecommendPageSelected(position, ((BaseTypeSearchFragment) pageAdapter.getItem(position)).getRseat());
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder viewHolder, int position, SearchAdapterCallback callback) {
        if (viewHolder == null) {
            return;
        }
        SearchRecommendFViewHolder holder = (SearchRecommendFViewHolder) viewHolder;
        // Both are empty only before the first bind, so the listener, adapter and tab link are set
        // up once; later rebinds skip this and avoid registering the listener twice.
        if (pageAdapter == null && CollectionUtils.isEmpty(fragments)) {
            holder.viewPager.addOnPageChangeListener(this);
            holder.viewPager.setAdapter(getPageAdapter());
            holder.tabLayout.setUpWithViewPager(holder.viewPager);
            // With five pages, a limit of 5 keeps every other page alive, so switching tabs does
            // not rebuild fragments.
            holder.viewPager.setOffscreenPageLimit(5);
        }

        // Posted so that it runs after layout, when getLocationInWindow reports the real position
        // of the tab strip.
        holder.viewPager.post(() -> {
            Context context = AppGlobals.appContext;
            boolean hasNavBar = DisplayUtils.hasNavigationBar(context);
            int navBarHeight =  DisplayUtils.getNavigationBarHeight(context);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewPager.getLayoutParams();
            // Uses 12dp when DisplayUtils reports a navigation bar and the reported bar height
            // otherwise.
            int navHeight = hasNavBar ? DisplayUtils.dpToPxSafe(AppGlobals.appContext, 12) : navBarHeight;
            final int[] location = {0, 0};
            holder.tabLayout.getLocationInWindow(location);
            // The pager fills the screen below the tabs, e.g. screen height 2000 px, tabs at y
            // 600, navHeight 36 gives a height of 1364 px.
            layoutParams.height = ScreenUtils.getScreenHeight() - location[1] - navHeight;
            holder.viewPager.setLayoutParams(layoutParams);

            if (callback != null) {
                mSearchCallbackWeakRef = new WeakReference<>(callback);
                // Reports the first page right away because onPageSelected does not fire for the
                // page shown at start.
                onPageSelectedBabelPingback(0);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPageSelectedBabelPingback(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
