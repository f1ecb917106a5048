/*
 * Shows a server-supplied list of monthly-free comics, with an optional countdown bar on top and a
 * bottom bar whose button routes to the VIP purchase page. onCreate wires the views, registers a
 * receiver for "vip_state_change" and starts loadVipComics, whose Retrofit callback fills the
 * ComicListAdapter and calls showCountdown. The bottom bar is hidden once the user is found to be
 * a member: through the from_vip extra, through checkVipState on each resume, or through the
 * broadcast. A CountdownHandler holding a weak reference hides the top bar when the countdown
 * delay elapses. onDestroy removes that pending message and unregisters the receiver.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.constants.CartoonConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.ComicListAdapter;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.view.CountdownView;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.api.ApiService;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.HomeReturnDataBean;
import com.iqiyi.acg.biz.cartoon.model.MonthlyFreeModel;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.router.annotation.RouterMap;

import retrofit2.Call;
import retrofit2.Response;
import com.velreren.baselib.utils.ui.DensityUtils;

@RouterMap("iqiyi://router/comic/vip_comic")
public class VipComicListActivity extends AcgBaseCompatTitleBarActivity {

    ListView comicListView;
    LinearLayout topBarContainer;

    View topSplit;
    CountdownView countdownView;
    View bottomLayout;
    /**
     * Read from the Intent with CartoonConstants.DEFAULT_MORE_TYPE as the fallback, and used only
     * to build the adapter.
     */
    int moreType;

    private LoadingView loadingView;

    /**
     * Created only when the server countdown is positive, so it can be null in onDestroy.
     */
    private CountdownHandler countdownHandler;

    /**
     * Active from onCreate until onDestroy, so it also reacts while the page is in the background.
     * It only ever hides the bottom bar and never shows it again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("vip_state_change".equals(intent.getAction())) {
                if (UserInfoModule.getVipStatus() == 1) {// 是vip
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, "vipfree", "1700100", null, null);
        setContentView(R.layout.activity_vip_comic_list);
        comicListView = (ListView) findViewById(R.id.xlv_comiclist);
        moreType = getIntent().getIntExtra("moreType", CartoonConstants.DEFAULT_MORE_TYPE);
        setTitle("会员限免漫画");
        final ComicListAdapter adapter = new ComicListAdapter(this, moreType);
        comicListView.setAdapter(adapter);
        comicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every adapter item is an ItemsBean built in loadVipComics, which makes this cast
                // hold. The numeric comic id is turned into a string for the navigator.
                HomeReturnDataBean.CardsBean.ItemsBean.OtherBean other = ((HomeReturnDataBean.CardsBean.ItemsBean) adapter.getItem(position)).other;
                ComicNavigator.openComicDetail(VipComicListActivity.this, Long.toString(other.comicId));
            }
        });
        topBarContainer = (LinearLayout) findViewById(R.id.more_comic_top_bar_container);
        topSplit = findViewById(R.id.more_comic_top_split);
        countdownView = (CountdownView) findViewById(R.id.count_down_view);
        bottomLayout = findViewById(R.id.bottom_ll);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        findViewById(R.id.open_vip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, "vipfree", "1700200", "openvip", null);
                AcgRouter.route(v.getContext(), "comicvip_buy", null);
            }
        });
        IntentFilter vipStateChangeFilter = new IntentFilter();
        vipStateChangeFilter.addAction("vip_state_change");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, vipStateChangeFilter);
        loadVipComics(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true from_vip extra skips the user-info request entirely. Otherwise membership is
        // checked again on every resume, for example after coming back from the purchase page.
        boolean fromVip = getIntent().getBooleanExtra("from_vip", false);
        if (fromVip) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            checkVipState();
        }
    }

    private void loadVipComics(final ComicListAdapter adapter) {
        // A new service is built for each load from the player core id, and the common request
        // parameters are the only ones sent.
        ApiService apiService = AcgApiFactory.createApi(ApiService.class, PlayerConfigHelper.getPlayerCoreId());
        Map<String, String> param = new HashMap<>();
        param.putAll(ComicUtil.getCommonRequestParam());
        apiService.getMonthlyFreeComics(param).enqueue(new retrofit2.Callback<CartoonServerBean<MonthlyFreeModel>>() {
            @Override
            public void onResponse(Call<CartoonServerBean<MonthlyFreeModel>> call,
                                   Response<CartoonServerBean<MonthlyFreeModel>> response) {
                // The list is shown only when the HTTP call succeeded, a body exists, its code
                // equals "A00000" and data is present. Every other outcome goes to the else
                // branch.
                if (response != null && response.isSuccessful()
                        && response.body() != null && "A00000".equals(response.body().code) && response.body().data != null) {
                    MonthlyFreeModel data = response.body().data;
                    // 倒计时
                    showCountdown(data);
                    // 列表展示
                    List<HomeReturnDataBean.CardsBean.ItemsBean> items = new ArrayList<>();
                    // Each OtherBean is wrapped in a new ItemsBean so the shared adapter gets its
                    // usual item type and the click listener can read other back out.
                    for (HomeReturnDataBean.CardsBean.ItemsBean.OtherBean other : data.monthlyFreeList) {
                        HomeReturnDataBean.CardsBean.ItemsBean item = new HomeReturnDataBean.CardsBean.ItemsBean();
                        item.other = other;
                        items.add(item);
                    }
                    adapter.setData(items);
                    loadingView.setVisibility(View.GONE);
                } else {
                    // A server message is shown only when one is present, and the loading view
                    // then switches to load type 1. A transport failure uses type 2 instead.
                    if (response != null && response.body() != null && response.body().msg != null) {
                        ToastUtils2.show(VipComicListActivity.this, response.body().msg, 1000);
                    }
                    loadingView.setLoadType(1);
                }
            }

            @Override
            public void onFailure(Call<CartoonServerBean<MonthlyFreeModel>> call, Throwable t) {
                // Retrofit calls this for network or conversion errors; server error codes arrive
                // in onResponse.
                ToastUtils2.show(VipComicListActivity.this, "网络异常", 1000);
                loadingView.setLoadType(2);
            }
        });
    }

    private void showCountdown(MonthlyFreeModel data) {
        // The same value goes to the view and serves as the Handler delay, which Handler reads as
        // milliseconds. For example, 60000 hides the top bar one minute later.
        long countdown = data.countdown;
        if (countdown > 0) {
            countdownView.setEndTime(countdown, "即将开始");
            countdownHandler = new CountdownHandler(getMainLooper(), this);
            countdownHandler.sendEmptyMessageDelayed(0, countdown);
        } else {
            // With no countdown the top bar and its divider are removed, and the list's top margin
            // drops to 0.5 dp converted to pixels. The cast assumes the list's parent is a
            // FrameLayout.
            topBarContainer.setVisibility(View.GONE);
            topSplit.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) comicListView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(this, 0.5f);
            comicListView.setLayoutParams(layoutParams);
        }
    }

    private void checkVipState() {
        UserInfoModule.updateUserInfo(new IUserInfoUpdateListenerListener() {
            @Override
            public void onUserInfoChanged(boolean success, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
                // A null new user info or an error leaves the bar as it is; only isMonthlyMember
                // equal to 1 hides it.
                if (newUserInfo == null) {
                    return;
                }
                if (newUserInfo.isMonthlyMember == 1) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hideTopBar also stops the CountdownView's own countdown. The pending message is removed
        // so the Handler does not call back into a destroyed activity.
        hideTopBar();
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler = null;
        }
        unregisterReceiver(mReceiver);
    }

    private void hideTopBar() {
        // topBarContainer is assigned in onCreate, so this check only matters if the activity is
        // destroyed before its views were found.
        if (topBarContainer != null) {
            topBarContainer.setVisibility(View.GONE);
            countdownView.stopCountdown();
        }
    }

    private static class CountdownHandler extends Handler {

        /**
         * The weak reference lets the activity be collected while a long delayed message is still
         * queued on the main looper.
         */
        private WeakReference<VipComicListActivity> activityRef;

        CountdownHandler(Looper looper, VipComicListActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message reaches hideTopBar whatever its what value, and the activity only ever
            // sends 0.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().hideTopBar();
            }
        }
    }
}
