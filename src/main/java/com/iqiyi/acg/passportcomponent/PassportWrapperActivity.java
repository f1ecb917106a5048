/*
 * Wraps the account login screen for a March caller. onCreate sets the status bar style, checks
 * that the launching intent carries a caller id, and opens the account activity through
 * PassportHelper. PassportPresenter is built with this activity and the caller id, and gets pause
 * and resume events, with the first resume skipped. The PassportResultCallback methods report the
 * outcome back through March. On success they also trigger the router's login behaviour. finish
 * releases the router's trigger work under this class's simple name.
 */
package com.iqiyi.acg.passportcomponent;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.task.AcgTaskManager;

import org.velreren.android.video.ui.account.util.PassportHelper;

public class PassportWrapperActivity extends AcgBaseCompatMvpActivity implements PassportResultCallback {
    /**
     * Holds the trigger callback handed to AcgRouterUtils; its onTrigger does nothing.
     */
    private AcgRouterUtils.TriggerCallback routerCallback;
    private long callerId;
    private boolean firstResume = true;

    public PassportPresenter createPresenter() {
        return new PassportPresenter(this, callerId);
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar style is applied before super.onCreate, ahead of any content setup in the
        // base class.
        ScreenUtils.setStatusBarStyle(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        disableSRIfNeed();
        // -1 is the fallback for a missing extra, and it aborts creation because there would be
        // nobody to send the result to.
        callerId = getIntent().getLongExtra("CallerId", -1);
        if (callerId == -1) {
            throw new RuntimeException("CallerId can not be null");
        }
        openAccountActivity();
    }

    private void openAccountActivity() {
        // Opens the account screen immediately; the numeric and boolean arguments are passed
        // through to PassportHelper as they stand.
        PassportHelper.toAccountActivity(this, 1, false, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate directly, so only later resumes are forwarded to the
        // presenter.
        if (firstResume) {
            firstResume = false;
        } else {
            ((PassportPresenter) mPresenter).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((PassportPresenter) mPresenter).onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        // Releases the trigger work registered under this class's simple name, the same key used
        // in onLoginResult, so every exit path cleans it up.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(PassportWrapperActivity.class.getSimpleName());
    }

    @Override
    public void onLoginResult(Boolean isSuccess) {
        // Sent as SUCCESS with the Boolean as payload, even when it is false or null; the null
        // check below keeps unboxing from throwing.
        March.sendResult(callerId, new MarchResult(isSuccess, MarchResult.ResultType.SUCCESS));
        if (isSuccess != null && isSuccess) {
            routerCallback = new AcgRouterUtils.TriggerCallback() {
                @Override
                public void onTrigger(String s, String s1, boolean isTriggerByAction) {
                }
            };

            // The launching intent's extras are forwarded with the login behaviour, so the
            // triggered task sees the same parameters that opened this screen.
            AcgRouterUtils.INSTANCE
                    .triggerTaskComponentByBehavior(
                            PassportWrapperActivity.class.getSimpleName(),
                            "BEHAVIOR_LOGIN",
                            getIntent().getExtras(),
                            routerCallback
                    );
        }
        finish();
    }

    @Override
    public void onLoginCancelled() {
        March.sendResult(callerId, new MarchResult(null, MarchResult.ResultType.FAIL));
        // The leave-to-login flag is reset only on cancellation; a completed login leaves it as it
        // is.
        AcgTaskManager.INSTANCE.setLeaveToLogin(false);
        finish();
    }
}
