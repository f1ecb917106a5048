/*
 * Shows a community feed as a paged, pull-to-refresh list with a banner header, a floating write
 * button that slides away while scrolling, and per-feed exposure counting. CommunityPresenter does
 * the loading and the feed actions, and reports back through the CommunityView callbacks, which
 * update the adapter, the page counter and the load-more listener. Item taps arrive through
 * FeedActionListener and go to the presenter or to other screens, while feed changes made
 * elsewhere arrive over EventBus, registered in onViewCreated and unregistered in onDestroyView.
 * Publish permission is cached in SharedPreferences and read when the write button is tapped.
 * Exposure counts gathered while scrolling are sent as pingbacks when the view is destroyed.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.biz.cartoon.login.CommentLoginGate;
import com.iqiyi.acg.biz.cartoon.login.LoginCallbacks.LoginCallback;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.biz.cartoon.community.detail.ComicCommunityDetailActivity;
import com.iqiyi.acg.biz.cartoon.event.FeedActionEvent;
import com.iqiyi.acg.biz.cartoon.event.UserInfoStatusEvent;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.CommunityBanner;
import com.iqiyi.acg.biz.cartoon.model.CommunityBean;
import com.iqiyi.acg.biz.cartoon.model.CommunityListData;
import com.iqiyi.acg.biz.cartoon.model.PicturesBean;
import com.iqiyi.acg.biz.cartoon.model.PublicControl;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.biz.cartoon.vip.ComicRnActivity;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.user.UserInfoManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.api.SharedPreferencesHelper;

/**
 * Desc: 社区
 */
@Deprecated
public class CommunityFragment extends AcgBaseCompatFragment implements View.OnClickListener, CommunityItemView.FeedActionListener, CommunityView, SwipeRefreshOverScrollLayout.OnRefreshListener {

    /**
     * Next page number to request. It is reset to 1 by initView, reloadData and onRefresh, and
     * each successful page callback adds 1. After the first page it is 2, so the next loadMore
     * asks for page 2.
     */
    private int mPageNum;

    /**
     * Snapshot of the login state, taken in initView and onRefresh. These fields are written in
     * this class but not read here.
     */
    private boolean isLoggedIn = false;
    private String userId = "";

    private RecyclerView communityList;
    private View emptyView;
    LinearLayoutManager layoutManager;
    private CommunityPresenter presenter;
    private CommunityRecyclerAdapter adapter;
    private LoadingView loadingView;
    private TextView titleView;
    private View actionBarAction;
    private View writeZoneButton;
    private ImageView publishEnableIcon;
    private AppBarLayout appBarLayout;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    /**
     * Despite the names, this animator brings the button back: it moves it from 50dp down to 0 and
     * fades it in. The other one moves it down and fades it out. Both are null until the first
     * page has loaded.
     */
    ValueAnimator hideWriteZoneAnimator;//向上滑动展示WriteZone时的动画
    ValueAnimator showWriteZoneAnimator;//向下滑动隐藏WriteZone时的动画

    /**
     * True only when the last page result was not the final page and had at least one item. It is
     * passed back to the load-more listener on every success, failure and refresh.
     */
    private boolean hasMore;

    private CommunityHeaderHolder headerHolder;

    /**
     * Feed ids that were visible at the last exposure check. A feed is counted again only after it
     * has left this set and then come back into view.
     */
    private Set<String> exposedFeedIds = new HashSet<>();

    /**
     * Counts of exposures per feed id, kept until onDestroyView sends them as pingbacks.
     */
    private Map<String, Integer> pendingExposureCounts = new HashMap<>();

    private SwipeRefreshOverScrollLayout refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so that the load-more listener built below can be
        // bound to it.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        presenter = new CommunityPresenter(this);
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_PAGE_SHOW, "community", null, null, null);
        // Asks for the page in mPageNum when the listener decides more should load. The listener
        // also drives exposure counting and the write button's slide animation.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                presenter.loadMore(mPageNum);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // Counts exposure once scrolling settles, so items that only flash past during a
                // fling are not counted.
                if(state == RecyclerView.SCROLL_STATE_IDLE){
                    recordExposure();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the pixel change in this scroll event. Above 30 means scrolling down. The
                // running checks stop both animators from playing at once, and the visibility
                // check stops an animation from restarting on a button that is already hidden.
                if (dy > 30//向下滑动
                        && !hideWriteZoneAnimator.isRunning()
                        && !showWriteZoneAnimator.isRunning()
                        && writeZoneButton.getVisibility() == View.VISIBLE) {
                    //滑动距离大于一定值且按钮可见时执行隐藏动画
                    showWriteZoneAnimator.start();
                }

                // Below -30 means scrolling up. The button is brought back only when it is GONE,
                // which is the state the hide animation leaves it in when it ends.
                if (dy < -30//向上滑动
                        && !showWriteZoneAnimator.isRunning()
                        && !hideWriteZoneAnimator.isRunning()
                        && writeZoneButton.getVisibility() == View.GONE) {
                    //滑动距离大于一定值且按钮隐藏时执行展示动画
                    hideWriteZoneAnimator.start();
                }
                // An empty snapshot means no check has recorded anything yet, for example right
                // after data first appears, so exposure is counted on the first scroll callback
                // instead of waiting for idle.
                if(exposedFeedIds.isEmpty()){
                    recordExposure();
                }
            }
        };
    }

    //统计可见feed的曝光次数，只对新进入可见区域的feed计数
    private void recordExposure(){
        // Despite its name, this set collects the ids that are visible now. It becomes the new
        // snapshot at the end.
        Set<String> notExposed = new HashSet<>();
        if (adapter != null){
            // Walks every visible adapter position. Items with no feed or no feedId are skipped
            // and never counted.
            for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++){
                CommunityListData.ListBean item = adapter.getItem(i);
                if(item != null && item.feed != null && item.feed.feedId != null){
                    notExposed.add(item.feed.feedId);
                    // Adds 1 only for feeds that were not visible at the last check. Example: feed
                    // A is visible, scrolls off, then returns, which brings its count from 1 to 2.
                    // Staying on screen across several checks leaves it at 1.
                    if (!exposedFeedIds.contains(item.feed.feedId)){
                        if (pendingExposureCounts.containsKey(item.feed.feedId)){
                            pendingExposureCounts.put(item.feed.feedId, pendingExposureCounts.get(item.feed.feedId) + 1);
                        }else {
                            pendingExposureCounts.put(item.feed.feedId, 1);
                        }
                    }
                }
            }
            // Replaces the snapshot with the currently visible ids, so feeds that scrolled off
            // become countable again.
            exposedFeedIds.clear();
            exposedFeedIds.addAll(notExposed);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the action bar divider for this screen.
        view.findViewById(R.id.iv_divider_actionbar).setVisibility(View.GONE);
        communityList = (RecyclerView) view.findViewById(R.id.communityList);
        emptyView = view.findViewById(R.id.emptyview);
        loadingView = (LoadingView) view.findViewById(R.id.loadingViewCommunity);
        actionBarAction = view.findViewById(R.id.actionBar_ll_action);
        titleView = (TextView) view.findViewById(R.id.actionBar_tv_title);
        writeZoneButton = view.findViewById(R.id.btnWriteZone);
        refreshLayout = view.findViewById(R.id.swipeRefreshOverScrollLayout);
        publishEnableIcon = view.findViewById(R.id.publishEnableIcon);
        // The banner header lives in the layout outside the RecyclerView and is filled in
        // onFirstPageLoaded.
        headerHolder = new CommunityHeaderHolder(view.findViewById(R.id.community_header));
        initView(view);
        // Registered only after the views and adapter exist, because the event handlers call the
        // adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user's info is fetched if it is missing, and the publish right is checked
        // again on every resume, which refreshes the cached flag. Logged-out users never see the
        // no-permission icon.
        if (UserUtils.isLogin()) {
            if (UserInfoManager.getUserInfo() == null) {
                presenter.loadUserInfo(false);
            }
            presenter.checkPublishRight();
        }
        else{
            publishEnableIcon.setVisibility(View.GONE);
        }


    }

    private void initView(View view) {
        titleView.setText(R.string.bottom_navigation_community);
        actionBarAction.setVisibility(View.GONE);
        view.findViewById(R.id.actionBar_back).setOnClickListener(this);
        writeZoneButton.setOnClickListener(this);
        loadingView.setNetErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });
        // Attaches the shared load-more listener, which also handles exposure counting and the
        // button animation.
        communityList.addOnScrollListener(loadMoreListener);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        // Sets the colour of the pull-to-refresh spinner.
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
        refreshLayout.setOnRefreshListener(this);
        ((SimpleItemAnimator) communityList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Starts with an empty list, and onFirstPageLoaded replaces it. This fragment is passed in
        // as the item action listener.
        adapter = new CommunityRecyclerAdapter(getActivity(), new ArrayList<CommunityListData.ListBean>(), this);
        communityList.setLayoutManager(layoutManager);
        communityList.setAdapter(adapter);
        mPageNum = 1;
        isLoggedIn = UserUtils.isLogin();
        userId = UserUtils.getUserId();
        appBarLayout = view.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded. Any negative offset turns
                // pull-to-refresh off, so the refresh gesture does not compete with collapsing the
                // header.
                refreshLayout.setEnabled(i >= 0);//只有AppBarLayout完全展开时才允许下拉刷新
            }
        });
        // Puts the loading view into load type 0 before the first request. reloadData and the
        // failure path switch between this and type 2.
        loadingView.setLoadType(0);
        presenter.loadFirstPage();
    }

    private void initAnimators(){
        // This animator hides the button. It goes from 0 to 50dp in 300 ms at a constant speed,
        // and the alpha drops from 1 to 0 as the fraction grows.
        showWriteZoneAnimator = ValueAnimator.ofFloat(0, DensityUtils.dip2px(getContext(), 50));
        showWriteZoneAnimator.setDuration(300);
        showWriteZoneAnimator.setInterpolator(new LinearInterpolator());//匀速
        showWriteZoneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                writeZoneButton.setTranslationY(value);//竖直方向向下移动50dp
                writeZoneButton.setAlpha(1 - animation.getAnimatedFraction());
            }
        });

        showWriteZoneAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only at the end, so the button stays visible while it slides. The
                // scroll listener treats GONE as the cue that it can show the button again.
                writeZoneButton.setVisibility(View.GONE );
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // This animator shows the button by reversing the motion: 50dp back to 0, with the alpha
        // rising from 0 to 1.
        hideWriteZoneAnimator = ValueAnimator.ofFloat(DensityUtils.dip2px(getContext(), 50), 0);
        hideWriteZoneAnimator.setDuration(300);
        hideWriteZoneAnimator.setInterpolator(new LinearInterpolator());//匀速
        hideWriteZoneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();//竖直方向向上回复到0
                writeZoneButton.setTranslationY(value);
                writeZoneButton.setAlpha(animation.getAnimatedFraction());
            }
        });
        hideWriteZoneAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The button must become VISIBLE at the start, otherwise the slide-in would not be
                // seen.
                writeZoneButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Used by the loading view's network-error tap. It resets to page 1 and shows the loading
     * state again before asking for the first page.
     */
    public void reloadData(){
        mPageNum = 1;
        loadingView.setLoadType(0);
        presenter.loadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommunityItem(FeedActionEvent event) {
        // Handles feed changes made on other screens. actionType -1 passes the event to the
        // adapter as an update, 1 removes the feed by id, and any other value is ignored.
        switch (event.actionType) {
            case -1:
                adapter.onFeedUpdate(event);
                break;
            case 1:
                adapter.removeFeed(event.feedId);
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoStatusChangeEvent(UserInfoStatusEvent statusEvent) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the presenter release its work once the fragment leaves its activity.
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, so no event reaches the adapter after it is destroyed below.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (showWriteZoneAnimator != null){
            // Cancelling a running ValueAnimator also calls onAnimationEnd, so a hide that is in
            // progress still sets the button to GONE.
            showWriteZoneAnimator.cancel();
        }
        if (hideWriteZoneAnimator != null){
            hideWriteZoneAnimator.cancel();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        // Sends the exposures collected during this view's lifetime before the view goes away.
        if (!pendingExposureCounts.isEmpty()){
            reportPendingExposures();
        }
        if (headerHolder != null){
            headerHolder.destroy();
        }
    }

    private void reportPendingExposures() {
        // Sends one content pingback per counted exposure. For example, {A=2, B=1} sends three
        // pingbacks, two of them for A.
        for (Map.Entry<String, Integer> entry : pendingExposureCounts.entrySet()){
            int count = entry.getValue();
            String feedId = entry.getKey();
            for (int i = 0; i < count; i ++){
                PingbackSender.sendContentPingback("", "", "", "", "recommendfeed", null, null, null, feedId);
            }
        }
        // Cleared so that a later call does not send the same exposures again.
        pendingExposureCounts.clear();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionBar_back:
                getActivity().onBackPressed();
                break;
            case R.id.btnWriteZone:
                // The user info is needed to continue. When it is missing, the presenter is asked
                // to load it with true, unlike the false used in onResume. Logged-out users are
                // sent to login after a click pingback.
                if(UserUtils.isLogin()) {
                    AcgUserInfo acgUserInfo = UserInfoManager.getUserInfo();
                    if (acgUserInfo == null) {
                        presenter.loadUserInfo(true);
                    } else {
                        onPublishClick(acgUserInfo);
                    }
                }
                else{
                    PingbackSender.sendCustomizedPingback(PingbackConstants.ACTION_CLICK, "", "", "", "tologin", null, null, "community");
                    UserUtils.userLogin(getActivity());
                }
                break;
        }

    }

    @Override
    public void onFollowUser(String uid, final String followKey) {
        PingbackSender.sendCustomizedPingback("community", "", "", "", "followdone", null, null, null);
        // Marks the user as followed in the list at once, before the task trigger below reports
        // back.
        adapter.markFollowed(uid, followKey);
        // The trigger is keyed by this class's simple name. onDestroy releases the work held under
        // the same key.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(CommunityFragment.class.getSimpleName(), "BEHAVIOR_FOLLOW_USER", new AcgRouterUtils.TriggerCallback() {
            @Override
            public void onTriggerResult(String taskName, String behaviorId, boolean succ) {
                // The follow-success toast is shown only when the trigger did not succeed for this
                // behaviour id.
                if (!succ && "BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behaviorId)) {
                    ToastUtils2.defaultToast(getActivity(), R.string.community_message_attention_success);
                }
            }
        });
    }

    @Override
    public void onActionFailed(String wallId, String feedId, String msg) {
        ToastUtils2.defaultToast(getActivity(), msg);
        // Rebinds the affected feed from adapter data after the failure toast, so the item shows
        // the adapter's current state.
        adapter.notifyFeedChanged(wallId, feedId);
    }

    @Override
    public void onLoadFailed() {
        ToastUtils2.defaultToast(getContext(), "加载失败");
        // Turns loading back on with the previous hasMore, so the user can retry by scrolling
        // again.
        loadMoreListener.setLoadStatus(true, hasMore);
    }

    @Override
    public void onFirstPageLoaded(List<CommunityBanner> banners, List<CommunityListData.ListBean> items, boolean isLastPage) {
        headerHolder.setBanners(banners);
        adapter.setData(items);
        // Example: isLastPage false with 0 items still gives hasMore false, so an empty page stops
        // further loading.
        hasMore = !isLastPage && items.size() > 0;
        adapter.setNoMore(!hasMore);
        // Moves to 2 after the first page, so loadMore asks for the following page.
        mPageNum++;
        loadingView.hide();
        emptyView.setVisibility(View.GONE);
        // The write button is shown only once content exists. onRefreshFailed hides it again when
        // the list is empty.
        writeZoneButton.setVisibility(View.VISIBLE);
        // The animators are built once, on the first successful load. They need the button's
        // context and are reused after that.
        if(hideWriteZoneAnimator == null ||showWriteZoneAnimator== null){
            initAnimators();
        }
        refreshLayout.setRefreshing(false);
        // Turns load-more back on, which onRefresh turned off, using the new hasMore.
        loadMoreListener.setLoadStatus(true, hasMore);
    }

    @Override
    public void onRefreshFailed() {
        // When items are already shown, they stay, and only a toast reports the failure. With an
        // empty list, an empty view is shown if the network is available. Otherwise the loading
        // view switches to type 2, whose tap calls reloadData.
        if (adapter != null && adapter.getItemCount() > 0) {
            ToastUtils2.defaultToast(getContext(), "刷新失败");
        } else {
            if (NetUtils.isNetworkAvailable(getContext())) {
                loadingView.hide();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setLoadType(2);
            }
            writeZoneButton.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
        loadMoreListener.setLoadStatus(true, hasMore);
    }

    @Override
    public void onMorePageLoaded(List<CommunityListData.ListBean> items, boolean isLastPage) {
        // Example: mPageNum goes from 2 to 3 once the second page arrives.
        mPageNum++;
        adapter.addData(items);
        hasMore = !isLastPage && items.size() > 0;
        adapter.setNoMore(!hasMore);
        loadMoreListener.setLoadStatus(true, hasMore);
    }

    @Override
    public void onFeedDeleted(String feedId) {
        ToastUtils2.defaultToast(getActivity(), "删除成功");
        adapter.removeFeed(feedId);
    }

    @Override
    public void onPublishClick(AcgUserInfo acgUserInfo) {
        SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(getActivity());
        // Reads the flag that onPublishPermissionLoaded stores: 0 triggers a permission check, 1
        // opens the publish screen behind the login gate, and 2 shows the no-permission dialog.
        // Any other value does nothing.
        int publicFlag = preferenceStore.getIntValue("has_publish_right");
        switch (publicFlag){
            case 0:
                //还没有请求权限
                presenter.checkPublishRight();
                break;
            case 1:
                //有权限，进入发布界面
                PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, "community", "2100101", "mkfeed", "");
                CommentLoginGate.getInstance().check(getActivity(), new LoginCallback() {
                    @Override
                    public void onPassed() {
                        CommunityPublishActivity.launch(getActivity());
                    }
                });
                break;
            case 2:
                PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, "community", "2100101", "feedconfined", "");
                PublishLevelLowDialogFragment lowDialogFragment = new PublishLevelLowDialogFragment();
                Bundle bundle = new Bundle();
                // The dialog text comes from the title and subtitle saved with the last denied
                // permission result.
                bundle.putString("title", preferenceStore.getStringValue("no_publish_right_title"));
                bundle.putString("subtitle",preferenceStore.getStringValue("no_publish_right_subtitle"));
                lowDialogFragment.setArguments(bundle);
                //无权限，进去无权限界面
                lowDialogFragment.show(getActivity().getSupportFragmentManager(), "publishLevelLow");

                break;
        }
    }

    @Override
    public void onPublishPermissionLoaded(CartoonServerBean<PublicControl> data) {
        SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(getActivity().getApplicationContext());
        int permissionState;//0是未知，1是有权限，2是没有权限
        // The response code "A00000" grants permission. Any other code is stored as denied,
        // together with the title and subtitle read from data.data.
        if ("A00000".equals(data.code)){
            //有权限
            permissionState = 1;
            // The cache is written before the icon changes, so the next onPublishClick reads this
            // result.
            preferenceStore.putIntValue("has_publish_right", 1);
        }
        else{
            permissionState = 2;
            preferenceStore.putIntValue("has_publish_right", 2);
            preferenceStore.putStringValue("no_publish_right_title", data.data.title);
            preferenceStore.putStringValue("no_publish_right_subtitle", data.data.subTitle);

        }
        // permissionState matches the value just stored. The icon marking missing permission is
        // shown only for 2.
        switch (permissionState){
            case 1:
                //有权限
                publishEnableIcon.setVisibility(View.GONE);
                break;
            case 2:
                //无权限
                publishEnableIcon.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onRefresh() {
        mPageNum = 1;
        presenter.loadFirstPage();
        // Load-more is off while the refresh runs, and the result callbacks turn it back on. This
        // stops a next-page request from racing a first-page reload.
        loadMoreListener.setLoadStatus(false, hasMore);//禁止加载更多
        isLoggedIn = UserUtils.isLogin();
        userId = UserUtils.getUserId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the trigger work started in onFollowUser, under the same name key.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(CommunityFragment.class.getSimpleName());
    }

    @Override
    public void onCommentClick(CommunityBean communityBean) {
        // Both comment and join taps open the detail screen with the same bean. They differ only
        // in the boolean, which is true here and false for onJoinFeedClick.
        ComicCommunityDetailActivity.start(getActivity(), communityBean, true);
    }

    @Override
    public void onJoinFeedClick(CommunityBean communityBean) {
        ComicCommunityDetailActivity.start(getActivity(), communityBean, false);

    }

    @Override
    public void onFollowClick(String uid, String followKey) {
        // The follow goes through the presenter. Its result comes back as onFollowUser or
        // onActionFailed.
        presenter.follow(uid, followKey);
    }

    @Override
    public void onUserClick(String uid) {
        ComicRnActivity.startUserPage(getActivity(), uid);
    }

    @Override
    public void onPictureClick(List<PicturesBean> picturesBeans, int pictureIndex) {
    }

    @Override
    public void onFeedLongClick(final CommunityBean communityBean) {
        if(UserUtils.isLogin()) {
            // A post is treated as the user's own when its uid equals the current user id. That
            // case offers delete, and every other case, including a null bean, offers report.
            if (communityBean != null && UserUtils.getUserId().equals(communityBean.uid)) {//是我的贴子，提供删除
                final CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
                dialog.setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Deleting takes a second confirmation. Only then does the presenter
                        // delete the feed, and success arrives as onFeedDeleted.
                        CommentActivity.showConfirm(getActivity(), R.string.comment_delete_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.deleteFeed(communityBean.wallId, communityBean.feedId);
                            }
                        });
                    }
                });
            } else {
                final CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
                dialog.setPositiveButton("举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Checked here because a null bean reaches this branch.
                        if (communityBean != null) {
                            CommunityReportActivity.start(getActivity(), communityBean.feedId, communityBean.wallId);
                        }
                    }
                });
            }
        }
        else{
            // Logged-out long presses send the same login pingback as the write button and then
            // open login.
            PingbackSender.sendCustomizedPingback(PingbackConstants.ACTION_CLICK, "", "", "", "tologin", null, null, "community");
            UserUtils.userLogin(getActivity());
        }
    }

    @Override
    public void onScrollToTopRequested() {
        if (communityList != null && appBarLayout != null){
            // Expanding the app bar brings its offset back to 0, which turns pull-to-refresh on
            // again through the offset listener.
            communityList.scrollToPosition(0);
            appBarLayout.setExpanded(true);
        }
    }
}
