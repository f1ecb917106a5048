/*
 * Shows a centered, full-width dialog with a horizontally swiped pager of recommendation blocks
 * taken from the triggering event, and fetches more blocks from a next URL as the user reaches the
 * last page. bindData decides whether there is anything to show, configures the pager, and passes
 * the blocks and next URL to the inner CalendarDialogAdapter. The adapter then shows the given
 * blocks, or starts the first network load when none were given. The adapter owns the block list,
 * a pool of recycled page views and the pending next URL. Each response appends blocks, may
 * replace the next URL and notifies the pager. Dismissing cancels requests tagged NETWORK_TAG, and
 * responses that arrive after the dialog stops showing are dropped.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.objpools.SimplePool;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.card.v3.block.blockmodel.Block141Model;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.card.R;

public class CalendarRecommendPopDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener {
    private UltraViewPager mViewPager;
    private CalendarDialogAdapter mDialogAdapter;
    private Dialog mPopWindow;
    /**
     * Tag attached to every page request, so dismissPopWindow can cancel all of them with one
     * call.
     */
    private static final String NETWORK_TAG = "CalendarRecommendPopDialogNet";

    CalendarRecommendPopDialog(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData data) {
        super(context, adapter, holder, data, false);
        // The Dialog is built only when the base class has produced mContentView; otherwise
        // mPopWindow stays null, show() returns false and dismissPopWindow does nothing.
        if (mContentView != null) {
            mPopWindow = new Dialog(context, R.style.MyPointDialog);
            Window window = mPopWindow.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                // A transparent window background leaves only the content layout visible around
                // the centered pages.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mPopWindow.setContentView(mContentView);
            // Routes every dismissal of the Dialog, however it was triggered, to onDismiss, which
            // forwards it to mDismissListener.
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setCanceledOnTouchOutside(false);

            // Forces the content to the full screen width, the same width configureViewPager uses
            // to compute the side padding that centers each page.
            mContentView.getLayoutParams().width = ScreenUtils.getScreenWidth();
        }
        // When the originating holder is a Block141Model holder, it is notified once here, at
        // construction; other holder types are left alone.
        if (holder instanceof Block141Model.ViewHolder) {
            ((Block141Model.ViewHolder) holder).clickCalendarRedDot();
        }
    }

    @Override
    protected void initViews(View mView) {
        mViewPager = (UltraViewPager) mView.findViewById(R.id.calendar_rec_dialog_view);
        mDialogAdapter = new CalendarDialogAdapter();
        // The close view is optional; without it no close listener is installed and no close
        // pingback can be sent.
        ImageView closeView = (ImageView) mView.findViewById(R.id.calendar_rec_dialog_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first also cancels pending page requests; the close pingback sent
                    // afterwards still reads the pager's current item, so it reports the block the
                    // user was looking at.
                    dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                    if (mDialogAdapter != null) {
                        mDialogAdapter.sendClosePingback();
                    }
                }
            });
        }
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        boolean ret = false;
        // mViewPager and mDialogAdapter are assigned only in initViews, and each link from the
        // event down to its data is checked before use.
        if (mViewPager != null && mDialogAdapter != null && data != null && data.getEvent() != null && data.getEvent().data != null) {
            Event.Data eventData = data.getEvent().data;
            String nextUrl = eventData.loadUrl;
            List<Block> blocks = eventData.blockList;

            // Either ready blocks or a URL to fetch them from is enough; with neither, the method
            // returns false and the pager is never given an adapter.
            if (!CollectionUtils.isNullOrEmpty(blocks) || !StringUtils.isEmpty(nextUrl)) {
                configureViewPager();
                configureDialogAdapter(blocks, nextUrl);
                ret = true;
            }
        }
        return ret;
    }

    private void configureViewPager() {
        // Side padding that centers a 288dp-wide page; for example, a 1080px screen at density 3
        // gives (1080 - 864) / 2 = 108px on each side.
        int mLeftRightPadding = (ScreenUtils.getScreenWidth() - UIUtils.dip2px(288)) / 2;

        mViewPager.setPadding(mLeftRightPadding, 0, mLeftRightPadding, 0);
        mViewPager.setAdapter(mDialogAdapter);
        mViewPager.setOffscreenPageLimit(3);        //设置缓存页数
        mViewPager.setAutoMeasureHeight(false);
        mViewPager.setPageTransformer(false, new ScaleTransformer(0.767f));
        // With padding and child clipping turned off, the neighbouring pages draw inside the side
        // padding instead of being cut at the page bounds.
        mViewPager.setClipToPadding(false);
        mViewPager.setClipChildren(false);
        mViewPager.setPageMargin(UIUtils.dip2px(15));
        // The listener comes from the adapter, so page selection drives both show pingbacks and
        // loading of the next batch.
        mViewPager.setOnPageChangeListener(mDialogAdapter.getPageChangeListener());
    }

    private void configureDialogAdapter(List<Block> blocks, String nextUrl) {
        // Blocks go through PageParserIntercepter.handleBlocks with the owning card and its page
        // theme before display; if the card or its page is missing, they are shown unprocessed.
        Card card = CardDataUtils.getCard(mEventData);

        if (card != null && card.page != null) {
            PageParserIntercepter.handleBlocks(blocks, card, card.page.getTheme());
        }

        // The URL must be stored before triggerLoadNewBlocks, which reads and consumes mNextUrl.
        mDialogAdapter.setNextUrl(nextUrl);

        // An empty block list here means bindData accepted the call only because nextUrl is
        // non-empty, so the first batch is fetched; clearBlocks first drops anything left from an
        // earlier bind.
        if (CollectionUtils.isNullOrEmpty(blocks)) {
            mDialogAdapter.clearBlocks();
            mDialogAdapter.triggerLoadNewBlocks(mViewPager.getContext());
        } else {
            mDialogAdapter.setBlocks(blocks);
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.calendar_recommend_dialog;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType manual) {
        // Cancels every request tagged NETWORK_TAG before closing, and the dismiss type argument
        // is not used; any response that still arrives is ignored by the isShowing check in
        // triggerLoadNewBlocks.
        if (mPopWindow != null) {
            HttpManager.getInstance().cancelRequestByTag(NETWORK_TAG);
            mPopWindow.dismiss();
        }
    }

    @Override
    public boolean show(View anchor) {
        boolean ret = false;
        // The anchor view is ignored: the dialog always appears centered, and only when it was
        // built and canPop() allows it.
        if (mPopWindow != null && canPop()) {
            mPopWindow.show();
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Opening this dialog does not request that video playback pause.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDismissListener != null) {
            // Passes the outer window rather than the DialogInterface received here.
            mDismissListener.onDismiss(CalendarRecommendPopDialog.this);
        }
    }

    /**
     * Pager adapter over a growing block list; page views are recycled through a pool and fully
     * rebound each time they are reused.
     */
    class CalendarDialogAdapter extends PagerAdapter {
        /**
         * Blocks in display order; batches are appended, so positions of pages already shown
         * change only through setBlocks or clearBlocks.
         */
        private List<Block> mBlocks = new ArrayList<>(9);
        /**
         * Keeps page views removed by destroyItem for reuse in instantiateItem, with room for six
         * views.
         */
        private SimplePool<View> mViewPool = new SimplePool<>(6);
        /**
         * URL of the next batch; null or empty means there is nothing more to load, and it is
         * cleared as soon as a request is sent.
         */
        private String mNextUrl;

        @Override
        public int getCount() {
            return mBlocks.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a pooled view when one is available; otherwise it inflates the item layout,
            // looked up by name through the resources tool, without attaching it, so it can be
            // added below.
            View view = mViewPool.acquire();
            if (view == null) {
                view = LayoutInflater.from(container.getContext())
                        .inflate(CardContext.getResourcesTool()
                                        .getResourceIdForLayout("calendar_recommend_dialog_item"),
                                container, false);
            }

            // Binding runs on both paths because a pooled view still shows the previous block's
            // image, text and click handler.
            bindViewData(view, position);

            container.addView(view);
            return view;
        }

        private void bindViewData(View view, int position) {
            // bind view
            QiyiDraweeView background = (QiyiDraweeView) view.findViewById(R.id.calendar_rec_dialog_item_background);
            TextView text = (TextView) view.findViewById(R.id.calendar_rec_dialog_item_text);
            ImageView play = (ImageView) view.findViewById(R.id.calendar_rec_dialog_item_play);

            // bind data to view
            final Block block = mBlocks.get(position);
            loadImage(block, background);
            loadMeta(block, text);
            loadButton(block, view, play);
        }

        /**
         * Only the first button counts, and only when its id is btn_rd and it has a click event;
         * in every other case the play icon is hidden and the page is not clickable.
         */
        private void loadButton(final Block block, final View view, ImageView play) {
            List<Button> buttons = block.buttonItemList;
            final Button button;
            Event event = null;
            if (!CollectionUtils.isNullOrEmpty(buttons)) {
                button = buttons.get(0);
                if ("btn_rd".equals(button.id)) {
                    event = button.getClickEvent();
                }
            } else {
                button = null;
            }
            boolean hasEvent = event != null;
            if (hasEvent) {
                play.setVisibility(View.VISIBLE);
                final Event finalEvent = event;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog before dispatching the event under the action name
                        // click_event, together with the block, the button and the original event
                        // data.
                        dismissPopWindow(AbsCardWindow.DismissFromType.AUTO);
                        onViewClick(v, mAdapter, mViewHolder, "click_event", finalEvent, block, button, mEventData);
                    }
                });
            } else {
                play.setVisibility(View.GONE);
                // Clearing the listener matters for recycled views that were clickable for an
                // earlier block.
                view.setOnClickListener(null);
            }
        }

        private void loadMeta(Block block, TextView text) {
            List<Meta> metas = block.metaItemList;
            // Defaults to empty text, so a recycled view never keeps the previous block's title
            // when this block has no meta.
            String content = "";
            if (!CollectionUtils.isNullOrEmpty(metas)) {
                content = metas.get(0).text;
            }
            text.setText(content);
        }

        private void loadImage(Block block, QiyiDraweeView background) {
            List<Image> images = block.imageItemList;
            String url = null;
            if (!CollectionUtils.isNullOrEmpty(images)) {
                url = images.get(0).url;
            }
            // The first image's URL, or null when the block has no image, is set as the view's tag
            // right before ImageLoader.loadImage is given the view.
            background.setTag(url);
            ImageLoader.loadImage(background);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                // Removed views go back to the pool for the next instantiateItem.
                mViewPool.release(view);
            }
        }

        public void setNextUrl(String nextUrl) {
            mNextUrl = nextUrl;
        }

        /**
         * Sends at most one request per stored URL: the URL is cleared before sending, so repeated
         * selection of the last page does nothing until a response supplies a new next_url. On an
         * error nothing is restored, so loading stops there.
         */
        void triggerLoadNewBlocks(Context context) {
            if (!StringUtils.isEmpty(mNextUrl)) {
                String nextUrl = mNextUrl;
                mNextUrl = null;
                String reqUrl = CardHttpRequest.getHttpClient().appendCommonParams(context, nextUrl, 50);
                Request.Builder<Page> builder = new Request.Builder<>();
                builder.tag(NETWORK_TAG)
                        .parser(new Parser<>(Page.class))
                        .url(reqUrl)
                        .build(Page.class)
                        .sendRequest(new IHttpCallback<Page>() {
                            @Override
                            public void onResponse(Page response) {
                                // A response that arrives after the dialog has closed is dropped.
                                if (mPopWindow != null && mPopWindow.isShowing()) {
                                    addBlocks(response);
                                }
                            }

                            @Override
                            public void onErrorResponse(HttpException httpException) {
                            }
                        });
            }
        }

        public void setBlocks(List<Block> newBlocks) {
            // A null list leaves the current blocks untouched; otherwise they are replaced, and
            // addBlocks handles notification and the first show pingback.
            if (newBlocks != null) {
                mBlocks.clear();
                addBlocks(newBlocks);
            }
        }

        /**
         * Reads only the first card of the response. The next URL is replaced only when the
         * response gives a non-empty one, so a missing next_url ends paging, because
         * triggerLoadNewBlocks has already cleared the old value.
         */
        void addBlocks(Page page) {
            if (page != null) {
                if (page.pageBase != null) {
                    String nextUrl = page.pageBase.next_url;
                    if (!StringUtils.isEmpty(nextUrl)) {
                        setNextUrl(nextUrl);
                    }
                }
                if (!CollectionUtils.isNullOrEmpty(page.cardList)) {
                    Card card = page.cardList.get(0);
                    if (card != null && !CollectionUtils.isNullOrEmpty(card.blockList)) {
                        addBlocks(card.blockList);
                    }
                }
            }
        }

        void addBlocks(List<Block> newBlocks) {
            if (newBlocks != null) {
                // Computed before appending. For example, an empty list that receives 5 blocks
                // counts as the first page and gets a show pingback for position 0, while a later
                // batch of 5 added to those does not.
                boolean firstPage = CollectionUtils.isNullOrEmpty(mBlocks);
                mBlocks.addAll(newBlocks);
                if (mViewPager != null) {
                    mViewPager.notifyDataSetChanged();
                    if (firstPage) {
                        sendShowPingback(0);
                        // Page 0 is also the last page here and is never reported as selected, so
                        // the next batch is requested now.
                        if (getCount() == 1) {
                            triggerLoadNewBlocks(mViewPager.getContext());
                        }
                    }
                }
            }
        }

        void clearBlocks() {
            // Notifies the pager only when something was actually removed.
            if (!mBlocks.isEmpty()) {
                mBlocks.clear();
                if (mViewPager != null) {
                    mViewPager.notifyDataSetChanged();
                }
            }
        }

        ViewPager.OnPageChangeListener getPageChangeListener() {
            return new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    sendShowPingback(position);
                    // Reaching the last page starts the next fetch: with 5 blocks, selecting
                    // position 4 calls triggerLoadNewBlocks, which does nothing if no next URL is
                    // stored.
                    if (position == getCount() - 1) {
                        if (mViewPager != null) {
                            triggerLoadNewBlocks(mViewPager.getContext());
                        }
                    }
                }
            };
        }

        private void sendShowPingback(int position) {
            Block block = getBlockByPosition(position);
            // The seen flag lives on the Block, so each block is reported at most once, even when
            // the user swipes back to it.
            if (block != null && !block.isSeen()) {
                block.setSeen(true);
                // 发送曝光
                CardV3PingbackHelper.sendBlockSectionShowPingback(block, null);
            }
        }

        void sendClosePingback() {
            Block curBlock = getCurrentBlock();
            if (curBlock != null) {
                // Reported with position argument 0 and an rseat of close, for the block currently
                // at the pager's current item.
                CardV3PingbackHelper.sendClickPingback(mViewPager.getContext(), 0,
                        curBlock, null, createBundleWithRSeat("close"));
            }
        }

        @Nullable
        private Block getCurrentBlock() {
            if (mViewPager == null) {
                return null;
            }
            int curPos = mViewPager.getCurrentItem();
            return getBlockByPosition(curPos);
        }

        @Nullable
        private Block getBlockByPosition(int position) {
            // Returns null when the size check on position + 1 fails, so position 2 needs at least
            // three blocks; both callers treat null as nothing to report.
            if (!CollectionUtils.equalOrMoreThanSize(mBlocks, position + 1)) {
                return null;
            }
            return mBlocks.get(position);
        }

        private Bundle createBundleWithRSeat(String rSeat) {
            Bundle bundle = new Bundle();
            bundle.putString("rseat", rSeat);
            return bundle;
        }
    }

}
