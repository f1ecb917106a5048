/*
 * Turns the inherited home fragment into a one-tab page whose header (action bar plus background)
 * scrolls away with the feed instead of following the parent's header and tab sliding.
 * onViewCreated hides the fixed title, gives both header views the action bar height, switches off
 * the scroll frame's own scrolling, and posts a task that attaches HeaderScrollListener to the
 * first child page's RecyclerView. That listener adds up the scroll in scrollY and moves both
 * header views up, capped at the header height. Tab queries read tabItems, which initData and
 * loadTabs fill with one built-in tab.
 */
package com.iqiyi.acg.comichome;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.fragment.BaseHomePageFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.iqiyi.commonwidget.ptr.viewgroup.ScrollFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.march.March;

/**
 * 独播页专属 Fragment。
 *
 * 继承 ComicHomeFragment 复用子 fragment 管道，
 * 同时覆盖多个方法实现独播页专属行为：
 * - 独播专属头部布局（背景图 + 操作栏，高度 = 操作栏高度 + 状态栏）
 * - 瀑布流滚动回调驱动头部滑动（整体一起滚走）
 * - 不参与主框架 header/tab 滑动联动
 * - tab 样式、状态栏样式等视觉行为
 * - 滑动 tab 时头部不偏移
 */
public class ExclusiveHomeFragment extends ComicHomeFragment {

    /**
     * Backing list for every tab query. getDefaultTab adds an entry only when the list is empty,
     * so repeated calls from initData and loadTabs do not create duplicates.
     */
    private final List<HomeOperationBean.TabItem> tabItems = Collections.synchronizedList(new ArrayList<>());

    private View actionBarLayout;
    private View backgroundView;

    /**
     * Running vertical scroll total in pixels, written by HeaderScrollListener through the outer
     * fragment and kept at zero or above.
     */
    private int scrollY = 0;

    // ── 布局 ──

    @Override
    public void onViewCreated(View view, FragmentManager childFragmentManager) {
        super.onViewCreated(view, childFragmentManager);

        // Hidden so the header made of rl_actionbar and im_background is the only one shown; the
        // null check lets layouts without this view pass.
        View fixedTitle = view.findViewById(R.id.fl_title);
        if (fixedTitle != null) {
            fixedTitle.setVisibility(View.GONE);
        }

        actionBarLayout = view.findViewById(R.id.rl_actionbar);
        backgroundView = view.findViewById(R.id.im_background);

        // The header views must be looked up before these calls. scheduleScrollListener only posts
        // its work, so the child fragments set up by super.onViewCreated are read later on the UI
        // thread.
        applyLayoutHeights();
        setupListeners();
        scheduleScrollListener();

        if (isFragmentVisibled()) {
            applyStatusBarStyle();
        }
    }

    /**
     * Gives both header views the same height used as the scroll threshold. For example, a 48px
     * sub bar plus a 24px translucent status bar gives 72px. The background starts fully
     * transparent, and the casts require both views to have FrameLayout parameters.
     */
    private void applyLayoutHeights() {
        int height = getActionBarHeight();

        if (actionBarLayout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) actionBarLayout.getLayoutParams();
            lp.height = height;
            actionBarLayout.setLayoutParams(lp);
        }
        if (backgroundView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();
            lp.height = height;
            backgroundView.setLayoutParams(lp);
            backgroundView.setAlpha(0);
        }
    }

    private void applyStatusBarStyle() {
        // Sets the inherited title bar alpha to 0 and applies the ScreenUtils status bar style. It
        // runs on view creation and again on every change to visible, so the style is restored
        // whenever the page comes back.
        updateTitleBarAlpha(0.0F);
        if (getActivity() != null) {
            ScreenUtils.setStatusBarStyle(getActivity(), 0, true, 0);
        }
    }

    // ── 监听设置 ──

    private void setupListeners() {
        // A false enable flag and a zero range stop the ScrollFrameLayout from sliding the header.
        // The empty translation listener ignores its callbacks, so the header moves only through
        // HeaderScrollListener.
        scrollFrameLayout.setIScrollControlListener(new ScrollFrameLayout.ScrollControlListener() {
            @Override public boolean isScrollEnabled() { return false; }
            @Override public int getScrollRange() { return 0; }
        });
        scrollFrameLayout.setTranslationChangeListener(v -> { });
    }

    // ── 滚动逻辑 ──

    private int getActionBarHeight() {
        // Sub action bar dimension, plus the status bar height only when the status bar is
        // translucent. The same value sets the header heights, the scroll threshold and
        // getTopOffset.
        return getResources().getDimensionPixelSize(R.dimen.home_action_bar_sub_height)
                + (ScreenUtils.isTranslucentStatusBar() ? ScreenUtils.getStatusBarHeight(AppContextHolder.appContext) : 0);
    }

    private class HeaderScrollListener extends RecyclerView.OnScrollListener {
        private final int threshold;

        HeaderScrollListener(int threshold) {
            this.threshold = threshold;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            scrollY += dy;
            if (scrollY < 0) scrollY = 0;
            // With threshold 72, scrollY 30 gives -30 and scrollY 100 gives -72. scrollY keeps
            // growing past the threshold, so after reaching 100 the header starts to come back
            // only once scrolling up brings scrollY below 72.
            float ty = (scrollY >= threshold) ? (float) -threshold : (float) -scrollY;
            setHeaderTranslation(ty);
        }
    }

    private void scheduleScrollListener() {
        // Read once here, so the listener keeps this threshold even if the dimensions change
        // later.
        final int threshold = getActionBarHeight();
        ExclusiveHomeFragment self = ExclusiveHomeFragment.this;
        // Only the first child is used. If there are no children, or the first one is not a
        // BaseHomePageFragment, the task returns and the header never moves. Each onViewCreated
        // posts again and adds another listener.
        rootView.post(() -> {
            List<Fragment> children = self.getChildFragments();
            if (children == null || children.isEmpty()) return;
            Fragment f = children.get(0);
            if (!(f instanceof BaseHomePageFragment)) return;
            RecyclerView rv = ((BaseHomePageFragment) f).mPtrSimpleRecyclerView.getContentView();
            if (rv != null) {
                rv.addOnScrollListener(new HeaderScrollListener(threshold));
            }
        });
    }

    private void setHeaderTranslation(float ty) {
        if (actionBarLayout != null) actionBarLayout.setTranslationY(ty);
        if (backgroundView != null) backgroundView.setTranslationY(ty);
    }

    // ── 生命周期 ──

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            applyStatusBarStyle();
        }
    }

    // ── Tab 数据 ──

    @Override
    protected void loadTabs() {
        // The tab layout always receives a single tab, the default one.
        HomeOperationBean.TabItem defaultTab = getDefaultTab();
        List<HomeOperationBean.TabItem> list = new ArrayList<>();
        list.add(defaultTab);
        tabLayout.setTabList(list);
    }

    /**
     * On the first call it builds the built-in tab with fixed channel fields, alpha 0 and color
     * mode 0. Every call returns the first element.
     */
    private HomeOperationBean.TabItem getDefaultTab() {
        if (tabItems.isEmpty()) {
            HomeOperationBean.TabItem tab = new HomeOperationBean.TabItem();
            tab.channelParam = "7777";
            tab.channelType = 2;
            tab.id = "249";
            tab.title = "独播";
            tab.type = 2;
            tab.extension = new HomeOperationBean.TabItem.ExtensionBean();
            tab.extension.displayStyle = 2;
            tab.alpha = 0;
            tab.colorMode = 0;
            tabItems.add(tab);
        }
        return tabItems.get(0);
    }

    @Override
    public int getChannelStyle() {
        // Operation state for index 2 from the shared HomeOperationManager. initData treats 0 as a
        // sign that operation data still has to be initialized.
        return HomeOperationManager.getInstance().getOperationState(2);
    }

    @Override public int getTabCount() { return tabItems.size(); }

    @Override
    public HomeOperationBean.TabItem getTabItem(int position) {
        // These tab accessors check position against tabItems and return null, 0, false or -1 when
        // it is out of range instead of throwing.
        if (position >= 0 && position < tabItems.size()) return tabItems.get(position);
        return null;
    }

    @Override public int getTabColorMode(int position) {
        if (position >= 0 && position < tabItems.size())
            return tabItems.get(position).colorMode;
        return 0;
    }
    @Override public boolean setTabColorMode(int position, int colorMode) {
        if (position >= 0 && position < tabItems.size()) {
            tabItems.get(position).colorMode = colorMode;
            return true;
        }
        return false;
    }

    /**
     * Both branches return 0, so every position has zero offset.
     */
    @Override public float getTabOffset(int position) {
        if (position < 0 || position >= tabItems.size()) return 0;
        return 0;
    }

    // 固定头部零偏移
    @Override public void onOffsetChanged(float offsetPercent) { }
    @Override public void onOffsetSettled(float offsetPercent) { }

    @Override public ClickEventBean getClickEvent(int cardType) { return null; }
    @Override public float getTabType(int position) {
        if (position >= 0 && position < tabItems.size()) return tabItems.get(position).type;
        return -1;
    }
    @Override public void resetTabAlpha(int position, float offsetPercent) {
        // offsetPercent is ignored, and the tab's alpha goes back to the transparent default of 0.
        if (position >= 0 && position < tabItems.size()) tabItems.get(position).alpha = 0;
    }
    /**
     * Returns the live synchronized list, not a copy; callers that iterate it must synchronize on
     * it.
     */
    @Override public List<HomeOperationBean.TabItem> getTabItems() { return tabItems; }
    @Override public List<HomeOperationBean.HeadItem> getHeadItems() {
        return HomeOperationManager.getInstance().getHeadItems(2);
    }
    /**
     * Equal to the full header height, the same value used for layout heights and the scroll
     * threshold.
     */
    @Override public int getTopOffset() { return getActionBarHeight(); }

    @Override protected void initData() {
        // Called for its side effect: it fills tabItems before tab count or items are queried.
        // When the operation state is 0, it runs actionInitOperationData of ComicHomeComponent
        // through March.
        getDefaultTab();
        if (getChannelStyle() == 0) {
            March.obtain("ComicHomeComponent", AppContextHolder.appContext, "actionInitOperationData").build().run();
        }
    }
}
