/*
 * Shows one user's followers (type 1) or followings (type 2) as a paged list and lets the viewer
 * follow or unfollow entries. onCreate reads the user id and type from the intent and calls
 * loadFollowList. That method fetches a page through the presenter on an io thread, and
 * showFollowList adds it to FollowListAdapter on the main thread. Reaching the list end calls
 * loadNextPage. It requests the next list page or, after the last page of the viewer's own short
 * following list, pages through recommended users instead. Follow and unfollow requests update the
 * adapter and post ValueHolder events 20 or 21, which onMessageEvent also handles. Each request
 * kind keeps its own Disposable, disposed before a new request and in onDestroy.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.RecommendUsersBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class FollowListActivity extends BaseActionBarActivity implements FollowListAdapter.OnFollowActionListener, PtrAbstractLayout.OnRefreshListener {
    private static final String TAG = FollowListActivity.class.getSimpleName();

    /**
     * Each of these four holds the one in-flight request of its kind; starting a new request of
     * that kind disposes the previous one first.
     */
    private Disposable listDisposable;
    private Disposable recommendDisposable;
    private Disposable followDisposable;
    private Disposable unfollowDisposable;
    /**
     * Profile whose list is shown; isGuest compares it with the signed-in user id.
     */
    private String userId;
    /**
     * 1 lists followers and 2 lists followings; onCreate shows an error for any other value.
     */
    private int listType;
    private CommonPtrRecyclerView recyclerView;
    private FollowListAdapter adapter;
    private ViewGroup emptyView;
    private TextView emptyHint;
    /**
     * Last list page that was shown; -1 means none yet, which lets showFollowList tell a
     * first-page result from a later one.
     */
    private int currentPage;
    /**
     * Starts at -1 so the first recommendation request asks for page 0.
     */
    private int recommendPage = -1;
    /**
     * Set while a list request runs so loadNextPage does not start a second one.
     */
    private boolean loading;
    private boolean recommendLoading;
    private CommonLoadingWeakView loadingView;
    /**
     * Millisecond timestamp of the last onResume; totalDuration sums visible time across
     * resume/pause cycles.
     */
    private long resumeTime;
    private long totalDuration;
    /**
     * Ensures the recommendation block pingback in showRecommendUsers is sent at most once per
     * activity instance.
     */
    private boolean pingbackSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; the type defaults to 1 (followers) when absent.
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        listType = intent.getIntExtra("type", 1);
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);

        // A missing user id or unknown type shows error view 2 and returns before the layout and
        // adapter are created.
        if (TextUtils.isEmpty(userId) ||
                (listType != 1 && listType != 2)) {
            showLoadError(2);
            return;
        }

        // The title uses the "TA" wording when viewing someone else's list, and plain wording for
        // one's own.
        if (listType == 1) {
            if (isGuest()) {
                setTitle("TA的粉丝");
            } else {
                setTitle("粉丝");
            }
        } else {
            if (isGuest()) {
                setTitle("TA的关注");
            } else {
                setTitle("关注");
            }
        }
        setContentView(R.layout.activity_community_follow_list);
        emptyView = findViewById(R.id.empty_view);
        emptyHint = emptyView.findViewById(R.id.empty_hint);

        initRecyclerView();

        // -1 marks that no page is shown yet, so a failed first load shows the full error view.
        currentPage = -1;
        // Retrying from the error view reloads page 0 only when the network is available;
        // otherwise it just shows a toast.
        setErrorListener(v -> {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                showLoading();
                loadFollowList(0);
            } else {
                ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });
        showLoading();
        loadFollowList(0);
        // getRpage also stores the chosen page key through setRPage before it is sent.
        mPresenter.sendBehaviorPingback(RPageRegistry.RPAGE_VALUE, getRpage(), null, null, null, getRPageSource());
    }

    @Override
    public String getRPageKey() {
        // The suffix depends on list type and viewer; for example, the owner viewing their own
        // followers gets "p2".
        String p = listType == 1 ? (isGuest() ? "p1" : "p2") : (isGuest() ? "p3" : "p4");
        return super.getRPageKey() + '&' + p;
    }

    /**
     * Each call re-stores the key via setRPage; for example, type 2 viewed by the owner returns
     * and stores "follow".
     */
    private String getRpage() {
        String pageKey = null;
        if (listType == 1) {
            pageKey = isGuest() ? "tafans" : "fans";
        } else {
            pageKey = isGuest() ? "tafollow" : "follow";
        }
        setRPage(pageKey);
        return pageKey;
    }

    @Override
    protected void onDestroy() {
        // Time is reported before the subscriptions are disposed and the base class is torn down.
        sendTimePingback(totalDuration);
        RxUtils.dispose(recommendDisposable);
        RxUtils.dispose(listDisposable);
        RxUtils.dispose(followDisposable);
        RxUtils.dispose(unfollowDisposable);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Called by the list view at the end of the list; pull-to-refresh is disabled in
        // initRecyclerView.
        loadNextPage();
    }

    @Override
    public void onFollowToggled(String uid, boolean isFollowing) {
        // true means the viewer asked to follow, which is sent at once; unfollow first goes
        // through a confirmation dialog.
        if (isFollowing) {
            followUser(uid);
        } else {
            confirmUnfollow(uid);
        }
    }

    @Override
    public void onMessageEvent(ValueHolder event) {
        // Codes 20 and 21 are what handleFollowResult and handleUnfollowResult post. Any follow or
        // unfollow posted with these codes is mirrored into this adapter as a success.
        switch (event.code) {
            case 20: {
                NameHolder holder = (NameHolder) event.payload;
                // A null payload or empty name is ignored, so the adapter is never asked to match
                // an empty id.
                if (holder == null || TextUtils.isEmpty(holder.getName())) {
                    return;
                }
                adapter.onFollowResult(holder.getName(), true);
                break;
            }
            case 21: {
                NameHolder holder = (NameHolder) event.payload;
                if (holder == null || TextUtils.isEmpty(holder.getName())) {
                    return;
                }
                adapter.onUnfollowResult(holder.getName(), true);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the span since the last resume; for example, resuming at 10000 and pausing at 25000
        // adds 15000 ms.
        totalDuration += (System.currentTimeMillis() - resumeTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Integer division drops the remainder, so 15999 ms is reported as "15"; nothing is sent when
     * there is no presenter.
     */
    public void sendTimePingback(long duration) {
        if (mPresenter == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("zdy", "communitytm");
        data.put("mtm", String.valueOf(duration / 1000));
        data.put("rpage", getRpage());
        ((BaseActionBarPresenter) mPresenter).sendCustomizedPingback(data);
    }

    private void followUser(final String uid) {
        // Disposes any earlier follow request, so only the latest follow reports back.
        RxUtils.dispose(followDisposable);
        ((BaseActionBarPresenter) mPresenter).follow(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean success) {
                        handleFollowResult(uid, success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiNoDataException is treated as a successful follow; any other error
                        // counts as failure.
                        if(e instanceof ApiNoDataException) {
                            handleFollowResult(uid, true);
                        } else {
                            handleFollowResult(uid, false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing once the activity is finishing. Otherwise the adapter learns both outcomes, and
     * only success posts event 20 and shows the toast.
     */
    private void handleFollowResult(String uid, boolean success) {
        if (isFinishing()) {
            return;
        }
        adapter.onFollowResult(uid, success);
        if (success) {
            EventBus.getDefault().post(new ValueHolder(20, new NameHolder(uid)));
            ToastHelper.showToastRes(this, R.string.community_feed_follow_success);
        }
    }

    private void confirmUnfollow(String uid) {
        showConfirmDialog(this, R.string.community_unfollow_user_confirm,
                getResources().getString(R.string.unfollow_positive),
                getResources().getString(R.string.unfollow_negative),
                view -> {
                    unfollowUser(uid);
                }, v -> {
                    handleUnfollowResult(uid, false);
                });
    }

    private void unfollowUser(final String uid) {
        // As in followUser, only the newest unfollow request stays subscribed.
        RxUtils.dispose(unfollowDisposable);
        ((BaseActionBarPresenter) mPresenter).unfollow(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        unfollowDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean success) {
                        ((BaseActionBarPresenter) mPresenter).sendCustomizedPingback("profile_detail", "", "", "", "unfollowdone");
                        handleUnfollowResult(uid, success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiNoDataException) {
                            ((BaseActionBarPresenter) mPresenter).sendCustomizedPingback("profile_detail", "", "", "",  "unfollowdone");
                            handleUnfollowResult(uid, true);
                        } else {
                            handleUnfollowResult(uid, false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleUnfollowResult(String uid, boolean success) {
        if (isFinishing()) {
            return;
        }
        // Event 21 is posted before the adapter update, and only on success.
        if (success) {
            EventBus.getDefault().post(new ValueHolder(21, new NameHolder(uid)));
        }
        adapter.onUnfollowResult(uid, success);
    }

    private void loadNextPage() {
        // The order matters. A running list request wins, then a missing network stops the footer.
        // Then the adapter's end-of-list flag decides between recommendations and the next list
        // page.
        if (loading) {
            return;
        }
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, "网络异常，请稍后重试");
            recyclerView.stop();
            return;
        }
        // isShowEmptyView is set by showFollowList once the last list page has arrived.
        if (adapter.isShowEmptyView()) {
            if (needsRecommendUsers()) {
                loadNextRecommendPage();
            } else {
                recyclerView.stop();
            }
        } else {
            loadFollowList(currentPage + 1);
        }
    }

    private void loadNextRecommendPage() {
        // Both guards stop the footer spinner so it does not stay visible when no request starts.
        if (recommendLoading) {
            recyclerView.stop();
            return;
        }
        // adapter.setLoading(true) is called in showRecommendUsers after the last recommendation
        // page, so this blocks any request past it.
        if (adapter.isLoading()) {
            recyclerView.stop();
            return;
        }
        loadRecommendUsers(recommendPage + 1);
    }

    private void loadRecommendUsers(final int page) {
        RxUtils.dispose(recommendDisposable);
        recommendLoading = true;
        ((BaseActionBarPresenter) mPresenter).getRecommendUsers(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecommendUsersBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendUsersBean recommendUsersBean) {
                        // The page number advances only after a successful response. After an
                        // error it stays put, so the next scroll retries the same page.
                        showRecommendUsers(recommendUsersBean);
                        recommendPage = page;
                        recommendLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        recommendLoading = false;
                        // recyclerView is null when onCreate returned early, hence the check.
                        if (recyclerView != null) recyclerView.stop();
                        ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                    }

                    @Override
                    public void onComplete() {
                        recommendLoading = false;
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(this, LinearLayoutManagerWorkaround.VERTICAL, false));
        // The second argument is true only when viewing one's own list.
        adapter = new FollowListAdapter(listType, !isGuest(), mPresenter);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        // Pull-to-refresh is off, which leaves onRefresh unused; only load-more drives paging.
        recyclerView.setPullRefreshEnable(false);

        loadingView = new CommonLoadingWeakView(this);
        recyclerView.setLoadView(loadingView);
    }

    private boolean isGuest() {
        String userId = UserInfoModule.getUserId();
        // Guest means the shown id differs from the signed-in id. Because userId is non-empty
        // here, having nobody signed in also counts as guest.
        return !TextUtils.equals(this.userId, userId);
    }

    // The user's own following list with fewer than 20 entries is followed by recommended users.
    private boolean needsRecommendUsers() {
        // Evaluated fresh on each call, so it turns false once the followed count reaches 20, e.g.
        // 19 gives true and 20 gives false.
        return listType == 2 && !isGuest() && adapter.getFollowedCount() < 20;
    }

    private void showRecommendUsers(RecommendUsersBean bean) {
        // Recommended users the viewer already follows are dropped before adding. For example,
        // three users with one followed adds two.
        if (bean.userInfos != null && bean.userInfos.size() > 0) {
            adapter.addRecommendUsers(filterUnfollowed(bean.userInfos));
            if (!pingbackSent) {
                // The block depends on whether any followed users are already listed above the
                // recommendations.
                String block = adapter.getFollowedCount() > 0 ? "hdfo0101" : "hdfo0201";
                AcgLog2.v(TAG, "send page pingback [page] follow  [block]" + block, new Object[0]);
                if (mPresenter != null) {
                    ((BaseActionBarPresenter) mPresenter).sendBehaviorPingback(RPageRegistry.RPAGE_VALUE, "follow", block, null, null, getRPageSource());
                }
                pingbackSent = true;
            }
        }
        if (recyclerView != null) recyclerView.stop();
        // On the last recommendation page, the adapter's loading flag blocks further requests and
        // the footer shows no more.
        if (bean.isEnd) {
            adapter.setLoading(true);
            loadingView.setNoMore(true);
        } else {
            loadingView.setNoMore(false);
        }
    }

    private void showFollowList(final FollowedModel followedModel, final int page) {
        // The footer spinner is stopped first on every path, and loading is cleared on every path
        // below.
        if (recyclerView != null) recyclerView.stop();
        if (isFinishing()) {
            loading = false;
            return;
        }
        if (followedModel == null) {
            // Only a failed first page replaces the screen with the error view; a later failed
            // page keeps the items already shown.
            if (currentPage < 0) {
                showLoadError(1);
            }
            loading = false;
        } else {
            if (currentPage < 0) {
                if (isLoadingVisible()) hideLoading();
            }
            // currentPage is updated only after the page is added, so the next loadNextPage asks
            // for page + 1.
            adapter.addFollowedUsers(followedModel.followingList);
            loading = false;
            currentPage = page;
            // At the list end, either the recommendation section is enabled or the footer shows no
            // more.
            if (followedModel.isEnd) {
                if (needsRecommendUsers()) {
                    adapter.setShowRecommend(true);
                } else {
                    loadingView.setNoMore(true);
                }
                adapter.setShowEmptyView(true);
                // The empty hint appears only when nobody is listed and no recommendations will
                // follow.
                if (adapter.getFollowedCount() < 1 && !needsRecommendUsers()) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (listType == 1) {
                        if (isGuest()) {
                            emptyHint.setText(R.string.follower_empty_guest);
                        } else {
                            emptyHint.setText(R.string.follower_empty_self);
                        }
                    } else {
                        if (isGuest()) {
                            emptyHint.setText(R.string.following_empty_guest);
                        } else {
                            emptyHint.setText(R.string.following_empty_self);
                        }
                    }
                }

                // loading was already cleared above, so this call passes the guard and fetches the
                // first recommendation page immediately.
                if (needsRecommendUsers()) {
                    loadNextPage();
                }
            } else {
                loadingView.setNoMore(false);
            }
        }
    }

    private Observable<FollowedModel> fetchFollowList(int page) {
        // Type 1 fetches followers of userId; any other type reaching here fetches followings.
        if (listType == 1) {
            return ((BaseActionBarPresenter) mPresenter).getFollowers(userId, page);
        } else {
            return ((BaseActionBarPresenter) mPresenter).getFollowings(userId, page);
        }
    }

    private void loadFollowList(final int page) {
        // Without network it shows error view 2 and returns without touching loading or the
        // current subscription.
        if (!NetUtils.isNetworkAvailable(this)) {
            showLoadError(2);
            return;
        }
        RxUtils.dispose(listDisposable);
        // Set before subscribing; showFollowList clears it on every path.
        loading = true;
        fetchFollowList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FollowedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable = d;
                    }

                    @Override
                    public void onNext(FollowedModel followedModel) {
                        showFollowList(followedModel, page);
                        currentPage = page;
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is passed on as a null model, so showFollowList handles
                        // errors and empty results the same way.
                        showFollowList(null, page);
                        loading = false;
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    private List<RecommendUsersBean.UserInfo> filterUnfollowed(List<RecommendUsersBean.UserInfo> src) {
        // A null or empty input is returned as is; otherwise a new list is built and the input is
        // left unchanged.
        if (src == null || src.size() < 1) {
            return src;
        }
        List<RecommendUsersBean.UserInfo> result = new ArrayList<>();
        for (RecommendUsersBean.UserInfo user : src) {
            // Keeps only users whose followed flag is false, keeping their order.
            if (!user.followed) {
                result.add(user);
            }
        }
        return result;
    }

    private void showConfirmDialog(Activity context, int contentRes, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        final CartoonDialogDefault dialog = new CartoonDialogDefault(context);
        dialog.setGravity(Gravity.CENTER);
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.setMessage(contentRes);
        // Each button dismisses the dialog before running its listener, and a null listener just
        // dismisses.
        dialog.setPositiveButton(positiveText, view -> {
            dialog.dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(view);
            }
        });
        dialog.setNegativeButton(negativeText, view -> {
            dialog.dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(view);
            }
        });
    }
}
