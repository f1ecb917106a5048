/*
 * Shows one comic episode page by page in a swipeable pager, with a bottom seek bar, a centred
 * loading indicator and an end-of-episode footer layered over it. The constructor builds these
 * views, attachToWindow adds them to the host, and setComicReaderViewCallback hooks up page-change
 * and tap handling, so it must run before paging reports to the callback. init and loadSuccess
 * pass the episode and load state to the adapter and seek bar, then jump to a page with scrollTo.
 * The page-change listener and scrollTo keep mCurrentPosition, the seek bar and the
 * footer/watermark in step. A touch listener fitted only on the first or last page turns a far or
 * fast over-drag into a switch to the previous or next episode.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.iqiyi.acg.comic.AcgComicLogger;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.comic.creader.ReaderConfigure;
import com.iqiyi.acg.comic.creader.core.ComicReaderViewImpl;
import com.iqiyi.acg.comic.creader.core.ComicReaderViewInterface;
import com.iqiyi.acg.comic.creader.core.ISeekCallback;
import com.iqiyi.acg.comic.creader.core.ReadGestureListener;
import com.iqiyi.acg.comic.creader.core.ReaderAdapterRetryCallback;
import com.iqiyi.acg.comic.creader.core.pagerview.adapter.ComicReaderPagerAdapter;
import com.iqiyi.acg.comic.creader.foot.ICReaderFootView;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.util.Timer;
import java.util.TimerTask;

public class ComicReaderViewPagerImpl extends ComicReaderViewImpl implements ISeekCallback {
    /**
     * Load state passed to the adapter: 0 after init or loading, -1 after loadFailed, 1 after
     * either loadSuccess.
     */
    private int mLoadState;
    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING; set in onPageScrollStateChanged.
     */
    private boolean isDragPage = false;
    /**
     * Set once when a drag sits at offset 0, then cleared by a 500 ms timer or by any non-zero
     * offset, so the end-of-drag branch runs at most once in that window.
     */
    private boolean isEndCalled = false;
    private ComicReaderPagerAdapter mReaderAdapter;
    private ComicReaderPagerView mScaleReaderView;
    private ComicReaderPagerLoadingView mLoadingView;

    private View mSeekBar;
    private ComicReaderToolSeekBar mSeekBarHelper;
    private ViewGroup mFootContainer;
    private EpisodeItem mEpisodeItem;
    private CReaderContext mCReaderContext;

    private int dp_65;
    /**
     * When true, renderFootViewAndWaterMark keeps the footer hidden and the watermark shown even
     * on the last page.
     */
    private boolean mFootDisabled = false;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A non-zero pixel offset means a page is really moving, so the toolbar is hidden as
            // soon as a swipe starts.
            if (mSwitcherCallback != null && positionOffsetPixels != 0) {
                mSwitcherCallback.hideToolBar();
            }
            // Outside a drag, or while between two pages, the flag is reset so the next edge stop
            // can set it again.
            if (!isDragPage) {
                isEndCalled = false;
                return;
            }
            if (positionOffsetPixels != 0) {
                isEndCalled = false;
                return;
            }
            if (mSwitcherCallback == null) return;
            if (isEndCalled) return;
            isEndCalled = true;
            // The timer task runs on the Timer's own thread and cancels its Timer, so that thread
            // ends after the one run.
            final Timer timer = new Timer("resetEndCall");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isEndCalled = false;
                    timer.cancel();
                }
            }, 500);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            // The seek bar index follows the pager whether the page changed by swipe, tap or seek.
            mSeekBarHelper.setCurrentPageIndex(mCurrentPosition);

            EpisodeItem item = mEpisodeItem;
            if (item != null) {
                // The seek bar is disabled on the last page: with pageCount 20, position 19
                // disables it and any other position enables it.
                mSeekBarHelper.setSeekBarEnabled(mCurrentPosition != item.pageCount - 1);
            }

            mSwitcherCallback.onPageChange(position);

            // Entering or leaving the last page toggles the footer and watermark.
            renderFootViewAndWaterMark();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            isDragPage = state == ViewPager.SCROLL_STATE_DRAGGING;
            if (isDragPage) {
                // The seek bar appears while the user drags and is left to hide itself once
                // settling or idle.
                mSeekBarHelper.onChangeVisibility(true);
            } else {
                mSeekBarHelper.autoHide();
            }

            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once settled on a page, check whether it is an edge page that needs the
                // episode-switch touch listener.
                resetEdgeTouchHandler();
            }
        }
    };

    /**
     * Touch handling at the first and last page: over-scrolling far or fast enough switches episode.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        // Raw X of the first ACTION_MOVE of the current over-drag; 0 means no drag has started,
        // and it is reset to 0 on ACTION_UP.
        private float mMoveStart = 0F;

        // Obtained lazily on the first move and recycled on ACTION_UP or when the listener bails
        // out, so no tracker outlives a gesture.
        private VelocityTracker mVelocityTracker;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final EpisodeItem episodeItem = mEpisodeItem;
            final int pagePos = mCurrentPosition;
            final ComicReaderViewInterface.ComicReaderViewCallback readerCallback = mSwitcherCallback;
            final ComicReaderPagerLoadingView loadingView = mLoadingView;
            final ComicReaderPagerView pagerView = mScaleReaderView;
            // With no pager, loading view, callback or pages, release the tracker, hide the
            // indicator and let the pager handle the event normally.
            if (pagerView == null || loadingView == null || readerCallback == null || episodeItem == null || episodeItem.pageCount <= 0) {
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                if (loadingView != null) {
                    loadingView.hide(0);
                }
                return false;
            }

            // On the first page only a rightward drag counts, meaning a move to the previous
            // episode; a one-page episode only reaches this branch.
            if(pagePos == 0) {

                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // ACTION_DOWN is not tracked, so the first move marks the start and stale
                    // tracker samples are cleared.
                    if (mMoveStart == 0) {
                        mMoveStart = event.getRawX();
                        if (mVelocityTracker != null) {
                            mVelocityTracker.clear();
                        }
                    }

                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    mVelocityTracker.addMovement(event);

                    float moveDistance = event.getRawX() - mMoveStart;
                    // Only rightward distance drives the loading progress and the pager's
                    // over-scroll; leftward moves are normal paging.
                    if (moveDistance > 0) {
                        loadingView.setProgress((int)Math.abs(moveDistance));
                        pagerView.overScroll((int) (event.getRawX() - mMoveStart));
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    // Lift always snaps the over-scrolled content back, whether or not the episode
                    // switches.
                    pagerView.cancelOverScroll(ReaderConfigure.screenWidth, -ReaderConfigure.screenWidth);
                    //计算x轴上的偏移速率
                    float xVelocity = 0;
                    if (mVelocityTracker != null) {
                        // Units of 1000 give velocity in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        xVelocity = mVelocityTracker.getXVelocity();

                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    // If no move was seen (mMoveStart still 0) the distance is 0, so a plain tap
                    // never switches episode.
                    float moveDistance = mMoveStart == 0 ? 0 : event.getRawX() - mMoveStart;
                    mMoveStart = 0;
                    // Switch on a drag of at least 100 px, or at least 50 px moving right faster
                    // than 100 px/s: 60 px at 150 px/s switches, 60 px at 80 px/s does not.
                    if (moveDistance >= 100 || (moveDistance >= 50 && xVelocity > 100)) {
                        mCReaderContext.seekEpisodeBy(-1, false);
                        loadingView.hide(200);
                        // A synthetic ACTION_CANCEL makes the pager drop its own drag state, and
                        // returning true consumes the real ACTION_UP.
                        MotionEvent obtain = MotionEvent.obtain(event);
                        obtain.setAction(MotionEvent.ACTION_CANCEL);
                        v.dispatchTouchEvent(obtain);
                        obtain.recycle();
                        return true;
                    }
                }

            }else if (pagePos == episodeItem.pageCount - 1) {

                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (mMoveStart == 0) {
                        mMoveStart = event.getRawX();
                        if (mVelocityTracker != null) {
                            mVelocityTracker.clear();
                        }
                    }

                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    mVelocityTracker.addMovement(event);

                    float moveDistance = event.getRawX() - mMoveStart;
                    // Leftward moves give zero or negative distance; the pager gets the signed
                    // value, the indicator its magnitude.
                    if (moveDistance <= 0) {
                        pagerView.overScroll((int) (event.getRawX() - mMoveStart));
                        loadingView.setProgress((int)Math.abs(moveDistance));
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    pagerView.cancelOverScroll(-ReaderConfigure.screenWidth, ReaderConfigure.screenWidth);
                    //计算x轴上的偏移速率
                    float xVelocity = 0;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.computeCurrentVelocity(1000);
                        xVelocity = mVelocityTracker.getXVelocity();

                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }

                    // Measured as start minus end so a leftward drag is positive, matching the
                    // thresholds below.
                    float moveDistance = mMoveStart - event.getRawX();
                    mMoveStart = 0;
                    // A leftward fling has negative X velocity, hence -xVelocity; e.g. 70 px left
                    // at -200 px/s switches episode.
                    if (moveDistance >= 100 || (moveDistance >= 50 && -xVelocity > 100)) {
                        mCReaderContext.seekEpisodeBy(+1, true);
                        loadingView.hide(200);
                        MotionEvent obtain = MotionEvent.obtain(event);
                        obtain.setAction(MotionEvent.ACTION_CANCEL);
                        v.dispatchTouchEvent(obtain);
                        obtain.recycle();
                        return true;
                    }
                }
            }

            // Any other lift that did not switch episode hides the indicator at once.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                loadingView.hide(0);
            }
            return false;
        }
    };

    public ComicReaderViewPagerImpl(Context context,
                                    CReaderContext cReaderContext,
                                    String comicId,
                                    ComicReaderViewInterface.ComicReaderViewCallback readerCallback,
                                    ICReaderFootView footView,
                                    ReaderAdapterRetryCallback retryCallback,
                                    EpisodeItem episodeItem) {
        // The constructor builds the views; none are attached to a window until attachToWindow.
        super(comicId, footView);

        mCReaderContext = cReaderContext;
        dp_65 = DensityUtil.dip2px(context, 65f);

        // comic id
        this.mComicId = comicId;

        this.mSwitcherCallback = readerCallback;
        mScaleReaderView = new ComicReaderPagerView(context);
        // Built-in over-scroll glow is off so only the custom overScroll feedback shows at the
        // edges.
        mScaleReaderView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mReaderAdapter = new ComicReaderPagerAdapter(context, retryCallback, episodeItem);
        mScaleReaderView.setAdapter(mReaderAdapter);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the pager as parent only to resolve layout params (attach is false);
        // attachToWindow adds it to the host.
        mFootContainer = (ViewGroup) inflater.inflate(
                R.layout.view_comic_reader_foot_container, mScaleReaderView, false);
        mLoadingView = new ComicReaderPagerLoadingView(context);

        mSeekBar = inflater.inflate(R.layout.read_bottom_seek_bar, mScaleReaderView, false);
        mSeekBarHelper = new ComicReaderToolSeekBar(mComicId, mSeekBar, this);
    }

    @Override
    public void attachToWindow(Context context, ViewGroup parent) {
        // All of the host's children are removed; the four views are then added in drawing order,
        // so the footer and loading indicator lie over the pager.
        parent.removeAllViews();

        mScaleReaderView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(mScaleReaderView);
        // detachFromWindow and clear remove the adapter, so it is set again when the view returns.
        if (mScaleReaderView.getAdapter() == null) {
            mScaleReaderView.setAdapter(mReaderAdapter);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mSeekBar.setLayoutParams(layoutParams);
        parent.addView(mSeekBar);

        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mLoadingView.setLayoutParams(layoutParams);
        parent.addView(mLoadingView);

        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mFootContainer.setLayoutParams(layoutParams);
        // The footer starts hidden; renderFootViewAndWaterMark decides later whether it shows.
        mFootContainer.setVisibility(View.GONE);
        showWaterMark();
        parent.addView(mFootContainer);
        attachFootView(mFootContainer);

        // The transition is set only after the children are added, so these first additions are
        // not animated.
        initBottomAnimation(context, parent);
    }

    private void initBottomAnimation(Context context, ViewGroup parent) {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        parent.setLayoutTransition(transition);

        int height = DensityUtil.dip2px(context, 65f);
        // A null target is filled in by LayoutTransition for each child; appearing children slide
        // up 65 dp into place and disappearing ones slide down 65 dp, over 200 ms.
        transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", height, 0));
        transition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "translationY", 0, height));
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    @Override
    public void detachFromWindow(Context context, ViewGroup parent) {
        // The transition is removed first so removing the views here is not animated.
        parent.setLayoutTransition(null);

        parent.removeView(mScaleReaderView);
        parent.removeView(mSeekBar);
        parent.removeView(mFootContainer);
        parent.removeView(mLoadingView);
        detachFootView(mFootContainer);

        // Dropping the adapter makes the pager discard its page views while detached.
        if (mScaleReaderView.getAdapter() != null) {
            mScaleReaderView.setAdapter(null);
        }
    }

    @Override
    public void setComicReaderViewCallback(final ComicReaderViewInterface.ComicReaderViewCallback callback) {
        mSwitcherCallback = callback;

        // A non-null callback registers the page listener and tap/long-press handling; null
        // unregisters both.
        if(callback != null) {
            mScaleReaderView.addOnPageChangeListener(onPageChangeListener);

            mScaleReaderView.setReadControlListener(new ReadGestureListener.OnComicReaderPageControlCallback() {
                @Override
                public void onScreenClicked(int state) {
                    // -1: left side tapped, 1: right side tapped, otherwise: middle
                    if (state == -1) {
                        // arrowScroll returns false when no page lies in that direction, so a side
                        // tap on an edge page switches episode instead.
                        if (!mScaleReaderView.arrowScroll(View.FOCUS_LEFT)) {
                            mCReaderContext.seekEpisodeBy(-1, false);
                        }
                    } else if (state == 1) {
                        if (!mScaleReaderView.arrowScroll(View.FOCUS_RIGHT)) {
                            mCReaderContext.seekEpisodeBy(1, true);
                        }
                    } else {
                        callback.toggleToolBar();
                    }
                }

                @Override
                public void onScreenLongClicked(int state) {
                    EpisodeItem item = mEpisodeItem;
                    if (item == null) {
                        return;
                    }
                    // A long press hands the current page's picture URL to the callback; an
                    // episode or picture not present does nothing.
                    PictureItem pictureItem = item.getPictureItemWithIndex(mCurrentPosition);
                    if (pictureItem != null) {
                        callback.onLongPress(pictureItem.url);
                    }
                }
            });
        } else {
            mScaleReaderView.removeOnPageChangeListener(onPageChangeListener);
            mScaleReaderView.setReadControlListener(null);
        }
    }

    public void scrollTo(int position) {
        final EpisodeItem item = mEpisodeItem;
        if (item == null || item.pageCount <= 0) {
            return;
        }
        int pageCount = item.pageCount;
        // The index is clamped to the valid range: with pageCount 10, position 12 becomes 9 and -1
        // becomes 0.
        int realPosition = position < 0 ? 0 : (position >= pageCount ? pageCount - 1 : position);
        AcgComicLogger.d("ViewPager", "scrollTo=>", "" + position);
        // mCurrentPosition takes the value as passed; init and loadSuccess clamp it before
        // calling, so from them it matches realPosition.
        mCurrentPosition = position;

        if (mScaleReaderView == null) {
            return;
        }
        // The jump is not animated; the pager may report onPageSelected, which sets
        // mCurrentPosition again.
        mScaleReaderView.setCurrentItem(realPosition, false);

        // The edge listener and footer are updated here directly, without waiting for a
        // scroll-state change.
        resetEdgeTouchHandler();

        renderFootViewAndWaterMark();
    }

    private void resetEdgeTouchHandler() {
        ComicReaderPagerView pagerView = mScaleReaderView;
        EpisodeItem episodeItem = mEpisodeItem;
        final int pagePos = mCurrentPosition;

        if(pagerView == null || episodeItem == null || episodeItem.pageCount <= 0)
            return;

        // A one-page episode is both first and last, so its page gets the listener too.
        boolean isEdge = pagePos == 0 || pagePos == episodeItem.pageCount - 1;
        if(isEdge){
            pagerView.setOnTouchListener(mOnTouchListener);
        }else{
            // Middle pages carry no touch listener, so plain swipes go straight to the pager.
            pagerView.setOnTouchListener(null);
        }
    }

    @Override
    public void clear() {
        // The adapter is detached before its data is cleared so the pager never shows emptied
        // data.
        mScaleReaderView.setAdapter(null);
        mReaderAdapter.clearData();
        mSwitcherCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // clear also drops the callback; afterwards pager and adapter are nulled, so methods that
        // read them through null-checked locals return early.
        clear();
        mScaleReaderView.removeAllViews();
        mScaleReaderView.setReadControlListener(null);

        mReaderAdapter.onDestroy();
        mSwitcherCallback = null;

        mScaleReaderView = null;
        mReaderAdapter = null;
    }

    @Override
    public void stopScroll() {
        mScaleReaderView.stopScroll();
    }

    @Override
    public void updateEpisodePosition(boolean hasPrev, boolean hasNext) {

    }

    @Override
    public void init(EpisodeItem episodeItem, int position) {
        EpisodeItem originItem = mEpisodeItem;
        // The new episode is stored before the view checks so the touch handler and footer see it
        // even if this returns early.
        mEpisodeItem = episodeItem;

        mLoadState = 0;

        ComicReaderPagerAdapter readerAdapter = mReaderAdapter;
        ComicReaderPagerView readerView = mScaleReaderView;
        ComicReaderToolSeekBar seekBarHelper = mSeekBarHelper;
        if (readerAdapter == null || readerView == null || seekBarHelper == null) {
            return;
        }
        // An episode with no pages empties the adapter and skips the scroll.
        if (episodeItem.pageCount <= 0) {
            readerAdapter.setEpisodeData(null);
            return;
        }

        seekBarHelper.setCurrentEpisode(episodeItem);
        seekBarHelper.setCurrentPageIndex(position);

        // On the first episode the adapter is fed in place; on a switch the pager is detached and
        // its children removed first so no page view of the old episode is reused.
        if (originItem == null) {
            readerAdapter.setEpisodeDataWithState(episodeItem, mLoadState);
        } else {
            readerView.setAdapter(null);
            readerView.removeAllViews();

            readerAdapter.setEpisodeDataWithState(episodeItem, mLoadState);
            readerView.setAdapter(readerAdapter);
        }
        // Clamp into the page range, e.g. pageCount 8 turns -3 into 0 and 20 into 7.
        position = Math.min(Math.max(0, position), episodeItem.pageCount - 1);
        scrollTo(position);
    }

    @Override
    public void loading() {
        mLoadState = 0;
        ComicReaderPagerAdapter readerAdapter = mReaderAdapter;
        if (readerAdapter == null) {
            return;
        }
        // The adapter gets the load state to show for the episode's pages.
        readerAdapter.setEpisodeLoadState(mLoadState);
    }

    @Override
    public void loadFailed() {
        mLoadState = -1;
        ComicReaderPagerAdapter readerAdapter = mReaderAdapter;
        if (readerAdapter == null) {
            return;
        }
        readerAdapter.setEpisodeLoadState(mLoadState);
    }

    @Override
    public void loadSuccess(EpisodeItem episodeItem) {
        mLoadState = 1;
        // This overload refreshes data and load state only: the page and the pager are left as
        // they are, and the seek bar gets the episode but no new index.
        mEpisodeItem = episodeItem;

        ComicReaderPagerAdapter readerAdapter = mReaderAdapter;
        ComicReaderToolSeekBar seekBarHelper = mSeekBarHelper;
        if (readerAdapter == null || seekBarHelper == null) {
            return;
        }

        readerAdapter.setEpisodeDataWithState(mEpisodeItem, mLoadState);
        seekBarHelper.setCurrentEpisode(episodeItem);
    }

    @Override
    public void loadSuccess(EpisodeItem episodeItem, int position) {
        EpisodeItem originItem = mEpisodeItem;
        // Same flow as init, except the load state is 1.
        mEpisodeItem = episodeItem;

        mLoadState = 1;

        ComicReaderPagerAdapter readerAdapter = mReaderAdapter;
        ComicReaderPagerView readerView = mScaleReaderView;
        ComicReaderToolSeekBar seekBarHelper = mSeekBarHelper;
        if (readerAdapter == null || readerView == null || seekBarHelper == null) {
            return;
        }
        if (episodeItem.pageCount <= 0) {
            readerAdapter.setEpisodeData(null);
            return;
        }

        seekBarHelper.setCurrentEpisode(episodeItem);
        seekBarHelper.setCurrentPageIndex(position);

        if (originItem == null) {
            readerAdapter.setEpisodeDataWithState(episodeItem, mLoadState);
        } else {
            readerView.setAdapter(null);
            readerView.removeAllViews();

            readerAdapter.setEpisodeDataWithState(mEpisodeItem, mLoadState);
            readerView.setAdapter(readerAdapter);
        }
        position = Math.min(Math.max(0, position), episodeItem.pageCount - 1);
        scrollTo(position);
    }

    @Override
    public void setErrorDisabled(boolean disabled) {
        ComicReaderPagerAdapter readerAdapter = mReaderAdapter;
        if (readerAdapter != null) {
            // Forwards to the adapter whether page error views are disabled.
            readerAdapter.setDisableErrorView(disabled);
        }
    }

    private void renderFootViewAndWaterMark() {
        EpisodeItem episodeItem = mEpisodeItem;
        View footContainer = mFootContainer;
        if (episodeItem == null || footContainer == null) {
            return;
        }

        // The footer shows only on the last page; e.g. pageCount 12 means position 11.
        boolean              episodeEnd = mCurrentPosition == episodeItem.pageCount - 1;
        boolean              disabled   = mFootDisabled;
        if (episodeEnd && !disabled) {
            // The show pingback fires only when the footer goes from hidden to visible, not on
            // every render of the last page.
            if (footContainer.getVisibility() != View.VISIBLE) {
                CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.HOME_CARD_SHOW_ACTION, "readermg", "nrcr02", "", this.mComicId);
            }
            if (footContainer.getVisibility() != View.VISIBLE) {
                footContainer.setVisibility(View.VISIBLE);
            }
            // Footer and watermark are shown in turn: the watermark is hidden while the footer
            // shows.
            hideWaterMark();
        } else {
            if (footContainer.getVisibility() != View.GONE) {
                footContainer.setVisibility(View.GONE);
            }
            showWaterMark();
        }
    }

    @Override
    public void onDrag() {
        // Dragging the seek bar hides the toolbar.
        if (this.mSwitcherCallback != null) {
            this.mSwitcherCallback.hideToolBar();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Seek bar progress is used as the page index and scrolled to smoothly; the page-change
        // listener then updates position, footer and callback.
        mScaleReaderView.setCurrentItem(progress, true);
    }
}
