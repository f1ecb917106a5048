/*
 * Shows a horizontal pager of page fragments, one for each block button whose click event carries
 * a URL, and keeps other cards in step with it. onCreateView builds the pager view, the ViewHolder
 * attaches a TabFragmentStatePagerAdapter to it, and onBindViewData fills that adapter and
 * installs a page change listener. While the user swipes, the listener blends the title alpha
 * reported by the two neighbouring pages and posts it as a background alpha event. On selection it
 * dispatches that page's button click event and posts tab and refresh events on the card event
 * bus, and the holder in turn reacts to bus events that move the pager or change fragment
 * visibility.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.page.BasePageWrapperFragment;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.QYViewPager;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.card.v3.eventBus.SetUserVisibleMessageEvent;
import org.velreren.card.v3.page.base.IPageTitleAlphaGetter;
import org.velreren.video.card.R;

/**
 * 公共横向列表 - 列表内被选中的item要更改viewpage
 */
public class Block53Model extends BlockModel<Block53Model.ViewHolder> {

    /**
     * Alpha of the page being scrolled from, as reported by getAlpha; onPageSelected also sets it.
     */
    private int mCurrentAlpha;
    /**
     * Pixel offset of the last scroll callback that was handled; it starts at -1 so that the first
     * large offset is processed.
     */
    private int mLastValue = -1;
    //该值用于 viewPageIndex 来获取左右滚动条的alpha
    private int mleftAlpha = 0;
    private int mRightAlpha = 0;

    //默认选中第几页
    public static int sLastPosition = 0;

    /**
     * Returned by getAlpha when the holder is null or the page does not implement
     * IPageTitleAlphaGetter; onPageScrolled skips blending when either neighbour returns it.
     */
    private static final int NOT_ALLOW_GET_ALPHA = -100;//不允许获取透明度


    public Block53Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Block block = getBlock();
        // Gesture scrolling stays enabled unless the card's kvPair holds canGestureScroll with a
        // value other than 1.
        boolean canGestureScroll = true;
        if (block != null && block.card != null && block.card.kvPair != null) {
            //kvPair中canGestureScroll标志是否可以滑动。 1：可以滑动。 其他：不可以滑动。
            if (block.card.kvPair.containsKey("canGestureScroll")) {
                canGestureScroll = StringUtils.toInt(block.card.kvPair.get("canGestureScroll"), 1) == 1;
            }
        }

        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        QYViewPager viewPager = new QYViewPager(parent.getContext());
        viewPager.setGestureEnable(canGestureScroll);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The ViewHolder finds the pager through this id, using findViewByIdString(view,
        // "card_pager").
        viewPager.setId(R.id.card_pager);
        viewPager.setLayoutParams(lp);

        linearLayout.addView(viewPager);

        return linearLayout;
    }


    @Override
    public void onBindViewData(RowViewHolder holder, final ViewHolder blockViewHolder, ICardHelper helper) {
        super.onBindViewData(holder, blockViewHolder, helper);

        List<Button> buttonItems = getBlock().buttonItemList;

        if (CollectionUtils.isNullOrEmpty(buttonItems)) {
            return;
        }

        // fragments and pageButtons grow together, so index i in one matches index i in the other;
        // a button without a URL adds to neither list.
        List<BasePageWrapperFragment> fragments = new ArrayList<>();
        final List<Button> pageButtons = new ArrayList<>();
        int pageDefaultPos = 0;


        final int buttonCount = buttonItems.size();
        for (int i = 0; i < buttonCount; i++) {
            Button button = buttonItems.get(i);

            if (button == null) {
                continue;
            }
            //先根据button字段fragmente url创建fragment
            Event event = button.getClickEvent();
            if (event != null && event.data != null) {
                String url = event.data.url;
                if (StringUtils.isNotEmpty(url)) {
                    BasePageWrapperFragment wrapperFragment = (BasePageWrapperFragment) holder.getAdapter().getFragmentFactory().createFragmentFromUrl((FragmentActivity) blockViewHolder.mRootView.getContext(), url);
                    fragments.add(wrapperFragment);
                    pageButtons.add(button);
                    // When several buttons are marked default, the last one wins; for example,
                    // default flags on the 2nd and 4th URL buttons give pageDefaultPos 3.
                    if ("1".equals(button.is_default)) {
                        pageDefaultPos = fragments.size() - 1;
                    }
                }
            }
        }

        final PageBase pageBase = CardDataUtils.getPageBase(getRowModel());
        String pageType = null;
        String pageStage = null;
        if (pageBase != null) {
            pageType = pageBase.page_t;
        }

        if (pageBase != null) {
            pageStage = pageBase.page_st;
        }

        // Removing the listener from an earlier bind keeps listeners from piling up when the
        // holder is reused. It also means setCurrentItem below runs while no listener from this
        // model is attached.
        if (blockViewHolder.mPageChangeListener != null) {
            blockViewHolder.mPager.removeOnPageChangeListener(blockViewHolder.mPageChangeListener);
        }

        blockViewHolder.mTabFragmentStatePagerAdapter.setFragments(fragments);

        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page from the new list.
        blockViewHolder.mTabFragmentStatePagerAdapter.notifyDataSetChanged();

        // A default at index 0 looks the same as no default. In that case, for circle_sub pages at
        // the rec stage, the page last selected in any instance is restored, since sLastPosition
        // is static.
        if (pageDefaultPos > 0) {
            blockViewHolder.mPager.setCurrentItem(pageDefaultPos);
        } else if ("circle_sub".equals(pageType) && "rec".equals(pageStage)) {
            blockViewHolder.mPager.setCurrentItem(sLastPosition);
        }

        final String finalPageType = pageType;
        final String finalPageStage = pageStage;
        blockViewHolder.mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pageIndex, float percentage, int positionOffsetPixels) {
                // A callback is handled only once the offset has moved at least 50 px from the
                // last handled one. For example, with mLastValue at 60, offsets 80 and 100 are
                // skipped and 110 is processed; skipped callbacks leave mLastValue unchanged.
                if (Math.abs(mLastValue - positionOffsetPixels) < 50) {
                    return;
                }

                int currentAlpha = 0;//当前的透明度 0~255
                int finalAlpha = 0;

                // The percentage is checked before pageIndex + 1 is looked up, so a pager at rest
                // on its last page never asks for a page past the end.
                if (getAlpha(blockViewHolder, pageIndex) != NOT_ALLOW_GET_ALPHA && !FloatUtils.floatsEqual(percentage, 0.0F)
                        && getAlpha(blockViewHolder, pageIndex + 1) != NOT_ALLOW_GET_ALPHA) {
                    // A falling offset means the drag is moving back toward pageIndex. Both
                    // branches compute left + percentage * (right - left); with left 255, right 0
                    // and percentage 0.25, that gives 191.
                    if (mLastValue > positionOffsetPixels) {
                        mCurrentAlpha = getAlpha(blockViewHolder, pageIndex + 1);
                        mleftAlpha = getAlpha(blockViewHolder, pageIndex);

                        currentAlpha = (int) (mCurrentAlpha + (1 - percentage) * (mleftAlpha - mCurrentAlpha));

                    } else {
                        mCurrentAlpha = getAlpha(blockViewHolder, pageIndex);
                        mRightAlpha = getAlpha(blockViewHolder, pageIndex + 1);
                        currentAlpha = (int) (mCurrentAlpha + (mRightAlpha - mCurrentAlpha) * percentage);
                    }
                    finalAlpha = currentAlpha;

                    CardEventBusManager.getInstance().post(new ChangeBgColorMessageEvent().
                            setAction("ACTION_CHANGE_BG_ALPHA").setAlpha(finalAlpha).setPosition(-1).setPageInfo(finalPageType, finalPageStage));
                }

                mLastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page is stored in the shared static only for circle_sub pages at
                // the rec stage, so that a later bind can restore it.
                if ("circle_sub".equals(finalPageType) && "rec".equals(finalPageStage)) {
                    sLastPosition = position;
                }
                mCurrentAlpha = getAlpha(blockViewHolder, position);
                // Dispatches the selected page's button click event as custom event 102 through
                // the holder's adapter, with the pager as the source view.
                final EventData data = EventData.obtain(blockViewHolder);
                data.setData(getBlock());
                data.setCustomEventId(102);
                // The page position is used as an index into pageButtons, the buttons that added a page.
                data.setEvent(pageButtons.get(position).getClickEvent());
                EventBinder.manualDispatchEvent(blockViewHolder.mPager, blockViewHolder, blockViewHolder.getAdapter(), data, "EVENT_CUSTOM");

                // Block56Model listens for this action to restyle its two buttons for the selected
                // index.
                CardEventBusManager.getInstance().post(new PageTabsRowModelMessageEvent().
                        setAction("NOTIFY_VIEWPAGER_2_OTHER").setIndex(position).setPageInfo(finalPageType));

                CardEventBusManager.getInstance().post(new Block83MessageEvent().
                        setAction("REFRESH_ATTENTION_UI"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        blockViewHolder.mPager.addOnPageChangeListener(blockViewHolder.mPageChangeListener);

    }

    /**
     * Asks the fragment at position for its page's title alpha. The adapter's getItem reads its
     * fragment list directly, so position must be a valid page index.
     */
    public int getAlpha(ViewHolder blockViewHolder, int position) {
        int alpha = NOT_ALLOW_GET_ALPHA;
        if (blockViewHolder == null) {
            return alpha;
        }

        BasePageWrapperFragment fragment = (BasePageWrapperFragment) blockViewHolder.mTabFragmentStatePagerAdapter.getItem(position);
        if (fragment != null) {
            if (fragment.getPage() instanceof IPageTitleAlphaGetter) {
                alpha = ((IPageTitleAlphaGetter) fragment.getPage()).getAlpha();
            }
        }
        return alpha;
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Created only when the view's context is a FragmentActivity; the pages are then managed
         * by that activity's support FragmentManager.
         */
        private TabFragmentStatePagerAdapter mTabFragmentStatePagerAdapter;
        private ViewPager mPager;
        /**
         * Kept so that the next bind can remove it before adding a new one.
         */
        private ViewPager.OnPageChangeListener mPageChangeListener;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleHScrollRowModelMessageEvent(PageTabsRowModelMessageEvent event) {
            if (event == null) {
                return;
            }

            if ("NOTIFY_CARD_DATA_CHANGE".equals(event.getAction())) {
                // Lets another component move this pager to a given page.
                mPager.setCurrentItem(event.getIndex());
            }

            // A swipe-content event clears the pager's child views.
            if (event != null && event.isSwipeContent()) {
                mPager.removeAllViews();
            }

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSetUserVisibleMessageEvent(SetUserVisibleMessageEvent event) {
            if (event == null) {
                return;
            }
            if (mTabFragmentStatePagerAdapter != null) {
                // Forwards the visibility through the adapter to the current primary page
                // fragment.
                mTabFragmentStatePagerAdapter.setUserVisibleHint(event.getUserVisibleHint());
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Opts into the card event bus, so the two @Subscribe handlers above receive events.
            return true;
        }

        /**
         * 构造器
         *
         * @param view Block View
         */
        public ViewHolder(View view) {
            super(view);
            if (view.getContext() instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) view.getContext();
                mTabFragmentStatePagerAdapter = new TabFragmentStatePagerAdapter(activity.getSupportFragmentManager());
            }

            mPager = (ViewPager) findViewByIdString(view, "card_pager");

            mPager.setAdapter(mTabFragmentStatePagerAdapter);
        }


        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }

    /**
     * Serves the fragment list set by onBindViewData; getCount is 0 until a list is set.
     */
    static class TabFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public List<BasePageWrapperFragment> mFragments;

        public TabFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<BasePageWrapperFragment> fragments) {
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return (mFragments == null) ? 0 : mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        //不允许ViewPager 缓存页面。
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        // Tab是否对用户可见
        private boolean mUserVisibleHint = true;

        private Fragment mPrimaryFragment;

        // 同步Fragment用户可见性
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // The hint is stored so that a page which becomes primary later gets the same value in
            // setPrimaryItem.
            mUserVisibleHint = isVisibleToUser;
            if (mPrimaryFragment != null) {
                mPrimaryFragment.setUserVisibleHint(isVisibleToUser);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                // Work happens only when the primary fragment changes; the stored hint is then
                // applied if it differs from the new fragment's own.
                if (mPrimaryFragment != object) {
                    mPrimaryFragment = (Fragment) object;
                    if (mUserVisibleHint != mPrimaryFragment.getUserVisibleHint()) {
                        mPrimaryFragment.setUserVisibleHint(mUserVisibleHint);
                    }
                }
            } else {
                // A non-Fragment object clears the tracked page, so later hint changes go to no
                // fragment.
                mPrimaryFragment = null;
            }
        }
    }
}
