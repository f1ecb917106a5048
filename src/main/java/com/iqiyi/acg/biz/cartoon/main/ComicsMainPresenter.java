/*
 * Runs the main page's startup and lifecycle work. onPageShow starts the idle stats helper, runs
 * MainInitCreateHelper's init chain, then starts the follow-feed status, bookshelf AB group and
 * game-fight popup requests, followed by the activation, privacy-click and start-time reports.
 * Network calls use Retrofit services created when the presenter is built. Each request whose
 * Disposable is kept disposes the previous one before it is re-issued, so only the latest
 * subscriber of that kind delivers. onPageDestroy tears down the init helper and two of those
 * subscriptions. Results reach the screen through HomePageView callbacks.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.utils.ComicsActivityNameChecker;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.game.AcgGameFightRemindFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.ABTest;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.stay.StayRecordStore;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.acg.biz.cartoon.model.CommunityFollowFeedStatusModel;
import com.iqiyi.acg.biz.cartoon.model.CommunityServerBean;
import com.iqiyi.dataloader.beans.LoginRewardData;
import com.iqiyi.dataloader.beans.game.GameFightData;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ComicsMainPresenter {
    private        UGCCloudConfigController        ugcConfigController;
    private CloudConfigCallback recommendConfig;
    private PingbackSender      ocpmReporter;
    private HomeIdleTasks       statHelper;
    private MainInitCreateHelper initHelper;
    private HomeRedDotPresenter  pageHelper;

    /**
     * Page callback target shared by every request; the observers that deliver data check it for
     * null before calling back.
     */
    private HomePageView view;
    /**
     * Both services are created as fields during construction, so each presenter instance owns its
     * own API objects.
     */
    private FeedUserService communityApi = AcgApiFactory.create(FeedUserService.class, PlayerConfigHelper.getPlayerVersion());
    private ComicApi       cartoonApi    = AcgApiFactory.create(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    /**
     * Set in onSubscribe so a repeated load or onPageDestroy can cancel the pending request.
     */
    private Disposable bookshelfDisposable;
    private Disposable followFeedDisposable;
    private Disposable popDisposable;

    /**
     * Package-private; both helpers are bound to the same view, and recommendConfig is only stored
     * here and handed to fetchCloudConfig on every resume.
     */
    ComicsMainPresenter(HomePageView view, CloudConfigCallback recommendConfig) {
        this.view = view;
        this.initHelper = new MainInitCreateHelper(view);
        this.pageHelper = new HomeRedDotPresenter(view);
        this.statHelper = new HomeIdleTasks();
        this.ocpmReporter = new PingbackSender();
        this.recommendConfig = recommendConfig;
    }

    /**
     * Shows the game-fight reminder at most once per day: the last check time lives in
     * PluginSettings under "game_fight_data" (missing reads as 0L), and when it falls on today the
     * method returns before any request.
     */
    private void checkGameFightPopup() {
        PluginSettings pluginSettings = PluginSettings.getInstance(view.getActivity());
        long todayTime = pluginSettings.getLongOrDefault("game_fight_data", 0L);
        if (DateTimeUtils.isToday(todayTime)) {
            return;
        }

        // The current time is recorded on each day's first check, so a second call that day
        // returns early.
        pluginSettings.putLong2("game_fight_data", System.currentTimeMillis());

        // The timestamp is already stored before this request starts, so a failed or empty
        // response still counts as today's check.
        AcgHttpUtil.callForData(cartoonApi.getMonsterPkPop(ComicsActivityNameChecker.getHttpHeaders()))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<GameFightData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GameFightData monsterPkBean) {
                        // The dialog appears only when the server sets popFlag; it is built with
                        // back press disabled and both animations enabled.
                        if (monsterPkBean != null && monsterPkBean.getPopFlag()) {
                            AcgGameFightRemindFragment.Companion.newInstance(monsterPkBean)
                                    .disableBackPress(true)
                                    .setPriorityLevel(5500)
                                    .disableEnterAnim(false)
                                    .disableExitAnim(false)
                                    .show();
                        }
                    }

                    // Errors are dropped; there is no retry that day because the day's timestamp
                    // is already saved.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 获取书架定位的 AB 实验分组并保存
     */
    private void loadBookshelfLocate() {
        // Cancels any earlier bookshelf query so an older response cannot overwrite the group
        // saved by a newer one.
        RxUtils.dispose(bookshelfDisposable);
        // execute() blocks on whichever scheduler asyncTransformer subscribes on; isDisposed is
        // checked after it returns so nothing is emitted to a subscriber that was cancelled
        // meanwhile.
        Observable.create((ObservableEmitter<ABTest> emitter) -> {
            Response<ComicServerBean<ABTest>> response = cartoonApi
                    .queryAbTest(ComicsActivityNameChecker.getHttpHeaders(), "bookshelf_locate").execute();
            if (emitter.isDisposed()) {
                return;
            }
            // Emits only for a successful HTTP response whose body has code "A00000" and non-null
            // data; otherwise the stream completes empty and the saved group stays as it was.
            if (response != null && response.isSuccessful() && response.body() != null
                    && TextUtils.equals("A00000", response.body().code) && response.body().data != null) {
                emitter.onNext(response.body().data);
            }
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<ABTest>() {
            @Override
            public void onSubscribe(Disposable d) {
                bookshelfDisposable = d;
            }

            @Override
            public void onNext(ABTest abTest) {
                // Stores the group type under "bookshelf_locate" in PluginSettings, replacing any
                // previous value.
                PluginSettings.getInstance(view.getActivity()).putString2("bookshelf_locate", abTest.groupType);
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown by execute() inside create, such as an IOException, arrives
                // here and is only printed.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
        //获取阅读器章节广告分组
        March.request("Acg_Comic_Component", AppGlobals.appContext, "ACTION_GET_CREADER_CHAPTER_AD_GROUP")
                .build()
                .dispatch();
    }

    /**
     * Creates the controller lazily once and reuses it; every call re-fetches
     * "acgn_feed"/"community_recommend" into the callback passed to the constructor.
     */
    private void loadUgcRecommendConfig() {
        if (ugcConfigController == null) {
            ugcConfigController = new UGCCloudConfigController();
        }
        ugcConfigController.fetchCloudConfig("acgn_feed", "community_recommend", recommendConfig);
    }

    /**
     * ocpm激活
     */
    private void reportOcpmActive() {
        PluginSettings settings = PluginSettings.getInstance(AppGlobals.appContext);
        // The guard is the key's presence, not its value; the flag is written before the "0"
        // pingback is sent, so the event goes out only while the key is absent.
        if (!settings.contains("sp_key_ocpm_active")) {
            settings.putBoolean2("sp_key_ocpm_active", true);
            ocpmReporter.sendEventTypePingback("0");
        }
    }

    /**
     * Fire-and-forget on the io scheduler: the request headers gain "time" as current epoch
     * milliseconds in text form, the response is ignored and an IOException is only printed.
     */
    private void pingTimestamp() {
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> headers = ComicsActivityNameChecker.getHttpHeaders();
            headers.put("time", System.currentTimeMillis() + "");
            try {
                communityApi.reportAppStartTime(headers)
                        .execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends a "click" action with value "private_pop_y", the device IP and the current time as
     * headers on every page show, disposing any pending send first; the result is ignored.
     */
    private void reportPrivatePop() {
        RxUtils.dispose(popDisposable);
        HashMap<String, String> headers = ComicsActivityNameChecker.getHttpHeaders();
        headers.put("ip", NetUtils.getIpAddress(AppGlobals.appContext));
        headers.put("action", "click");
        headers.put("action_value", "private_pop_y");
        headers.put("time", String.valueOf(System.currentTimeMillis()));

        cartoonApi.saveCardAction(headers)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        popDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 首页初始化
     */
    public void onPageShow() {
        // The stats helper starts first, then the init chain, the startup requests and the
        // reports; stay records are restored last.
        statHelper.start();
        initHelper.onInit();
        runStartupTasks(view.getActivity());
        reportOcpmActive();
        reportPrivatePop();
        pingTimestamp();
        StayRecordStore.INSTANCE.restoreRecords();
    }

    /**
     * After this, onPageShow must not be called again on this presenter, because initHelper is
     * null from here on.
     */
    public void onPageDestroy() {
        initHelper.onExit();
        initHelper = null;
        statHelper.stop();
        RxUtils.dispose(followFeedDisposable);
        RxUtils.dispose(bookshelfDisposable);
    }

    /**
     * Refreshes the red dots and re-fetches the recommend config on every resume.
     */
    public void onPageResume() {
        pageHelper.refresh();
        loadUgcRecommendConfig();
    }

    /**
     * Same pattern as loadBookshelfLocate: the previous request is disposed, a success is emitted
     * only for code "A00000" with data, and hasNew and num are handed to the view.
     */
    void loadFollowFeedStatus() {
        RxUtils.dispose(followFeedDisposable);
        Observable.create((ObservableEmitter<CommunityFollowFeedStatusModel> emitter) -> {
            Response<CommunityServerBean<CommunityFollowFeedStatusModel>> response = communityApi
                    .getFollowFeedStatus(ComicsActivityNameChecker.getHttpHeaders()).execute();
            if (emitter.isDisposed()) {
                return;
            }
            if (response != null && response.isSuccessful() && response.body() != null
                    && TextUtils.equals("A00000", response.body().code) && response.body().data != null) {
                emitter.onNext(response.body().data);
            }
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<CommunityFollowFeedStatusModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                followFeedDisposable = d;
            }

            @Override
            public void onNext(CommunityFollowFeedStatusModel model) {
                if (view != null) {
                    view.onGetFollowFeedStatus(model.hasNew, model.num);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The collection component's "init" is dispatched first, then the three requests start in
     * order; each is asynchronous, so the order fixes only when they start.
     */
    private void runStartupTasks(Context context) {
        March.request("AcgCollectionComponent", context, "init")
                .build()
                .dispatch();
        loadFollowFeedStatus();
        loadBookshelfLocate();
        checkGameFightPopup();
    }

    /**
     * Does nothing when AppGlobals.enableCache is false; otherwise the task component is queried
     * asynchronously and its answer goes to onNewUserGiftResponse.
     */
    public void checkNewUserGift() {
        if (!AppGlobals.enableCache) {
            return;
        }
        March.request("ACG_TASK_COMPONENT", AppGlobals.appContext, "action_new_user_gift")
                .build()
                .enqueue(this::onNewUserGiftResponse);
    }

    /**
     * Returns on a null response or null result; any other result is cast to NewUserGiftBean, so a
     * result of another type would throw ClassCastException.
     */
    public void onNewUserGiftResponse(MarchResponse marchResponse) {
        if (marchResponse == null || marchResponse.getResult() == null) {
            return;
        }
        NewUserGiftBean bean = (NewUserGiftBean) marchResponse.getResult();
        TextUtils.equals("A", bean.abGroup);
    }

    /**
     * The config is read synchronously through executeAndGet. Traced cases: logged out returns;
     * logged in with null config or null TTNewUser proceeds; logged in with newUser false returns;
     * newUser true proceeds.
     */
    void loadLoginReward() {
        ConfigInfo configInfo = (ConfigInfo) March.request("AcgAppComponent", view.getActivity(), "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build()
                .executeAndGet();
        if (!UserInfoModule.isLogin() ||
                (configInfo != null && configInfo.getTTNewUser() != null && !configInfo.getTTNewUser().newUser)) {
            return;
        }
        AcgHttpUtil.callForData(cartoonApi.receiveGiftPackageN(AcgHttpUtil.getCommonParams()))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<LoginRewardData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<LoginRewardData> rewards) {
                        if (view != null) {
                            // The reward list is passed to the dialog as received, without
                            // filtering.
                            view.onShowLoginRewardDialog(rewards);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
