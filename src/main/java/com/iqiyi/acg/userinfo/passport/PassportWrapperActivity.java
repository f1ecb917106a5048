/*
 * Hosts the passport login flow in a transparent portrait activity and reports the outcome to a
 * March caller. onCreate reads the caller id and opens a login page. The activity's onPause and
 * onResume then drive the presenter, which saves the login state when the page covers this
 * activity and compares it on return. The presenter answers through onLoginStatusChanged or
 * onLoginStatusChangeFailed; each delivers the result to the caller and finishes the activity.
 */
package com.iqiyi.acg.userinfo.passport;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.userinfo.R;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.video.download.utils.PassportModuleHelper;

import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class PassportWrapperActivity extends AcgBaseCompatMvpActivity<PassportLoginPresenter>
        implements PassportLoginView {

    /**
     * Static, so all instances in the process share it: only the first launch goes straight to
     * baseLogin2, and later launches prefetch the phone number first.
     */
    private static boolean firstLogin = true;
    /**
     * Per instance; lets onResume skip the resume that follows onCreate, before any login page has
     * been shown.
     */
    private boolean firstOnResume = true;
    /**
     * Holds -1 when the intent has no CallerId extra, and in that case no March result is
     * delivered.
     */
    private long callerId;

    private void baseLogin2() {
        // Keeps a login page from opening for an activity that is already finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        IPassportApiV2 passport = ModuleManager.getModule("passport", IPassportApiV2.class);
        Bundle bundle = new Bundle();
        bundle.putInt("actionid", 1);
        bundle.putString("title", "");
        bundle.putString("rpage", "");
        bundle.putString("block", "");
        bundle.putString("rseat", "");
        bundle.putBoolean("key_landscape", false);
        bundle.putBoolean("key_skip_iqiyi_auth", true);
        passport.openLiteLoginPageWithSuccessCallback(this, bundle, null);
        overridePendingTransition(R.anim.psdk_slide_in_bottom_150, 0);
    }

    private void baseQYLogin() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_SHOW_AUTH_PAGE", true);
        bundle.putBoolean("key_landscape", false);
        InterflowActivity.start(this, bundle, null);
        overridePendingTransition(R.anim.psdk_slide_in_bottom_150, 0);
    }

    private void goAccountActivity() {
        if (firstLogin) {
            firstLogin = false;
            baseLogin2();
        } else {
            subscribePhoneNumber();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations makes the activity close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setStatusBarColor(Color.TRANSPARENT);
        statusBarBuilder.setLightMode(1);
        statusBarBuilder.setCutoutAlways(false);
        statusBarBuilder.apply2();

        callerId = getIntent().getLongExtra("CallerId", -1);
        
        goAccountActivity();
    }

    @Override
    public void onLoginStatusChangeFailed() {
        if (callerId != -1) {
            // Delivers a FAIL result with no value before the task component request runs and the
            // activity closes.
            March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.FAIL));
        }
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_ASSIGN_KEY");
        bundle.putBoolean("KEY_LEAVE_TO_LOGIN", false);
        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(this)
                .setParams(bundle)
                .build()
                .run();
        finish();
    }

    @Override
    public void onLoginStatusChanged(Boolean isLogin) {
        if (callerId != -1) {
            March.deliverResult(callerId, new MarchResult(isLogin, MarchResult.ResultType.SUCCESS));
        }

        // isLogin is a Boolean, so the null check keeps unboxing from throwing; only true triggers
        // the login behavior, which forwards this intent's extras.
        if (isLogin != null && isLogin) {
            String from = PassportWrapperActivity.class.getSimpleName();
            String behavior = "BEHAVIOR_LOGIN";
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    this,
                    from,
                    behavior,
                    getIntent().getExtras(),
                    null
            );
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the state as the login page covers this activity, so that checkState can compare
        // against it on return.
        mPresenter.saveState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstOnResume) {
            firstOnResume = false;
            return;
        }

        mPresenter.checkState();
    }

    private void subscribePhoneNumber() {
        PassportModuleHelper.getPassportModule().prefetchMobilePhone(this, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                baseLogin2();
            }

            @Override
            public void onFail(Object o) {
                // When the phone number prefetch fails, the interflow page is used if InterflowSdk
                // reports it available; otherwise the lite login page opens.
                if (InterflowSdk.isInterflowAvailable(PassportWrapperActivity.this)) {
                    baseQYLogin();
                } else {
                    baseLogin2();
                }
            }


        });
    }

    @Override
    public PassportLoginPresenter getPresenter() {
        return new PassportLoginPresenter(this);
    }
}
