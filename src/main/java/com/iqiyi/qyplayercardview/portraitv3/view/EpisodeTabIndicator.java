/*
 * Builds a horizontally scrolling row of tabs, one per page of a ViewPager, and keeps the tab
 * selection and the pager position in step. setViewPager registers the indicator as the pager's
 * page-change listener and rebuilds the tabs from the adapter. Each tab is a text tab when the
 * adapter gives a title, or an image tab when the title is empty. Tab clicks move the pager, and
 * onPageSelected highlights the tab, scrolls it to the centre and passes the event on.
 * fromTabClick, set by a click and read in onPageSelected, decides whether tab-click or swipe
 * pingbacks are sent, all keyed by the player hashCode.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import org.velreren.basecore.card.widget.IcsLinearLayout;
import com.iqiyi.qyplayercardview.view.PageIndicator;
import com.iqiyi.qyplayercardview.view.TabIconProvider;

import org.teldetix.video.data.center.PlayerDataCenter;
import org.teldetix.video.player.PlayerHolder;
import org.teldetix.video.statistic.PingbackSender;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.basecore.utils.StringUtils;

public class EpisodeTabIndicator  extends HorizontalScrollView implements PageIndicator {
    private static final CharSequence EMPTY_TITLE = "";
    private final IcsLinearLayout tabContainer;
    private ViewPager mViewPager;
    private OnTabReselectedListener tabReselectedListener;
    /**
     * Widest an image tab may be measured, set in onMeasure; -1 means no cap.
     */
    private int mMaxTabWidth;
    private int mSelectedTabIndex;
    /**
     * Pending centring scroll; kept so a newer target or a detach can cancel it, and reposted on
     * reattach.
     */
    private Runnable mTabSelector;
    private OnScrollListener scrollListener;
    /**
     * True once a move event is seen since the last ACTION_UP; reported through scrollListener
     * when the finger lifts.
     */
    private boolean isDragging = false;
    /**
     * Player instance key taken from PlayerHolder at construction; every pingback and the
     * PlayerDataCenter lookup use it.
     */
    private int hashCode = 0;

    /**
     * Click handler for text tabs; it reads the tab's stored index, so the index must match the
     * adapter position given to addTab.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextTabView) {
                // Set before moving the pager so that onPageSelected reports tab-click pingbacks
                // instead of swipe ones; onPageSelected, or a reselect, clears it.
                EpisodeTabIndicator.this.fromTabClick = true;
                TextTabView textTabView = (TextTabView)view;
                final int oldSelected = mViewPager.getCurrentItem();
                final int newSelected = textTabView.getIndex();
                mViewPager.setCurrentItem(newSelected);
                // Selecting the page that is already current does not run the onPageSelected path
                // here, so the flag is cleared by hand and the reselect listener is told instead.
                if (oldSelected == newSelected) {
                    EpisodeTabIndicator.this.fromTabClick = false;
                    if (tabReselectedListener != null)
                        tabReselectedListener.onTabReselected(newSelected);
                }
                // Sent on every tab click, reselects included.
                PingbackSender.sendTabClick(hashCode);
            }
        }
    };

    /**
     * Same flow as mTabClickListener, for icon-only tabs.
     */
    private final View.OnClickListener imageTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof ImageTabView) {
                EpisodeTabIndicator.this.fromTabClick = true;
                ImageTabView imageTabView = (ImageTabView)view;
                final int oldSelected = mViewPager.getCurrentItem();
                final int newSelected = imageTabView.getIndex();
                mViewPager.setCurrentItem(newSelected);
                if (oldSelected == newSelected) {
                    EpisodeTabIndicator.this.fromTabClick = false;
                    if (tabReselectedListener != null)
                        tabReselectedListener.onTabReselected(newSelected);
                }
                PingbackSender.sendTabClick(hashCode);
            }
        }
    };
    public EpisodeTabIndicator(Context context) {
        this(context, null);
    }

    public EpisodeTabIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        hashCode = PlayerHolder.getInstance().getHashCode();
        setHorizontalScrollBarEnabled(false);
        // The tab row uses the theme style looked up by attribute name, and all tabs go into this
        // single child.
        tabContainer = new IcsLinearLayout(context, ResourcesTool.getResourceForAttr("player_episode_tab_style"));
        // The wide width lets the tab row grow past
        // the visible width and scroll.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    /**
     * 设置Tab被选中监听器
     * @param listener  监听器对象
     */
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    private ViewPager.OnPageChangeListener pageChangeListener;

    OnPageChangeForLandListener pageChangeForLandListener;

    public void setOnPageChangeForLand(OnPageChangeForLandListener pageChangeForLandListener) {
        this.pageChangeForLandListener = pageChangeForLandListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the viewport is filled, so weighted tabs stretch across the whole
        // width when they are narrower than it.
        final boolean lockedExpanded = (specMode == MeasureSpec.EXACTLY);
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        // The image-tab cap is worked out only for two or more tabs under a bounded width. For
        // example, a width of 1000 with 3 tabs gives a cap of 400, with 2 tabs it gives 500, and
        // with 1 tab or an UNSPECIFIED width it gives -1.
        if ((childCount > 1) && ((specMode == MeasureSpec.EXACTLY) || (specMode == MeasureSpec.AT_MOST))) {
            if (childCount > 2) {
                mMaxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            }
            else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        }
        else {
            mMaxTabWidth = -1;
        }

        // The old width is read before super.onMeasure so that a change in width can be detected.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && (oldWidth != newWidth)) {
            // 宽度变化后重新定位选中的Tab
            setCurrentItem(mSelectedTabIndex);
        }
    }


    /**
     * Scrolls so the tab at position ends up centred. The work is posted so that the tab's left
     * and width are read after layout, and any earlier pending scroll is dropped so only the
     * latest target is used.
     */
    private void animateToTab(final int position) {
        final View tabView = tabContainer.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            @Override
            public void run() {
                // For example, a tab with left 600 and width 200 in a 1000-wide indicator gives
                // 600 - (1000 - 200) / 2 = 200.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }

        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still pending when the view was detached is posted again now that it is
        // attached.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }
    /**
     * Adds one tab with layout weight 1. An empty title makes an ImageTabView that shows only the
     * icon, and any other title makes a TextTabView.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        if (TextUtils.isEmpty(text)) {
            ImageTabView tab = new ImageTabView(getContext());
            tab.mIndex = index;
            tab.setFocusable(true);
            tab.setOnClickListener(imageTabClickListener);
            tab.setImageResource(iconResId);
            tabContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }else {

            TextTabView tab = new TextTabView(new ContextThemeWrapper(getContext(), R.style.Widget_EpisodeTabPageIndicator));

            tab.mIndex = index;
            tab.setFocusable(true);
            tab.setOnClickListener(mTabClickListener);
            tab.setText(text.toString());
            // A zero resource id means no icon, so the text tab gets no left drawable.
            if (iconResId != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            }

            tabContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The scroll callbacks below are only passed on to the optional external listener.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        if(pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if(pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1,arg2);
        }
    }

    private boolean fromTabClick = false;

    /**
     * Previous selected page, used to tell forward from backward swipes. It starts at -1, so the
     * first selection counts as forward.
     */
    private int lastPageIndex = -1;
    /**
     * Sends pingbacks for the selection, syncs the tabs and then forwards it. The card alias from
     * a ListEpisodeViewPageAdapter's repository chooses the category: play_old_program or
     * play_collection get their own swipe or tab-click pingbacks, and any other alias gets none.
     */
    @Override
    public void onPageSelected(int arg0) {
        CardV3InternalName tabListName = CardV3InternalName.unknown;
        PagerAdapter pagerAdapter = null;
        String aliasName = null;
        if (mViewPager != null) pagerAdapter = mViewPager.getAdapter();
        if (pagerAdapter != null && pagerAdapter instanceof ListEpisodeViewPageAdapter) {
            ListEpisodeViewPageAdapter mp_adapter = (ListEpisodeViewPageAdapter) pagerAdapter;
            if (mp_adapter.getRepository() != null && mp_adapter.getRepository().getCard() != null) {
                aliasName =  mp_adapter.getRepository().getCard().alias_name;
            }
        }

        // A missing or empty alias leaves the name as unknown, so no category pingback is sent.
        if (! StringUtils.isEmpty(aliasName)) {
            tabListName = CardV3InternalName.valueOfwithDefault(aliasName);
        }
        boolean pingbackFlag = PlayerDataCenter.getInstance(hashCode).getPingbackFlag();
        if (!fromTabClick) {
            // Equal indexes fall to the backward branch. For example, with a last index of 2,
            // selecting 3 sends a next pingback, while selecting 1 or 2 sends a previous one.
            if (arg0 > lastPageIndex) {
                if (tabListName == CardV3InternalName.play_old_program) {
                    StatisticsReporter.sendOldProgramSwipeNext(pingbackFlag, hashCode);
                } else if (tabListName == CardV3InternalName.play_collection) {
                    PingbackSender.sendCollectionSwipeNext(pingbackFlag, hashCode);
                }
            } else {
                if (tabListName == CardV3InternalName.play_old_program) {
                    StatisticsReporter.sendOldProgramSwipePrevious(pingbackFlag, hashCode);
                } else if (tabListName == CardV3InternalName.play_collection) {
                    StatisticsReporter.sendCollectionSwipePrevious(pingbackFlag, hashCode);
                }
            }
        } else {

            if (tabListName == CardV3InternalName.play_old_program) {
                PingbackSender.sendOldProgramTabClick(pingbackFlag, hashCode);
            } else if (tabListName == CardV3InternalName.play_collection) {
                PingbackSender.sendCollectionTabClick(pingbackFlag, hashCode);
            }
        }

        if (!fromTabClick) {

            PingbackSender.sendPageSwipe(hashCode);
        }

        // The flag is cleared before setCurrentItem so that any selection it causes is treated as
        // a swipe.
        fromTabClick = false;
        setCurrentItem(arg0);
        if(pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }

        if(pageChangeForLandListener != null){
            pageChangeForLandListener.onPageSelectedForLand(arg0);
        }

        // lastPageIndex only moves forward when the pager's context is an Activity; otherwise
        // every selection is compared with the old value.
        if ((lastPageIndex != arg0) && mViewPager != null && mViewPager.getContext() != null) {
            Context context = mViewPager.getContext();
            if (context instanceof Activity) {
                lastPageIndex = arg0;
            }
        }
    }

    /**
     * The pager must already have an adapter. Passing the same pager again does nothing.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager stops sending page changes here before the new one is wired.
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        // This replaces whatever page-change listener the pager had. Outside listeners should go
        // through setOnPageChangeListener, which this class forwards to.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter; setViewPager must have run first, because mViewPager is
     * used directly.
     */
    public void notifyDataSetChanged() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        TabIconProvider iconProvider = null;
        if (adapter instanceof TabIconProvider) {
            iconProvider = (TabIconProvider) adapter;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title is turned into an empty one, which addTab turns into an image tab.
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconProvider != null) {
                iconResId = iconProvider.getIconResId(i);
            }
            addTab(i, title, iconResId);
        }
        // The stored index is pulled back to the last tab only when it is not below the page count.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        // With zero pages the index becomes -1, so no tab is marked selected.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    /**
     * Wires the pager, which selects the stored index, then moves to initialPosition.
     */
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        DebugLog.e("EpisodeTabIndicator", "setViewPager ：" + initialPosition);
        setCurrentItem(initialPosition);
    }

    /**
     * Does nothing until a pager is set. It stores the index, moves the pager, marks only the
     * matching tab as selected and centres it.
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            return;
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    /**
     * Returns the index last passed to setCurrentItem, which may differ from the pager's own
     * current item.
     */
    public int getcurentItem() {
        return mSelectedTabIndex;
    }

    /**
     * Text tab that keeps its adapter position for the click handler.
     */
    private class TextTabView extends TextView {
        private int mIndex;
        public TextTabView(Context context) {
            super(context, null, ResourcesTool.getResourceForAttr("player_episode_tab_style"));
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }

        public int getIndex() {
            return mIndex;
        }
    }

    /**
     * Icon tab that keeps its adapter position and is narrowed to mMaxTabWidth.
     */
    private class ImageTabView extends ImageView {
        private int mIndex;
        public ImageTabView(Context context) {
            super(context, null, R.attr.player_episode_tab_style);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The image is first measured freely and measured again at exactly the cap only when
            // it is wider. For example, a 520-wide image with a 400 cap is forced to 400.
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getIndex() {
            return mIndex;
        }
    }


    /**
     * Tracks the user's own drag of the tab row; the event is always passed to the scroll view as
     * well.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap with no move does not notify the listener.
                if (isDragging) {
                    if (scrollListener != null) {
                        scrollListener.onUserScrollEnded();
                    }
                }
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                break;
            // ACTION_CANCEL also lands here, so isDragging stays set until the next ACTION_UP.
            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setCustomOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Callback for when a user drag of the tab row ends.
     */
    public static abstract class OnScrollListener {
        public abstract void onUserScrollEnded();
    }

    /**
     * Tab被选中监听器
     */
    public interface OnTabReselectedListener {
        /**
         * Tab被選中事件
         *
         * @param position 被選中的Tab
         */
        void onTabReselected(int position);
    }

    /**
     * Extra selection callback, called after the main pageChangeListener.
     */
    public interface OnPageChangeForLandListener {
        void onPageSelectedForLand(int position);
    }
}
