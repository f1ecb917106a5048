/*
 * Hosts the home screen: it builds the toolbar, banner and list, asks HomePresenter for data and
 * renders what the presenter hands back through the HomeView callbacks. The first load starts in
 * onViewCreated, and only that load has its duration reported. Pull-to-refresh goes through
 * onRefresh to presenter.refresh, while onResume reloads only when the login state or the
 * daily-task data differs from the snapshot taken in onPause. While AppState.isStartupDone is
 * false, each resume streams browsing history into the banner one list at a time. A promotional
 * dialog is gated by a date string kept in shared preferences and checked with
 * DateUtils.isSameDay.
 */
package com.iqiyi.acg.biz.cartoon.main.home;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.ah;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.account.UserSession;
import com.iqiyi.acg.biz.cartoon.config.AppState;
import com.iqiyi.acg.biz.cartoon.controller.HomeDataController;
import com.iqiyi.acg.biz.cartoon.database.HistoryRepository;
import com.iqiyi.acg.biz.cartoon.event.HomeDestroyEvent;
import com.iqiyi.acg.biz.cartoon.event.SignStatusEvent;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.main.home.view.HomeAdapter;
import com.iqiyi.acg.biz.cartoon.main.home.view.HomeBannerView;
import com.iqiyi.acg.biz.cartoon.model.ComicHomeBean;
import com.iqiyi.acg.biz.cartoon.model.ComicHomePopup;
import com.iqiyi.acg.biz.cartoon.model.HistoryItemData;
import com.iqiyi.acg.biz.cartoon.router.Router;
import com.iqiyi.acg.biz.cartoon.statistics.Analytics;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.biz.cartoon.utils.DateUtils;
import com.iqiyi.acg.biz.cartoon.utils.MessageRouter;
import com.iqiyi.acg.biz.cartoon.utils.SearchHintUtils;
import com.iqiyi.acg.biz.cartoon.view.LoadingView;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;

import io.reactivex.FlowableSubscriber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;
import com.iqiyi.acg.api.SharedPreferencesHelper;

public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeView, SwipeRefreshOverScrollLayout.OnRefreshListener {
    RecyclerView recyclerView;
    LoadingView loadingView;
    SwipeRefreshOverScrollLayout swipeRefreshLayout;
    AppBarLayout appBarLayout;
    TextView titleView;
    ImageView searchButton;
    HomeBannerView bannerView;
    HomeAdapter adapter;

    /**
     * Created in onCreate and destroyed in onDestroyView; every load, refresh and sign-status
     * update is routed through it.
     */
    private HomePresenter presenter;
    /**
     * Hash of the daily task captured in onPause, or 0 when any link of homeData, getData() or
     * getDaily_task() is null; onResume compares it against the current value.
     */
    private int lastTaskHash;
    /**
     * Handle of the history stream; kept so the next resume or onDestroyView can cancel it, and so
     * onNext can request one more list.
     */
    private Subscription subscription;
    /**
     * Built lazily by the first showPopup call and reused afterwards, so its picture and click
     * target come from the first popup it was built with.
     */
    private AlertDialog popupDialog;
    /**
     * Load-timer sentinel: a nanoTime start stamp while the first load is pending, -1 once data
     * has been shown, 0 after an error retry; only a positive value is reported.
     */
    private long lastRefreshTime = 0;
    /**
     * Login state captured in onPause; onResume reloads when the current state differs.
     */
    private boolean wasSignedIn = false;
    /**
     * Lets the first onResume after onViewCreated skip the change checks, since onViewCreated has
     * just started a load.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawable(null);
        // The fragment passes itself as the HomeView that receives the presenter's results.
        presenter = new HomePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reported each time the view is created, not only once per fragment.
        Analytics.track(AnalyticsKeys.TYPE_SHOW, AnalyticsKeys.PAGE_HOME, null, null, null);

        View contentView = inflater.inflate(R.layout.view_fragment_home, container, false);
        bannerView = new HomeBannerView(getActivity(), contentView.findViewById(R.id.home_banner_container));
        swipeRefreshLayout = (SwipeRefreshOverScrollLayout) contentView.findViewById(R.id.home_ptr_frame_layout);
        appBarLayout = (AppBarLayout) contentView.findViewById(R.id.appbar_layout);
        titleView = (TextView) contentView.findViewById(R.id.actionBar_tv_title);
        searchButton = (ImageView) contentView.findViewById(R.id.actionBar_search);
        searchButton.setOnClickListener(this);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.lv_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((ah) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        titleView.setText(R.string.app_name);

        loadingView = (LoadingView) contentView.findViewById(R.id.loadingView);
        // The screen starts in loading state with the list hidden; showHomeData swaps them, and
        // showLoadError brings the loading view back with a different type.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        recyclerView.setVisibility(View.GONE);

        searchButton.setVisibility(View.VISIBLE);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new HomeAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Offsets are passed in pixels as given; the first argument keeps the indicator from
        // scaling.
        swipeRefreshLayout.setProgressViewOffset(false, 20, 200);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
        // This local shadows the field of the same name; both come from the same id, and
        // scrollToTop uses the field set in onCreateView.
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        appBarLayout.a(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A fully expanded app bar reports offset 0 and a collapsing one a negative
                // offset, so pull-to-refresh works only when the bar is fully open; otherwise an
                // upward scroll could start a refresh.
                swipeRefreshLayout.setEnabled(verticalOffset >= 0);
            }
        });
        // Start stamp for the load-time report sent by showHomeData.
        lastRefreshTime = System.nanoTime();
        presenter.loadData();
        // Set after the load call so the onResume that follows this callback sees it and skips a
        // second load.
        firstLoad = true;

        EventBus.a().a(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drops any history stream left from the previous resume so two streams never feed the
        // banner.
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }

        if (!AppState.isStartupDone) {
            HistoryRepository.getInstance().queryHistory(SearchHintUtils.getSearchHint())
                    .b(new ArrayList<HistoryItemData>())
                    .b(io.reactivex.a21auX.a.b())
                    .a(io.reactivex.a21aux.a21Aux.a.a())
                    .a(new FlowableSubscriber<List<HistoryItemData>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            // Back-pressure: one list is requested at a time, and onNext asks for
                            // the next only after handing the current one to the banner.
                            subscription = s;
                            s.request(1);
                        }

                        @Override
                        public void onNext(List<HistoryItemData> historyItemData) {
                            // Once the banner is gone no further list is requested, so the stream
                            // stalls until it is cancelled.
                            if (bannerView != null) {
                                bannerView.setHistory(historyItemData);
                                subscription.request(1);
                            }
                        }

                        // Errors are dropped; the banner keeps whatever history it already shows.
                        @Override
                        public void onError(Throwable t) {
                        }

                        @Override
                        public void onComplete() {
                            //do nothing
                        }
                    });
        }

        // Checks run in order and at most one reload happens: first resume does nothing, a login
        // change reloads everything, otherwise a changed daily-task hash reloads. A null task on
        // both sides compares 0 with 0 and triggers nothing.
        if(firstLoad) {
            firstLoad = false;
        } else if(wasSignedIn ^ UserSession.getInstance().isLogin()) {
            //如果登录状态改变，重新拉取所有数据
            presenter.loadData();
        } else if (lastTaskHash != ((HomeDataController.getInstance().homeData == null
                || HomeDataController.getInstance().homeData.getData() == null 
                || HomeDataController.getInstance().homeData.getData().getDaily_task() == null)
                ? 0 : HomeDataController.getInstance().homeData.getData().getDaily_task().hashCode())) {
            //每日任务有变化时重新拉取
            presenter.loadData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignStatusChanged(SignStatusEvent event) {
        if (bannerView != null) {
            bannerView.setSignStatus(event.status);
        }
        presenter.updateSignStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Snapshots taken here are what onResume compares against, so the comparison reflects
        // changes made while the fragment was paused.
        wasSignedIn = UserSession.getInstance().isLogin();
        lastTaskHash = (HomeDataController.getInstance().homeData == null
                || HomeDataController.getInstance().homeData.getData() == null
                || HomeDataController.getInstance().homeData.getData().getDaily_task() == null)
                ? 0 : HomeDataController.getInstance().homeData.getData().getDaily_task().hashCode();
        // Dismissing does not clear the stored show date, so the same day's check in showPopup
        // still holds after resume.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.a().b(this);

        super.onDestroyView();

        // The adapter is detached before its data is cleared and the field nulled; view callbacks
        // that may still arrive check adapter and bannerView for null.
        recyclerView.setAdapter(null);
        adapter.setData((ComicHomeBean) null);
        adapter.clear();
        adapter = null;
        bannerView.release();
        bannerView.setHistory(null);
        bannerView.setData(null);
        presenter.destroy();
        // The subscription field is not reset here; onResume resets it only on the next resume.
        if (subscription != null) {
            subscription.cancel();
        }

        EventBus.a().c(new HomeDestroyEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionBar_search:
                MessageRouter.openSearch((Context) getActivity());
                Analytics.track(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_HOME, "100400", "hmsearch", null);
                break;
        }
    }

    @Override
    public void showHomeData(ComicHomeBean homeBean) {
        // Only the first load is timed: after this the sentinel is -1, and a retry from the error
        // view sets it to 0, so neither refreshes nor retries are reported.
        if (lastRefreshTime > 0) {
            Analytics.trackLoadTime(System.nanoTime()-lastRefreshTime, "1");
        }
        lastRefreshTime = -1;
        if (bannerView!=null) {
            bannerView.setData(homeBean);
        }
        if (adapter != null) {
            adapter.setData(homeBean);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Reads popWindow without a null check on homeBean, so callers must pass a non-null bean
        // here, unlike refreshHomeData which tolerates null.
        showPopup(homeBean.popWindow);
    }

    private void showPopup(final ComicHomePopup popup) {
        // Nothing happens when the popup is absent or the stored date passes the same-day check; a
        // detached fragment has no context and also returns.
        if (!isPopupShownToday() && popup != null) {
            if (getContext() == null) {
                return;
            }
            if (popupDialog == null) {
                popupDialog = new AlertDialog.Builder(getContext()).create();
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_homepage, null);
                contentView.findViewById(R.id.cross_promotion_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.track(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_POPUP, "3000100", "closead", null);
                        popupDialog.dismiss();
                    }
                });
                SimpleDraweeView userPressed = (SimpleDraweeView) contentView.findViewById(R.id.cross_promotion_content);
                if (!TextUtils.isEmpty(popup.pic)) {
                    userPressed.setImageURI(Uri.parse(popup.pic));
                }
                // Without a click event the picture stays inert and only the close button
                // dismisses the dialog.
                if (!TextUtils.isEmpty(popup.clickEvent)) {
                    userPressed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Analytics.track(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_POPUP, "3000100", "window", null);
                            Bundle bundle = new Bundle();
                            // The target receives the popup's clickParam under the key clickParam,
                            // and the dialog closes after navigating.
                            bundle.putString("clickParam", popup.clickParam);
                            Router.navigate(getContext(), popup.clickEvent, bundle);
                            popupDialog.dismiss();
                        }
                    });
                }
                // A blank ColorDrawable replaces the dialog's framed background, and touches
                // outside do not close it, so the close button or the picture are the ways out.
                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                popupDialog.setCanceledOnTouchOutside(false);
                popupDialog.getWindow().setWindowAnimations(R.style.cartoon_home_dialog_anim);
                popupDialog.setView(contentView, 0, 0, 0, 0);
            }

            // The day is recorded before showing, in yyyy-MM-dd form, which is the value
            // isPopupShownToday later hands to DateUtils.isSameDay.
            if (!popupDialog.isShowing()) {
                SharedPreferencesHelper preferenceStore = SharedPreferencesHelper.getInstance(getActivity());
                Date date = new Date();
                preferenceStore.putString("lastShowDay", new SimpleDateFormat("yyyy-MM-dd").format(date));
                Analytics.track(AnalyticsKeys.TYPE_SHOW, AnalyticsKeys.PAGE_POPUP, null, null, null);
                popupDialog.show();
            }
        }
    }

    private boolean isPopupShownToday() {
        SharedPreferencesHelper preferenceStore = SharedPreferencesHelper.getInstance(getActivity());
        // Falls back to an empty string when the key has never been written; the result then
        // depends only on DateUtils.isSameDay.
        String lastShowDate = "";
        if (preferenceStore.contains("lastShowDay")) {
            lastShowDate = preferenceStore.getString("lastShowDay");
        }
        return  DateUtils.isSameDay(lastShowDate);
    }

    @Override
    public void refreshHomeData(ComicHomeBean homeBean) {
        // Used for refreshed data: unlike showHomeData it skips the timer, the popup and the
        // loading-view swap, and ignores a null bean.
        if (homeBean != null) {
            if (bannerView!=null) {
                bannerView.setData(homeBean);
            }
            if (adapter != null) {
                adapter.setData(homeBean);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadFailed(int errorType) {
        // Clears any pull-to-refresh spinner before switching to the error view.
        swipeRefreshLayout.setRefreshing(false);
        showLoadError();
    }

    private void showLoadError() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zeroing the sentinel keeps the retried load out of the load-time report; the
                // loading type goes back to the one used during the first load.
                lastRefreshTime = 0;
                loadingView.setLoadType(0);
                presenter.loadData();
            }
        });
    }

    /**
     * Returns the list to its first item and reopens the app bar, which also re-enables
     * pull-to-refresh through the offset listener.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        appBarLayout.setExpanded(true);
    }
}
