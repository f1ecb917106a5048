/*
 * Shows one user's fans or follows list and lets the viewer follow or unfollow people from it.
 * onCreate reads the user id and type from the intent, sets up the list and requests page 0. Later
 * pages come through onLoadMore and loadMore. When the viewer's own follow list reaches its end
 * with fewer than 20 entries, loading switches to paged recommended users. Follow and unfollow
 * taps come back from the adapter through onFollowToggle and go to FollowRepository, and the
 * results are passed back to the adapter. Time spent in the foreground is summed across onResume
 * and onPause and sent as a pingback in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.community.BaseActionBarActivity;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.ptr.FootWrapperPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.RecommendUsersBean;
import com.qualafen.crashreporter.utils.NetworkUtils2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

/**
 * Page for fans|follow list
 */
public class FollowListActivity extends BaseActionBarActivity implements FollowListAdapter.OnFollowActionListener,
        PtrAbstractLayout.OnRefreshListener {
    private final static String TAG = FollowListActivity.class.getSimpleName();
    private ViewGroup mEmptyView;
    private FootWrapperPtrRecyclerView mRecyclerView;
    /**
     * Guards loadMore so a scroll event cannot start a second follow-list request while one is
     * running.
     */
    private boolean mIsLoading;
    /**
     * Index of the last follow-list page that loaded successfully; -1 means none yet, which
     * handleFollowResult uses to tell the first page from later ones.
     */
    private int mPageIndex;
    /**
     * Starts at -1 so the first recommendation request asks for page 0.
     */
    private int mRecommendPageIndex = -1;
    private Disposable mFollowDisposable;
    private Disposable mRecommendDisposable;
    private boolean mIsRecommendLoading;
    private FollowListAdapter mAdapter;
    private FollowRepository mFollowRepository;
    private String mUserId;
    // 1: fans, 2: follow
    private int mType;
    /**
     * Makes the recommendation show pingback go out at most once per activity instance.
     */
    private boolean mPingbackSent = false;
    private long mStartTime;
    /**
     * Foreground time in milliseconds, summed over every resume/pause pair.
     */
    private long mTotalTime;
    /**
     * Holds the follow and unfollow subscriptions so onDestroy can drop their callbacks together.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposables = new CompositeDisposable();

        Intent intent = getIntent();
        mUserId = intent.getStringExtra("user_id");
        // A missing type falls back to 1 (fans).
        mType = intent.getIntExtra("type", 1);
        // With no user id or an unknown type, only the loading view is put into error state; no
        // layout is set and nothing is loaded, so later code that touches the list never runs.
        if (TextUtils.isEmpty(mUserId) || (mType != 1 && mType != 2)) {
            showLoadingType(2);
        } else {
            if (mType == 1) {
                if (isOtherUser()) {
                    setTitle("TA的粉丝");
                } else {
                    setTitle("粉丝");
                }
            } else {
                if (isOtherUser()) {
                    setTitle("TA的关注");
                } else {
                    setTitle("关注");
                }
            }
            setContentView(R.layout.activity_community_follow_list);
            mEmptyView = (ViewGroup) findViewById(R.id.empty_view);
            initRecyclerView();
            mFollowRepository = new FollowRepository();
            // Reset to -1 before the first load so handleFollowResult treats the page-0 response
            // as the initial one.
            mPageIndex = -1;
            // Retrying from the error view starts again at page 0, because a failed first load
            // leaves mPageIndex at -1.
            setErrorListener((v) -> {
                if (NetworkUtils2.isNetAvailable(getApplicationContext())) {
                    showLoading();
                    loadFollowList(0);
                } else {
                    ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            });
            showLoading();
            loadFollowList(0);
            // Page show pingback, named "fans" for type 1 and "follow" for type 2.
            PingbackSender.sendBehaviorPingback(PingbackConstants.SHOW_ACTION, mType == 1 ? "fans" : "follow", null, null, null);
        }
    }

    private void initRecyclerView() {
        mRecyclerView = (FootWrapperPtrRecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The second argument is true only when the list belongs to the logged-in user.
        mAdapter = new FollowListAdapter(mType, !isOtherUser());
        mAdapter.setActionListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        // Pull-to-refresh is turned off, so the list only sends load-more events.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setLoadView(new CommonLoadingWeakView(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Left empty because pull-to-refresh is disabled in initRecyclerView.
     */
    @Override
    public void onRefresh() {}

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        if (mIsLoading) {
            return;
        }
        // Each branch that does not start a request calls stop() so the list's loading footer is
        // released.
        if (!NetworkUtils2.isNetAvailable(this)) {
            ToastUtils2.defaultToast(this, "网络异常，请稍后重试");
            mRecyclerView.stop();
        } else if (mAdapter.isFollowEmptyVisible()) {
            if (shouldLoadRecommend()) {
                loadRecommend();
            } else {
                mRecyclerView.stop();
            }
        } else {
            // Requests the page after the last good one, e.g. page 1 after page 0 has loaded.
            loadFollowList(mPageIndex + 1);
        }
    }

    private boolean shouldLoadRecommend() {
        // Recommendations apply only to the viewer's own follow list (type 2) when it holds fewer
        // than 20 entries. For example, an own list ending at 12 follows qualifies; another user's
        // list or a fans list never does.
        return mType == 2 && !isOtherUser() && mAdapter.getFollowCount() < 20;
    }

    private void loadFollowList(int pageIndex) {
        // Drops any earlier follow-list subscription so only the newest request can deliver a
        // result.
        if (mFollowDisposable != null && !mFollowDisposable.isDisposed()) {
            mFollowDisposable.dispose();
        }
        if (!NetworkUtils2.isNetAvailable(this)) {
            // Without a network, the error view is shown and mIsLoading is left unchanged.
            showLoadingType(2);
        } else {
            mIsLoading = true;
            Observable<FollowedModel> ob = createFollowObservable(pageIndex);
            ob.f(Schedulers.aRd())
                    .e(AndroidSchedulers.mainThread())
                    .b(new Observer<FollowedModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mFollowDisposable = d;
                        }

                        @Override
                        public void onNext(FollowedModel model) {
                            // handleFollowResult runs before mPageIndex is updated, so for page 0
                            // it still sees -1 and takes the first-page path.
                            handleFollowResult(model, pageIndex);
                            mPageIndex = pageIndex;
                            mIsLoading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request reuses the result handler with null, which only
                            // shows the error view when no page has loaded yet.
                            handleFollowResult(null, pageIndex);
                            mIsLoading = false;
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }

    private void loadRecommend() {
        // A request already running, or a recommendation section that has reached its end, just
        // releases the loading footer.
        if (mIsRecommendLoading) {
            mRecyclerView.stop();
        } else if (mAdapter.isRecommendEmptyVisible()) {
            mRecyclerView.stop();
        } else {
            loadRecommendUsers(mRecommendPageIndex + 1);
        }
    }

    private void loadRecommendUsers(int pageIndex) {
        // Same replacement rule as loadFollowList: an earlier recommendation subscription is
        // disposed first.
        if (mRecommendDisposable != null && !mRecommendDisposable.isDisposed()) {
            mRecommendDisposable.dispose();
        }
        mIsRecommendLoading = true;
        mFollowRepository.fetchRecommendUsers(pageIndex)
                .f(Schedulers.aRd())
                .e(AndroidSchedulers.mainThread())
                .b(new Observer<RecommendUsersBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRecommendDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendUsersBean recommendUsersBean) {
                        handleRecommendResult(recommendUsersBean);
                        // The recommendation page index moves forward only after a successful
                        // response.
                        mRecommendPageIndex = pageIndex;
                        mIsRecommendLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the page index is not advanced, so the next load-more retries
                        // the same page.
                        mIsRecommendLoading = false;
                        if (mRecyclerView != null) {
                            mRecyclerView.stop();
                        }
                        ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                    }

                    @Override
                    public void onComplete() {
                        mIsRecommendLoading = false;
                    }
                });
    }

    private void handleRecommendResult(RecommendUsersBean result) {
        // Rows are added only when the response has users; already-followed users are removed
        // first.
        if (result.userInfos != null && result.userInfos.size() > 0) {
            mAdapter.addRecommendUsers(filterFollowed(result.userInfos));
            if (!mPingbackSent) {
                // The block value depends on whether any follow rows existed when the first
                // recommendations arrived.
                String rBlock = mAdapter.getFollowCount() > 0 ? "hdfo0101" : "hdfo0201";
                LogUtils.d(TAG, "send page pingback [page] follow " + " [block]" + rBlock, new Object[0]);
                PingbackSender.sendBehaviorPingback(PingbackConstants.SHOW_ACTION, "follow", rBlock, null, null);
                mPingbackSent = true;
            }
        }
        if (mRecyclerView != null) {
            mRecyclerView.stop();
        }
        // The end of the recommendation pages also ends the whole list, because recommendations
        // are the last section.
        if (result.isEnd) {
            mAdapter.setRecommendEmptyVisible(true);
            mRecyclerView.setNoMoreData(true);
        }
    }

    /**
     * Keeps only users whose followed flag is false, in their original order. Null or empty input
     * is returned unchanged rather than copied.
     */
    private List<RecommendUsersBean.UserInfo> filterFollowed(List<RecommendUsersBean.UserInfo> infos) {
        if (infos == null || infos.size() < 1) {
            return infos;
        }
        List<RecommendUsersBean.UserInfo> filtered = new ArrayList<>();
        for (RecommendUsersBean.UserInfo info : infos) {
            if (!info.followed) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    @NonNull
    private Observable<FollowedModel> createFollowObservable(int pageIndex) {
        Observable<FollowedModel> ob;
        if (mType == 1) {
            ob = mFollowRepository.fetchFollowers(mUserId, pageIndex);
        } else {
            ob = mFollowRepository.fetchFollowing(mUserId, pageIndex);
        }
        return ob;
    }

    private void handleFollowResult(FollowedModel result, int pageIndex) {
        if (mRecyclerView != null) {
            mRecyclerView.stop();
        }
        // A response that arrives while the activity is finishing only clears the loading flag and
        // leaves the views untouched.
        if (isFinishing()) {
            mIsLoading = false;
        } else if (result == null) {
            // An error shows the full-page error view only when no page has loaded yet; a failed
            // later page leaves the rows already loaded in place.
            if (mPageIndex < 0) {
                showLoadingType(1);
            }
            mIsLoading = false;
        } else {
            // The first successful page hides the full-page loading view.
            if (mPageIndex < 0) {
                if (isLoadingVisible()) {
                    hideLoading();
                }
            }
            mAdapter.addFollowUsers(result.followingList);
            mIsLoading = false;
            mPageIndex = pageIndex;
            // When the follow list ends, the list either opens the recommendation section or is
            // marked as having no more data. The empty view appears only when there are no follows
            // and no recommendations will be offered.
            if (result.isEnd) {
                if (shouldLoadRecommend()) {
                    mAdapter.setRecommendEnabled(true);
                } else {
                    mRecyclerView.setNoMoreData(true);
                }
                mAdapter.setFollowEmptyVisible(true);
                if (mAdapter.getFollowCount() < 1) {
                    if (!shouldLoadRecommend()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Starts the first recommendation request at once instead of waiting for the next
                // scroll; mIsLoading was cleared above, so loadMore does not return early.
                if (shouldLoadRecommend()) {
                    loadMore();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the matching onResume. For example, 40,000 ms and 25,432 ms over two
        // visits give 65,432 ms.
        mTotalTime += (System.currentTimeMillis() - mStartTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the foreground time summed by onPause before the subscriptions are torn down.
        sendDurationPingback(mTotalTime);
        if (mFollowDisposable != null && !mFollowDisposable.isDisposed()) {
            mFollowDisposable.dispose();
        }
        if (mRecommendDisposable != null && !mRecommendDisposable.isDisposed()) {
            mRecommendDisposable.dispose();
        }
        // clear() disposes pending follow and unfollow requests, so their result handlers do not
        // run after destroy.
        disposables.clear();
        // Releases the router trigger registered under this class's simple name, the same key used
        // in onFollowResult.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(FollowListActivity.class.getSimpleName());
    }

    public void sendDurationPingback(long duration) {
        Map<String, String> map = new HashMap<>();
        map.put("zdy", "communitytm");
        // The time is sent in whole seconds, truncated: 65,432 ms is sent as "65".
        map.put("mtm", String.valueOf(duration / 1000));
        if (mType == 1) {
            map.put("rpage", "fans");
        } else {
            map.put("rpage", "follow");
        }
        PingbackSender.sendCustomizedPingback(map);
    }

    private boolean isOtherUser() {
        // Compares the listed user id with the logged-in id; onCreate checks that mUserId is
        // non-empty before any caller runs.
        return !mUserId.equals(UserManager.getUserId());
    }

    @Override
    public void onFollowToggle(String userId, boolean isFollowing) {
        // Following happens at once, while unfollowing first asks for confirmation.
        if (isFollowing) {
            followUser(userId);
        } else {
            confirmUnfollow(userId);
        }
    }

    private void onFollowResult(String userId, boolean isSuccess) {
        // Results that arrive while the activity is finishing are ignored, so the adapter is not
        // touched.
        if (isFinishing()) {
            return;
        }
        mAdapter.onFollowSucceeded(userId, isSuccess);
        if (isSuccess) {
            // The success toast appears only when the router callback reports the follow behavior
            // code with no active task for it.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FollowListActivity.class.getSimpleName(),
                    "BEHAVIOR_FOLLOW_USER", new AcgRouterUtils.TriggerTaskCallback() {
                        @Override
                        public void onTriggerResult(String className, String behaviorCode, boolean hasActiveTask) {
                            if ("BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behaviorCode) && !hasActiveTask) {
                                ToastUtils2.defaultToast(FollowListActivity.this, R.string.community_feed_follow_success);
                            }
                        }
                    });
        }
    }

    private void onUnfollowResult(String userId, boolean isSuccess) {
        if (isFinishing()) {
            return;
        }
        mAdapter.onUnfollowSucceeded(userId, isSuccess);
    }

    private void followUser(String userId) {
        mFollowRepository.follow(userId)
                .f(Schedulers.aRd())
                .e(AndroidSchedulers.mainThread())
                .b(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroy can dispose it along with the other follow and
                        // unfollow requests.
                        disposables.c(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onFollowResult(userId, aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFollowResult(userId, false);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    private void confirmUnfollow(String userId) {
        showConfirmDialog(this, R.string.community_unfollow_user_confirm,
                getResources().getString(R.string.unfollow_positive),
                getResources().getString(R.string.unfollow_negative),
                (v) -> {
                    mFollowRepository.unfollow(userId)
                            .f(Schedulers.aRd())
                            .e(AndroidSchedulers.mainThread())
                            .b(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposables.c(d);
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    // The unfollow-done pingback is sent for any value the request
                                    // emits, including false.
                                    PingbackSender.sendCustomizedPingback("usercenter", "", "", "", "unfollowdone", null, null, null);
                                    onUnfollowResult(userId, aBoolean);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    onUnfollowResult(userId, false);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the dialog is reported to the adapter as a failed unfollow,
                        // so the row is handled as not unfollowed.
                        onUnfollowResult(userId, false);
                    }
                });
    }

    /**
     * 弹出确认操作的对话框
     *
     * @param c                 Activity
     * @param msgRes            提示内容
     * @param confirmBtnText    确认按钮名称
     * @param cancelBtnText     取消按钮名称
     * @param confirmClickListener 确认按钮回调
     * @param cancelClickListener 取消按钮回调
     */
    private void showConfirmDialog(Activity c, @StringRes int msgRes, String confirmBtnText, String cancelBtnText, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener) {
        CartoonDialogDefault mAlertDialog = new CartoonDialogDefault(c);
        mAlertDialog.setGravity(Gravity.CENTER);
        // The dialog cannot be cancelled, so it can only be closed with its buttons. Each button
        // dismisses it and then runs its listener, and a null listener is skipped.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setMessage(msgRes);
        mAlertDialog.setPositiveButton(confirmBtnText, (v)->{
            mAlertDialog.dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            }
        });
        mAlertDialog.setNegativeButton(cancelBtnText, (v)->{
            mAlertDialog.dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        });
    }
}
