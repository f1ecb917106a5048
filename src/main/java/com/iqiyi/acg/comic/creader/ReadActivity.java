/*
 * Runs the comic reader screen and acts as the callback hub for its parts. It creates a
 * ReadPresenter from the launching intent, and the presenter loads episodes. Each loaded episode
 * arrives in onEpisodeLoaded, which builds or updates the ReaderCoreView, the toolbar and the pay
 * overlay. Page, chapter, catalog, toolbar and pay events come back through the interface methods
 * and are forwarded to the presenter, the core view or ReaderTaskPresenter. The toolbar, catalog,
 * guide, pay view and more-menu are created lazily on first use. User-info changes, alarm
 * broadcasts and pay results can trigger a reload or a database write on an RxJava IO thread, and
 * onDestroy releases everything and nulls the main references.
 */
package com.iqiyi.acg.comic.creader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.basewidget.LoadingView;

import com.iqiyi.acg.biz.cartoon.utils.NetworkUtils2;
import com.iqiyi.acg.biz.cartoon.view.ENOSCDialogFragment;
import com.iqiyi.acg.biz.cartoon.view.PayFailedDialogFragment;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.energystation.EnergyStationManager;
import com.iqiyi.acg.comic.cdetail.ComicReaderPayEvent;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.catalog.ReaderCatalogLayout;
import com.iqiyi.acg.comic.creader.catalog.CatalogSelectCallback;
import com.iqiyi.acg.comic.creader.core.ReaderViewCallback;
import com.iqiyi.acg.comic.creader.core.ReaderCoreView;
import com.iqiyi.acg.comic.creader.core.recyclerview.PageRecyclerCallback;
import com.iqiyi.acg.comic.creader.guide.ReaderGuideView;
import com.iqiyi.acg.comic.creader.guide.ReaderGuideCallback;
import com.iqiyi.acg.comic.creader.guide.ReaderGuideHelper;
import com.iqiyi.acg.comic.creader.guide.GuideCallback;
import com.iqiyi.acg.comic.creader.toolbar.MoreMenu;
import com.iqiyi.acg.comic.creader.toolbar.ToolbarCallback;
import com.iqiyi.acg.comic.creader.toolbar.ToolbarPresenter;
import com.iqiyi.acg.componentmodel.pay.ChargeFunInfo;
import com.iqiyi.acg.componentmodel.pay.PayComponent;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.pay.core.PayOrder;
import com.iqiyi.acg.pay.core.PayOutcome;
import com.iqiyi.acg.pay.core.PayRequest;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.BrightnessManager;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.cache.RuntimeCache;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.task.view.EveryDayTaskDialogFragment;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.utils.DataTypeConverter;
import com.iqiyi.dataloader.utils.convert.EpisodeConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.utils.IntentUtils;
import com.velreren.baselib.net.NetworkChangeReceiver;

import io.reactivex.schedulers.Schedulers;
import org.velreren.video.router.annotation.RouterMap;

/**
 * Registered under a router path, so it is opened by URL routing rather than only by explicit
 * intent. It implements every reader, catalog, menu and pay callback itself, so the child
 * components all talk back through this one instance.
 */
@RouterMap("iqiyi://router/comic/reader")
public class ReadActivity extends AcgBaseCompatTitleBarActivity implements CatalogSelectCallback,
        ReaderEvents.Callback, ReaderViewCallback, ZoomableController, MoreMenu.Callback,
        PayComponent.Listener<PayRequest, PayOrder, Object, PayOutcome> {

    private static final String TAG = "Reader/" + ReadActivity.class.getSimpleName();
    /**
     * Full-screen loading/error/empty view; its mode is switched through setLoadType (0 loading, 2
     * used when offline, 3 used when online with no data).
     */
    private LoadingView loadingView;
    /**
     * True only when both the loaded comic detail and the current user grant general auth; it is
     * recomputed on every successful episode load.
     */
    private boolean hasGeneralAuth;
    private ReaderTaskPresenter readerTaskPresenter;
    private ReaderCoreView readerCoreView;
    private ReadPresenter readPresenter;
    /**
     * readerLayout hosts the page view built by ReaderCoreView, while readerRoot is the outer
     * container that also receives the guide and pay overlays.
     */
    private FrameLayout readerLayout, readerRoot;

    private ReaderGuideHelper guideHelper;
    private PayComponent<PayRequest, PayOrder, Object, PayOutcome> payView;

    private ReaderCatalogLayout catalogLayout;
    private ViewStub catalogStub;
    private ToolbarPresenter toolbarPresenter;
    private ViewStub toolbarStub;
    private MoreMenu moreMenu;
    private Handler handler;

    /**
     * Comic id read once from the launching intent; it is reused for pay requests, pingbacks, DB
     * writes and the detail page.
     */
    private String mComicId;

    /**
     * Shared retry action for both the error and the empty state of the loading view; with no
     * network it only shows a toast and stays in the current state.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                setLoadType(0);
                //重新从网络获取数据，记录重新请求节目的事件
                episodeLoadStartTime = 0;
                readPresenter.reload(false);
            }else{
                ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    /**
     * Fires from the AlarmManager alarm set ten minutes before the general-auth end time in
     * scheduleNewUserFreeAlarms, and only shows a warning toast.
     */
    private BroadcastReceiver newUserFreeWillEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils2.defaultToast(ReadActivity.this, "新用户免费看权益将在10分钟后到期");
        }
    };

    /**
     * Completion callback passed to UserInfoModule.updateUserInfo when the auth-end alarm fires; a
     * failed refresh is silently ignored, so no reload happens.
     */
    private IUserInfoUpdateListenerListener userInfoCallback = new IUserInfoUpdateListenerListener() {
        @Override
        public void onUserInfoChanged(boolean success, AcgUserInfo acgUserInfo, AcgUserInfo acgUserInfo1) {
            if (success) {
                ReadActivity.this.onUserInfoChanged(acgUserInfo, acgUserInfo1);
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    /**
     * Long-lived listener registered under the class simple name in onCreate and removed by the
     * same key in onDestroy; only successful updates are compared.
     */
    private IUserInfoChangedListener mUserInfoChangedListener = new IUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged(boolean success, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
            if (success) {
                ReadActivity.this.onUserInfoChanged(oldInfo, newInfo);
            }
        }
    };

    /**
     * Receives the alarm set at the exact auth end time and asks for fresh user info, which can
     * then flow into onUserInfoChanged and trigger a reload.
     */
    private BroadcastReceiver newUserFreeEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserInfoModule.updateUserInfo(userInfoCallback);
        }
    };

    /**
     * Nanosecond timestamp from onCreate, used once in the first onResume to report startup
     * duration; -1 means already reported.
     */
    private long startTime = -1;
    /**
     * Nanosecond start of the first episode load; reset to -1 after reporting, and set to 0 by a
     * retry so the retry is not reported.
     */
    private long episodeLoadStartTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.nanoTime();
        // Computed before super.onCreate so the flag holds its value before any base-class setup
        // and initStatusBarTheme run.
        immersiveStatusBar = ReaderSystemUtils.isImmersive(this);
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate()");
        setContentView(R.layout.activity_read);
        readerRoot = (FrameLayout) findViewById(R.id.reader_root);
        if (immersiveStatusBar) {
            readerRoot.setFitsSystemWindows(false);
            //状态栏透明，布局不被压缩，视图沉浸处理
        } else {
            // Without the immersive status bar the window is made full screen instead, hiding the
            // status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        UserInfoModule.registerUserInfoChangedListener(ReadActivity.class.getSimpleName(), mUserInfoChangedListener);
        // Requests a refresh with no callback; the result arrives through mUserInfoChangedListener
        // registered just above.
        UserInfoModule.updateUserInfo(null);

        catalogStub = (ViewStub) findViewById(R.id.stub_catalogContainer);
        toolbarStub = (ViewStub) findViewById(R.id.stub_toolbar_view);

        mComicId = IntentUtils.getStringExtra(getIntent(), ReadPresenter.KEY_COMIC_ID);
        // The presenter needs the intent to know which comic and episode to open; setView must
        // precede initView and onCreate so its callbacks reach this activity.
        readPresenter = new ReadPresenter(this, getIntent());
        readPresenter.setView(this);
        // initView registers the idle handler before the load starts, so a slow load can still
        // show the loading state.
        initView();
        ReaderSystemUtils.setupWindow(this);
        // Taken right before readPresenter.onCreate starts loading, so the reported duration
        // covers only the episode load.
        episodeLoadStartTime = System.nanoTime();
        readPresenter.onCreate();

        applyStateComicBright();

        readerTaskPresenter = new ReaderTaskPresenter(this, mComicId);

        // Both receivers are dynamically registered here and unregistered in onDestroy; they pair
        // with the broadcast actions used by the alarms scheduled below.
        registerReceiver(newUserFreeWillEndReceiver, new IntentFilter("newuser_free_will_end"));
        registerReceiver(newUserFreeEndReceiver, new IntentFilter("newuser_free_end"));

        handler = new Handler();

        scheduleNewUserFreeAlarms();
    }

    /**
     * Schedules two wake-up alarms only when the user holds general auth with an end time still in
     * the future. One alarm goes off at the end time and one ten minutes before it. Each alarm is
     * cancelled before it is set, so repeated creates keep one alarm per action.
     */
    private void scheduleNewUserFreeAlarms() {
        if (UserInfoModule.hasGeneralAuth()) {
            // If the end time cannot be parsed, the fallback is the current time, which is never
            // later than the next currentTimeMillis call, so no alarm is set.
            long endTime = com.velreren.zt.live.base.util.NumberUtils.parseLong(UserInfoModule.getGeneralAuthEndTime(), System.currentTimeMillis());
            if (endTime > System.currentTimeMillis()) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("newuser_free_end"), PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, endTime, pendingIntent);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(endTime);
                    // The Calendar is lenient, so a negative minute rolls back into the previous
                    // hour; for example an end at 12:05 gives minute -5, which becomes 11:55.
                    calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 10);
                    long triggerWillEndAt = calendar.getTimeInMillis();
                    // When ten minutes or less remain, the warning time is already past, so only
                    // the end alarm is scheduled.
                    if (triggerWillEndAt > System.currentTimeMillis()) {
                        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 0, new Intent("newuser_free_will_end"), PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager1 = (AlarmManager) getSystemService(ALARM_SERVICE);
                        if (alarmManager1 != null) {
                            alarmManager1.cancel(pendingIntent1);
                            alarmManager1.set(AlarmManager.RTC_WAKEUP, triggerWillEndAt, pendingIntent1);
                        }
                    }
                }
            }
        }
    }

    private boolean immersiveStatusBar = false;

    @Override
    protected void initStatusBarTheme() {
        // Only the non-immersive layout gets a light opaque status bar; in immersive mode the
        // content draws under a transparent bar.
        if (!immersiveStatusBar) {
            //普通状态栏处理，状态栏灰色，内容压缩
            ScreenUtils.setStatusBar(this, 1, true, Color.parseColor("#fbfbfb"));
        }
    }

    /**
     * Hides the base class's status-bar placeholder in both modes, since the reader handles its
     * own insets through readerRoot.
     */
    protected void setupStatusBarSpace(StatusBarSpace statusBarSpace) {
        //普通状态栏处理。隐藏顶部占位条
        statusBarSpace.setVisibility(View.GONE);
    }

    private void initView() {
        setTitleBarVisible(false);
        readerLayout = (FrameLayout) findViewById(R.id.readerlayout);
        loadingView = (LoadingView) findViewById(R.id.reader_loadingView);
        // The back button on the loading/error view closes the reader directly, bypassing
        // onBackPressed and the exit handling in readerTaskPresenter.
        loadingView.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerIdleHandler();
    }

    /**
     * Decides whether a user-info update needs a reload. It counts as a change when exactly one
     * side is null, or when userId, isLogin, isFun, isMonthlyMember or hasGeneralAuth differ. A
     * move from logged out (or unknown) to logged in first notifies the presenter through onLogin.
     * Any change then shows loading and reloads with true, so paid-state and auth-dependent
     * content is fetched again.
     */
    private void onUserInfoChanged(AcgUserInfo oldInfo, AcgUserInfo newInfo) {
        if (oldInfo == null && newInfo == null) return;
        boolean hasChanged = oldInfo == null || newInfo == null;
        if (!hasChanged) hasChanged = !TextUtils.equals(oldInfo.userId, newInfo.userId);
        if (!hasChanged) hasChanged = oldInfo.isLogin != newInfo.isLogin;
        if (!hasChanged) hasChanged = oldInfo.isFun != newInfo.isFun;
        if (!hasChanged) hasChanged = oldInfo.isMonthlyMember != newInfo.isMonthlyMember;
        if (!hasChanged) hasChanged = oldInfo.hasGeneralAuth != newInfo.hasGeneralAuth;

        if ((oldInfo == null || !oldInfo.isLogin) && (newInfo != null && newInfo.isLogin)) {
            if (readPresenter != null) {
                readPresenter.onLogin();
            }
        }
        if (hasChanged) { // 如果用户状态改变，要重新拉取数据
            if (readPresenter != null) {
                // The listener may be called off the main thread, so the loading view is switched
                // through runOnUiThread while the reload is started from the calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
                readPresenter.reload(true);
            }
        }
    }

    /**
     * Lazily builds the guide view on first use and adds it on top of readerRoot, so readers who
     * never trigger a guide pay no layout cost.
     */
    private ReaderGuideHelper getGuideHelper() {
        if (guideHelper == null) {
            ReaderGuideView guideView = new ReaderGuideView(this);
            readerRoot.addView(guideView);
            guideHelper = new ReaderGuideHelper(this, guideView);
        }
        return guideHelper;
    }

    /**
     * Lazily obtains the pay overlay through March. The auto-buy extra is read from the presenter
     * only at this first creation, so later auto-buy changes reach it through setAutoBuy rather
     * than here. It is attached into readerRoot at child index 3.
     */
    private PayComponent<PayRequest, PayOrder, Object, PayOutcome> getPayView() {
        if (payView == null) {
            payView = (PayComponent<PayRequest, PayOrder, Object, PayOutcome>) March.obtain("Reader_Pay_Component", this, "ACTION_GET_PAY_VIEW")
                    .extra("EXTRA_AUTO_BUY", readPresenter.isAutoBuy())
                    .build()
                    .getResult();
            payView.setPayHandler(new PayComponent.PayHandler() {
            }, this);
            payView.setLogger(new PayComponent.Logger() {
                @Override
                public void log(String tag, String text) {
                    LogUtils.d("Comic" + tag, text);
                }
            });
            payView.attach(readerRoot, 3);
        }
        return payView;
    }

    /**
     * A ViewStub loses its parent once inflated, so the getParent check prevents a second inflate;
     * this returns null if the stub is missing from the layout.
     */
    private ReaderCatalogLayout getCatalogLayout() {
        if (catalogLayout == null && catalogStub != null && catalogStub.getParent() != null) {
            catalogStub.inflate();
            catalogLayout = (ReaderCatalogLayout) findViewById(R.id.catalogContainer);
            catalogLayout.setSelectCallback(this);
            catalogLayout.setCReaderContext(readPresenter.getReaderContext());
        }
        return catalogLayout;
    }

    /**
     * Same one-time ViewStub inflation as the catalog; since onResume calls this, the toolbar is
     * inflated on the first resume at the latest.
     */
    private ToolbarPresenter getToolbarPresenter() {
        if (toolbarPresenter == null && toolbarStub != null && toolbarStub.getParent() != null) {
            toolbarStub.inflate();
            View toolbarView = findViewById(R.id.toolbar_view);
            toolbarPresenter = new ToolbarPresenter(this, toolbarCallback, toolbarView, mComicId);
        }
        return toolbarPresenter;
    }

    private void applyStateComicBright() {
        // Restores the saved reader brightness only when the stateComicBright key exists in plugin
        // settings; otherwise the system brightness is left untouched.
        if (PluginSettings.getInstance(AppGlobals.appContext).contains("stateComicBright")) {
            new BrightnessManager("comic").setBrightness(this, ReaderPrefs.getBrightness());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the startup duration only on the first resume after onCreate, because startTime is
        // set to -1 right after.
        if (startTime > 0) {
            PingbackSender.sendStartupDuration(System.nanoTime() - startTime, "3");
        }
        startTime = -1;
        readPresenter.onResume();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ReadActivity.class.getSimpleName(), "BEHAVIOR_START_READER_OR_PLAYER", null);
        getToolbarPresenter().onResume();
        readerTaskPresenter.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        readPresenter.onActivityResult(requestCode, resultCode, data);
        EnergyStationManager.getInstance().onActivityResult(getSupportFragmentManager(), resultCode, data);
        // Result code 10001 carries a published comment; the core view is told only when the feed
        // id and the content are both non-empty and the view exists.
        if (resultCode == 10001) {
            if (data == null) return;
            String commentFeedId = data.getStringExtra("key_comment_feed_id");
            String commentContent = data.getStringExtra("key_comment_content");
            if (!TextUtils.isEmpty(commentFeedId) && !TextUtils.isEmpty(commentContent) && readerCoreView != null) {
                readerCoreView.onCommentPublished(commentFeedId, commentContent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        readPresenter.onPause(this);
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, ReadActivity.class.getSimpleName(), "BEHAVIOR_PAUSE_READER_OR_PLAYER", null);
        getToolbarPresenter().onPause();
        readerTaskPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown releases child components, unregisters both receivers and both listener keys,
        // and then nulls the presenter, core view, toolbar callback and handler. Callbacks that
        // null-check those fields then become no-ops after destroy.
        super.onDestroy();
        unregisterIdleHandler();
        readerTaskPresenter.onDestroy();
        if (catalogLayout != null) {
            catalogLayout.releaseCatalog();
            catalogLayout = null;
        }
        if (payView != null) {
            payView.onDestroy();
        }
        // Clearing the loading view's listeners drops its references to retryClickListener and
        // through it to this activity.
        loadingView.setLoadingListener(null);
        loadingView.setErrorListener(null);
        loadingView.setEmptyListener(null);
        readPresenter.onDestroy();
        if (readerCoreView != null) {
            readerCoreView.onDestroy();
        }
        if (toolbarPresenter != null) {
            toolbarPresenter.onDestroy();
            toolbarPresenter = null;
        }
        if (guideHelper != null) {
            guideHelper.onDestroy();
            guideHelper = null;
        }
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ReadActivity.class.getSimpleName());

        unregisterReceiver(newUserFreeEndReceiver);
        unregisterReceiver(newUserFreeWillEndReceiver);

        UserInfoModule.unregisterUserInfoChangedListener(ReadActivity.class.getSimpleName());

        NetworkChangeReceiver.getNetworkChangeReceiver(this).removeListener(ReadActivity.class.getName());

        EnergyStationManager.getInstance().onDestroy();

        readPresenter = null;
        readerCoreView = null;
        toolbarCallback = null;
        handler = null;
        // Resets the stored free flag to the same value getCatalogFreeFlag uses for "no episodes",
        // so the next reader starts from that value.
        ReaderPrefs.setFreeFlag("NULL");
        RuntimeCache.clearData();//clear data cache


    }

    @Override
    public void onBackPressed() {
        // An open pay overlay consumes back first; otherwise, with a current episode,
        // readerTaskPresenter decides how to exit, and only with no item does the default back
        // run.
        if (payView != null && payView.handleBackPressed()) {
            return;
        }

        ReaderItemData data = readPresenter.getCurrentItem();
        if (data != null) {
            readerTaskPresenter.handleExit(data, false);
        } else {
            super.onBackPressed();
        }
    }

    // "1" if some episode's authStatus isn't 1, "0" if all are, "NULL" if there are no episodes
    public static String getCatalogFreeFlag(ComicCatalog catalog) {
        if (catalog == null || catalog.episodeItemList == null || catalog.episodeItemList.size() < 1) {
            return "NULL";
        } else {
            // Stops at the first episode whose authStatus is not 1; for example statuses 1, 1, 0
            // return "1" on the third item without scanning further.
            for (EpisodeItem item : catalog.episodeItemList) {
                if (item.authStatus != 1) {
                    return "1";
                }
            }
        }
        return "0";
    }

    @Override
    public void onEpisodeLoaded(ComicDetailNBean detail, ComicCatalog catalog, ReaderItemData item, String sign, int loadMode, PageRecyclerCallback loadCallback) {
        // Any load result, success or failure, ends the pending-loading window so the idle handler
        // will not show a spinner afterwards.
        unregisterIdleHandler();
        if (detail != null) {
            if (episodeLoadStartTime > 0) {
                PingbackSender.sendLoadDuration(System.nanoTime() - episodeLoadStartTime, "3");
            }
            episodeLoadStartTime = -1;
            String freeflag = getCatalogFreeFlag(catalog);
            ReaderPrefs.setFreeFlag(freeflag);
            // Both the comic's own flag and the user's auth must hold; for example
            // detail.hasGeneralAuth == 1 with a user lacking auth gives false.
            hasGeneralAuth = detail.hasGeneralAuth == 1 && UserInfoModule.hasGeneralAuth();
            getToolbarPresenter().updateItem(item);
            PayRequest payRequest = new PayRequest(mComicId, item, null, catalog.monthlyMemberBenefitType);
            // The overlay is given a request only for a paid item; passing null clears any pay
            // prompt left from the previous episode.
            getPayView().setPayInfo(item.isNeedPay() ? payRequest : null);
            // The core view is built once with the first load's comic id and strip setting; later
            // loads only swap in the new load callback.
            if (readerCoreView == null) {
                readerCoreView = new ReaderCoreView(this, detail.comicId, readerLayout, loadCallback, !ReaderPrefs.isStripComic(detail.comicType));
                readerCoreView.setCallback(this);
            } else {
                readerCoreView.setLoadCallback(loadCallback);
            }

            // Orientation is re-applied after every showPage from the saved preference, so a
            // reload keeps the reader's current mode.
            readerCoreView.showPage(sign, item.pageIndex);
            if (ReaderPrefs.isLandscape()) {
                readerCoreView.setLandscape();
            } else {
                readerCoreView.setPortrait();
            }
            if (loadingView != null) {
                loadingView.hide();
            }
            // The common guide and read-progress reporting run only for items that need no
            // payment; the last progress argument is true when the auth status is not free.
            if (!item.isNeedPay()) {
                showGuide();
            }
            getToolbarPresenter().setStripMode(ReaderPrefs.isStripComic(detail.comicType));

            if (!item.isNeedPay()) {
                readerTaskPresenter.updateReadProgress(readPresenter.getComicInfo(), readPresenter.getEpisodeId(), item.pageCount, readPresenter.getAuthStatus() != ReaderItemData.AUTH_STATUS_FREE);
            }
            if (catalogLayout != null) {
                catalogLayout.setCatalog(catalog);
            }
        } else {
            // A null detail means the load failed: offline shows type 2 with the retry on the
            // error listener, online shows type 3 with the retry on the empty listener.
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                setLoadType(2);
                loadingView.setErrorListener(retryClickListener);
            } else {
                setLoadType(3);
                loadingView.setEmptyListener(retryClickListener);
            }
        }

    }

    @Override
    public void onPageSeek(String sign, int pageIndex) {
        if (readerCoreView != null) {
            readerCoreView.showPage(sign, pageIndex);
        }
    }

    private void showGuide() {
        getGuideHelper().processCommonGuide(new ReaderGuideCallback() {
            @Override
            public void onGuideShow() {

            }

            @Override
            public void onGuideClosed(boolean toolbarShowing) {
                // When the guide closes, the toolbar is auto-hidden after 1.5 seconds.
                getToolbarPresenter().hideDelayed(1500);
            }
        });
    }

    @Override
    public void onPageScroll(String sign, int pageIndex) {
        if (readerCoreView != null) {
            readerCoreView.scrollToPage(sign, pageIndex);
        }
    }

    public void showLoading() {
        setLoadType(0);
    }

    /*
     * 显示每日任务弹框
     */
    public void showEveryDayTaskDialog() {
        EveryDayTaskDialogFragment everyDayTaskDialogFragment = new EveryDayTaskDialogFragment();
        Bundle args = new Bundle();
        args.putInt("task_type", TaskType.TASK_BUY.getTaskType());
        args.putString("comic_id", mComicId);
        everyDayTaskDialogFragment.setArguments(args);
        everyDayTaskDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "collection");

        PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_TASK, "", "", "", "taskbuydone", null, null, null);

    }

    @Override
    public void showPayFailedDialog() {
        // Delays the failure dialog by 500 ms on a Handler bound to the calling thread's looper,
        // and shows it allowing state loss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new PayFailedDialogFragment().showAllowingStateLoss(getSupportFragmentManager(), "payFailed");
            }
        }, 500);
    }

    @Override
    public void onShowToast(String content, int duration) {
        ToastUtils2.showToast(this, content, duration);
    }

    @Override
    public void onShowToastRes(int res, int duration) {
        ToastUtils2.defaultToast(this, res, duration);
    }

    /**
     * Puts the current episode's id and title on the launching intent and returns it with result
     * code 2; with no current item the activity finishes without setting a result.
     */
    @Override
    public void finishWithResult() {
        ReaderItemData item = readPresenter.getCurrentItem();
        if (item != null) {
            Intent data = getIntent();
            data.putExtra("episodeId", item.episodeId);
            data.putExtra("episodeTitle", item.episodeTitle);
            setResult(2, data);
        }
        finish();
    }

    /**
     * Confirmation from the core view that a page is now showing: the presenter position is
     * updated first so getCurrentItem reflects the new page before the toolbar and progress use
     * it.
     */
    @Override
    public void onPageChangeAck(String sign, int pageIndex) {
        readPresenter.updatePage(sign, pageIndex);
        ReaderItemData item = readPresenter.getCurrentItem();
        if (item != null) {
            // Uses the field instead of getToolbarPresenter, so a page change never inflates the
            // toolbar by itself.
            if (toolbarPresenter != null) {
                toolbarPresenter.updateItem(item);
            }
            if (!item.isNeedPay()) {
                readerTaskPresenter.updateReadProgress(readPresenter.getComicInfo(), readPresenter.getEpisodeId(), item.pageCount, readPresenter.getAuthStatus() != ReaderItemData.AUTH_STATUS_FREE);
            }
        }
    }

    @Override
    public void onPayStatusChecked() {
        ReaderItemData item = readPresenter.getCurrentItem();
        if (item != null && !item.isNeedPay()) {
        }
    }


    /**
     * Logs every state change at error level, then forwards it only if the loading view exists;
     * before initView this does nothing.
     */
    public void setLoadType(int loadType) {
        if (loadingView != null) {
            LogUtils.e("Reader", "setLoadType=>" + loadType);
            loadingView.setLoadType(loadType);
        }
    }


    @Override
    public void onStateChanged(int state, PayRequest requestData, boolean fromCache) {
    }

    @Override
    public void hideToolbar() {
        if (toolbarPresenter != null) {
            toolbarPresenter.hide(false);
        }
    }

    /**
     * Toggles the toolbar only when it is not pinned, and then makes the catalog INVISIBLE rather
     * than GONE, keeping its layout.
     */
    @Override
    public void hideCatalogAndToolbar() {
        if (toolbarPresenter != null) {
            if (!toolbarPresenter.isPinned()) {
                toolbarPresenter.toggle();
                if (catalogLayout != null) {
                    catalogLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void hideCatalog() {
        if (toolbarPresenter != null) {
            toolbarPresenter.setCatalogVisible(false);
        }
    }

    @Override
    public void showProgressBar() {
        // Skips showing again while the bar is already visible, so repeated calls do not restart
        // it.
        if (toolbarPresenter != null && !toolbarPresenter.isProgressBarShowing()) {
            toolbarPresenter.showProgressBar();
        }
    }

    @Override
    public void hideProgressBar() {
        if (toolbarPresenter != null) {
            toolbarPresenter.hideProgressBar();
        }
    }

    @Override
    public void onChapterChanged(String episodeId, int pageCount, String episodeTitle) {
        if (readPresenter != null) {
            readPresenter.updateChapter(episodeId, pageCount);
        }
    }

    /**
     * Switches to another episode. It does nothing when the presenter, core view or current item
     * is missing, or when the target is already the current episode. isFirst opens the first page,
     * otherwise the last; for example pageCount 20 shows index 19. The current item is passed as
     * the pay request's last item so onDismiss can return to it.
     */
    @Override
    public void onEpisodeSelected(String episodeId, boolean isFirst) {
        ReaderItemData current = readPresenter == null ? null : readPresenter.getCurrentItem();
        if (readPresenter == null || readerCoreView == null || current == null || TextUtils.equals(current.episodeId, episodeId)) {
            return;
        }

        ReaderItemData selected = readPresenter.getItem(episodeId);
        if (isFirst) {
            LogUtils.logDebug("ReadPresenter : onEpisodeSelected = (" + current.episodeId + "," + episodeId + ",true" + ")");
            readerCoreView.showPage(episodeId, 0);
        } else {
            LogUtils.logDebug("ReadPresenter : onEpisodeSelected = (" + current.episodeId + "," + episodeId + ",false," + selected.pageCount + ")");
            readerCoreView.showPage(episodeId, selected.pageCount - 1);
        }
        PayRequest request = new PayRequest(mComicId, selected, current, readPresenter.getMonthlyMemberBenefitType());
        getPayView().setPayInfo(selected.isNeedPay() ? request : null);
        // A paid target hides the toolbar so the pay overlay is the only control on screen.
        if (selected.isNeedPay()) {
            getToolbarPresenter().hide(true);
        }
        //点击切换章节，用户信息变更
        UserInfoModule.updateUserInfo(null);
    }

    @Override
    public void onCatalogOrderChanged(boolean desc) {
        LogUtils.logInfo("catalog order==>" + desc);
    }

    @Override
    public ComicReaderEpisodeLikeItem getEpisodeLikeItem(String episodeId) {
        return readPresenter != null ? readPresenter.getEpisodeLikeItem(episodeId) : null;
    }

    @Override
    public void onLikeClick(String episodeId, boolean shouldLike) {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils2.defaultToast(this, "网络未连接，请检查网络设置");
        } else if (!UserInfoModule.isLogin()) {
            LoginHelper.userLogin(this);
        } else if (readPresenter != null) {
            readPresenter.like(shouldLike);
        }

    }

    /**
     * Toolbar actions route back here; this field is nulled in onDestroy, but the toolbar
     * presenter keeps the reference it was built with.
     */
    private ToolbarCallback toolbarCallback = new ToolbarCallback() {

        @Override
        public void onBackPressed() {
            ReadActivity.this.onBackPressed();
        }

        @Override
        public void onOrientationChanged(boolean isLandscape, final GuideCallback callback) {
            // Acts only when ReaderPrefs.updateLandscape returns true, then applies the
            // orientation and shows the mode guide, relaying its show and close to the toolbar's
            // callback.
            if (ReaderPrefs.updateLandscape(isLandscape) && readerCoreView != null) {
                if (isLandscape) {
                    readerCoreView.setLandscape();
                } else {
                    readerCoreView.setPortrait();
                }
                getGuideHelper().processModeGuide(isLandscape, new ReaderGuideCallback() {
                    @Override
                    public void onGuideShow() {
                        callback.onGuideShown();
                    }

                    @Override
                    public void onGuideClosed(boolean toolbarShowing) {
                        callback.onGuideDismissed(toolbarShowing);
                    }
                });
            }
        }

        @Override
        public void onSeek(final ReaderItemData readerItemData, int position) {
            if (readerCoreView != null) {
                // The seek position is added to the item's current page index; for example
                // pageIndex 4 and position 3 seek to page 7 of that episode.
                readerCoreView.seekPage(readerItemData.episodeId, readerItemData.pageIndex + position);
            }
        }

        @Override
        public void onCatalogToggle(final boolean show) {
            // The catalog is refreshed from the presenter before each show or hide, so it reflects
            // the latest paid state; a missing stub skips the toggle.
            if (getCatalogLayout() != null) {
                getCatalogLayout().setCatalog(readPresenter.getCatalog());
                if (show) {
                    getCatalogLayout().showCatalog(false, readPresenter.getEpisodeId());
                } else {
                    getCatalogLayout().hideCatalog();
                }
            }
        }

        @Override
        public void onBrightnessSet(int brightness) {
            // Saving before applying lets the next reader restore this value through
            // applyStateComicBright.
            ReaderPrefs.saveBrightness(brightness);
            new BrightnessManager("comic").setBrightness(ReadActivity.this, brightness);
        }

        @Override
        public void dismissGuide(GuideCallback callback) {
            callback.onGuideDismissed(false);
        }

        @Override
        public boolean onNextEpisode(String episodeId, boolean next) {
            if (next) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.READER_RPAGE, "500100", "lastchp", null);
            } else {
                PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.READER_RPAGE, "500100", "nextchp", null);
            }
            // Delegates to onChapterSwitch with fromToolbar true, so the chapter opens at its
            // first page; it returns false once the presenter has been released.
            return readPresenter == null ? false : onChapterSwitch(readPresenter.getEpisodeId(), next, true);
        }

        @Override
        public void onMoreClick(View anchor) {
            if (anchor == null || isFinishing()) {
                return;
            }

            // The menu is built once and reused, then shown 30 dp left of and 10 dp above the
            // anchor's default drop-down position.
            if (moreMenu == null) {
                moreMenu = new MoreMenu(ReadActivity.this, ReadActivity.this, mComicId);
            }
            moreMenu.showAsDropDown(anchor, -com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(ReadActivity.this, 30), com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(ReadActivity.this, -10));
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.READER_RPAGE, "500100", "mgmore", null);
        }

        @Override
        public void onZoomIn() {
            if (readerCoreView != null) {
                readerCoreView.zoomIn();
            }
        }

        @Override
        public void onZoomOut() {
            if (readerCoreView != null) {
                readerCoreView.zoomOut();
            }
        }

        @Override
        public void onNightModeChanged(boolean nightMode) {
            if (nightMode) {
                readPresenter.enableNightMode();
            } else {
                readPresenter.disableNightMode(ReadActivity.this);
            }
        }
    };


    @Override
    public boolean onChapterSwitch(final String episodeId, final boolean next, boolean fromToolbar) {
        boolean result = false;
        if (readPresenter != null) {
            if (next) {
                final String episodeId2 = readPresenter.getPreviousEpisodeId(episodeId);
                if (TextUtils.equals(episodeId2, episodeId)) {
                    ToastUtils2.showToast(this, "已是第一话", 500);
                } else {
                    result = true;
                    onEpisodeSelected(episodeId2, fromToolbar);
                }
            } else {
                final String episodeId2 = readPresenter.getNextEpisodeId(episodeId);
                if (TextUtils.equals(episodeId2, episodeId)) {
                    ToastUtils2.showToast(this, "已是最后一话", 500);
                } else {
                    result = true;
                    onEpisodeSelected(episodeId2, fromToolbar);
                }
            }
        }
        return result;
    }

    @Override
    public void onNightModeChanged(boolean enabled) {
        if (enabled) {
            readPresenter.enableNightMode();
        } else {
            readPresenter.disableNightMode(this);
        }
    }

    @Override
    public void onReaderResumed() {
        if (readerCoreView != null) {
            readerCoreView.resume();
        }
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        if (readerCoreView != null) {
            readerCoreView.setSelectionMode(selectionMode);
        }
        if (toolbarPresenter != null) {
            toolbarPresenter.setSelectionMode(selectionMode);
        }
    }

    @Override
    public void showEnoscDialog() {
        // The dialog is built on the calling thread but shown on the UI thread; any exception from
        // show is printed rather than crashing the reader.
        final ENOSCDialogFragment enoscDialog = new ENOSCDialogFragment(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    enoscDialog.show();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public void refreshReader() {
        if (readPresenter != null) {
            readPresenter.refresh();
        }
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        if (toolbarPresenter != null) {
            toolbarPresenter.setFullscreen(fullscreen);
        }
    }

    @Override
    public void onProgressUpdate(String sign, long progress) {
        if (toolbarPresenter != null) {
            toolbarPresenter.updateProgress(sign, progress);
        }
    }

    @Override
    public void openComicDetail() {
        // The toolbar hides before leaving; navigation and its pingback happen only when a comic
        // id is known.
        if (toolbarPresenter != null) {
            toolbarPresenter.hide(true);
        }
        if (!TextUtils.isEmpty(mComicId)) {
            Bundle b = new Bundle();
            b.putString("comicId", mComicId);
            AcgRouter.navigate(ReadActivity.this, "comic_detail", b);
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.READER_RPAGE, "500100", "mgtocmif", null);
        }
    }

    @Override
    public void openDownload() {
        if (toolbarPresenter != null) {
            toolbarPresenter.hide(true);
        }
        readPresenter.startDownload(this);
    }

    /**
     * Starts true and only ever moves to false; once cleared by onEpisodeLoaded, onDestroy or the
     * delayed check, the idle handler stops acting.
     */
    private AtomicBoolean loadingPending = new AtomicBoolean(true);

    private void registerIdleHandler() {
        if (loadingPending.get()) {
            Looper.myQueue().addIdleHandler(loadingIdleHandler);
        }
    }

    /**
     * Clears the flag before removing the handler, so a delayed check already posted by queueIdle
     * still sees false and skips showLoading.
     */
    private void unregisterIdleHandler() {
        if (loadingPending.get()) {
            loadingPending.set(false);
        }
        Looper.myQueue().removeIdleHandler(loadingIdleHandler);
    }

    // Shows the loading state only if loading is still pending shortly after the main thread goes idle
    private MessageQueue.IdleHandler loadingIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            // Returning true keeps the handler registered, so it can post several 70 ms checks.
            // The first check to run either shows loading or not and then clears the flag, which
            // disables the rest. A load finishing within 70 ms of idle therefore never shows the
            // spinner.
            if (loadingPending.get()) {
                if (loadingView != null) {
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingPending.get()) {
                                // 需要显示
                                showLoading();
                            }
                            loadingPending.set(false);
                        }
                    }, 70);
                }
            }
            return true;
        }
    };


    @Override
    public void onPayStatusChanged(boolean fromCache, PayRequest requestData) {

    }

    @Override
    public void onPayDetailChanged(boolean fromCache, PayRequest requestData, PayOrder orderData, Object qdBuyInfo) {

    }

    @Override
    public void onPayResult(boolean fromCache, PayRequest requestData, PayOrder orderData, PayOutcome resultData, int code) {
        // Only a successful outcome acts. Purchased episodes are cached to the database, a reward
        // dialog is shown if fuli or score is non-zero, other screens are notified through
        // EventBus, and the presenter resumes with the result.
        if (resultData != null && resultData.isSuccess()) {
            saveEpisodesToDb(mComicId, resultData.result.episodes);

            if (resultData.result.fuli != 0 || resultData.result.score != 0) {
                showEveryDayTaskDialog();
            }
            // 通知购买成功
            EventBus.getDefault().post(new ComicReaderPayEvent(mComicId));

            PingbackSender.sendCustomizedPingback(PingbackConstants.READER_RPAGE, "500102", "", mComicId, "paydone", null, null, null);

            // fromCache selects a separate presenter path for results restored from cache rather
            // than from a live payment.
            if (fromCache) {
                readPresenter.onPayFinishedFromCache(resultData.result);
            } else {
                readPresenter.onPayFinished(resultData.result);
            }
        }
    }

    @Override
    public void onDismiss(PayRequest requestData) {
        // A null last item means the overlay was opened without a previous episode, so dismissing
        // it exits like back; otherwise the reader returns to the last item's page.
        if (requestData.lastItem == null) {
            ReaderItemData item = readPresenter.getCurrentItem();
            if (item != null) {
                readerTaskPresenter.handleExit(item, false);
            } else {
                super.onBackPressed();
            }
        } else {
            onPageSeek(requestData.lastItem.episodeId, requestData.lastItem.pageIndex);
        }
    }

    @Override
    public void setAutoBuy(PayRequest requestData, boolean checked) {
        // Auto-buy is persisted as 1 or 0 on the comic's catalog row and mirrored into the
        // presenter for the current session.
        updateAutoBuy(mComicId, checked ? 1 : 0);
        readPresenter.setAutoBuy(checked);
    }

    /**
     * Runs on the RxJava IO scheduler, flattening each episode and all its pictures into two lists
     * that are written by one insertEpisodes call, so the pay callback is not blocked.
     */
    private void saveEpisodesToDb(String cartoonId, List<ComicCompleteEpisodeBean> episodeList) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                List<ComicCatalogEpisodeDBean> episodeEntities = new ArrayList<>();
                List<ComicCatalogPictureDBean> pictureEntities = new ArrayList<>();
                for (ComicCompleteEpisodeBean episode : episodeList) {
                    EpisodeItem item = EpisodeConverter.toEpisodeItem(cartoonId, episode);
                    ComicCatalogEpisodeDBean entity = DataTypeConverter.CatalogConverter.episodeToDb(item);
                    episodeEntities.add(entity);

                    for (PictureItem pictureItem : item.pictureItems) {
                        ComicCatalogPictureDBean pictureEntity = DataTypeConverter.CatalogConverter.pictureToDb(pictureItem, cartoonId, episode.episodeId);
                        pictureEntities.add(pictureEntity);
                    }
                }

                CartoonDatabaseManager.getInstance().getComicDao().insertEpisodes(episodeEntities, pictureEntities);
            }
        });
    }

    private void updateAutoBuy(String cartoonId, int auto) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                CartoonDao episodeDao = CartoonDatabaseManager.getInstance().getComicDao();
                // Only the first catalog row for the comic is updated and written back through
                // insertComicCatalog; with no row stored, nothing is saved.
                List<ComicCatalogDBean> list = episodeDao.queryComicCatalogs(cartoonId);
                if (list.size() > 0) {
                    list.get(0).autoBuy = auto;
                    episodeDao.insertComicCatalog(list.get(0));
                }
            }
        });
    }

    @Override
    public void onPayLinkClick(PayRequest requestData) {
        UserInfoModule.toFunVipPay(this, "89d8c1c868038c91", null, null, null, null, null);
        // Member benefit type 1 is logged as readervip1, and any other value as readervip2.
        String rseat = requestData.payInfo.memberBenefitType == 1 ? "readervip1"
                : "readervip2";
        PingbackSender.sendClickPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.READER_RPAGE, "500101", rseat, mComicId);
    }

    @Override
    public void onRechargeClick(PayRequest requestData) {
        LoginHelper.openRecharge(this);
        PingbackSender.sendClickPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.READER_RPAGE, "500101", "recharge", mComicId);
    }

    @Override
    public void onLoginClick(PayRequest requestData) {
        LoginHelper.userLogin(this);
        PingbackSender.sendCustomizedPingback(PingbackConstants.ACTION_CLICK, "", "", "", "tologin", null, null, PingbackConstants.READER_RPAGE);
        PingbackSender.sendClickPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.READER_RPAGE, "500105", "mgregister", mComicId);
    }

    @Override
    public void onBuyClick(PayRequest requestData, PayOrder orderData, boolean autoBuy) {
        // Records whether auto-buy was on or off at purchase, then always records the pay click
        // itself.
        if (autoBuy) {
            PingbackSender.sendClickPingback(PingbackConstants.ACTION_CLICK, "readermg", "500101", "autobuy", mComicId);
        } else {
            PingbackSender.sendClickPingback(PingbackConstants.ACTION_CLICK, "readermg", "500101", "cancelauto", mComicId);
        }
        PingbackSender.sendClickPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.READER_RPAGE, "500101", "pay", mComicId);
    }

    @Override
    public void onChargeFunClick(PayRequest requestData, String which, ChargeFunInfo chargeFunInfo) {
    }

    @Override
    public void onQdBuyClick(PayRequest requestData, Object qdBuyInfo) {
    }

    public void onBenefitPingback(PayRequest requestData) {
        // Benefit type 1 maps to 500112 and 2 to 500113; any other type sends an empty rseat.
        String rseat = "";
        if (requestData.payInfo.memberBenefitType == 1) {
            rseat = "500112";
        } else if (requestData.payInfo.memberBenefitType == 2) {
            rseat = "500113";
        }
        PingbackSender.sendClickPingback(PingbackConstants.ACTION_SHOW, PingbackConstants.READER_RPAGE, rseat, "", null);
    }

}
