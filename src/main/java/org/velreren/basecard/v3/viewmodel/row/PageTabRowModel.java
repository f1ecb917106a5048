/*
 * Builds a tab row: a tab strip, an optional divider, and a ViewPager taking the remaining height,
 * each page being a fragment made from a block's click-event URL. Binding wires the tab strip's
 * click and text-tab callbacks, replaces the pager's page-change listener, and hands the block
 * list to the holder. The holder rebuilds fragments only when the block list reference changes and
 * keeps mPageBlocks in step with them, so pager and tab indexes map back to the block that made
 * each page. The divider holder is passed from onCreateView to onCreateViewHolder through a soft
 * reference, so those two calls must run in that order.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.BasePageWrapperFragment;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.card.v3.R;

public class PageTabRowModel extends AbsRowModel<PageTabRowModel.ViewHolder> {
    protected List<Block> mBlockList;
    protected CardLayout.CardRow mRow;
    private DividerRowModel dividerRowModel;
    /**
     * Carries the divider holder from onCreateView to onCreateViewHolder; being soft, it may be
     * cleared under memory pressure, and the new holder then gets no divider holder.
     */
    private SoftReference<DividerRowModel.ViewHolder> dividerRowviewHolderSoftReference;


    public PageTabRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, int rowModelType, RowModelType rowType, List<Block> mBlockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, rowModelType, rowType);
        this.mBlockList = mBlockList;
        this.mRow = row;
        initMargin(row);
        // getCardHolder().getCard() must be non-null here, since its show_control is read
        // directly.
        initBackColor(row, getCardHolder().getCard().show_control);
    }

    @Override
    public View onCreateView(ViewGroup parentView) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        LinearLayout viewGroup = new LinearLayout(parentView.getContext());
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        viewGroup.setLayoutParams(layoutParams);
        // The tab strip has to be the first child, because ViewHolder fetches it with
        // getChildAt(0).
        PagerSlidingTabStrip pagerSlidingTabStrip = new PagerSlidingTabStrip(parentView.getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(parentView.getContext(), 50.0F));
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);
        pagerSlidingTabStrip.setIndicatorHeight(UIUtils.dip2px(3.0F));
        pagerSlidingTabStrip.setSelectTabToCenter(true);
        pagerSlidingTabStrip.setUnderlineColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setShouldExpand(true);
        viewGroup.addView(pagerSlidingTabStrip, params);

        // The divider appears only if setDividerRowModel ran before this call; it sits between the
        // tab strip and the pager.
        if (dividerRowModel != null) {
            View dividerView = dividerRowModel.onCreateView(viewGroup);
            viewGroup.addView(dividerView);
            dividerRowviewHolderSoftReference = new SoftReference<>(dividerRowModel.onCreateViewHolder(dividerView));

        }

        // Zero height with weight 1 gives the pager all the height left after the tab strip and
        // divider.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params1.weight = 1.0F;

        ViewPager viewPager = new ViewPager(parentView.getContext());
        // The id lets ViewHolder find the pager with findViewById.
        viewPager.setId(R.id.card_pager);
        viewGroup.addView(viewPager, params1);

        return viewGroup;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        ViewHolder viewHolder = new ViewHolder(rootView, mBlockList);
        // The divider holder is handed over once and the reference cleared, so another holder
        // built without a new onCreateView gets none.
        if (dividerRowviewHolderSoftReference != null) {
            viewHolder.dividerViewHolder = dividerRowviewHolderSoftReference.get();
            dividerRowviewHolderSoftReference = null;
        }
        return viewHolder;
    }


    @Override
    public boolean hasVideo() {
        return false;
    }

    /**
     * The flag is ignored; hasVideo always reports false.
     */
    @Override
    public void setHasVideo(boolean hasVideo) {
    }


    @Override
    public void dispatchOnBindViewData(final ViewHolder viewHolder, final ICardHelper helper) {
        super.dispatchOnBindViewData(viewHolder, helper);

        if (dividerRowModel != null) {
            // viewHolder.dividerViewHolder is passed as is, including null when the soft reference
            // was cleared or the divider model was set after onCreateView.
            dividerRowModel.onBindViewData(viewHolder.dividerViewHolder, helper);
        }

        viewHolder.mTabStrip.getTabsContainer();


        viewHolder.mTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only tab views tagged with a Block dispatch anything; that block's click event
                // goes out under "click_event".
                if (v.getTag() instanceof Block) {
                    Block block = (Block) v.getTag();
                    EventData data = EventData.obtain(viewHolder);
                    data.setData(block);
                    data.setEvent(block.getClickEvent());
                    EventBinder.manualDispatchEvent(v, viewHolder, viewHolder.getAdapter(), data, "click_event");
                }
            }
        });



        // Each text tab is styled from the first meta of the block behind the page at the same index. Indicator
        // and text colors come from the tab's selected and enabled state, so the last tab added
        // sets them. Failures are rethrown in debug builds and ignored otherwise.
        viewHolder.mTabStrip.setTextTabAddListener(new PagerSlidingTabStrip.ITextTabAddListener() {
            @Override
            public void onTextTabAdded(RadioButton tabButton, int index, String tabText) {
                try {
                    // The index is taken as a position in mPageBlocks, and the block's first meta
                    // item is cast to Meta; a missing block or meta lands in the catch below.
                    Meta meta = (Meta) viewHolder.mPageBlocks.get(index).metaItemList.get(0);
                    if (meta != null) {
                        tabButton.setTag(meta);
                        // Styles against the root's measured width, which is 0 until the root has
                        // been measured.
                        renderMeta(tabButton, meta, helper, viewHolder.mRootView.getMeasuredWidth());
                        viewHolder.mTabStrip.setIndicatorColor(tabButton.getTextColors().getColorForState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, -1));
                        viewHolder.mTabStrip.setTabTextColor(tabButton.getTextColors());
                    }
                } catch (Exception ex) {
                    if (CardContext.isDebug()) {
                        throw ex;
                    }
                }
            }
        });



        // On selection the block behind the page's position sends its click event as a custom event.
        // Pager positions line up with the blocks that produced a fragment.
        if (viewHolder.mPageChangeListener != null) {
            // Removing the old listener first keeps one listener per pager across rebinds;
            // otherwise each bind would add another and page selections would dispatch several
            // times.
            viewHolder.mPager.removeOnPageChangeListener(viewHolder.mPageChangeListener);
        }
        viewHolder.mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes mPageBlocks, which setBlockList rebuilds together with the
                // fragments.
                Block block = viewHolder.mPageBlocks.get(position);
                EventData data = EventData.obtain(viewHolder);
                data.setData(block);
                data.setCustomEventId(data.getEventId());
                data.setEvent(block.getClickEvent());
                EventBinder.manualDispatchEvent(viewHolder.mPager, viewHolder, viewHolder.getAdapter(), data, "EVENT_CUSTOM");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        };
        viewHolder.mPager.addOnPageChangeListener(viewHolder.mPageChangeListener);
        // Runs after the listener is added, so a setCurrentItem inside setBlockList reports the
        // default page through onPageSelected.
        viewHolder.setBlockList(viewHolder.mRootView.getContext(), mBlockList);
    }

    /**
     * Must be called before onCreateView for the divider to be built and shown.
     */
    public void setDividerRowModel(DividerRowModel dividerRowModel) {
        this.dividerRowModel = dividerRowModel;
    }

    /**
     * Sets the meta text and shows the view, applies the helper's style render when one exists,
     * then binds rich-text spans if the meta has any; a null meta leaves the view untouched.
     */
    protected void renderMeta(TextView itemTextView, Meta meta, ICardHelper helper, int rootWidth) {
        if (meta != null) {
            itemTextView.setText(meta.text);
            itemTextView.setVisibility(View.VISIBLE);
            if (helper != null && helper.getViewStyleRender() != null) {
                helper.getViewStyleRender().render(this.getTheme(), meta.item_class, meta, itemTextView, rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (CollectionUtils.valid(meta.metaSpanList)) {
                if (meta.richText == null) {
                    // The RichText is created once and kept on the meta, so later renders of the
                    // same meta reuse it.
                    meta.richText = new RichText();
                }

                meta.richText.bindMetaSpan(meta, itemTextView, getTheme());
                itemTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    static class ViewHolder extends RowViewHolder {
        private PagerSlidingTabStrip mTabStrip;
        private ViewPager mPager;
        protected List<Block> mBlockList;
        private TabFragmentStatePagerAdapter mTabFragmentStatePagerAdapter;
        private DividerRowModel.ViewHolder dividerViewHolder;
        private List<Block> mPageBlocks = new ArrayList<>();
        private ViewPager.OnPageChangeListener mPageChangeListener;

        public ViewHolder(View itemView,
                          List<Block> blockList) {
            super(itemView);
            // The root must be a LinearLayout whose first child is the tab strip, as onCreateView
            // builds it.
            mTabStrip = (PagerSlidingTabStrip) ((LinearLayout) mRootView).getChildAt(0);
            mPager = (ViewPager) findViewById(R.id.card_pager);

            // The view's context must be a FragmentActivity, since pages are managed by its
            // support FragmentManager.
            FragmentActivity context = (FragmentActivity) itemView.getContext();
            mTabFragmentStatePagerAdapter = new TabFragmentStatePagerAdapter(context.getSupportFragmentManager());
            mPager.setAdapter(mTabFragmentStatePagerAdapter);
        }


        public void setBlockList(Context context, List<Block> blockList) {
            // Compared by reference: binding the same list again rebuilds no fragments.
            if (mBlockList != blockList) {
                mBlockList = blockList;
                int defaultPosition = 0;

                List<BasePageWrapperFragment> fragments = new ArrayList<>();
                List<Block> pageBlocks = new ArrayList<>();
                for (int index = 0; index < blockList.size(); index++) {
                    Block block = blockList.get(index);
                    // defaultPosition takes the number of pages made so far, which is the index
                    // the default block's page gets. For blocks A (no URL), B (URL), C
                    // (is_default, URL), C is reached with one fragment made, so defaultPosition =
                    // 1, C's page. With several default blocks the last one wins.
                    defaultPosition = block.is_default == 1 ? fragments.size() : defaultPosition;

                    // getClickEvent() must be non-null for every block in the list.
                    Event.Data data = block.getClickEvent().data;
                    // Blocks without a click URL, or for which no adapter, factory or fragment is
                    // available, get no page and stay out of mPageBlocks.
                    if (data != null && !StringUtils.isEmpty(data.url)) {
                        String url = data.url;
                        ICardAdapter cardAdapter = getAdapter();
                        if (cardAdapter != null) {
                            IPageFragmentFactory factory = cardAdapter.getFragmentFactory();
                            if (factory != null) {
                                BasePageWrapperFragment pageWrapperFragment = (BasePageWrapperFragment) factory.createFragmentFromUrl((FragmentActivity) mRootView.getContext(), url);
                                if (pageWrapperFragment != null) {
                                    BasePageConfig config = pageWrapperFragment.getPage().getPageConfig();
                                    if (!CollectionUtils.isNullOrEmpty(block.metaItemList)) {
                                        // The page title is the text of the block's first meta
                                        // item when it has one.
                                        config.pageTitle = block.metaItemList.get(0).text;
                                    }
                                    fragments.add(pageWrapperFragment);
                                    pageBlocks.add(block);
                                }
                            }
                        }
                    }
                }
                // fragments and pageBlocks were filled together, so index i in each refers to the
                // same block.
                mPageBlocks = pageBlocks;
                mTabFragmentStatePagerAdapter.setFragments(fragments);
                mTabFragmentStatePagerAdapter.notifyDataSetChanged();
                // A default at index 0 triggers no setCurrentItem, so the pager keeps whatever
                // current item it has.
                if (defaultPosition > 0) {
                    mPager.setCurrentItem(defaultPosition);
                }
            }
            // Runs on every bind, even when the list is unchanged, so the tab strip re-reads the
            // pager's pages each time.
            mTabStrip.setViewPager(mPager);
        }

        @Override
        public boolean supportVideo() {
            return false;
        }
    }

    /**
     * Pager adapter over a fragment list supplied from outside through setFragments.
     */
    static class TabFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public List<BasePageWrapperFragment> mFragments;

        public TabFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<BasePageWrapperFragment> fragments) {
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Only called for positions below getCount, which returns 0 while no list is set.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return null == mFragments ? 0 : mFragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return super.isViewFromObject(view, o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }


        @Override
        public int getItemPosition(Object object) {
            // Every page reports POSITION_NONE, so notifyDataSetChanged makes the pager drop and
            // re-create all pages; setBlockList depends on this because it swaps the whole
            // fragment list.
            return POSITION_NONE;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the page inside the wrapper fragment.
            if (getItem(position) instanceof BasePageWrapperFragment) {
                return ((BasePageWrapperFragment) getItem(position)).getPage().getPageTitle();
            }
            return super.getPageTitle(position);
        }
    }
}
