/*
 * Base fragment for a feed list that reports impression, click and dwell-time pingbacks through
 * its presenter, and marks mostly visible feed items so their comment input area is shown.
 * initRecycleView routes the adapter's click callbacks to this fragment and adds a scroll
 * listener. Slow scrolls send impressions, and each scroll reports shown items and cancels the
 * pending input timer. When scrolling goes idle, dwell-time pingbacks are sent and a 2-second
 * timer is started that later runs checkShowCommentInput on the main thread. initRecycleView uses
 * mFeedListAdapter and feedRecycleView without checks, so subclasses must assign them before
 * calling it.
 */
package com.iqiyi.acg.communitycomponent.community.basepingback;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListAdapter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public abstract class BaseFeedPingbackFragment<T extends BaseFeedPingbackPresenter> extends AcgBaseCompatMvpFragment<T>
        implements FeedPingbackSender, IBaseFeedPingback<T> {
    public CommonPtrRecyclerView feedRecycleView;
    public LinearLayoutManager linearLayoutManager;
    public BaseFeedListAdapter mFeedListAdapter;
    public FeedModel mCurrentPlayFeedModel;

    /**
     * Subscription of the pending comment-input timer; scrolling or hiding the fragment disposes
     * it before it fires.
     */
    private Disposable feedInputDisposable = null;

    private void checkShowCommentInput() {
        if (feedRecycleView == null || feedRecycleView.getContentView() == null
                || mFeedListAdapter == null || mPresenter == null) {
            return;
        }
        RecyclerView recyclerView = feedRecycleView.getContentView();
        // With zero visible items the index is -1, getChildAt returns null and the method returns
        // early.
        View bottomChild = recyclerView.getChildAt(RecyclerViewUtils.getVisibleItemCount(recyclerView) - 1);
        View topChild = recyclerView.getChildAt(0);
        if (bottomChild == null || topChild == null) {
            return;
        }
        // True when more than 60% of the last attached child lies above the list's bottom; e.g.
        // height 500, top 700, bottom 1000 gives 300 > 300, false, so the last item is left out.
        boolean isTopHasAll = recyclerView.getBottom() - bottomChild.getTop() > bottomChild.getHeight() * 0.6;
        // True when more than 60% of the first child is still below the top edge; e.g. height 400,
        // bottom 250 gives 250 > 240, true.
        boolean isBottomHasAll = topChild.getBottom() > topChild.getHeight() * 0.6;
        List<BaseFeedDataBean> list = mFeedListAdapter.getBeanList(getAdapterFirstVisiblePosition(true), getAdapterLastVisiblePosition(true));
        // The first entry is skipped when the top child is under 60% shown, and the last when the
        // bottom child is; index i is used for both the bean list and the attached children.
        for (int i = isBottomHasAll ? 0 : 1; i < (isTopHasAll ? list.size() : list.size() - 1); i++) {
            View view = recyclerView.getChildAt(i);
            if (view instanceof FeedItemView && i < list.size()) {
                BaseFeedDataBean dataBean = list.get(i);
                if (dataBean != null && dataBean.getFeedModel() != null) {
                    FeedModel feedModel = dataBean.getFeedModel();
                    feedModel.showInputArea = true;
                }
            }
        }
    }

    /**
     * Returns 0 without a layout manager; showPartial picks partially visible over completely
     * visible positions.
     */
    private int getAdapterFirstVisiblePosition(boolean showPartial) {
        if (linearLayoutManager != null) {
            return showPartial ? linearLayoutManager.findFirstVisibleItemPosition() : linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Same rules as the first-position helper, for the last position.
     */
    private int getAdapterLastVisiblePosition(boolean showPartial) {
        if (linearLayoutManager != null) {
            return showPartial ? linearLayoutManager.findLastVisibleItemPosition() : linearLayoutManager.findLastCompletelyVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Cancels any earlier timer so only one is pending. interval first emits after 2000 ms, and
     * onNext disposes the subscription, so the check runs once.
     */
    private void startInputConditionTimer() {
        RxUtils.dispose(feedInputDisposable);
        feedInputDisposable = null;
        Observable.interval(2000, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(feedInputDisposable);
                feedInputDisposable = null;
            }

            @Override
            public void onError(Throwable e) {
                RxUtils.dispose(feedInputDisposable);
                feedInputDisposable = null;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Stored so a scroll or hide can cancel the timer before it ticks.
                feedInputDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                // The tick arrives on RxJava's computation scheduler, so view access is moved to
                // the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(() ->
                        checkShowCommentInput());
                RxUtils.dispose(feedInputDisposable);
                feedInputDisposable = null;
            }
        });
    }

    public void initRecycleView() {
        mFeedListAdapter.setBabelPingbackListener(this);
        feedRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per-listener state. lastScrollTime starts at 0, so the first rate is near zero and
            // counts as a slow scroll.
            private long lastScrollTime;
            private float scrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollThreshold == 0) {
                    // Computed once, in pixels per millisecond; a 1920 px screen gives 6.4, so 50
                    // px in 16 ms (about 3.1) counts as slow and sends impressions.
                    scrollThreshold = DisplayUtils.getScreenHeight(AppGlobals.appContext) / 300f;
                }
                long todayTime = System.currentTimeMillis();
                // Two events in the same millisecond divide by zero in float, giving Infinity or
                // NaN; both fail the comparison, so no impression is sent.
                float scrollRate = Math.abs((float) dy / (todayTime - lastScrollTime));
                if (scrollRate < scrollThreshold) {
                    sendImpressionPingbackFeed();
                }
                lastScrollTime = todayTime;
                // Any movement cancels the pending input check; it is restarted only when
                // scrolling goes idle.
                if (feedInputDisposable != null) {
                    RxUtils.dispose(feedInputDisposable);
                }
                if (isFragmentVisibled()) {
                    pingbackShow();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The AbsListView idle constant has the same value, 0, as RecyclerView's idle
                // state.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    sendBlockResidenceTimePingback();
                }
            }
        });

    }

    /**
     * Empty default; subclasses supply the impression reporting.
     */
    @Override
    public void sendImpressionPingbackFeed() {

    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        // On hide, the presenter's record of shown blocks is cleared and the input timer is
        // cancelled.
        if (isVisibleToUser) {
            pingbackShow();
        } else {
            if (mPresenter != null) {
                mPresenter.clearBlockShowPingback();
            }
            if (feedInputDisposable != null) {
                RxUtils.dispose(feedInputDisposable);
            }
        }
    }

    protected void pingbackShow() {
        try {
            // Reporting is skipped while the RecyclerView is computing layout, or while any
            // collaborator is missing.
            if (feedRecycleView == null || feedRecycleView.isContentComputingLayout()
                    || feedRecycleView.getContentView() == null || linearLayoutManager == null
                    || mFeedListAdapter == null || mPresenter == null) {
                return;
            }
            int firstVisibleindex = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleindex = linearLayoutManager.findLastVisibleItemPosition();
            if (firstVisibleindex == RecyclerView.NO_POSITION ||
                    lastVisibleindex == RecyclerView.NO_POSITION) {
                return;
            }

            Rect rect = new Rect();
            for (int i = firstVisibleindex; i <= lastVisibleindex; i++) {
                // Layout manager children start at the first visible adapter position, so the
                // child index is offset by firstVisibleindex.
                View child = linearLayoutManager.getChildAt(i - firstVisibleindex);
                // Children with no on-screen area, and items of view type 25, are not reported.
                if (child == null || !(child.getGlobalVisibleRect(rect))
                        || mFeedListAdapter.getItemViewType(i) == 25) {
                    continue;
                }
                BaseFeedDataBean dataBean = mFeedListAdapter.getItem(i);
                if (dataBean != null) {
                    mPresenter.pingbackItemShow(i, dataBean);
                }
            }
        }catch (Exception e){
            AcgLog2.logThrowable("BaseFeedPingbackFragment", e);
        }
    }

    /**
     * Runs only while visible. The listener waits for a laid-out first child with nonzero height,
     * sends impression and dwell-time pingbacks once, then removes itself.
     */
    public void registerChildLayoutListener() {
        if (!isFragmentVisibled()) {
            return;
        }
        feedRecycleView.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (feedRecycleView.getContentView() != null
                        && feedRecycleView.getContentView().getChildAt(0) != null
                        && feedRecycleView.getContentView().getChildAt(0).getHeight() > 0) {
                    if (mPresenter != null) {
                        sendImpressionPingbackFeed();
                        sendBlockResidenceTimePingback();
                    }
                    feedRecycleView.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Forwards an impression for one bean; it is dropped when no presenter exists.
     */
    public void sendBabelPingback(BaseFeedDataBean dataBean) {
        if (mPresenter != null) {
            mPresenter.sendBabelImpressionPingback(dataBean);
        }
    }

    @Override
    public void sendBlockResidenceTimePingback() {
        if (feedRecycleView == null || feedRecycleView.getContentView() == null
                || mFeedListAdapter == null || mPresenter == null) {
            return;
        }
        // Restarting the timer here means the input check runs about 2 s after each idle state.
        startInputConditionTimer();
        RecyclerView recyclerView = feedRecycleView.getContentView();
        // Dwell time covers only completely visible positions, unlike the partial range used for
        // the input check.
        List<BaseFeedDataBean> dataBeans = mFeedListAdapter.getPingbackBeanList(
                RecyclerViewUtils.getFirstCompletelyVisiblePosition(recyclerView),
                RecyclerViewUtils.getLastCompletelyVisiblePosition(recyclerView));
        mPresenter.handleBlockResidenceTimePingback(dataBeans);
    }

    @Override
    public void sendBabelPingback(FeedModel feedModel, CommunityPingbackBean pingbackBean) {
        if (mPresenter != null) {
            mPresenter.sendbabelClickPingback(feedModel, pingbackBean);
        }
    }

    @Override
    public void sendBabelPingback(InterestedUserInfo userInfo, CommunityPingbackBean pingbackBean) {
        if (mPresenter != null) {
            mPresenter.sendbabelClickPingback(userInfo, pingbackBean);
        }
    }

    @Override
    public void sendBabelPingback(RecommendAlbumInfo albumInfo, CommunityPingbackBean pingbackBean) {
        if (mPresenter != null) {
            mPresenter.sendbabelClickPingback(albumInfo, pingbackBean);
        }
    }
}
