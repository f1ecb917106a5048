/*
 * Builds a tab strip in which each tab shows two stacked texts from consecutive block metas plus
 * an optional red-dot image, and links the strip to a ViewPager found near the row once the view
 * has been posted. A tab's red dot is hidden after its page is reported through a card event bus
 * message. The visit is saved in shared preferences as a bit in an integer, together with the time
 * of saving. Each read shifts the saved bits left by the days elapsed since that time, so a visit
 * mark moves out of its tab's bit and the dot comes back on a later day. onCreateView must run
 * before binding, since it sets the pager id and the reference time.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.TimeUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.video.card.R;

public class Block227Model extends BlockModel<Block227Model.ViewHolder> {
    private static final String SP_VIP_SCHEDULE_BIT_MAP = "SP_VIP_SCHEDULE_BIT_MAP";
    private static final String SP_VIP_SCHEDULE_TIME = "SP_VIP_SCHEDULE_TIME";
    private static final String TAG = "Block227Model";
    /**
     * Id used to find the ViewPager; it is set in onCreateView.
     */
    private int card_pager;
    /**
     * Reference time for aging the saved bitmap. It is set when the view is created and replaced
     * whenever a visit is saved, rather than read from the clock on each check.
     */
    private long mCachedTimeMillis;

    public Block227Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    /**
     * Builds the layout in code: a vertical container holding the tab strip, sized by the block's
     * width params, and a 1px grey divider below it. The strip gets the id pager_tab_strip so
     * ViewHolder can find it.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int width = getBlockWidth(context, mPosition);
        ViewGroup.LayoutParams layoutParams = getParams(parent, width, mLeftBlockViewId);

        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(parent.getContext());
        strip.setLayoutParams(layoutParams);
        strip.setDividerColor(Color.TRANSPARENT);
        strip.setBackgroundColor(mBackColor);
        strip.setIndicatorHeight(UIUtils.dip2px(3.0f));
        strip.setSelectTabToCenter(true);
        strip.setUnderlineColor(Color.TRANSPARENT);
        strip.setShouldExpand(true);
        strip.setId(R.id.pager_tab_strip);
        card_pager = R.id.card_pager;
        mCachedTimeMillis = System.currentTimeMillis();
        View divider = new View(context);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(0xffcccccc);
        layout.addView(strip);
        layout.addView(divider);
        return layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder blockViewHolder, final ICardHelper helper) {
        // buildTabView tags each tab with its first Meta. A click dispatches that meta's click
        // event as "click_event" with the block as data, and views without such a tag are ignored.
        blockViewHolder.mTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() instanceof Meta) {
                    EventData data = EventData.obtain(blockViewHolder.getAdapter());
                    data.setData(getBlock());
                    data.setEvent(((Meta) view.getTag()).getClickEvent());
                    EventBinder.manualDispatchEvent(view, rowViewHolder, blockViewHolder.getAdapter(), data, "click_event");
                }
            }
        });
        blockViewHolder.mTabStrip.setCustomTabProvider(new PagerSlidingTabStrip.ICustomTabProvider() {
            @Override
            public View createTabView(int position) {
                View tabView = null;
                // Tab position p uses metas 2p and 2p+1; for example, tab 1 reads metas 2 and 3.
                // If the list fails the size check, that tab gets null. The tab index, not the
                // meta index, is passed on for the red-dot lookup.
                position *= 2;
                List<Meta> metaItemList = getBlock().metaItemList;

                if (CollectionUtils.moreThanSize(metaItemList, position + 1)) {
                    Meta meta1 = metaItemList.get(position);
                    Meta meta2 = metaItemList.get(position + 1);
                    Context context = blockViewHolder.mRootView.getContext();
                    tabView = buildTabView(context, blockViewHolder, meta1, meta2, helper, rowViewHolder.mRootView.getMeasuredWidth(), position / 2);
                }
                return tabView;
            }
        });

        // Posted so that the pager lookup runs after the row is attached. The pager is searched
        // for by card_pager under the row root's grandparent, and nothing is linked if a parent or
        // the pager is missing.
        blockViewHolder.mTabStrip.post(new Runnable() {
            @Override
            public void run() {
                ViewParent viewGroup = rowViewHolder.mRootView.getParent();

                if (viewGroup != null && viewGroup.getParent() != null) {
                    ViewGroup container = (ViewGroup) viewGroup.getParent();
                    ViewPager pager = (ViewPager) container.findViewById(card_pager);
                    if (pager != null) {
                        blockViewHolder.mTabStrip.setViewPager(pager);
                    }
                }
            }
        });
        // The base binding runs only after the strip's listeners and tab provider are set.
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
    }

    private View buildTabView(Context context, ViewHolder blockViewHolder, Meta meta1, Meta meta2, ICardHelper helper, int parentWidth, final int position) {
        View tabView = null;
        // Returns null unless the context and both metas exist.
        if (context != null && meta1 != null && meta2 != null) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            TextView textView1 = new TextView(context);
            textView1.setId(R.id.meta1_layout);
            relativeLayout.addView(textView1);
            buildMetaView(textView1, meta1, helper, parentWidth);
            TextView textView2 = new TextView(context);
            textView2.setId(R.id.meta2_layout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
            textView2.setLayoutParams(params);
            relativeLayout.addView(textView2);
            buildMetaView(textView2, meta2, helper, parentWidth);

            ImageView redDot = new ImageView(context);
            redDot.setId(R.id.red_dot);
            // The red dot is a 15dp square under the first text, aligned to the tab's right edge.
            // It shows only when meta2 has an icon URL and the tab's bit is clear in the aged
            // bitmap.
            int moveDistance = UIUtils.dip2px(15.0f);
            params = new RelativeLayout.LayoutParams(moveDistance, moveDistance);
            params.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            redDot.setLayoutParams(params);
            if (!TextUtils.isEmpty(meta2.getIconUrl()) && showRedDot(position)) {
                redDot.setVisibility(View.VISIBLE);
                redDot.setTag(meta2.getIconUrl());
                ImageLoader.loadImage(redDot);
            } else {
                redDot.setVisibility(View.GONE);
            }
            relativeLayout.addView(redDot);


            // Indicator and text colours come from the first text after styling, with the
            // indicator using its selected-and-enabled colour and falling back to white. These
            // strip-wide setters run again for every tab built.
            blockViewHolder.mTabStrip.setIndicatorColor(textView1.getTextColors().getColorForState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, Color.WHITE));
            blockViewHolder.mTabStrip.setTabTextColor(textView1.getTextColors());
            tabView = relativeLayout;
            // The strip's click listener reads this tag.
            tabView.setTag(meta1);
        }
        return tabView;
    }

    /**
     * The text is always set, but styling through the helper's renderer is skipped when the helper
     * or its renderer is null, leaving a plain TextView.
     */
    private void buildMetaView(TextView view, Meta meta, ICardHelper helper, int parentWidth) {
        view.setText(meta.text);
        view.setVisibility(View.VISIBLE);
        if (helper != null && helper.getViewStyleRender() != null) {
            helper.getViewStyleRender().render(theme, meta.item_class, meta, view, parentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }


    /**
     * Difference of TimeUtils.toDay values between the reference time and the saved time, clamped
     * to 0..32. With no saved time, the default equals the reference and gives 0, and a saved time
     * later than the reference also gives 0.
     */
    private int getDiffDays() {
        long cachedTimeMillis = mCachedTimeMillis;
        long spTime = SharedPreferencesFactory.get(CardContext.getContext(), SP_VIP_SCHEDULE_TIME, cachedTimeMillis);
        long diff =  TimeUtils.toDay(cachedTimeMillis) - TimeUtils.toDay(spTime);
        int diffDays = diff < 0 ? 0 : (diff > 32 ? 32 : (int)diff);
        return diffDays;
    }



    /**
     * mCachedTimeMillis is updated first so that getVipScheduleBitMap ages the stored bits up to
     * the new time before they are saved again with that time; this keeps the saved bitmap and
     * timestamp in step. Position p sets bit 12-p, so for example position 2 sets bit 10, value
     * 1024.
     */
    private void setVipScheduleBitMap(int position, long cachedTimeMillis) {
        mCachedTimeMillis = cachedTimeMillis;
        int shift = 12 - position;
        int bitmap = getVipScheduleBitMap();
        bitmap = bitmap | (1 << shift);
        SharedPreferencesFactory.set(CardContext.getContext(), SP_VIP_SCHEDULE_BIT_MAP, bitmap);
        SharedPreferencesFactory.set(CardContext.getContext(), SP_VIP_SCHEDULE_TIME, cachedTimeMillis);
    }

    private int getVipScheduleBitMap() {
        int bitMap = SharedPreferencesFactory.get(CardContext.getContext(), SP_VIP_SCHEDULE_BIT_MAP, 0);
        int diffDays = getDiffDays();
        // Each elapsed day moves every mark one bit higher. For example, bit 10 saved yesterday
        // reads as bit 11 today, so tab 2's bit 10 is clear and its dot shows again. At 32 days or
        // more, everything is cleared.
        return diffDays >= 32 ? 0 : bitMap << diffDays;
    }

    /**
     * True when the tab's bit 12-position is clear in the aged bitmap.
     */
    private boolean showRedDot(int position) {
        int shift = 12 - position;
        int bitMap = getVipScheduleBitMap();
        return (bitMap & (1 << shift)) == 0;

    }


    /**
     * Registers on the card event bus so that the block reacts to page-change messages.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        PagerSlidingTabStrip mTabStrip;

        public ViewHolder(View itemView) {
            super(itemView);
            mTabStrip = (PagerSlidingTabStrip) itemView.findViewById(R.id.pager_tab_strip);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }


        /**
         * Acts only on "NOTIFY_VIEWPAGER_2_OTHER" messages whose page_t matches this block's page,
         * and only when the bound model is a Block227Model. The reported index is saved as
         * visited, and that tab's red dot is hidden at once without rebinding.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handlePageChangeMessageEvent(PageTabsRowModelMessageEvent messageEvent) {
            if (messageEvent == null) {
                return;
            }
            PageBase page = CardDataUtils.getPageBase(blockModel);
            String pageT = page != null ? page.page_t : null;
            if ("NOTIFY_VIEWPAGER_2_OTHER".equals(messageEvent.getAction())
                    && ( blockModel instanceof Block227Model)
                    && TextUtils.equals(messageEvent.getPageT(), pageT)) {
                int position = messageEvent.getIndex();
                ((Block227Model)blockModel).setVipScheduleBitMap(position, System.currentTimeMillis());
                ((Block227Model)blockModel).updateRedDot(this, position);
            }
        }

        /**
         * No images, metas or buttons are taken from a layout, because onCreateView builds
         * everything in code.
         */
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
     * Hides the red dot in the tab at the given index; an index past the current tab count, or a
     * tab with no red_dot view, is ignored.
     */
    private void updateRedDot(ViewHolder blockViewHolder, int position) {
        LinearLayout tabsContainer = blockViewHolder.mTabStrip.getTabsContainer();
        if (tabsContainer != null && tabsContainer.getChildCount() > position) {
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                View viewById = tab.findViewById(R.id.red_dot);
                if (viewById != null) {
                    viewById.setVisibility(View.GONE);
                }
            }
        }
    }
}
