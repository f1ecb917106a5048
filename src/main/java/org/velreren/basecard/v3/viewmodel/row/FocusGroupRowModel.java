/*
 * Shows a card's blocks as a horizontally paged, auto-scrolling carousel and sends show pingbacks
 * for the page in view. The row model binds its block models into a pager adapter that builds or
 * reuses one block view per page. It configures timing, page scaling, an optional indicator and a
 * background click event from the card's data. The nested view holder owns the pager and decides
 * when auto scroll may run from visibility, lifecycle and event-bus messages. The page-change
 * listener routes each selection back to the row model, which posts the pingback, and drives the
 * video auto-play handler.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewHolder;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.ViewPagerPool;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.video.player.handler.CardVideoViewPagerJudeAutoPlayHandler;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicater;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.card.v3.R;

public class FocusGroupRowModel<VH extends FocusGroupRowModel.ViewHolder> extends CommonRowModel<VH> {

    /**
     * Log tag; the nested view holder reads it as well.
     */
    private static final String TAG = "FocusGroupRowModel";
    private static final String LAYOUT = "row_focus_group_new";
    /**
     * Pixel margin used by the horizontal visibility check before a pingback may be sent.
     */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;

    /**
     * Current page index; -1 means no page chosen yet, and a value kept across rebinds restores
     * the previous page.
     */
    private int mSelectedIndex = -1;
    /**
     * Default auto-scroll interval in milliseconds, used when the card gives no positive slide
     * interval.
     */
    private static final int INTERVAL = 7000;// 轮播间隔时间

    /**
     * Lets the first pingback pass even though the constructor turns the pingback cache on.
     */
    private boolean isFirstSend = true;
    /**
     * When false, the card's background image is not loaded, but the base row background still is.
     */
    private boolean mEnableLoadBackgroundDrawable = true;

    public FocusGroupRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory,
            int blockModelSize, RowModelType pageModelType, List blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, blockModelSize, pageModelType, blockList, row);
        // Starts with the cache on, so show pingbacks go out only through this row's own
        // sendPingback logic.
        cardModelHolder.setPingbackCache(true);
    }

    @Override
    public int getModelType() {
        // The view type is computed once from the first block alone, so every page shares that
        // block's row view type; an empty block list leaves the type to the superclass.
        if (mModelType == -1 && CollectionUtils.size(mBlockList) > 0) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0,1), mRow);
        }
        return super.getModelType();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View rlt = super.onCreateView(parent);
        return rlt;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_focus_group_new;

    }

    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
    }

    @Override
    protected BlockParams createBlockParams(int pos) {
        return new BlockParams(pos);
    }

    @Override
    protected void setRowPadding(VH viewHolder, Spacing rowPadding){
        // Only top and bottom padding go to the root; left and right padding are put on the pager
        // in onBindBlocksViewData so neighbouring pages can show inside that padding.
        if(rowPadding!=null){
            viewHolder.mRootView.setPadding(0, rowPadding.getTop(), 0, rowPadding.getBottom());
        }
    }

    @Override
    public CardVideoData getVideoData() {
        return super.getVideoData();
    }

    @Override
    protected void onBindBlocksViewData(VH vh, ICardHelper cardHelper) {
        Card card = mCardHolder.getCard();
        // The card gives the interval in seconds, so a slide_interval of 5 becomes 5000 ms; zero,
        // a negative value or missing show_control falls back to 7000 ms.
        long millis = (card != null && card.show_control != null && card.show_control.slide_interval > 0) ?
                        card.show_control.slide_interval * 1000 : INTERVAL;
        vh.setSlideIntervalMillis((int) millis);
        // With exactly one block, sliding and infinite looping are turned off so the lone page
        // does not repeat or scroll.
        boolean singleBlock = getBlockData()!=null&&getBlockData().size()==1;
        vh.setSlideEnabled(!singleBlock);

        initUltraViewPager(vh);

        // The adapter needs the row holder and data before setAdapter, because instantiateItem
        // binds each page through the row holder right away.
        vh.galleryViewAdapter.setRowViewHolder(vh);
        vh.galleryViewAdapter.setData(mAbsBlockModelList);
        vh.galleryViewAdapter.setCardHelper(cardHelper);

        if(mRowPadding!=null){
            vh.galleryView.setPadding(mRowPadding.getLeft(),0, mRowPadding.getRight(),0);
        }

        // The listener is wired before the adapter is set so selections made during setup reach
        // onItemSelected.
        vh.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, vh);
        vh.galleryView.setOnPageChangeListener(vh.mFocusGroupPageChangeListener);

        // Keeps the last selected page on rebind; only a fresh model starts from page 0.
        mSelectedIndex = getInitSelectedIndex();

        vh.galleryView.setAdapter(vh.galleryViewAdapter);

        vh.galleryView.notifyDataSetChanged();
        vh.galleryView.setCurrentItem(mSelectedIndex);
        vh.startAutoScroll();

        // Selecting the page that is already current gives no page-selected callback, so page 0 is
        // reported here directly to get its pingback.
        if (mSelectedIndex == 0) {
            onItemSelected(mSelectedIndex, vh);
        }

        // This reset comes after startAutoScroll above, so a stop that an earlier event-bus
        // message asked for still blocks the start made in this bind.
        vh.msgDisableAutoScroll = false;

        Map<String, String> kvPair = getCardHolder().getCard().kvPair;
        if (kvPair != null) {
            // image_ratio becomes the transformer's minimum scale; a missing or unparsable value
            // gives 1, so side pages are not shrunk.
            vh.setTransformerScale(StringUtils.toFloat(kvPair.get("image_ratio"), 1f));
            // The indicator is shown only when need_focus_btn is exactly "1"; it must come after
            // setData because it sizes its dots from the adapter count.
            if("1".equals(kvPair.get("need_focus_btn"))){
                vh.initIndicator(kvPair.get("focus_btn_color"), singleBlock);
            }else {
                vh.disableIndicator();
            }

            // A malformed bgImgEvent JSON is logged and ignored, leaving the root without that
            // click event while the rest of the binding stands.
            try {
                String bgImgEvent = kvPair.get("bgImgEvent");
                if (!StringUtils.isEmpty(bgImgEvent)) {
                    Event event = GsonParser.getInstance().parse(bgImgEvent, Event.class);
                    vh.bindEvent(vh.mRootView, this, null, event, null, "click_event");
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }else {
            vh.setTransformerScale(1f);
            vh.disableIndicator();
        }

    }

    @Override
    protected void setRowBackground(VH vh, int target_index) {
        super.setRowBackground(vh, target_index);
        if(mEnableLoadBackgroundDrawable){
            setBackgroundDrawable(vh);
        }
    }

    public void setEnableLoadBackgroundDrawable(boolean enable){
        mEnableLoadBackgroundDrawable=enable;
    }

    protected void setBackgroundDrawable(VH vh){
        Card card = mCardHolder.getCard();
        // Reads show_control without a null check, unlike onBindBlocksViewData; only a background
        // entry that exists is applied.
        Element.Background backgroundImage = card.show_control.background;
        if(backgroundImage!=null){
            String backgroundUrl = backgroundImage.getUrl();
            vh.setViewBackground(vh.mRootView, backgroundUrl);
        }
    }

    protected void initUltraViewPager(VH vh) {
        UltraViewPager viewPager =vh.galleryView;
        // Two pages are kept on each side of the current one, so the scaled neighbours stay built
        // while visible.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAutoMeasureHeight(true);
        viewPager.setPageTransformer(false, vh.galleryTransformer);
        // Turning off clipping lets side pages draw into the left and right padding next to the
        // current page.
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(getGalleryItemMargin());
    }

    private int getGalleryItemMargin() {
        return mBlockMargin;
    }

    private int getInitSelectedIndex() {
        // Turns the unset value -1 into 0 and keeps any index already chosen.
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }
        return mSelectedIndex;
    }


    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new FocusGroupRowModel.ViewHolder(view);
    }

    /**
     * Holds the pager, adapter, transformer and optional indicator for one row view, and gates
     * auto scroll and pingbacks on the visibility, lifecycle and message flags below.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        CardVideoViewPagerJudeAutoPlayHandler mCardVideoViewPagerJudeAutoPlayHandler;

        ViewIndicater viewIndicater;
        /**
         * Set by lifecycle events; while false, startAutoScroll does nothing.
         */
        private boolean visibleToUser = true;
        /**
         * Changed only by the FOCUS_GROUP_SEEND_PINGBACK event-bus message; while false,
         * sendPingback sends nothing.
         */
        private boolean canSendPingback = true;
        /**
         * When set, the next non-forced scroll-enable message is consumed without starting auto
         * scroll.
         */
        private boolean ignoreOnce;

        /**
         * Set by a scroll-disable message so that later startAutoScroll calls return early until
         * it is cleared.
         */
        boolean msgDisableAutoScroll = false;
        int mSlideIntervalInMillis = INTERVAL;
        boolean mSlideEnabled = true;

        /**
         * Reused by isVisible so each visibility check does not allocate a new rectangle.
         */
        private Rect mRect = new Rect();
        GalleryViewAdapter galleryViewAdapter;
        UltraViewPager galleryView;
        ScaleTransformer galleryTransformer;
        FocusGroupPageChangeListener mFocusGroupPageChangeListener;
        private ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;

        private int mScreenWidth;

        public ViewHolder(View view) {
            super(view);

            galleryViewAdapter = initAdapter();
            galleryView = (UltraViewPager) findViewById(R.id.card_gallery);
            galleryTransformer = new ScaleTransformer();
            mFocusGroupPageChangeListener = new FocusGroupPageChangeListener();

            // The holder is stored as the pager's tag so code that holds only the view can reach
            // it.
            galleryView.setTag(this);
            mScreenWidth = ScreenTool.getWidth(view.getContext());
        }

        public void setIgnorePageScrollMsgOnce(boolean ignoreOnce) {
            this.ignoreOnce = ignoreOnce;
        }

        public void initIndicator(String btnColor, boolean singleBlock) {
            if(!singleBlock){
                // The indicator and its listener are built once and reused across binds until
                // disableIndicator drops them.
                if(viewIndicater==null){
                    viewIndicater = new ViewIndicater(galleryView.getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The indicator sits at the bottom-right corner of the inner pager.
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.bottomMargin = ScreenUtils.pxToPx(24);
                    layoutParams.rightMargin = ScreenUtils.pxToPx(20);
                    galleryView.addView(viewIndicater,layoutParams);

                    viewIndicaterPageChangeListener=new ViewPager.OnPageChangeListener(){

                        @Override public void onPageScrolled(int position, float positionOffset,
                                int positionOffsetPixels) {

                        }

                        @Override public void onPageSelected(int position) {
                            // Moves the indicator's highlighted dot to the newly selected page.
                            viewIndicater.setSelect(position);
                        }

                        @Override public void onPageScrollStateChanged(int state) {

                        }
                    };

                }

                viewIndicater.setVisibility(View.VISIBLE);
                viewIndicater.setSelect(0);
                // Removing before adding keeps the listener registered once even when the same
                // holder is bound many times.
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);
                viewIndicater.setPointCount(galleryViewAdapter.getCount());
                viewIndicater.setSelectColor(ColorUtil.parseColor(btnColor, 0xFF23D41E));
            }else {
                // A single block only hides the indicator; it stays attached and comes back on the
                // next multi-block bind.
                ViewUtils.goneView(viewIndicater);
            }
        }

        public void disableIndicator() {
            if (viewIndicater != null) {
                // Detaches and drops both indicator and listener, so the next initIndicator builds
                // new ones.
                galleryView.removeView(viewIndicater);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                viewIndicater=null;
                viewIndicaterPageChangeListener = null;
            }
        }

        public void setCurrentSelectedItem(int item) {
            // Indexes outside the adapter's range are ignored instead of being passed to the
            // pager.
            if (item >= 0 && item < this.galleryViewAdapter.getCount()) {
                this.galleryView.setCurrentItem(item);
            }
        }

        public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            mFocusGroupPageChangeListener.setPageChangeListener(pageChangeListener);
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        @Override
        public void setAdapter(@Nullable ICardAdapter adapter) {
            super.setAdapter(adapter);
            // A null adapter leaves any earlier auto-play handler in place; a new adapter gets a
            // handler tied to its video manager and the inner pager.
            if (adapter != null) {
                mCardVideoViewPagerJudeAutoPlayHandler = new CardVideoViewPagerJudeAutoPlayHandler(adapter.getCardVideoManager(), galleryView.getViewPager());
            }
        }

        void setTransformerScale(float scale){
            if(galleryTransformer!=null){
                galleryTransformer.setMinScale(scale);
            }
        }

        void setSlideIntervalMillis(int intervalMillis) {
            mSlideIntervalInMillis = intervalMillis;
        }

        void setSlideEnabled(boolean enabled) {
            mSlideEnabled = enabled;
            // Infinite looping follows the slide flag, so a single page does not wrap around to
            // itself.
            galleryView.setInfiniteLoop(mSlideEnabled);
        }

        //region pingback
        private boolean isVisible(int top) {
            // Without a pager the row counts as not visible.
            boolean visible = false;
            if (galleryView != null) {
                visible = true;
                mRect.set(0, 0, 0, 0);
                try {
                    galleryView.getGlobalVisibleRect(mRect);
                    // Only the horizontal extent is tested: with a 1080 px screen and a 10 px
                    // threshold, a left edge at 1070 or more, or a right edge at 10 or less,
                    // counts as off screen; an exception leaves the result visible.
                    if (mRect.left >= mScreenWidth - top || mRect.right <= top)
                        visible = false;
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                }
            }
            return visible;
        }

        boolean canSendPingback() {
            return canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }
        //endregion

        @Override
        public boolean supportVideo() {
            return false;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                CardLog.e(TAG, "CardVideoPlayer  ", event);
                if (mCardVideoViewPagerJudeAutoPlayHandler != null) {
                    // Resumes video auto-play handling when the row becomes visible again.
                    mCardVideoViewPagerJudeAutoPlayHandler.onViewPagerVisibleToUser();
                }
                visibleToUser = true;
                if(getCurrentModel() instanceof FocusGroupRowModel){
                    FocusGroupRowModel focusGroupRowModel = (FocusGroupRowModel) getCurrentModel();
                    // Only page 0 gets its pingback resent on becoming visible; other pages send
                    // theirs through page selection.
                    if (focusGroupRowModel.mSelectedIndex == 0) {
                        focusGroupRowModel.onItemSelected(0, this);
                    }
                }
            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                CardLog.e(TAG, "CardVideoPlayer  ", event);
                if (mCardVideoViewPagerJudeAutoPlayHandler != null) {
                    mCardVideoViewPagerJudeAutoPlayHandler.onViewPagerInVisibleToUser();
                }
                visibleToUser = false;
            }
        }

        protected GalleryViewAdapter initAdapter(){
            return new GalleryViewAdapter();
        }

        @Override
        public boolean isRegisterCardEventBus(){
            return true;
        }

        // region轮播控制
        protected boolean supportAutoScroll() {
            return mSlideEnabled;
        }

        public void startAutoScroll() {
            String pageName = "";
            // The page name is looked up only in debug builds and only for logging; a failed
            // lookup does not stop auto scroll.
            if (CardContext.isDebug()) {
                try {
                    FocusGroupRowModel currentModel = (FocusGroupRowModel) getCurrentModel();
                    pageName = currentModel.getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLog.v(TAG, "startAutoScroll: Unabled to get page name.");
                }
            }
            // The checks run in this order: slide support, message-disabled flag, lifecycle
            // visibility, at least two pages, then on-screen position.
            if (!supportAutoScroll()) {
                CardLog.i(TAG, "Unable to start auto scroll: Does not support auto scroll -- " , pageName);
                return;
            }

            if (galleryView != null) {
                if (msgDisableAutoScroll) {
                    CardLog.i(TAG, "Unable to start auto scroll: msgDisableAutoScroll is true -- " , pageName);
                    return;
                }

                if (!visibleToUser) {
                    CardLog.i(TAG, "Unable to start auto scroll: visibleToUser is false -- " , pageName);
                    return;
                }

                if(galleryViewAdapter.getCount()<2){
                    CardLog.i(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- " , pageName);
                    return;
                }

                Rect rect = new Rect();
                galleryView.getGlobalVisibleRect(rect);
                // The pager must overlap the screen horizontally: its right edge past 0 and its
                // left edge not beyond the screen width.
                if (rect.right > 0 && rect.left <= ScreenUtils.getScreenWidth()) {
                    galleryView.setAutoScroll(mSlideIntervalInMillis);
                    CardLog.i(TAG, " startAutoScroll -- ", pageName);
                } else {
                    CardLog.i(TAG, "Unable to start auto scroll: RowModel is invisible -- " , pageName);
                }
            }
        }

        public void stopAutoScroll() {
            if (galleryView != null) {
                // Auto scroll is turned off before the page-name lookup, so a failed lookup cannot
                // leave scrolling on.
                galleryView.disableAutoScroll();
                try {
                    FocusGroupRowModel currentModel =
                            (FocusGroupRowModel) getCurrentModel();
                    CardLog.e(TAG,
                            " stopAutoScroll ",
                            currentModel.getCardHolder().getCard().page.pageBase.page_name);
                } catch (Exception e) {
                    CardLog.v(TAG, "stopAutoScroll: Unabled to get page name.");
                }
            }
        }
        //endregion

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent event) {
            // Messages are dropped until an adapter is attached, because scroll control is matched
            // against that adapter.
            if (event == null || mAdapter == null) {
                return;
            }

            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(event.getAction())) {
                // 控制FocusCard是否发送Pingback
                this.canSendPingback = event.isSendPingbackFlag();
            } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(event.getAction())) {
                int pageId = event.getPageId();
                // A scroll message applies only when its page id is non-zero and equals the hash
                // code of this holder's adapter, so other pages' rows ignore it.
                if (pageId != 0 && pageId == mAdapter.hashCode()) {
                    //滚动开关，是否允许滚动，true开启滚动，false停止滚动。
                    boolean slideEnabled = mSlideEnabled && event.isScroll();
                    boolean force = event.isForce();
                    try {
                        if (slideEnabled) {
                            //Allow FocusCard auto scroll
                            msgDisableAutoScroll = false;
                            // skip one non-forced start request while ignoreOnce is set
                            if (ignoreOnce && !force) {
                                // The disabled flag is still cleared in this branch, so a later
                                // startAutoScroll call from a bind or another message can run.
                                ignoreOnce = false;
                            } else {
                                startAutoScroll();
                            }
                        } else {
                            msgDisableAutoScroll = true;
                            stopAutoScroll();
                        }
                    } catch (Exception e) {
                        // Failures are rethrown only in debug builds and swallowed otherwise.
                        if (CardContext.isDebug()) {
                            throw e;
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies one page per block model, building block views or reusing pooled ones by view type,
     * and binds each page through the row holder.
     */
    protected static class GalleryViewAdapter extends PagerAdapter {
        /**
         * The row model's block-model list as given to setData; page count and positions follow
         * it.
         */
        protected List<AbsBlockModel> mSource;
        protected ICardHelper mCardHelper;
        /**
         * Keeps view holders of destroyed pages so instantiateItem can reuse them for blocks of
         * the same view type.
         */
        ViewPagerPool mViewPagerPool = new ViewPagerPool();

        public void setCardHelper(ICardHelper cardHelper) {
            mCardHelper = cardHelper;
        }

        public void setData(List<AbsBlockModel> data) {
            mSource = data;
        }

        private ViewHolder rowViewHolder;

        public void setRowViewHolder(ViewHolder holder) {
            this.rowViewHolder = holder;
        }

        @Override
        public int getCount() {
            return mSource == null ? 0 : mSource.size();
        }

        public AbsBlockModel getItem(int pos) {
            // No bounds check; the pager asks only for positions below getCount.
            return mSource.get(pos);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem, so identity is
            // enough to match it.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object instanceof View) {
                container.removeView((View) object);
                // The block view holder is read from the view tag set in getViewAndSetData and
                // returned to the pool for reuse.
                Object tag = ((View) object).getTag();
                if(tag instanceof IViewHolder) {
                    mViewPagerPool.putRecycledView((IViewHolder)tag);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbsBlockModel item = getItem(position);
            View itemView = null;

            Object holder = mViewPagerPool.getRecycledView(item.getBlockViewType());

            if(holder instanceof BaseViewHolder) {
                itemView = ((BaseViewHolder)holder).itemView;
                // A pooled view that still has a parent is not reused, and a new view is built
                // instead.
                if(itemView.getParent() != null) {
                    itemView = null;
                }
            }

            return getViewAndSetData(container, itemView, item, position);
        }

        @Nullable
        private View getViewAndSetData(ViewGroup container, View itemView, AbsBlockModel item, int position) {
            View view = itemView;
            BlockViewHolder blockViewHolder = null;
            if (itemView == null) {
                view = item.createView(container);
                // A newly created view gets its block view holder as its tag, which both the reuse
                // path and destroyItem depend on.
                blockViewHolder = item.createViewHolder(view);

                if(blockViewHolder!=null) {
                    view.setTag(blockViewHolder);
                }
            } else {
                blockViewHolder = (BlockViewHolder) view.getTag();
            }

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewPager.LayoutParams();
                view.setLayoutParams(lp);
            }
            // Each page is as wide as the pager container; before the container is measured this
            // width is 0.
            lp.width = container.getMeasuredWidth();

            // Blocks whose model gives no view holder are added as plain views without binding
            // data.
            if(blockViewHolder!=null) {
                blockViewHolder.setListPosition(position);
                blockViewHolder.setParentHolder(rowViewHolder);
                // Each block holder gets the row holder and its card adapter, so row setup must
                // come before pages are built.
                blockViewHolder.setAdapter(rowViewHolder.getAdapter());
                item.onBindViewData(rowViewHolder, blockViewHolder, mCardHelper);
            }

            container.addView(view);

            return view;
        }
    }

    /**
     * Sends page events to the row model and video auto-play handler, then to an optional outside
     * listener that setPageChangeListener sets.
     */
    static class FocusGroupPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        ViewPager.SimpleOnPageChangeListener mPageChangeListener;

        FocusGroupRowModel mFocusGroupRowModel;

        FocusGroupRowModel.ViewHolder mViewHolder;

        /**
         * Must be called before any page event, because the callbacks use the holder without a
         * null check.
         */
        void setFocusGroupRowModel(FocusGroupRowModel rowModel, FocusGroupRowModel.ViewHolder viewHolder){
            this.mFocusGroupRowModel = rowModel;
            this.mViewHolder = viewHolder;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }

            if (mViewHolder.mCardVideoViewPagerJudeAutoPlayHandler != null) {
                // Once scrolling stops, auto-play is asked about the settled page; while dragging
                // or settling, pending auto-play is cancelled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mViewHolder.mCardVideoViewPagerJudeAutoPlayHandler.onItemSelected(mViewHolder.galleryView.getCurrentItem());
                } else {
                    mViewHolder.mCardVideoViewPagerJudeAutoPlayHandler.cancel();
                }
            }
        }

        @Override
        public void onPageSelected(int i) {
            super.onPageSelected(i);
            // The row model sees the selection before the outside listener does.
            mFocusGroupRowModel.onItemSelected(i,mViewHolder);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(i);
            }
        }

        public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener){
            mPageChangeListener = pageChangeListener;
        }
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    protected void onItemSelected(int position, VH vh) {
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
        }
        // Posting the pingback to the root view's queue makes it run after the current callback
        // returns; a position at or past the page count sends nothing.
        if (vh.galleryViewAdapter != null && position < vh.galleryViewAdapter.getCount()) {
            vh.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    sendPingback(vh, position);
                }
            });
        }
    }

    protected void sendPingback(VH vh, int position) {
        // Nothing is sent while there are no pages, pingbacks are switched off by message, or the
        // pager is within 10 px of either screen edge.
        if (vh.galleryViewAdapter.getCount() > 0 && vh.canSendPingback()) {
            mCardHolder.setBatchIndex(position);
            // The constructor's cache flag would block every send, so the first call clears it
            // once; each call that gets past the gate sets it again, so a later send needs the
            // cache cleared from elsewhere.
            if(isFirstSend){
                mCardHolder.setPingbackCache(false);
                isFirstSend = false;
            }
            if (!mCardHolder.getPingbackCache()) {
                Card card = mCardHolder.getCard();
                Block block = null;
                if(mBlockList!=null && position < mBlockList.size() ){

                    // For page 0 of a card with ad data, the card-level ad section is sent only
                    // when no block in the row is itself an ad.
                    if(position == 0 && CupidDataUtils.hasCupidCard(card)){
                        boolean isCupidBlock = false;
                        Iterator<Block> it = mBlockList.iterator();
                        while (it.hasNext()){
                            Block each = it.next();
                            if(CupidDataUtils.isCupidAd(each)){
                                isCupidBlock = true;
                                break;
                            }
                        }
                        if(!isCupidBlock && card.cardStatistics != null){
                            CardV3PingbackHelper.sendFocusCardCupidShowSection(vh.getAdapter(), card);
                        }
                    }
                    block = mBlockList.get(position);
                    // An ad block sends its own ad show section before the general block show
                    // pingback.
                    if (CupidDataUtils.isCupidAd(block)) {
                        CardV3PingbackHelper.sendBlockCupidShowSection(vh.mRootView.getContext(),
                                vh.getAdapter(), block,null);
                    }

                }
                // A block in range is reported as a one-block card show; a position past the block
                // list falls back to a card-level show section.
                if (block != null) {
                    CardV3PingbackHelper.sendBlockShowSectionAsCard(vh.mRootView.getContext(),position,Collections.singletonList(block),null,false);
                }else {
                    CardV3PingbackHelper.sendCardShowSection(vh.mRootView.getContext(),
                            vh.getAdapter(), getCardHolder(),position,1,null);
                }
                CardLog.e("sendCardShowSection", " sendCardShowSection onPageSelected ",position);

            }
            mCardHolder.setPingbackCache(true);
        }
    }
}
