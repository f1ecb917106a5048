/*
 * Splash screen that first settles simple mode and the privacy agreement, then runs app init and
 * the opening ad in parallel before moving on. After agreement, a computation-thread flatMap
 * merges two streams: an init stream, where component init races a 5000 ms timer, and an ad stream
 * that zips the presenter's status with splashSubject. When the merged stream completes or fails,
 * checkEnterMode runs and either restarts the app, opens simple mode, or goes to the authority or
 * main screen. splashSubject is the shared gate: each ad end, skip, close or 3 s timeout pushes a
 * value and completes it, which lets the ad stream finish.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.application.initializers.AppInitializer;
import com.iqiyi.acg.application.initializers.InitializerFactory;
import com.iqiyi.acg.biz.cartoon.main.AcgConfigManager;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.AgreementListener;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.AuthorityActivity;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.PrivacyAgreementManager;
import com.iqiyi.acg.componentmodel.ad.IACGOpenADView;
import com.iqiyi.acg.componentmodel.ad.session.AdSession;
import com.iqiyi.acg.init.ComponentInitializer;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.ActivityStack;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.BitFlags;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ComicSplashActivity extends AcgBaseCompatActivity implements IACGOpenADView.OpenADCallback,
        AdSession.AdEventListener {

    /**
     * Holds the agreement pipeline's subscription; it is disposed in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until the agreement is accepted, when onAgreed or the doOnNext step creates it.
     * createAdObservable emits a single 0 while it is null.
     */
    private SplashPresenter presenter;
    /**
     * True when launched with the startFromSimple extra; checkEnterMode then restarts the process
     * instead of navigating.
     */
    boolean fromSimpleMode = false;
    /**
     * Set when the post-agreement flow starts; every timing log measures from it.
     */
    private long startTime;

    /**
     * Gate for the ad stream. Once completed, the subject ignores further pushes, so only the
     * first close path counts.
     */
    BehaviorSubject<Long> splashSubject = BehaviorSubject.create();

    @Override
    protected boolean registerEventBus() {
        return false;
    }

    /**
     * Passing 0, 0 right after finish suppresses the exit transition.
     */
    private void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the 3 s fallback before asking the ad component for its view, so the gate opens even
     * if the ad never calls back. A non-null result is cast to Fragment; null passes through.
     */
    private Fragment loadOpenAdFragment() {
        //超过3秒自动关闭
        scheduleTimeout(3 * 1000);
        IACGOpenADView openADView = (IACGOpenADView) March.request("ACG_AD", this,
                "get_open_advertisement").build().executeAndGet();
        if (openADView != null) {
            openADView.setOnOpenADCallback(this);
        }
        return (Fragment) openADView;
    }

    /**
     * true opens AuthorityActivity, false the main screen; either way this screen closes without
     * animation.
     */
    private void jumpToNextPage(boolean auth) {

        Intent intent = new Intent(this, auth ? AuthorityActivity.class : ComicsMainActivity.class);
        startActivity(intent);
        finishWithoutAnimation();
    }

    @Override
    public void onAdShow() {}

    /**
     * Inflates the ad background stub only if it can still be found.
     */
    @Override
    public void onAdShow2() {
        ViewStub bgViewStub = findViewById(R.id.open_ad_bg);
        if (bgViewStub != null) {
            bgViewStub.inflate();
        }
    }

    @Override
    public void onAdSkip() {
        onAdClose();
    }

    /**
     * Unlike onAdSkip, it also clears enableAnalytics and navigates itself. checkEnterMode then
     * skips navigation when the pipeline ends. It locks on this, as onAdClose does.
     */
    @Override
    public void onAdSkip2() {
        synchronized (this) {
            if (splashSubject != null) {
                splashSubject.onNext(0l);
                splashSubject.onComplete();
            }
        }
        AppGlobals.enableAnalytics = false;
        jumpToNextPage(false);
    }

    @Override
    public void onAdTimeOver() {
        onAdClose();
    }

    @Override
    public void onAdEnd() {
        onAdClose();
    }

    @Override
    public synchronized void onAdClose() {
        if (splashSubject != null) {
            splashSubject.onNext(0l);
            splashSubject.onComplete();
        }
    }

    @Override
    public void onAdClick() {
        if (presenter != null) {
            presenter.notifyAdClick();
        }

        // Flag 1 makes onResume close the ad when the user comes back after the click; onDestroy
        // clears it.
        BitFlags.setFlag(1, true);
    }

    private Fragment getSplashAdFragment() {
        return presenter.getAdFragment();
    }

    /**
     * Empty, so the back key does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {
    }

    private Observable<Long> createDelayTimer() {
        // Math.max(3000L, 5000L) is 5000, so this emits 0 after 5000 ms.
        return Observable.just(0L).delay(Math.max(3000L, 5000L), TimeUnit.MILLISECONDS);
    }

    private Observable<Long> createInitObservable() {
        // take(1) ends the stream at whichever emits first: the 5000 ms timer or component init on
        // an io thread. Example: an init taking 1200 ms wins, and the stream completes at about
        // 1200 ms.
        return Observable.merge(
                createDelayTimer(),
                Single.create((SingleEmitter<Long> emitter) -> {
                    AcgLog2.warn("ComicSplashActivity", "开始初始化相关流程" + (System.currentTimeMillis() - startTime) + "ms");
                    InitManager.getInstance().initialize(ComponentInitializer.COMPONENT_KEY, getApplication());
                    AcgLog2.warn("ComicSplashActivity", "splash页面初始化耗时======》" + (System.currentTimeMillis() - startTime) + "ms");
                    emitter.onSuccess(0l);
                }).subscribeOn(Schedulers.io()).toObservable()
        ).take(1);
    }

    /**
     * Zips splashSubject with the presenter's single status, so it emits once and completes only
     * after the status is handled and the gate gets a value. Each branch either adds an ad
     * fragment, whose callbacks open the gate later, or opens the gate at once with the elapsed
     * time.
     */
    private Observable createAdObservable() {
        if (presenter == null) {
            return Observable.just(0l);
        }
        AcgLog2.warn("ComicSplashActivity", "开始广告流程" + (System.currentTimeMillis() - startTime) + "ms");
        return Observable.zip(splashSubject,
                presenter.getStatus().doOnNext(status -> {
                    switch (status) {
                        case SplashPresenter.SplashStatus.SHOW_AD_FRAGMENT: {
                            Fragment fragment = loadOpenAdFragment();
                            if (fragment == null || isFinishing()) {
                                splashSubject.onNext(System.currentTimeMillis() - startTime);
                            } else {
                                // Posted to the main thread because this doOnNext runs on a
                                // background thread; the finishing check repeats because the
                                // activity may close before the post runs.
                                MainThreadHandler.getInstance().post(() -> {
                                    if (fragment != null && !isFinishing())
                                        getSupportFragmentManager().beginTransaction().add(R.id.root, fragment).commitAllowingStateLoss();
                                });
                            }
                            break;
                        }
                        case SplashPresenter.SplashStatus.SHOW_SPLASH_AD_FRAGMENT: {
                            Fragment fragment = getSplashAdFragment();
                            if (fragment == null || isFinishing()) {
                                splashSubject.onNext(System.currentTimeMillis() - startTime);
                            } else {
                                getSupportFragmentManager().beginTransaction().add(R.id.root, fragment).commitAllowingStateLoss();
                                // Makes this activity the splash ad's event listener once its
                                // fragment is added.
                                if (presenter != null)
                                    presenter.setAdCallback(ComicSplashActivity.this);
                            }
                            break;
                        }
                        default:
                            splashSubject.onNext(System.currentTimeMillis() - startTime);
                            break;
                    }
                }), AdDurationCombiner.INSTANCE);
    }

    /**
     * Starts the splash in a new task, then kills the current process, so the app comes back in a
     * fresh process.
     */
    private void restartApp() {
        Intent intent = new Intent(AppGlobals.appContext, ComicSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppGlobals.appContext.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * Order matters: a launch from simple mode restarts first, then key_enter_teen_mode opens the
     * simple page. Otherwise it navigates only when enableAnalytics is true, going to
     * AuthorityActivity when resetAuthority returns true.
     */
    private void checkEnterMode() {
        if (fromSimpleMode) {
            AcgLog2.warn("ComicSplashActivity", "从简版模式进入全功能模式，需要重启app");
            restartApp();
            return;
        }
        boolean isSimpleMode = PluginSettings.getInstance(this).getBoolean("key_enter_teen_mode", false);
        if (isSimpleMode) {
            enterSimpleMode();
        } else {
            if (AppGlobals.enableAnalytics) {
                jumpToNextPage(AuthorityActivity.resetAuthority());
            }
        }
    }

    /**
     * The end of the tag picker (splash/ComicSplashTagFragment; elapsed in 0.1 ms since it was
     * made): the splash goes on as when its own steps end. This start does not add the picker.
     */
    public void onTagFinished(long elapsed) {
        // Integer division turns 0.1 ms units into milliseconds; for example, 12345 logs 1234 ms.
        AcgLog2.warn("ComicSplashActivity", "标签页耗时" + elapsed / 10 + "ms");
        checkEnterMode();
    }

    /** The end of the newer tag picker (splash/tag/ComicSplashTagFragment), as onTagFinished. */
    public void finishTagSelection() {
        checkEnterMode();
    }

    private void enterSimpleMode() {
        // Opens the Flutter page SimpleMainPage with no arguments, then closes the splash.
        FlutterHelper.openFlutterPage(this, "SimpleMainPage", new HashMap<>());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads startFromSimple and, unless the launch came from simple mode, sends users who
        // stored key_enter_simple_mode straight to simple mode. It then builds the agreement
        // manager and subscribes to its stream, which drives the whole init-and-ad flow.
        super.onCreate(savedInstanceState);
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.setLightMode(1);
        statusBarBuilder.setStatusBarColor(Color.WHITE);
        statusBarBuilder.apply2();
        AppGlobals.logLevel = 0;

        // 判断是否从简版模式进入全功能模式
        fromSimpleMode = getIntent().getBooleanExtra("startFromSimple", false);
        // internalBuild follows fromSimpleMode here; onAgreed resets it to false.
        AppGlobals.internalBuild = fromSimpleMode;

        if (!fromSimpleMode) {
            boolean isSimpleMode = PluginSettings.getInstance(this).getBoolean("key_enter_simple_mode", false);
            if (isSimpleMode) {
                enterSimpleMode();
                return;
            }
        }

        DisplayUtils.initDensity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSwipeBackLayout().setEnableGesture(false);
        setContentView(R.layout.activity_splash);

        PrivacyAgreementManager agreementManager = new PrivacyAgreementManager(this, new AgreementListener() {

            // These flags record what the user did at the agreement, so onAgreed can send
            // pingbacks once the presenter exists.
            private boolean agreementRequired = false;
            private boolean linkClicked = false;
            private String linkUrl = "";
            private boolean rejected = false;

            @Override
            public void onLinkClicked(String link) {
                linkClicked = true;
                linkUrl = link;
            }

            @Override
            public void onAgreementRequired() {
                agreementRequired = true;
            }

            @Override
            public void quit() {
                AppGlobals.debugMode = true;
                // Stores key_enter_simple_mode, so onCreate sends the next launch straight to
                // simple mode.
                PluginSettings.getInstance(ComicSplashActivity.this).putBoolean("key_enter_simple_mode", true);

                if (! fromSimpleMode) {
                    enterSimpleMode();
                } else {
                    finish();
                }
            }

            @Override
            public void onDialogShown() {
                // From simple mode the dialog closes the splash; otherwise it is recorded as a
                // rejection for the pingback.
                if (fromSimpleMode) {
                    finish();
                } else {
                    rejected = true;
                }
            }

            @Override
            public void onAgreed(boolean hasSentence) {
                // Runs basic init, early then late, before the presenter exists; the presenter
                // then sends the recorded pingbacks, and the simple-mode state is cleared.
                AppInitializer appInitializer = InitializerFactory.createBasicInitializer();
                appInitializer.initEarly(ComicsApplication.INSTANCE, AppGlobals.appContext, getApplication());
                appInitializer.initLate(ComicsApplication.INSTANCE, AppGlobals.appContext, getApplication());
                presenter = new SplashPresenter(ComicSplashActivity.this);
                if (agreementRequired) presenter.sendPagePingback("agreement");
                if (linkClicked) presenter.sendClickPingback("agreement", "yhxy0101", linkUrl);
                if (rejected) presenter.sendClickPingback("agreement", "yhxy0102", "reject_xy");
                if (hasSentence) presenter.sendClickPingback("agreement", "yhxy0102", "accept_xy");
                AppGlobals.debugMode = false;
                AppGlobals.internalBuild = false;
                PluginSettings.getInstance(ComicSplashActivity.this).remove("key_enter_simple_mode");

                // When arriving from simple mode, any open BoostFlutterActivity is closed.
                if (fromSimpleMode && ActivityStack.findActivity("BoostFlutterActivity") != null) {
                    ActivityStack.finishActivities("BoostFlutterActivity");
                }
            }
        });
        agreementManager.observeAgreement()
                .doOnNext(agreed -> {
                    // Creates the presenter if onAgreed has not, so createAdObservable does not
                    // fall back to 0.
                    if (agreed && presenter == null) {
                        presenter = new SplashPresenter(ComicSplashActivity.this);
                    }
                })
                .flatMap(agreed -> {
                    if (findViewById(R.id.im_with_dialog) != null) {
                        findViewById(R.id.im_with_dialog).setVisibility(View.GONE);
                    }
                    return Observable.just(true);
                })
                .observeOn(Schedulers.computation())
                .flatMap(agreed -> {
                    startTime = System.currentTimeMillis();
                    AcgConfigManager.getInstance().loadConfig();
                    return Observable.merge(createInitObservable(),createAdObservable());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable("ComicSplashActivity", e);
                        e.printStackTrace();
                        // An error still moves on through checkEnterMode, so a failing init or ad
                        // step does not leave the user on the splash.
                        checkEnterMode();
                    }

                    @Override
                    public void onComplete() {
                        AcgLog2.warn("ComicSplashActivity", "splash总耗时======》" + (System.currentTimeMillis() - startTime) + "ms");
                        // Reached once both the init stream and the ad stream have completed.
                        checkEnterMode();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the ad-click flag set in onAdClick.
        BitFlags.setFlag(1, false);

        if (disposables != null) {
            // After disposal the pipeline's onComplete no longer runs, so nothing navigates after
            // destruction.
            disposables.dispose();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after an ad click closes the ad and opens the gate.
        if (BitFlags.isFlagSet(1)) {
            onAdClose();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exceptions while saving state are printed instead of thrown.
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ScreenUtils.initScreenMetrics(this);
        }
    }

    /**
     * Calls onAdClose on an io thread after timeout ms, and on error too. If the gate is already
     * open, that call has no effect.
     */
    private void scheduleTimeout(long timeout) {
        Completable.timer(timeout, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onComplete() {
                onAdClose();
            }

            @Override
            public void onError(Throwable e) {
                onAdClose();
            }
        });
    }
}
