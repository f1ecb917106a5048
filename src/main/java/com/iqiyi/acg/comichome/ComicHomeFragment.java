package com.iqiyi.acg.comichome;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.comichome.widgets.HomeGreenEpisodeTabLayout;
import com.iqiyi.acg.componentmodel.ad.viewer.AdViewer;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.iqiyi.commonwidget.ptr.viewgroup.ScrollFrameLayout;

import java.util.List;

/**
 * The home screen's tab host: one page a tab of the operation data (HomeOperationManager, under
 * getSourceType()), the tab strip and a header (search row and tabs) that slides over the pages.
 * It is the HomeDataSource that the pages and the tab strip read. Each tab keeps its own header
 * offset, restored when the tab is selected again; the title bar's background takes the tab's
 * alpha (which its colour mode rules: 0 opaque, 1 following the header, 2 clear). The data arrive through
 * ComicHomeComponent's "actionInitOperationData"; ValueHolder 30 (tabs changed) reloads the tabs.
 */
public class ComicHomeFragment extends AcgBaseCompatFragment implements HomeDataSource {
    protected View rootView;
    protected ScrollFrameLayout scrollFrameLayout;
    protected HomeGreenEpisodeTabLayout tabLayout;
    protected MultiTouchViewPager viewPager;
    protected HomePageAdapter pageAdapter;
    private View titleBackground;
    /** A tab asked for (changeTab) before the tabs were loaded; -1 when none waits. */
    private int pendingTabIndex = -1;
    /** The header's offset, 0 (shown) to 1 (slid up by getTopOffset()). */
    private float headerOffset;
    /** Each tab's header offset when the user left it. */
    private final SparseArray<Float> tabOffsets = new SparseArray<>();

    /** The operation data's layout type this host shows: 1 comics, 2 animation. */
    public int getSourceType() {
        return 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        onViewCreated(view, getChildFragmentManager());
        initData();
        loadTabs();
    }

    /** Binds the pager, the tab strip and the header; subclasses change the header here. */
    public void onViewCreated(View view, FragmentManager childFragmentManager) {
        scrollFrameLayout = view.findViewById(R.id.scroll_frame_home);
        viewPager = view.findViewById(R.id.vp_home);
        tabLayout = view.findViewById(R.id.tab_layout_home);
        titleBackground = view.findViewById(R.id.im_background);
        View searchView = view.findViewById(R.id.tv_home_search);
        if (searchView != null) {
            searchView.setOnClickListener(v -> March.newRequest("AcgSearchComponent", getContext(), "ACTION_SEARCH_COMMON").setParams(new Bundle()).build().run());
        }

        pageAdapter = new HomePageAdapter(childFragmentManager, this);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setUpWithViewPager(viewPager, this);
        tabLayout.setOnTabItemClickListener(this::changeTab);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The header goes back to where the tab left it.
                float offset = getTabOffset(position);
                scrollFrameLayout.setTranslation(-offset * getTopOffset());
                updateTitleBarAlpha(getCurrentTabAlpha(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    onOffsetSettled(headerOffset);
                }
            }
        });
        scrollFrameLayout.setIScrollControlListener(new ScrollFrameLayout.ScrollControlListener() {
            @Override
            public boolean isScrollEnabled() {
                return getTopOffset() > 0;
            }

            @Override
            public int getScrollRange() {
                return getTopOffset();
            }
        });
        scrollFrameLayout.setTranslationChangeListener(translationY -> {
            int range = getTopOffset();
            onOffsetChanged(range <= 0 ? 0 : Math.min(1f, Math.max(0f, -translationY / range)));
        });
    }

    /** Asks the home component for the operation data (cached first, then the server's). */
    protected void initData() {
        March.newRequest("ComicHomeComponent", getContext(), "actionInitOperationData").build().run();
    }

    /** Hands the tabs to the strip and the pager, then selects a tab that was asked for meanwhile. */
    protected void loadTabs() {
        if (tabLayout == null) {
            return;
        }
        tabLayout.setTabList(getTabItems());
        if (pendingTabIndex >= 0 && pendingTabIndex < getTabCount()) {
            int index = pendingTabIndex;
            pendingTabIndex = -1;
            changeTab(index);
        }
    }

    @Override
    public void onMessageEvent(ValueHolder event) {
        if (event != null && event.code == 30) {
            loadTabs();
        }
    }

    /** Selects a tab; before the tabs are loaded the index waits for loadTabs. */
    public void changeTab(int index) {
        if (viewPager == null || index < 0 || index >= getTabCount()) {
            pendingTabIndex = index;
            return;
        }
        tabLayout.setCurrentItem(index, false);
    }

    public int getCurrentItem() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    /** Shows the home's pop-up ad, if the ad component has one to show. */
    public void requestADInfo() {
        AdViewer popupAd = March.newRequest("ACG_AD", getContext(), "ACTION_PREPARE_POPUP_AD").build().executeAndGet();
        if (popupAd == null) {
            return;
        }
        popupAd.setDismissListener(popupAd::destroy);
        popupAd.resume();
        popupAd.start();
    }

    /** The main screen went to the background: the pages check again whether they are seen. */
    public void onMainActivityHide() {
        checkVisibility();
    }

    /** The header's background follows the offset: clear when shown, opaque when slid up. */
    protected void updateTitleBarAlpha(float alpha) {
        if (titleBackground != null) {
            titleBackground.setAlpha(alpha);
        }
    }

    /** A page scrolled its content: the current tab keeps the alpha, and the title bar shows it. */
    public void updateActionBarAlpha(float alpha) {
        int position = getCurrentItem();
        refreshItemAlpha(position, alpha);
        updateTitleBarAlpha(getCurrentTabAlpha(position));
    }

    /** A page (on becoming visible) asks for the bar's background at its alpha. */
    public void updateActionBarBackgroundColor(float alpha) {
        updateTitleBarAlpha(alpha);
    }

    /** The header's collapsible height: the search row above the tabs. */
    public int getTopOffset() {
        return getResources().getDimensionPixelSize(R.dimen.home_action_bar_height)
                - getResources().getDimensionPixelSize(R.dimen.home_action_bar_sub_height);
    }

    public void onOffsetChanged(float offsetPercent) {
        headerOffset = offsetPercent;
        int position = getCurrentItem();
        refreshItemAlpha(position, offsetPercent);
        updateTitleBarAlpha(getCurrentTabAlpha(position));
    }

    public void onOffsetSettled(float offsetPercent) {
        int position = getCurrentItem();
        tabOffsets.put(position, offsetPercent);
        resetTabAlpha(position, offsetPercent);
    }

    /** The header offset the tab was left at (0 for a tab not yet left). */
    public float getTabOffset(int position) {
        return tabOffsets.get(position, 0f);
    }

    public void resetTabAlpha(int position, float offsetPercent) {
        refreshItemAlpha(position, offsetPercent);
    }

    /** 0 while no operation data (tabs) is held. */
    public int getChannelStyle() {
        return getTabCount() > 0 ? 1 : 0;
    }

    public int getTabCount() {
        return HomeOperationManager.getInstance().getTabCount(getSourceType());
    }

    public int getTabColorMode(int position) {
        return HomeOperationManager.getInstance().getColorModeAt(position, getSourceType());
    }

    public boolean setTabColorMode(int position, int colorMode) {
        return HomeOperationManager.getInstance().setColorMode(position, colorMode, getSourceType());
    }

    public ClickEventBean getClickEvent(int position) {
        return getTabDefaultSearchWorkClickEvent(position);
    }

    public float getTabType(int position) {
        return HomeOperationManager.getInstance().getTypeAt(position, getSourceType());
    }

    // HomeDataSource

    @Override
    public float getCurrentTabAlpha(int position) {
        return HomeOperationManager.getInstance().getAlphaAt(position, getSourceType());
    }

    @Override
    public void refreshItemAlpha(int position, float alpha) {
        HomeOperationManager.getInstance().applyAlphaForMode(position, alpha, getSourceType());
    }

    @Override
    public boolean refreshItemColorMode(int position, int statusBarDarkMode) {
        return setTabColorMode(position, statusBarDarkMode);
    }

    @Override
    public List<HomeOperationBean.HeadItem> getHeadItems() {
        return HomeOperationManager.getInstance().getHeadItems(getSourceType());
    }

    @Override
    public int getColorMode(int position) {
        return getTabColorMode(position);
    }

    @Override
    public int headSize() {
        return HomeOperationManager.getInstance().getHeadCountAt(getSourceType());
    }

    @Override
    public List<HomeOperationBean.TabItem> getTabItems() {
        return HomeOperationManager.getInstance().getTabItemsByLayout(getSourceType());
    }

    @Override
    public HomeOperationBean.TabItem getTabItem(int position) {
        return HomeOperationManager.getInstance().getTabItemAt(position, getSourceType());
    }

    @Override
    public int tabSize() {
        return getTabCount();
    }

    @Override
    public ClickEventBean getTabDefaultSearchWorkClickEvent(int position) {
        return HomeOperationManager.getInstance().getClickEventAt(position, getSourceType());
    }
}
