/*
 * Runs the main page's one-shot init and teardown work. onInit fires a fixed sequence of mostly
 * asynchronous jobs: task init, invite and community refresh, update check, login checks, seed
 * cache and seed resource refresh, React host preload, a task-list step that ends by showing the
 * home page, and the community badge. onExit releases singleton state, caches and listeners and
 * records the quit time. Only the view is held; each login-dependent step reads
 * UserInfoModule.isLogin() itself.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.Context;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.invite.InviteController;
import com.iqiyi.acg.biz.cartoon.utils.ComicsActivityNameChecker;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.seed.SeedResManager;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.config.SessionStore;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.update.AcgUpdateManager;
import com.iqiyi.dataloader.utils.TagCache;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.velreren.qyreact.QYReactManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;

public class MainInitCreateHelper {
    private HomePageView view;

    MainInitCreateHelper(HomePageView view) {
        this.view = view;
    }

    /**
     * Runs only for logged-in users; the callback's success path continues to passportSilentCheck,
     * failure opens GuideReLoginActivity with the two strings in reversed order (s1, s), and
     * network errors are ignored.
     */
    private void checkReLogin() {
        if (!UserInfoModule.isLogin()) {
            return;
        }

        PassportSdkFacade.unregisterCallback(new LoginCallback() {
            @Override
            public void onSuccess() {
                passportSilentCheck(AppGlobals.appContext);
            }

            @Override
            public void onFailed(String s, String s1) {
                GuideReLoginActivity.show(AppGlobals.appContext, s1, s);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void refreshSeedResources() {
        SeedResManager.getInstance().startCheck(true);
    }

    private void checkUpdate() {
        AcgUpdateManager.getInstance().checkUpdateSilently();
    }

    /**
     * Enqueued with an empty callback, so the clear result is ignored.
     */
    private void clearTasks() {
        March.request("ACG_TASK_COMPONENT", AppGlobals.appContext, "ACTION_CLEAR")
                .build()
                .enqueue(marchResponse -> {
                });
    }

    /**
     * Uses run() rather than the enqueue or dispatch used by the other requests in this class.
     */
    private void destroyFeedCache() {
        March.request("FeedPublishComponent", AppGlobals.appContext, "ACTION_DESTORY_CACHEFEED")
                .build()
                .run();
    }

    /**
     * Raises the "FirstShowCommunity265" badge while the flag is true or missing (missing defaults
     * to true); this method never writes the flag itself.
     */
    private void checkCommunityBadge() {
        PluginSettings pluginSettings = PluginSettings.getInstance(AppGlobals.appContext);
        if (pluginSettings.getBoolean("COMMUNITY_FIRST_SHOW_IN_265", true)) {
            RedDotManager.getInstance().setRedDot("FirstShowCommunity265", true);
        }
    }

    private void preloadReactHost() {
        AcgLog2.info(ComicsMainActivity.class.getSimpleName(), "preload js bundle");
        QYReactManager.prepareHost(view.getActivity());
    }

    private void silentLogin() {
        if (!UserInfoModule.isLogin()) {
            return;
        }
        InterflowActivity.silentLogin(view.getActivity());
    }

    private void initTasks() {
        March.request("ACG_TASK_COMPONENT", AppGlobals.appContext, "ACTION_INIT")
                .build()
                .enqueue(marchResponse -> {
                });
    }

    private void initInviteAndAccount() {
        // Runs on the io scheduler: the invite code is fetched only for a logged-in user when the
        // activity-name check passes, while community info is refreshed in every case with a null
        // listener.
        Schedulers.io().scheduleDirect(() -> {
            if (UserInfoModule.isLogin() && ComicsActivityNameChecker.isComicsMainActivity(ComicsMainActivity.class.getSimpleName())) {
                InviteController.getInstance().fetchInviteCode();
            }
            UserInfoModule.refreshCommunityInfo((IUserInfoUpdateListenerListener) null);
        });

    }

    private void loadTaskList() {
        if (UserInfoModule.isLogin()) {
            // Both branches end in showLoginBehavior: logged-in users after this 100 ms timer
            // completes (it emits once, so onComplete runs once), others after the task component
            // answers ACTION_GET_USER_TASK_LIST.
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .compose(RxUtils.asyncTransformer())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            showLoginBehavior();
                        }
                    });

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
            March.builder("ACG_TASK_COMPONENT")
                    .setContext(view.getActivity())
                    .setParams(bundle)
                    .build()
                    .enqueue(marchResponse -> showLoginBehavior());

        }
    }

    /**
     * Refreshes only when the user is logged in and the main-activity name check passes; the
     * refresh is forced through KEY_IS_FORCE_REFRESH_SEED_CACHE.
     */
    private void refreshSeedCacheIfNeeded() {
        if (!UserInfoModule.isLogin()) {
            return;
        }

        if (!ComicsActivityNameChecker.isComicsMainActivityName(ComicsMainActivity.class.getSimpleName())) {
            return;
        }
        refreshSeedCache();
    }

    private void refreshSeedCache() {
        March.request("ACG_TASK_COMPONENT", AppGlobals.appContext, "ACTION_REFRESH_SEED_CACHE")
                .extra("KEY_IS_FORCE_REFRESH_SEED_CACHE", true)
                .build()
                .enqueue(marchResponse -> {
                });
    }

    /**
     * For a logged-in user the home page is shown only when the router reports no matching task
     * and no high-priority task for a behavior equal to "BEHAVIOR_LOGIN" ignoring case; logged-out
     * users see it at once. The city-free check is dispatched in both cases.
     */
    private void showLoginBehavior() {
        if (UserInfoModule.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_PAGE_SOURCE", "PAGE_MAIN");
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(view.getActivity(), ComicsMainActivity.class.getSimpleName(), "BEHAVIOR_LOGIN", bundle, (taskInfoList, behavior, hasBehavior, hasHighPriority) -> {
                if (!hasBehavior && !hasHighPriority && "BEHAVIOR_LOGIN".equalsIgnoreCase(behavior)) {
                    view.showHomePage();
                }
            });
        } else {
            view.showHomePage();
        }
        March.request("AcgAppComponent", view.getActivity(), "CHECK_CITY_FREE")
                .build()
                .dispatch();
    }

    /**
     * 释放持有的对象，包括单例的状态
     */
    void onExit() {
        // Steps run in this order: skin, config and dialog state, tasks, the pingback status
        // (turned off), red dots, a settings re-init, Fresco memory caches, the feed cache, tags
        // and user listeners; last, the quit time is recorded and the last stay page is reset to
        // 0.
        SkinManager.getInstance().release();
        AcgConfigManager.getInstance().reset();
        AcgDialogManager.INSTANCE.clear();
        clearTasks();
        triggerPingbackStatus(false);
        RedDotManager.getInstance().release();
        PluginSettings.getInstance(AppGlobals.appContext).init();
        Fresco.getImagePipeline().clearMemoryCaches();
        destroyFeedCache();
        TagCache.INSTANCE.clear();
        UserInfoModule.clearListeners();
        SessionStore.recordQuitTime();
        SessionStore.setLastStayPage(0);
    }

    void onInit() {
        // Nearly every step only starts asynchronous work, so this order sets when each begins,
        // not when it finishes.
        initTasks();
        initInviteAndAccount();
        checkUpdate();
        checkReLogin();
        refreshSeedCacheIfNeeded();
        preloadReactHost();
        silentLogin();
        loadTaskList();
        checkCommunityBadge();
        refreshSeedResources();
    }

    // 用户登录状态检测
    private void passportSilentCheck(Context context) {
        // Logs in again with the stored auth cookie; only a failure has an effect, opening the
        // re-login guide with the context passed in.
        PassportSdkFacade.loginWithCallback(UserInfoModule.getAuthCookie(), new LoginCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String s, String s1) {
                GuideReLoginActivity.show(context, s1, s);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * isShow is forwarded as the PINGBACK_STATUS extra; this class only ever passes false, from
     * onExit.
     */
    private void triggerPingbackStatus(boolean isShow) {
        March.request("PingbackComponent", AppGlobals.appContext, "TRIGGER_PINGBACK_STATUS")
                .extra("PINGBACK_STATUS", isShow)
                .build()
                .dispatch();
    }
}
