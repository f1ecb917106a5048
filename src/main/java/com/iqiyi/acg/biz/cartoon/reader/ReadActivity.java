/*
 * Hosts the comic reader screen. PageScroller (readPresenter) reads the launch intent, loads the
 * comic and calls back into this activity through the ReaderView methods. Those callbacks feed
 * PageController for page display and scrolling, plus toolbar, catalog, guide and pay overlays
 * that are built on first use, and ReadStatsManager. Actions from the toolbar, catalog, more-menu
 * and pay view come back through listener interfaces and are routed to the presenter or page
 * controller, while EventBus pay events are filtered by mComicId. A main-queue idle handler shows
 * the loading view shortly after start unless data arrives first, and alarms at the end of the
 * new-user free period send broadcasts that this activity receives while alive.
 */
package com.iqiyi.acg.biz.cartoon.reader;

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

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.basewidget.DarkLoadingView;

import com.iqiyi.acg.biz.cartoon.event.CatalogChangeEvent;
import com.iqiyi.acg.biz.cartoon.event.CatalogChangeEvent2;
import com.iqiyi.acg.biz.cartoon.event.PayInfoEvent;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.energystation.EnergyStation;
import com.iqiyi.acg.biz.cartoon.model.AutoBuyChangeResultBean;
import com.iqiyi.acg.biz.cartoon.model.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicReaderEpisodeLikeItem;
import com.iqiyi.acg.biz.cartoon.model.ReaderItemData;
import com.iqiyi.acg.biz.cartoon.model.ReaderPayResultEvent;
import com.iqiyi.acg.biz.cartoon.model.cache.ComicCatalog;
import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;
import com.iqiyi.acg.biz.cartoon.reader.catalog.CatalogSelectListener;
import com.iqiyi.acg.biz.cartoon.reader.catalog.ReaderCatalogLayout;
import com.iqiyi.acg.biz.cartoon.reader.core.PageController;
import com.iqiyi.acg.biz.cartoon.reader.core.ReadControl;
import com.iqiyi.acg.biz.cartoon.reader.core.ReaderView;
import com.iqiyi.acg.biz.cartoon.reader.core.recyclerview.ReaderPageAdapter;
import com.iqiyi.acg.biz.cartoon.reader.guide.GuideCallback;
import com.iqiyi.acg.biz.cartoon.reader.guide.GuideController;
import com.iqiyi.acg.biz.cartoon.reader.guide.ReaderGuideView;
import com.iqiyi.acg.biz.cartoon.reader.toolbar.ReaderMoreMenu;
import com.iqiyi.acg.biz.cartoon.reader.toolbar.ToolbarController;
import com.iqiyi.acg.biz.cartoon.reader.toolbar.ToolbarListener;
import com.iqiyi.acg.biz.cartoon.utils.BrightnessUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.PayFailedDialogFragment;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorListener;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoListener;
import com.iqiyi.acg.runtime.user.UserInfoManager;
import com.iqiyi.acg.runtime.cache.RuntimeCache;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.StatusBarHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.task.utils.TaskType;
import com.iqiyi.acg.task.view.EveryDayTaskDialogFragment;
import com.velreren.baselib.utils.NumberUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.NetworkChangeReceiver;
import org.velreren.video.router.annotation.RouterMap;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.Router;

@RouterMap("iqiyi://router/comic/reader")
public class ReadActivity extends AcgBaseCompatTitleBarActivity implements ComicPagerAdapter,
        CatalogSelectListener, ReadControl.ReadControlListener, ReaderView, ReaderMoreMenu.MoreMenuListener {
    private static final String TAG = "Reader/" + ReadActivity.class.getSimpleName();

    /**
     * Created in onCreate and set to null in onDestroy; many callbacks check it for null so late
     * calls after destruction do nothing.
     */
    private PageScroller readPresenter;
    private String mComicId;

    private FrameLayout rootLayout;
    private FrameLayout readerLayout;
    private DarkLoadingView loadingView;

    private ReaderPayView payView;

    private ReaderCatalogLayout catalogLayout;
    private ViewStub catalogStub;

    private ToolbarController toolbarController;
    private ViewStub toolbarStub;

    private GuideController guideController;

    private PageController pageController;

    private ReaderMoreMenu moreMenu;

    private ReadStatsManager statsManager;

    /**
     * Set on each successful page load from detailBean.hasGeneralAuth == 1 combined with VIP
     * status; the catalog only receives it when its stub is first inflated.
     */
    private boolean hasGeneralAuth;

    private Handler handler;

    /**
     * Attached to the loading view on load errors. It shows loading, sets loadStartTime to 0 so
     * the > 0 check in onPageDataLoaded sends no load duration for the retried load, and refreshes
     * with false.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setLoadType(0);
            loadStartTime = 0;
            readPresenter.refresh(false);
        }
    };

    /**
     * Fires on the newuser_free_will_end broadcast scheduled by scheduleNewUserAlarms and only
     * shows a toast.
     */
    private BroadcastReceiver newUserFreeEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils2.defaultToast(ReadActivity.this, "新用户免费看权益将在10分钟后到期");
        }
    };

    /**
     * Used for the refresh started by userInfoReceiver; only successful updates reach
     * onUserInfoChanged, and errors are ignored.
     */
    private UserInfoErrorListener userInfoListener = new UserInfoErrorListener() {
        @Override
        public void onUserInfoUpdated(boolean success, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
            if (success) {
                onUserInfoChanged(oldInfo, newInfo);
            }
        }

        @Override
        public void onError(Throwable t) {

        }
    };

    /**
     * Registered under the class simple name in onCreate and unregistered under the same key in
     * onDestroy.
     */
    private UserInfoListener userInfoCallback = new UserInfoListener() {
        @Override
        public void onUserInfoUpdated(boolean success, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
            if (success) {
                onUserInfoChanged(oldInfo, newInfo);
            }
        }
    };

    /**
     * Runs on the newuser_free_end broadcast and re-fetches user info; if any tracked member field
     * changed, onUserInfoChanged reloads the reader.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserInfoManager.updateUserInfo(userInfoListener);
        }
    };

    /**
     * Both hold System.nanoTime marks; a value that is not positive (-1, or 0 after a retry) means
     * no duration is sent.
     */
    private long startTime = -1;
    private long loadStartTime = -1;

    private boolean isImmersive = false;

    /**
     * Receives toolbar actions and routes them to the page controller, presenter, catalog or
     * guide; set to null in onDestroy after the toolbar controller that holds it is destroyed.
     */
    private ToolbarListener toolbarListener = new ToolbarListener() {
        @Override
        public void onBackPressed() {
            ReadActivity.this.onBackPressed();
        }

        @Override
        public void toggleGuide(boolean shown, final GuideCallback guideCallback) {
            // The guide is shown only if DanmuSettings allows it for this state and a page
            // controller exists; auto-scroll is switched on for shown true and off otherwise
            // before the guide appears.
            if (DanmuSettings.shouldShowGuide(shown) && pageController != null) {
                if (shown) {
                    pageController.enableAutoScroll();
                } else {
                    pageController.disableAutoScroll();
                }

                // Wraps the toolbar's callback so both guide events are forwarded to it unchanged.
                getGuideController().showGuideWithCallback(new GuideCallback() {
                    @Override
                    public void onGuideHidden() {
                        guideCallback.onGuideHidden();
                    }

                    @Override
                    public void onGuideAction(boolean userAction) {
                        guideCallback.onGuideAction(userAction);
                    }
                });
            }
        }

        @Override
        public void seekToPage(ReaderItemData currentItem, int pageOffset) {
            if (pageController != null) {
                // The offset is relative to the current item: pageIndex 5 with offset -1 jumps to
                // page 4 of the same episode. No range check happens here.
                pageController.jumpToPage(currentItem.episodeId, currentItem.pageIndex + pageOffset);
            }
        }

        @Override
        public void onCatalogRequested(boolean showComment) {
            // getCatalogLayout inflates the catalog on first use, so the first request also builds
            // it.
            if (ReadActivity.this.getCatalogLayout() != null) {
                ReadActivity.this.getCatalogLayout().openCatalog(showComment, readPresenter.getEpisodeId());
            }
        }

        @Override
        public void onClearModeChanged(ClearModeManager.ImageClearMode clearMode) {
            readPresenter.applyClearMode(clearMode);
        }

        @Override
        public void onBrightnessChanged(int brightness) {
            DanmuSettings.saveBrightness(brightness);
            BrightnessUtils.setBrightness(ReadActivity.this, brightness);
        }

        @Override
        public void dismissGuide(GuideCallback guideCallback) {
            guideCallback.onGuideAction(false);
        }

        @Override
        public boolean navigateEpisode(String episodeId, boolean pre) {
            if (!pre) {
                // The pingback label tells next from previous before navigating.
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_READER,
                        "500100", "nextchp", null);
            } else {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_READER,
                        "500100", "lastchp", null);
            }
            // Always navigates from the presenter's current episode with ascending true, so the
            // target episode opens at page 0.
            return readPresenter == null ? false : ReadActivity.this.navigateEpisode(readPresenter.getEpisodeId(), pre, true);
        }

        @Override
        public void onMoreClicked(View toolbar) {
            if (toolbar != null && !isFinishing()) {
                // The menu is built once and reused for later clicks.
                if (moreMenu == null) {
                    moreMenu = new ReaderMoreMenu(ReadActivity.this, ReadActivity.this, mComicId);
                }
                // The dropdown is shifted 86dp left and 7dp down from the toolbar, converted to
                // pixels for this screen's density.
                moreMenu.showAsDropDown(toolbar, -com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(ReadActivity.this, 86.0F), com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(ReadActivity.this, 7.0F));
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_READER,
                        "500100", "mgmore", null);
            }
        }

        @Override
        public void onAutoBuyToggled(boolean autoBuy) {
            // Same routing as the activity's own onAutoBuyToggled; disabling passes the activity
            // to the presenter.
            if (autoBuy) {
                readPresenter.enableAutoBuy();
            } else {
                readPresenter.disableAutoBuy(ReadActivity.this);
            }
        }
    };

    /**
     * True until the first delayed idle check runs or page data arrives; it gates both showing the
     * loading view and removing the idle handler.
     */
    private AtomicBoolean idleHandled = new AtomicBoolean(true);

    /**
     * Called by the main looper each time its queue goes idle while registered.
     */
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            // After the first idle moment it waits 70 ms; if onPageDataLoaded has cleared the flag
            // in the meantime, the loading view is never shown.
            if (idleHandled.get() && loadingView != null) {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (idleHandled.get()) {
                            showLoading();
                        }
                        // Cleared after the first run, so later idle callbacks post nothing.
                        idleHandled.set(false);
                    }
                }, 70L);
            }
            // Returning true keeps the handler registered; only unregisterIdleLoading removes it.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start of the enter-duration measurement, sent once from onResume.
        startTime = System.nanoTime();
        // Computed first because setupStatusBar and the window flags below both branch on it.
        isImmersive = ScreenMetrics.isImmersiveMode(this);
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate()");

        setContentView(R.layout.activity_read);

        rootLayout = findViewById(R.id.reader_root);

        // In immersive mode the root does not fit system windows; otherwise the window is made
        // fullscreen with flags.
        if (isImmersive) {
            rootLayout.setFitsSystemWindows(false);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // EventBus and the user-info callback are registered here and released in onDestroy; the
        // @Subscribe methods receive events only between these two points.
        EventBus.getDefault().register(this);
        UserInfoManager.registerUserInfoCallback(ReadActivity.class.getSimpleName(), userInfoCallback);

        // Starts a user-info refresh without its own listener; changes reach onUserInfoChanged
        // through userInfoCallback.
        UserInfoManager.updateUserInfo(null);

        catalogStub = findViewById(R.id.stub_catalogContainer);
        toolbarStub = findViewById(R.id.stub_toolbar_view);

        readPresenter = new PageScroller(this);

        // The comic id is read for this activity's own filters, then the presenter parses the same
        // intent. It gets this activity as its callback before onCreate starts loading.
        mComicId = IntentUtils.getStringExtra(getIntent(), PageScroller.EXTRA_COMIC_ID);
        readPresenter.handleIntent(getIntent());

        readPresenter.setCallback(this);

        initView();

        ScreenMetrics.setupFullscreen(this);

        // The load timer starts right before the presenter begins loading; onPageDataLoaded reads
        // it.
        loadStartTime = System.nanoTime();
        readPresenter.onCreate();

        restoreBrightness();
        // statsManager must exist before onResume, which calls it without a null check.
        statsManager = new ReadStatsManager(this, mComicId);

        // Receivers for the two alarm actions; they stay registered until the matching
        // unregisterReceiver calls in onDestroy.
        registerReceiver(newUserFreeEndReceiver, new IntentFilter("newuser_free_will_end"));
        registerReceiver(userInfoReceiver, new IntentFilter("newuser_free_end"));

        handler = new Handler();
        scheduleNewUserAlarms();
    }

    // Schedules broadcasts for the end of the new-user free period and for ten minutes before it.
    private void scheduleNewUserAlarms() {
        if (UserInfoManager.isNewUserFreeActive()) {
            String newUserEndTime = UserInfoManager.getNewUserFreeEndTime();
            // An unparsable end time falls back to now, which fails the future check below, so no
            // alarm is scheduled.
            long newUserEndTimeInMillis = NumberUtils.parseLong(newUserEndTime, System.currentTimeMillis());
            if (newUserEndTimeInMillis > System.currentTimeMillis()) {
                // FLAG_UPDATE_CURRENT plus cancel replaces any alarm left for the same action by
                // an earlier launch, so reopening the reader does not stack alarms.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("newuser_free_end"), PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, newUserEndTimeInMillis, pendingIntent);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(newUserEndTimeInMillis);
                    int minute = calendar.get(Calendar.MINUTE);
                    // Calendar is lenient, so a negative minute borrows from the hour: an end of
                    // 12:05 gives minute -5, which is 11:55.
                    calendar.set(Calendar.MINUTE, minute - 10);
                    long triggerTime = calendar.getTimeInMillis();
                    // The warning alarm is skipped when less than ten minutes remain.
                    if (triggerTime > System.currentTimeMillis()) {
                        // It uses the same request code 0 but a different action, so this
                        // PendingIntent is separate from the end alarm.
                        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("newuser_free_will_end"), PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null) {
                            alarmManager.cancel(pendingIntent);
                            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setupStatusBar() {
        // The status bar style is applied only outside immersive mode.
        if (!isImmersive) {
            StatusBarHelper.setStatusBarStyle(this, 1, true, Color.parseColor("#fbfbfb"));
        }
    }

    @Override
    protected void initStatusBarSpace(StatusBarSpace statusBarSpace) {
        statusBarSpace.setVisibility(View.GONE);
    }

    /**
     * Runs after setContentView. loadingView must be found before registerIdleLoading so the idle
     * runnable has a view to show.
     */
    private void initView() {
        showTitleBar(false);

        readerLayout = findViewById(R.id.readerlayout);
        loadingView = findViewById(R.id.reader_loadingView);

        registerIdleLoading();
    }

    private void onUserInfoChanged(AcgUserInfo oldInfo, AcgUserInfo newInfo) {
        // Both null means there is nothing to compare.
        if (oldInfo == null && newInfo == null) {
            return;
        }
        // The order of clauses guards the dereferences: if exactly one side is null, an earlier
        // clause is already true, so field comparisons run only when both are non-null. Any
        // difference in id, login, fun, monthly or general-auth flag counts as a change.
        boolean changed = oldInfo != null && newInfo == null ||
                oldInfo == null && newInfo != null ||
                !TextUtils.equals(oldInfo.userId, newInfo.userId) ||
                oldInfo.isLogin != newInfo.isLogin ||
                oldInfo.isFun != newInfo.isFun ||
                oldInfo.isMonthlyMember != newInfo.isMonthlyMember ||
                oldInfo.hasGeneralAuth != newInfo.hasGeneralAuth;
        if (changed && readPresenter != null) {
            // The loading view is updated on the main thread whatever thread the callback arrives
            // on; the refresh that follows passes true.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
            readPresenter.refresh(true);
        }
    }

    /**
     * The guide view is created and added to the root on first use and reused afterwards.
     */
    private GuideController getGuideController() {
        if (guideController == null) {
            ReaderGuideView guideView = new ReaderGuideView(this);
            rootLayout.addView(guideView);
            guideController = new GuideController(this, guideView);
        }
        return guideController;
    }

    private ReaderPayView getPayView() {
        if (payView == null) {
            payView = new ReaderPayView(this);
            // Inserted at child index 3 of the root so it stacks above the first three children;
            // addView with an index needs at least that many children already present.
            rootLayout.addView(payView, 3);
        }
        return payView;
    }

    private ReaderCatalogLayout getCatalogLayout() {
        // A ViewStub has a parent only until it is inflated, so the parent check makes inflation
        // happen once. The catalog gets hasGeneralAuth as it stands at that moment.
        if (catalogLayout == null && catalogStub != null && catalogStub.getParent() != null) {
            catalogStub.inflate();
            catalogLayout = findViewById(R.id.catalogContainer);
            catalogLayout.setSelectCallback(this);
            catalogLayout.setComicId(mComicId, hasGeneralAuth);
        }
        return catalogLayout;
    }

    private ToolbarController getToolbarController() {
        // Uses the same one-time stub inflation; the controller receives toolbarListener and the
        // comic id.
        if (toolbarController == null && toolbarStub != null && toolbarStub.getParent() != null) {
            toolbarStub.inflate();
            View toolbarView = findViewById(R.id.toolbar_view);
            toolbarController = new ToolbarController(this, toolbarListener, toolbarView, mComicId);
        }
        return toolbarController;
    }

    private void restoreBrightness() {
        // Brightness is restored only if a value was saved under stateComicBright; otherwise the
        // window keeps its current brightness.
        if (SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext).contains("stateComicBright")) {
            BrightnessUtils.setBrightness(this, DanmuSettings.getSavedBrightness());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent only on the first resume after onCreate, since startTime is reset to -1 right
        // after.
        if (startTime > 0) {
            PingbackSender.sendEnterDuration(System.nanoTime() - startTime, "3");
        }
        startTime = -1;

        readPresenter.onResume();

        // Task behavior triggers are paired: start here, pause in onPause, released by class name
        // in onDestroy.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ReadActivity.class.getSimpleName(),
                "BEHAVIOR_START_READER_OR_PLAYER", null);

        getToolbarController().onResume();
        statsManager.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter and EnergyStation first.
        readPresenter.onActivityResult(requestCode, resultCode, data);
        EnergyStation.getInstance().handleActivityResult(getSupportFragmentManager(), resultCode, data);

        // Result code 10001 with a non-empty feed id and content submits a comment through the
        // page controller.
        if (resultCode == 10001 && data != null) {
            String feedId = data.getStringExtra("key_comment_feed_id");
            String content = data.getStringExtra("key_comment_content");
            if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(content) && pageController != null) {
                pageController.submitComment(feedId, content);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        readPresenter.onPause(this);

        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ReadActivity.class.getSimpleName(),
                "BEHAVIOR_PAUSE_READER_OR_PLAYER", null);

        getToolbarController().onPause();
        statsManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Idle loading is unregistered before views and the presenter are released.
        unregisterIdleLoading();
        statsManager.onDestroy();
        if (catalogLayout != null) {
            catalogLayout.onDestroy();
            catalogLayout = null;
        }

        // The loading view listeners are cleared because the retry listeners call into
        // readPresenter, which is set to null below.
        loadingView.setLoadingListener(null);
        loadingView.setCartoonErrorListener(null);
        loadingView.setNetErrorListener(null);

        readPresenter.onDestroy();

        if (pageController != null) {
            pageController.onDestroy();
        }
        if (toolbarController != null) {
            toolbarController.onDestroy();
            toolbarController = null;
        }
        if (guideController != null) {
            guideController.onDestroy();
            guideController = null;
        }

        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ReadActivity.class.getSimpleName());

        // Releases the receivers registered in onCreate; unregisterReceiver throws for a receiver
        // that is not registered, so these calls must match onCreate.
        unregisterReceiver(userInfoReceiver);
        unregisterReceiver(newUserFreeEndReceiver);

        EventBus.getDefault().unregister(this);
        UserInfoManager.unregisterUserInfoCallback(ReadActivity.class.getSimpleName());
        NetworkChangeReceiver.getNetworkChangeReceiver(this).unRegistReceiver(ReadActivity.class.getName());

        EnergyStation.getInstance().onDestroy();

        // Shared references are set to null; listener methods that check for null then do nothing.
        readPresenter = null;
        pageController = null;
        toolbarListener = null;
        handler = null;

        // The catalog state is reset to NULL, the same value getCatalogAuthState returns when
        // there are no episodes.
        DanmuSettings.saveCatalogState("NULL");

        RuntimeCache.clearData();
    }

    @Override
    public void onBackPressed() {
        // With a current item, back is handed to statsManager along with whether the pay view is
        // visible; the default back behavior runs only when there is no item.
        ReaderItemData currentItem = readPresenter.getCurrentItem();
        if (currentItem != null) {
            statsManager.recordBackPress(currentItem, getPayView().getVisibility() == View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Summarises episode access for DanmuSettings: NULL for a missing or empty list, 1 when any
     * episode has authStatus other than 1, and 0 otherwise. For example, authStatus values 1, 1, 0
     * give 1, while 1, 1, 1 give 0.
     */
    public static String getCatalogAuthState(ComicCatalog catalog) {
        if (catalog == null || catalog.episodeItemList == null || catalog.episodeItemList.size() < 1) {
            return "NULL";
        }

        boolean hasRestricted = false;
        for (EpisodeItem item : catalog.episodeItemList) {
            if (item.authStatus != 1) {
                hasRestricted = true;
                break;
            }
        }

        return hasRestricted ? "1" : "0";
    }

    @Override
    public void onPageDataLoaded(ComicDetailNBean detailBean, ComicCatalog comicCatalog,
                                 ReaderItemData startItem, String startEpisodeId, int currentIndex, ReaderPageAdapter adapter) {
        // Data has arrived, so any pending idle loading is cancelled.
        unregisterIdleLoading();

        if (detailBean != null) {
            // The load duration is sent once; after a retry loadStartTime is 0, so nothing is
            // sent.
            if (loadStartTime > 0) {
                PingbackSender.sendLoadDuration(System.nanoTime() - loadStartTime, "3");
            }
            loadStartTime = -1;

            DanmuSettings.saveCatalogState(getCatalogAuthState(comicCatalog));

            // Stored for the catalog, which receives it when first inflated.
            hasGeneralAuth = detailBean.hasGeneralAuth == 1 && UserUtils.isVip();

            getToolbarController().updateData(startItem);

            // The pay view gets its listener, auto-buy and benefit settings from the catalog
            // before show decides what to display for startItem.
            getPayView().setReadControlListener(this);
            getPayView().setAutoBuy(comicCatalog.autoBuy == 1);
            getPayView().setMemberBenefitType(comicCatalog.monthlyMemberBenefitType);
            getPayView().show(detailBean.comicId, startItem);

            // The first load builds the PageController; later reloads, such as a refresh or a user
            // change, reuse it with the new adapter.
            if (pageController == null) {
                pageController = new PageController(this, detailBean.comicId, readerLayout, adapter, detailBean.comicType == 1);
                pageController.setListener(this);
            } else {
                pageController.setAdapter(adapter);
            }

            pageController.scrollToPage(startEpisodeId, startItem.pageIndex);

            // The saved auto-scroll preference is reapplied on every load.
            if (DanmuSettings.isAutoScrollEnabled()) {
                pageController.enableAutoScroll();
            } else {
                pageController.disableAutoScroll();
            }

            // setLoadType(-1) and the buy guide run only when the start item needs no payment.
            if (!startItem.isNeedPay()) {
                setLoadType(-1);
                showBuyGuide();
            }

            // Vertical toolbar mode follows comicType 2.
            getToolbarController().setVerticalMode(detailBean.comicType == 2);

            // Episode views are recorded only for items that need no payment and are not
            // member-only. The episode counts as authenticated when the presenter's auth status is
            // not AUTH_STATUS_FREE.
            if (!startItem.isNeedPay() && !startItem.memberOnly) {
                boolean isEpisodeAuthented = readPresenter.getAuthStatus() != ReaderItemData.AUTH_STATUS_FREE;
                statsManager.recordEpisodeView(readPresenter.getCatalog(), readPresenter.getEpisodeId(),
                        startItem.pageCount, isEpisodeAuthented);
            }
        } else {
            // On the failure path, load type 2 is paired with the net-error listener when offline,
            // and 3 with the cartoon-error listener otherwise; both retry through
            // retryClickListener.
            if (!NetUtils.isNetworkAvailable(this)) {
                setLoadType(2);
                loadingView.setNetErrorListener(retryClickListener);
            } else {
                setLoadType(3);
                loadingView.setCartoonErrorListener(retryClickListener);
            }
        }
    }

    @Override
    public void onPageSelected(String episodeId, int pageIndex) {
        if (pageController != null) {
            pageController.scrollToPage(episodeId, pageIndex);
        }
    }

    /**
     * After the user acts on the guide, the toolbar hides 1.5 s later.
     */
    private void showBuyGuide() {
        getGuideController().showGuide(new GuideCallback() {
            @Override
            public void onGuideHidden() {

            }

            @Override
            public void onGuideAction(boolean userAction) {
                getToolbarController().hideAfter(1500L);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayInfoReceived(PayInfoEvent payEvent) {
        // Events for other comics are ignored. A missing payStrategy shows load type 2 with a
        // retry that refreshes with true instead of using retryClickListener.
        if (!TextUtils.equals(mComicId, payEvent.mComicId)) {
            return;
        }
        if (payEvent.payStrategy == null) {
            setLoadType(2);
            loadingView.setNetErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readPresenter.refresh(true);
                }
            });
        } else {
            getPayView().buyEpisode(payEvent.payStrategy);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveReaderPayResult(ReaderPayResultEvent readerPayResultEvent) {
        // Events for other comics are ignored. A null pay bean shows a failure toast. Otherwise
        // the toast names the episode order when one episode was bought, or the count, for example
        // 3, when more were.
        if (!TextUtils.equals(readerPayResultEvent.comicId, mComicId)) {
            return;
        }
        if (readerPayResultEvent.mPayBean == null) {
            showToast("购买失败_(:з」∠)_", 1000);
        } else {
            int episodeCount = readerPayResultEvent.mPayBean.episodes.size();
            String tipStr = episodeCount > 1 ? "成功购买" + episodeCount + "个章节٩( 'ω' )و"
                    : "第" + readerPayResultEvent.mPayBean.episodes.get(0).episodeOrder + "章节购买成功٩( 'ω' )و";
            showToast(tipStr, 1000);
            // A non-zero fuli or score opens the buy task dialog.
            if (readerPayResultEvent.mPayBean.fuli != 0 || readerPayResultEvent.mPayBean.score != 0) {
                showTaskBuyDialog();
            }

            // Catalog listeners are told through CatalogChangeEvent2 before the presenter applies
            // the purchase.
            EventBus.getDefault().post(new CatalogChangeEvent2(mComicId));
            PingbackSender.sendCustomizedPingback(PingbackConstants.BLOCK_READER, "500102", "", mComicId, "paydone", null, null, null);

            readPresenter.applyPayResult(readerPayResultEvent.mPayBean);
        }

        // Runs for both the failure and the success outcome.
        setLoadType(-1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadPayEvent(CatalogChangeEvent downloadPayEvent) {
        // Only events for this comic are forwarded to the presenter.
        if (TextUtils.equals(downloadPayEvent.comicId, mComicId)) {
            readPresenter.onDownloadPay(downloadPayEvent.payInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoPayResultReceived(AutoBuyChangeResultBean resultEvent) {
        // Only results for this comic are forwarded to the presenter.
        if (TextUtils.equals(resultEvent.getComicId(), mComicId)) {
            readPresenter.onAutoPayResultReceived(resultEvent);
        }
    }

    @Override
    public void onPageScrolled(String episodeId, int pageIndex) {
        if (pageController != null) {
            pageController.smoothScrollToPage(episodeId, pageIndex);
        }
    }

    public void showLoading() {
        setLoadType(0);
    }

    public void showTaskBuyDialog() {
        // Passes the buy task type and comic id; showAllowingStateLoss lets it show even after
        // state has been saved.
        EveryDayTaskDialogFragment f = new EveryDayTaskDialogFragment();
        Bundle args = new Bundle();
        args.putInt("task_type", TaskType.TASK_BUY.getTaskType());
        args.putString("comic_id", mComicId);
        f.setArguments(args);
        f.showAllowingStateLoss(getSupportFragmentManager(), "collection");

        PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_TASK, "", "", "", "taskbuydone", null, null, null);
    }

    @Override
    public void setAutoBuy(boolean autoBuy) {
        LogUtils.d(TAG, "setAutoBuy(" + autoBuy + ")");
        getPayView().setAutoBuy(autoBuy);
    }

    @Override
    public void onDataSetChanged(List<ReaderItemData> dataList) {
        if (pageController != null) {
            pageController.notifyDataSetChanged();
        }
    }

    @Override
    public void showPayFailedDialog() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                new PayFailedDialogFragment().showAllowingStateLoss(getSupportFragmentManager(), "payFailed");
            }
        }, 500);
    }

    @Override
    public void showToast(String text, int duration) {
        ToastUtils2.showToast(this, text, duration);
    }

    @Override
    public void showToast(int resId, int duration) {
        ToastUtils2.defaultToast(this, resId, duration);
    }

    @Override
    public void finishWithResult() {
        // Result code 2 carries the current episode id and title, written into the launching
        // intent, only when there is a current item; the activity finishes either way.
        ReaderItemData itemData = readPresenter.getCurrentItem();
        if (itemData != null) {
            Intent data = getIntent();
            data.putExtra("episodeId", itemData.episodeId);
            data.putExtra("episodeTitle", itemData.episodeTitle);
            this.setResult(2, data);
        }
        this.finish();
    }

    @Override
    public void onEpisodeChanged(String episodeId, int pageIndex) {
        // The presenter is updated first so getCurrentItem returns the new episode. The toolbar is
        // updated only if already inflated, while the pay view is created on demand.
        readPresenter.setCurrentEpisode(episodeId, pageIndex);
        ReaderItemData item = readPresenter.getCurrentItem();
        if (item != null) {
            if (toolbarController != null) {
                toolbarController.updateData(item);
            }
            getPayView().show(mComicId, item);

            if (!item.isNeedPay() && !item.memberOnly) {
                boolean isEpisodeAuthented = readPresenter.getAuthStatus() != ReaderItemData.AUTH_STATUS_FREE;
                statsManager.recordEpisodeView(readPresenter.getCatalog(), readPresenter.getEpisodeId(),
                        item.pageCount, isEpisodeAuthented);
            }
        }
    }

    @Override
    public void onPayStateChecked() {
        ReaderItemData item = readPresenter.getCurrentItem();
        if (item != null && !item.isNeedPay() && !item.memberOnly) {
        }
    }

    @Override
    public void setLoadType(int flag) {
        // All loading-state changes go through here; calls are ignored before initView finds the
        // view.
        if (loadingView != null) {
            LogUtils.i("Reader", "setLoadType=>" + flag);
            loadingView.setLoadType(flag);
        }
    }

    @Override
    public void hideMoreMenuButton() {
        if (toolbarController != null) {
            toolbarController.setToolbarEnabled(false);
        }
    }

    @Override
    public void hideCatalogAndToolbar() {
        // The toolbar menu and catalog are hidden only while the catalog is not showing.
        if (toolbarController != null && !toolbarController.isCatalogShowing()) {
            toolbarController.hideMenu();
            if (catalogLayout != null) {
                catalogLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void hideBrightnessBar() {
        if (toolbarController != null) {
            toolbarController.setShortcutVisible(false);
        }
    }

    @Override
    public void stopScroll() {
        LogUtils.d(TAG, "stopScroll()");
        if (pageController != null) {
            pageController.stopScroll();
        }
    }

    @Override
    public void showProgressBar() {
        if (toolbarController != null && !toolbarController.isProgressShowing()) {
            toolbarController.showProgressBar();
        }
    }

    @Override
    public void hideProgressBar() {
        if (toolbarController != null) {
            toolbarController.hideProgressBar();
        }
    }

    @Override
    public void onEpisodeLoaded(String dir, int type, String episodeId) {
        if (readPresenter != null) {
            readPresenter.loadEpisode(dir, type);
        }
    }

    @Override
    public void onEpisodeSelected(String episodeId, boolean ascending) {
        ReaderItemData item = readPresenter.getCurrentItem();

        // Selecting the episode already shown does nothing. ascending true opens the target at
        // page 0; false opens its last page, for example index 19 when pageCount is 20.
        if (readPresenter != null && pageController != null && item != null &&
                !TextUtils.equals(item.episodeId, episodeId)) {
            if (ascending) {
                LogUtils.d("ReadPresenter : onEpisodeSelected = (" + item.episodeId + "," + episodeId + ",true)");
                pageController.scrollToPage(episodeId, 0);
            } else {
                ReaderItemData newItem = readPresenter.getEpisodeData(episodeId);
                LogUtils.d("ReadPresenter : onEpisodeSelected = (" + item.episodeId + "," + episodeId + ",false," + newItem.pageCount + ")");
                pageController.scrollToPage(episodeId, newItem.pageCount - 1);
            }
        }
    }

    @Override
    public void onSortChanged(boolean ascending) {
        LogUtils.i("catalog order==>" + ascending);
    }

    @Override
    public ComicReaderEpisodeLikeItem getEpisodeLikeItem(String episodeId) {
        return readPresenter != null ? readPresenter.getEpisodeLikeItem(episodeId) : null;
    }

    @Override
    public void onFavoriteClicked(String episodeId, boolean like) {
        // Checks the connection first, then login, opening the login flow if needed, before
        // toggling the favorite.
        if (!NetUtils.isConnected(this)) {
            ToastUtils2.defaultToast(this, "网络未连接，请检查网络设置");
        } else if (!UserUtils.isLogin()) {
            UserUtils.userLogin(this);
        } else if (readPresenter != null) {
            readPresenter.toggleFavorite(like);
        }
    }

    @Override
    public boolean navigateEpisode(String episodeId, boolean pre, boolean ascending) {
        // At either end of the list the presenter returns the same id, which is treated as no
        // neighbour: a short toast is shown and false is returned. Otherwise it jumps through
        // onEpisodeSelected and returns true.
        if (readPresenter != null) {
            if (pre) { // go prev
                String prevEpisode = readPresenter.getPreviousEpisodeId(episodeId);
                if (TextUtils.equals(prevEpisode, episodeId)) {
                    ToastUtils2.showToast(this, "已是第一话", 500);
                    return false;
                }
                onEpisodeSelected(prevEpisode, ascending);
            } else {// go next
                String nextEpisode = readPresenter.getNextEpisodeId(episodeId);
                if (TextUtils.equals(nextEpisode, episodeId)) {
                    ToastUtils2.showToast(this, "已是最后一话", 500);
                    return false;
                }
                onEpisodeSelected(nextEpisode, ascending);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAutoBuyToggled(boolean autoBuy) {
        // Same routing as the toolbar's auto-buy toggle; disabling passes this activity to the
        // presenter.
        if (autoBuy) {
            readPresenter.enableAutoBuy();
        } else {
            readPresenter.disableAutoBuy(this);
        }
    }

    @Override
    public void onPageReset() {
        if (pageController != null) {
            pageController.reset();
        }
    }

    @Override
    public void onToolbarVisibilityChanged(boolean visible) {
        if (pageController != null) {
            // The visible value is passed unchanged to both setFullscreen and setToolbarVisible.
            pageController.setFullscreen(visible);
        }
        if (toolbarController != null) {
            toolbarController.setToolbarVisible(visible);
        }
    }

    @Override
    public void onPayRequested() {
        if (readPresenter != null) {
            readPresenter.refreshPurchaseState();
        }
    }

    @Override
    public void onComicDetailClicked() {
        // Re-enables the toolbar, which hideMoreMenuButton may have disabled, before opening the
        // comic detail page.
        if (toolbarController != null) {
            toolbarController.setToolbarEnabled(true);
        }
        if (!TextUtils.isEmpty(mComicId)) {
            Bundle data = new Bundle();
            data.putString("comicId", mComicId);
            Router.openPage(this, "comic_detail", data);
            PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_READER,
                    "500100", "mgtocmif", null);
        }
    }

    @Override
    public void onPurchaseRequested() {
        // Re-enables the toolbar before the presenter opens the purchase flow.
        if (toolbarController != null) {
            toolbarController.setToolbarEnabled(true);
        }
        readPresenter.openPurchase(this);
    }

    private void registerIdleLoading() {
        // The idle handler is added only while the flag is set, that is, before any data or first
        // idle check.
        if (idleHandled.get()) {
            Looper.myQueue().addIdleHandler(idleHandler);
        }
    }

    private void unregisterIdleLoading() {
        // Clearing the flag also stops a pending 70 ms runnable from showing loading. The handler
        // is removed only while the flag was still true.
        if (idleHandled.get()) {
            idleHandled.set(false);
            Looper.myQueue().removeIdleHandler(idleHandler);
        }
    }
}
