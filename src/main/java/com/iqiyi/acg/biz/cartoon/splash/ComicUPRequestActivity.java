/*
 * Agreement-only screen that TriggerActivity opens for a result when the permission check is
 * disabled. It shows the splash layout and the privacy agreement, and runs the basic initializers
 * once the user accepts. When the agreement stream completes or fails, it returns RESULT_OK and
 * finishes. Quitting the agreement finishes this screen and calls ActivityStackManager.finishAll
 * without setting a result.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.application.initializers.AppInitializer;
import com.iqiyi.acg.application.initializers.InitializerFactory;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.AgreementListener;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.PrivacyAgreementManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class ComicUPRequestActivity extends AcgBaseCompatActivity {

    @Override
    protected boolean registerEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same portrait, no-swipe setup and layout as ComicSplashActivity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSwipeBackLayout().setEnableGesture(false);
        setContentView(R.layout.activity_splash);
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, Color.WHITE);
        ScreenUtils.hideStatusBarLegacy(this);

        // Only quit and onAgreed act; link, required and dialog events are ignored because this
        // screen sends no pingbacks.
        PrivacyAgreementManager agreementManager = new PrivacyAgreementManager(this, new AgreementListener() {
            @Override
            public void onLinkClicked(String link) {}

            @Override
            public void onAgreementRequired() {}

            @Override
            public void quit() {
                finish();
                ActivityStackManager.finishAll();
            }

            @Override
            public void onDialogShown() {}

            @Override
            public void onAgreed(boolean hasSentence) {
                AppInitializer appInitializer = InitializerFactory.createBasicInitializer();
                // The same basic init as the splash, early then late, so the app is set up before
                // the caller routes.
                appInitializer.initEarly(ComicsApplication.INSTANCE, AppGlobals.appContext, getApplication());
                appInitializer.initLate(ComicsApplication.INSTANCE, AppGlobals.appContext, getApplication());
            }
        });
        agreementManager.observeAgreement()
                .flatMap(agreed -> {
                    // Hides the dialog placeholder image when the agreement stream emits.
                    if (findViewById(R.id.im_with_dialog) != null) {
                        findViewById(R.id.im_with_dialog).setVisibility(View.GONE);
                    }
                    return Observable.just(true);
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {}

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error is also reported as RESULT_OK, so TriggerActivity routes either
                        // way.
                        ComicUPRequestActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // Completion, not an emitted value, ends this screen; RESULT_OK makes
                        // TriggerActivity call routeFromIntent.
                        ComicUPRequestActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen metrics are refreshed each time the window gains focus.
        if (hasFocus) {
            ScreenUtils.initScreenMetrics(this);
        }
    }

}
