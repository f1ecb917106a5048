/*
 * Shows one comic episode as a vertically scrolling list inside a ScaleReaderView, with a footer
 * container as its last item, an 18dp seek bar on the right edge and an optional "collect this
 * comic" reminder at the bottom. Callers construct it, call attachToWindow to put those views into
 * a parent, and then pass episode data through init, loading, loadSuccess and loadFailed; each of
 * these routes its adapter change through postNotify. A scroll listener works out from the
 * footer's on-screen position whether to show or hide the toolbar, watermark and seek bar, and
 * when to send show pingbacks for the footer's like and comment parts. Tap gestures become
 * two-thirds-screen scrolls or toolbar toggles, and seek bar moves come back through
 * ISeekCallback. detachFromWindow undoes attachment, and onDestroy releases the view and adapter
 * and sets both fields to null.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.comic.creader.ReaderConfigure;
import com.iqiyi.acg.comic.creader.core.ComicReaderViewImpl;
import com.iqiyi.acg.comic.creader.core.ComicReaderViewInterface;
import com.iqiyi.acg.comic.creader.core.ISeekCallback;
import com.iqiyi.acg.comic.creader.core.ReadGestureListener;
import com.iqiyi.acg.comic.creader.core.ReaderAdapterRetryCallback;
import com.iqiyi.acg.comic.creader.core.recyclerview.adapter.CReaderRecyclerViewPictureHolder;
import com.iqiyi.acg.comic.creader.core.recyclerview.adapter.ComicReaderRecyclerAdapter;
import com.iqiyi.acg.comic.creader.foot.ICReaderFootView;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

/**
 * Extends the base reader view with RecyclerView scrolling and implements ISeekCallback, so the
 * right-side seek bar helper can report drags and progress back to it.
 */
public class ComicReaderViewRecyclerImpl extends ComicReaderViewImpl implements ISeekCallback {
    /*Context*/
    private Context mContext;
    /**
     * Shared reader state. It is queried for the episode's pay and free status and for the collect
     * status, and it is used to seek episodes and to mark the comic collected.
     */
    private CReaderContext mCReaderContext;

    /*Widget*/
    private ScaleReaderView mScaleReaderView;
    /**
     * Footer view handed to the adapter as its footer item; the scroll listener finds it by
     * comparing object identity with the last visible child.
     */
    private ViewGroup mFootViewContainer;
    private ViewGroup mSeekBar;

    /*reader*/
    private ComicReaderRecyclerAdapter mComicReaderRecyclerAdapter;
    private int mComicType = 0;
    private ComicReaderToolRightSeekBar mSeekBarHelper;

    /**
     * Static, so they are shared by all instances; the getOrMake methods load each one lazily from
     * resources on first use.
     */
    private static String mFistEpisodeHint;
    private static String mLastEpisodeHint;
    private static String mPreviousEpisodeHint;
    private static String mNextEpisodeHint;
    /**
     * Last first/last flags given to updateEpisodePosition, kept so that only a changed flag
     * produces a new hint.
     */
    private boolean mCacheFirst;
    private boolean mCacheLast;
    /**
     * Pixel sizes converted from dp in the constructor; the scroll listener adds them to the
     * footer's top edge as offsets into the footer layout.
     */
    private int dp_8 = 0;
    private int dp_20 = 0;
    private int dp_68 = 0;
    private int dp_78 = 0;
    private int dp_6 = 0;
    private int dp_42 = 0;
    private int dp_100 = 0;
    /**
     * While true, onScrolled leaves the toolbar alone; every touch on the reader sets it back to
     * false.
     */
    private boolean mIntercepToolBarListener = false;

    /**
     * Whether the collect reminder may still appear for this instance; it is cleared the first
     * time the reminder is shown.
     */
    private boolean mShouldNotifyCollected = false;
    private View mNotifyCollectDialogContainer;
    private View mNotifyCollectBtn;

    /**
     * Episode set by init and by loadSuccess(episode, index); used for the pay check and to look
     * up the picture on a long press.
     */
    private EpisodeItem mCurrentEpisode;
    private int mInitPosition;

    /**
     * Listener that is added in attachToWindow and removed in detachFromWindow.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Footer visibility is only evaluated once scrolling stops, so each pingback is sent
            // at most once per settled position and not once per frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mSeekBarHelper.autoHide();
                if(mCurrentEpisode == null){
                    return;
                }
                // For a paid episode that is not totally free, both footer flags are set to -1 and
                // no pingback is sent, so the footer counts as newly shown once it is readable
                // again.
                if(mCurrentEpisode.isNeedPay() && mCReaderContext.getIsTotalFree() == false){
                    mIsEpisodeLikeVisible = -1;
                    mIsEpisodeCommentVisible = -1;
                    return;
                }
                RecyclerView.LayoutManager layoutManager = ((RecyclerView)mScaleReaderView.getContentView()).getLayoutManager();
                int lastVisibleItem = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                // -1 means no item is laid out yet, so there is nothing to measure.
                if(lastVisibleItem == -1){
                    return;
                }
                boolean needCheckLimitFree = false;
                View lastView = layoutManager.findViewByPosition(lastVisibleItem);
                // The footer only counts when it is the last visible child; otherwise both parts
                // are treated as hidden.
                if (lastView ==  mFootViewContainer) {
                    needCheckLimitFree = true;
                }
                // a footer part counts as shown once the footer top plus its offset lies above the screen bottom
                boolean isVisibilityComment = needCheckLimitFree && (mFootViewContainer.getTop() + dp_6 + dp_78 + dp_42) < ReaderConfigure.screenHeight;
                // A pingback is sent only on a change to visible. The flag is 0 at start and -1
                // when hidden, so "<= 0" means not visible at the last idle. Staying on the footer
                // across several idles sends one pingback; scrolling away and back sends another.
                if(isVisibilityComment && mIsEpisodeCommentVisible <= 0){
                    CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.HOME_CARD_SHOW_ACTION, "readermg", "nrcr03", "", mComicId, mEpisodeId);
                }
                mIsEpisodeCommentVisible = isVisibilityComment ? 1 : -1;

                // The like part uses a smaller offset (78dp) than the comment part (6+78+42 =
                // 126dp), so it counts as visible first. Example with 3px per dp and a 2000px
                // screen: at footer top 1700, like is 1700+234 = 1934 < 2000 and visible, while
                // comment is 1700+378 = 2078 and not visible.
                boolean isVisibilityLike = needCheckLimitFree && (mFootViewContainer.getTop() + dp_78) < ReaderConfigure.screenHeight;
                if(isVisibilityLike && mIsEpisodeLikeVisible <= 0){
                    CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.HOME_CARD_SHOW_ACTION, "readermg", "nrcr02", "", mComicId);
                }
                mIsEpisodeLikeVisible = isVisibilityLike ? 1 : -1;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only vertical movement counts, and only when a switcher callback has been
            // registered.
            if (mSwitcherCallback != null && dy != 0) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView)mScaleReaderView.getContentView()).getLayoutManager();
                int lastVisibleItem = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                if(lastVisibleItem == -1){
                    return;
                }
                View lastView = layoutManager.findViewByPosition(lastVisibleItem);
                boolean needCheckLimitFree = lastView == mFootViewContainer;
                // True while the footer is not the last visible child, or while its top plus 178dp
                // is still below the screen bottom. In that reading state the toolbar is hidden,
                // the watermark shown and the seek bar enabled. Once the footer rises past that
                // line, the toolbar is shown and the seek bar and watermark are turned off.
                boolean shouldShowToolbar = !(needCheckLimitFree && (mFootViewContainer.getTop() + dp_78 + dp_100) < ReaderConfigure.screenHeight);
                if (shouldShowToolbar) {
                    if(!mIntercepToolBarListener){
                        mSwitcherCallback.hideToolBar();
                    }
                    showWaterMark();
                    int firstVisibleItem = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                    boolean atScreenTop = false;
                    // When the first item's top edge is at or below the screen top, the list is at
                    // its start and the seek bar is disabled.
                    if(firstVisibleItem == 0 && layoutManager.findViewByPosition(firstVisibleItem).getTop() >= 0 ){
                        atScreenTop =  true;
                    }
                    mSeekBarHelper.setSeekBarEnabled(!atScreenTop);
                } else {
                    if(!mIntercepToolBarListener){
                        mSwitcherCallback.showToolBar();
                    }
                    mSeekBarHelper.setSeekBarEnabled(false);
                    hideWaterMark();
                }
                // Every vertical scroll tells the seek bar helper to become visible; the autoHide
                // call on idle is what hides it later.
                mSeekBarHelper.onChangeVisibility(true);
                // The collect reminder appears only when moving down with the footer bottom at or
                // past the screen bottom, the reminder still allowed, the dialog already inflated
                // in attachToWindow and the comic not yet collected.
                if(dy >= 0 && mFootViewContainer != null && mFootViewContainer.getBottom() >= ReaderConfigure.screenHeight
                        && mShouldNotifyCollected && mNotifyCollectDialogContainer != null && mCReaderContext.getCollectStatus() == false){
                    // Cleared before anything else, so this instance shows the reminder at most
                    // once.
                    mShouldNotifyCollected = false;
                    // The comic id is written to the shared-preferences set on an io scheduler
                    // thread rather than the UI thread; the constructor reads this set to decide
                    // on later instances.
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {

                            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(AppConstants.mAppContext);
                            Set<String> set = sp.getStringSetValue("creader_showed_notify_collect_ids", new HashSet<String>());
                            set.add(mComicId);
                            sp.putStringSetValue("creader_showed_notify_collect_ids", set);
                        }
                    });
                    mNotifyCollectDialogContainer.setVisibility(View.VISIBLE);
                    // Any pending hide is removed first, so the 10-second timer starts again from
                    // now.
                    mNotifyCollectDialogContainer.removeCallbacks(mDelayHideNotifyDialogAction);
                    mNotifyCollectDialogContainer.postDelayed(mDelayHideNotifyDialogAction, 10000);
                    CReaderPingbacker.sendBehaviorPingback(PingbackParams.HOME_CARD_SHOW_ACTION,
                            PingbackParams.READERMG, "500112", "reader_clt", mComicId);
                }
            }
        }
    };
    /**
     * Hides the reminder; posted with a 10-second delay when it appears, and removed in
     * detachFromWindow.
     */
    private Runnable mDelayHideNotifyDialogAction = new Runnable() {
        @Override
        public void run() {
            if(mNotifyCollectDialogContainer != null){
                mNotifyCollectDialogContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Tri-state: 0 at start, 1 if visible at the last idle check, -1 if hidden or reset by a pay
     * check or a detach.
     */
    private int mIsEpisodeLikeVisible = 0;

    private int mIsEpisodeCommentVisible = 0;

    /**
     * Converts dp sizes, decides from stored ids whether the collect reminder is allowed, builds
     * the reader view with its footer, adapter and layout manager, and inflates the seek bar.
     * Nothing is added to a parent until attachToWindow.
     */
    public ComicReaderViewRecyclerImpl(Context context, CReaderContext cReaderContext, String comicId, final ComicReaderViewInterface.ComicReaderViewCallback switcherCallback, boolean addDecoration,
                                       ICReaderFootView footView, ReaderAdapterRetryCallback retryCallback, EpisodeItem episode) {
        super(comicId, footView);
        mCReaderContext = cReaderContext;
        dp_8 = DensityUtil.dip2px(context, 8f);
        dp_78 = DensityUtil.dip2px(context, 78f);
        dp_68 = DensityUtil.dip2px(context, 68f);
        dp_6 = DensityUtil.dip2px(context, 6f);
        dp_42 = DensityUtil.dip2px(context, 42f);
        dp_100 = DensityUtil.dip2px(context, 100f);
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(context);
        final Set<String> showedIds = sp.getStringSetValue("creader_showed_notify_collect_ids", new HashSet<String>());
        // The reminder is allowed when the stored set lacks either this comic id or the current
        // user id.
        mShouldNotifyCollected = !showedIds.contains(comicId) || !showedIds.contains(UserInfoModule.getUserId());
        // On an io thread: if the set lacks the current user id, it is replaced by a set holding
        // only that id. Switching users therefore drops the comic ids recorded for the previous
        // user.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if(!showedIds.contains("" + UserInfoModule.getUserId())){
                    showedIds.clear();
                    showedIds.add(UserInfoModule.getUserId() + "");
                    SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(context);
                    sp.putStringSetValue("creader_showed_notify_collect_ids", showedIds);

                }
            }
        });
        mContext = context;
        mComicId = comicId;

        mScaleReaderView = new ScaleReaderView(context, switcherCallback);
        // Change animations are turned off so that updating an item does not cross-fade the
        // picture.
        RecyclerView.ItemAnimator itemAnimator = mScaleReaderView.getContentView().getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mScaleReaderView.getContentView().setBackgroundColor(Color.parseColor("#f2f2f2"));
        // The optional decoration adds 8dp of space below every item.
        if(addDecoration) {
            mScaleReaderView.addItemDecoration(new PictureItemDecoration());
        }
        mSwitcherCallback = switcherCallback;
        mScaleReaderView.setItemAnimator(null);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with the reader as parent only for its layout params (attachToRoot is false);
        // the adapter owns where it appears.
        mFootViewContainer = (ViewGroup) layoutInflater.inflate(R.layout.view_comic_reader_foot_container, mScaleReaderView , false);
        mComicReaderRecyclerAdapter = new ComicReaderRecyclerAdapter(context, retryCallback, mFootViewContainer, episode);

        // The layout manager is set up before the adapter is attached.
        mScaleReaderView.initializeLayoutManger();
        mScaleReaderView.setAdapter(mComicReaderRecyclerAdapter);

        // Inflated here but only added to a parent in attachToWindow; the helper drives it and
        // calls back into this object.
        mSeekBar =  (ViewGroup)layoutInflater.inflate(R.layout.creader_view_scroll_seekbar, mScaleReaderView, false);
        mSeekBarHelper = new ComicReaderToolRightSeekBar(mComicId, mSeekBar, this);
    }

    @Override
    public void attachToWindow(Context context, ViewGroup parent) {
        //一定有mScaleReaderView 和 footview
        parent.removeAllViews();
        // The list fills its parent.
        FrameLayout.LayoutParams readerPageParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScaleReaderView.getContentView().setLayoutParams(readerPageParam);
        mScaleReaderView.addOnScrollListener(mOnScrollListener);
        mScaleReaderView.setOnTouchListenerDelegate(new PageReaderView.TouchCallback() {
            @Override
            public void onTouch() {
                mIntercepToolBarListener = false;
            }
        }
        );
        // Called with the cached flags, so no flag changes and updateHint receives null for both
        // hints.
        updateEpisodePosition(mCacheFirst, mCacheLast);
        parent.addView(mScaleReaderView);
        FrameLayout.LayoutParams seekBarParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On notch screens the seek bar is pulled up by the status bar height through a negative
        // top margin.
        boolean isConcaveScreen = ReaderConfigure.isConcaveScreen(parent);
        if(isConcaveScreen){
            seekBarParam.topMargin -=  ReaderConfigure.statusBarHeight;
        }

        seekBarParam.gravity = Gravity.RIGHT;
        // Right-aligned, full height and 18dp wide, added after the reader so it is drawn above
        // it.
        seekBarParam.width = DensityUtil.dip2px(context, 18f);
        mSeekBar.setLayoutParams(seekBarParam);
        parent.addView(mSeekBar);
        attachFootView(mFootViewContainer);
        // The dialog is inflated once and reused on later attaches; each attach adds it to the
        // parent, anchored to the bottom.
        if(mShouldNotifyCollected) {
            if (mNotifyCollectDialogContainer == null) {
                mNotifyCollectDialogContainer = LayoutInflater.from(context).inflate(R.layout.view_reader_notify_collect_dialog, parent, false);
                mNotifyCollectBtn = mNotifyCollectDialogContainer.findViewById(R.id.view_reader_notify_collect_btn);
                mNotifyCollectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping marks the comic collected through the reader context, hides the
                        // dialog and sends a click pingback.
                        mCReaderContext.setCollected(true);
                        mNotifyCollectDialogContainer.setVisibility(View.GONE);
                        CReaderPingbacker.sendBehaviorPingback(
                                PingbackParams.CLICK_ACTION, PingbackParams.READERMG, "500112", "reader_clt", mComicId);
                    }
                });
            }
            FrameLayout.LayoutParams collectBtnLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            collectBtnLP.gravity = Gravity.BOTTOM;
            parent.addView(mNotifyCollectDialogContainer, collectBtnLP);
        }
        // Puts back an adapter that detachFromWindow or clear removed.
        if (mScaleReaderView.getContentView().getAdapter() == null) {
            mScaleReaderView.setAdapter(mComicReaderRecyclerAdapter);
        }
        showWaterMark();

    }

    @Override
    public void detachFromWindow(Context context, ViewGroup parent) {
        // Removes any pending auto-hide so it does not run after detach.
        if(mNotifyCollectDialogContainer != null){
            mNotifyCollectDialogContainer.removeCallbacks(mDelayHideNotifyDialogAction);
        }
        mScaleReaderView.removeOnScrollListener(mOnScrollListener);
        parent.removeView(mScaleReaderView);
        parent.removeView(mSeekBar);
        detachFootView(mFootViewContainer);
        // Removing the adapter lets the list release its item views while detached; attachToWindow
        // sets it again.
        if (mScaleReaderView.getContentView().getAdapter() != null) {
            mScaleReaderView.setAdapter(null);
        }
        // Setting the footer flags to -1 makes the show pingbacks fire again after a re-attach;
        // the page position restarts at 0.
        mIsEpisodeLikeVisible = -1;
        mIsEpisodeCommentVisible = -1;
        mCurrentPosition = 0;
    }

    @Override
    public void setComicReaderViewCallback(final ComicReaderViewInterface.ComicReaderViewCallback callback) {
        // Passing a callback installs page-change and gesture listeners that forward to it;
        // passing null removes both listeners.
        mSwitcherCallback = callback;
        if(callback != null){
            mScaleReaderView.setOnPageChangeListener(new ICReaderRecyclerViewScrollCallback() {
                @Override
                public void onEpisodeChange(boolean next) {
                    // Posted, so the episode switch runs after the current scroll callback
                    // returns. next == true seeks by 1.
                    mScaleReaderView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCReaderContext.seekEpisodeBy(next ? 1 : -1, true);
                        }
                    });
                }

                @Override
                public void onPageChange(int position) {
                    // Stores the position, moves the seek bar to it and forwards it to the
                    // callback.
                    mCurrentPosition = position;
                    mSeekBarHelper.setCurrentPageIndex(position);
                    callback.onPageChange(mCurrentPosition);
                }

                @Override
                public void onNoNextPage() {
                    callback.onReachBottom();
                }

                @Override
                public void onNoPrePage() {
                    // Scrolling up past the first page shows the toolbar.
                    callback.showToolBar();
                }
            });
            mScaleReaderView.setReadControlListener(new ReadGestureListener.OnComicReaderPageControlCallback() {

                @Override
                public void onScreenClicked(int position) {
                    // -1 scrolls back and 1 scrolls forward by two-thirds of the screen height;
                    // any other value toggles the toolbar.
                    switch (position) {
                        case -1:
                            if (mScaleReaderView == null) {
                                return;
                            }
                            View firstView = ((LinearLayoutManager)((RecyclerView)mScaleReaderView.getContentView()).getLayoutManager()).findViewByPosition(0);

                            // If item 0 is on screen with its top at or below the screen top,
                            // there is nothing earlier to scroll to, so a back tap toggles the
                            // toolbar. If item 0 is off screen, findViewByPosition returns null
                            // and the list scrolls back.
                            if (firstView != null && firstView.getTop() >= 0) {
                                callback.toggleToolBar();
                            } else {
                                if (mScaleReaderView == null) {
                                    return;
                                }
                                sendClickPingback("500103", "tmlastpg");
                                ((RecyclerView) mScaleReaderView.getContentView()).smoothScrollBy(0, -ReaderConfigure.screenHeight * 2 / 3);
                            }
                            break;
                        case 1:
                            if (mScaleReaderView == null) {
                                return;
                            }
                            int lastVisibleItem = ((LinearLayoutManager) ((RecyclerView) mScaleReaderView.getContentView()).getLayoutManager()).findLastCompletelyVisibleItemPosition();
                            // The next-page pingback is skipped when the last item is already
                            // fully visible; the scroll happens either way. With a 2400px screen
                            // it moves 1600px.
                            if (lastVisibleItem != mComicReaderRecyclerAdapter.getItemCount() - 1) {
                                sendClickPingback("500103", "tmnextpg");
                            }
                            ((RecyclerView) mScaleReaderView.getContentView()).smoothScrollBy(0, ReaderConfigure.screenHeight * 2 / 3);
                            break;
                        default:
                            callback.toggleToolBar();
                    }

                }

                @Override
                public void onScreenLongClicked(int y) {
                    // Probes the child under x = 10 at the pressed height. Only picture holders
                    // react, and the adapter position is used directly as the picture index in the
                    // current episode.
                    View view = ((RecyclerView) mScaleReaderView.getContentView()).findChildViewUnder(10f, y);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = ((RecyclerView) mScaleReaderView.getContentView()).findContainingViewHolder(view);
                        if (viewHolder instanceof CReaderRecyclerViewPictureHolder) {
                            int pos = viewHolder.getAdapterPosition();
                            EpisodeItem current = mCurrentEpisode;
                            if (current != null) {
                                PictureItem pictureItem = current.getPictureItemWithIndex(pos);
                                if (pictureItem != null) {
                                    callback.onLongPress(pictureItem.url);
                                }
                            }
                        }
                    }

                }
            });
        } else {
            mScaleReaderView.setOnPageChangeListener(null);
            mScaleReaderView.setReadControlListener(null);
        }
    }

    /**
     * Sends a click pingback under the reader page for this comic with the given two codes.
     */
    private void sendClickPingback(String s, String s2) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.CLICK_ACTION,
                PingbackParams.READERMG, s, s2, mComicId);
    }

    /**
     * Shows an episode in its loading state and jumps to nextIndex.
     */
    @Override
    public void init(EpisodeItem episodeItem, int nextIndex) {
        mCurrentEpisode = episodeItem;
        mInitPosition = nextIndex;
        final ScaleReaderView scaleReaderView = mScaleReaderView;
        // Local copies shadow the fields, so the runnables keep the instances present now even if
        // onDestroy later sets the fields to null.
        final ComicReaderToolRightSeekBar mSeekBarHelper = this.mSeekBarHelper;
        final ComicReaderRecyclerAdapter adapter = mComicReaderRecyclerAdapter;

        if(scaleReaderView == null || mSeekBarHelper == null || adapter == null){
            return;
        }
        mSeekBarHelper.setCurrentEpisode(episodeItem);
        mSeekBarHelper.setCurrentPageIndex(nextIndex);

        postNotify(scaleReaderView.getContentView(), new NotifyRunnable() {
            @Override
            public void run() {
                // 0 is the state value passed while loading. The last argument compares nextIndex
                // with the position from before this call; for example, jumping to page 3 from
                // page 10 passes true.
                adapter.setEpisodeWithLoadState(episodeItem, 0, nextIndex < mCurrentPosition);
            }
        });
        // The page jump is posted rather than run directly, so it happens on a later UI-thread
        // pass instead of inside this call.
        scaleReaderView.post(new Runnable() {
            @Override
            public void run() {
                if(scaleReaderView != null){
                    scaleReaderView.setPageIndex(nextIndex);
                }
            }
        });
    }

    @Override
    public void loading() {
        final ComicReaderRecyclerAdapter adapter = mComicReaderRecyclerAdapter;
        final ScaleReaderView scaleReaderView = mScaleReaderView;

        if(adapter == null || scaleReaderView == null){
            return;
        }
        postNotify(scaleReaderView.getContentView(), new NotifyRunnable() {
            @Override
            public void run() {
                // 0 is the state value used for loading, as in init.
                adapter.setLoadState(0);
            }
        });
    }

    /**
     * Every NotifyRunnable reports itself equal to every other NotifyRunnable, so a removal that
     * matches by equals treats a new update as the same task as an older pending one.
     */
    private abstract static class NotifyRunnable implements Runnable {

        @Override
        public boolean equals(Object object) {
            return object instanceof NotifyRunnable;
        }
    }

    /**
     * Removes any pending copy of the runnable first. It then runs the update at once, or posts it
     * when RecyclerView is computing a layout, because adapter changes made during layout make
     * RecyclerView throw. Null arguments do nothing.
     */
    private void postNotify(RecyclerView recyclerView, Runnable runnable) {
        if(recyclerView == null || runnable == null){
            return;
        }
        recyclerView.removeCallbacks(runnable);
        if(!recyclerView.isComputingLayout()) {
            runnable.run();
        } else {
            recyclerView.post(runnable);
        }
    }

    @Override
    public void loadFailed() {
        final ComicReaderRecyclerAdapter adapter = mComicReaderRecyclerAdapter;
        final ScaleReaderView scaleReaderView = mScaleReaderView;

        if(adapter == null || scaleReaderView == null){
            return;
        }
        postNotify(scaleReaderView.getContentView(), new NotifyRunnable() {
            @Override
            public void run() {
                // -1 is the state value passed on failure.
                adapter.setLoadState(-1);
            }
        });
    }

    @Override
    public void loadSuccess(EpisodeItem episodeItem) {
        final ComicReaderToolRightSeekBar mSeekBarHelper = this.mSeekBarHelper;
        final ComicReaderRecyclerAdapter adapter = mComicReaderRecyclerAdapter;
        final ScaleReaderView scaleReaderView = mScaleReaderView;

        if(mSeekBarHelper == null || adapter == null || scaleReaderView == null){
            return;
        }

        // Gives the seek bar the loaded episode's pages; the current position is left unchanged.
        mSeekBarHelper.setCurrentEpisode(episodeItem);
        postNotify(scaleReaderView.getContentView(), new NotifyRunnable() {

            @Override
            public void run() {
                // 1 is the state value passed on success; the last argument is true unless the
                // reader is still on page 0.
                adapter.setEpisodeWithLoadState(episodeItem, 1, mCurrentPosition > 0);
            }
        });

    }


    /**
     * Same as init, but shows the episode in the loaded state 1.
     */
    @Override
    public void loadSuccess(EpisodeItem episodeItem, int nextIndex) {
        mCurrentEpisode = episodeItem;
        mInitPosition = nextIndex;
        final ScaleReaderView scaleReaderView = mScaleReaderView;
        final ComicReaderToolRightSeekBar mSeekBarHelper = this.mSeekBarHelper;
        final ComicReaderRecyclerAdapter adapter = mComicReaderRecyclerAdapter;

        if(scaleReaderView == null || mSeekBarHelper == null || adapter == null){
            return;
        }
        mSeekBarHelper.setCurrentEpisode(episodeItem);
        mSeekBarHelper.setCurrentPageIndex(nextIndex);

        postNotify(scaleReaderView.getContentView(), new NotifyRunnable() {
            @Override
            public void run() {
                adapter.setEpisodeWithLoadState(episodeItem, 1, nextIndex < mCurrentPosition);
            }
        });
        scaleReaderView.post(new Runnable() {
            @Override
            public void run() {
                if(scaleReaderView != null){
                    scaleReaderView.setPageIndex(nextIndex);
                }
            }
        });
    }

    @Override
    public void setErrorDisabled(final boolean disabled) {
        final ComicReaderRecyclerAdapter adapter = mComicReaderRecyclerAdapter;
        final ScaleReaderView scaleReaderView = mScaleReaderView;

        if(adapter == null || scaleReaderView == null){
            return;
        }

        postNotify(scaleReaderView.getContentView(), new NotifyRunnable() {

            @Override
            public void run() {
                // Goes through postNotify like every other adapter change, so it is never applied
                // during a layout pass.
                adapter.setDisableErrorView(disabled);
            }
        });
    }

    @Override
    public void clear() {
        // The adapter is detached from the list before its data is cleared.
        mScaleReaderView.setAdapter(null);
        mComicReaderRecyclerAdapter.clear();

    }

    @Override
    public void onDestroy() {
        // Releases the adapter and listeners and removes the children, then destroys the adapter
        // once the list no longer holds it.
        super.onDestroy();
        clear();
        mScaleReaderView.setOnPageChangeListener(null);
        mScaleReaderView.setReadControlListener(null);
        mScaleReaderView.removeListener();
        mScaleReaderView.setAdapter(null);
        mScaleReaderView.removeAllViews();
        mScaleReaderView = null;
        mComicReaderRecyclerAdapter.onDestroy();
        mComicReaderRecyclerAdapter = null;

    }

    @Override
    public void stopScroll() {
        // Stops any fling or smooth scroll in progress.
        mScaleReaderView.getContentView().stopScroll();
    }

    @Override
    public void updateEpisodePosition(boolean firstEpisode, boolean lastEpisode) {
        String fistHint = null;
        String lastHint = null;

        // XOR means a hint is computed only when the flag changed since the last call, otherwise
        // it stays null. Example: cache false and call true gives "already the first episode"; a
        // second call with true gives null; then false gives "to previous episode".
        if (mCacheFirst ^ firstEpisode) {
            fistHint = firstEpisode ? getOrMakeFirstHint() : getOrMakePreviousHint();
        }
        mCacheFirst = firstEpisode;

        if (mCacheLast ^ lastEpisode) {
            lastHint = lastEpisode ? getOrMakeLastHint() : getOrMakeNextHint();
        }
        mCacheLast = lastEpisode;
        if (mScaleReaderView != null) {
            // null hints are passed to the reader view as well.
            mScaleReaderView.updateHint(fistHint, lastHint);
        }
    }

    /**
     * Lazy, and cached in a static field for every instance.
     */
    private String getOrMakePreviousHint() {
        if (mPreviousEpisodeHint == null) {
            mPreviousEpisodeHint = mContext.getResources().getString(R.string.reader_hint_to_previous_episode);
        }
        return mPreviousEpisodeHint;
    }

    private String getOrMakeFirstHint() {
        if (mFistEpisodeHint == null) {
            mFistEpisodeHint = mContext.getResources().getString(R.string.reader_hint_already_the_first_episode);
        }
        return mFistEpisodeHint;
    }

    private String getOrMakeNextHint() {
        if (mNextEpisodeHint == null) {
            mNextEpisodeHint = mContext.getResources().getString(R.string.reader_hint_to_next_episode);
        }
        return mNextEpisodeHint;
    }

    private String getOrMakeLastHint() {
        if (mLastEpisodeHint == null) {
            mLastEpisodeHint = mContext.getResources().getString(R.string.reader_hint_already_the_last_episode);
        }
        return mLastEpisodeHint;
    }

    @Override
    public void hideCollectNotify(){
        super.hideCollectNotify();
        // Hides the reminder immediately; a pending auto-hide can still run later and only hides
        // it again.
        if(mNotifyCollectDialogContainer != null){
            mNotifyCollectDialogContainer.setVisibility(View.GONE);
        }
    }

    private class PictureItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 8dp of space below every item, including the footer.
            outRect.set(0, 0, 0, dp_8);
        }

    }

    @Override
    public void onDrag() {
        // Dragging the seek bar hides the toolbar so it does not cover the pages.
        if(mSwitcherCallback != null){
            mSwitcherCallback.hideToolBar();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if(mScaleReaderView != null){
            // The seek bar's progress is used directly as the page index.
            mScaleReaderView.setPageIndex(progress);
        }
    }

}
