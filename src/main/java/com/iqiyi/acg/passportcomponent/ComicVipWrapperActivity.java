/*
 * Acts as a relay between a March caller and the VIP login flow run by ComicVipPresenter. onCreate
 * reads the caller id and a function code from the launching intent, then starts the presenter.
 * Lifecycle changes go to the presenter: onResume only after the first resume, onPause every time.
 * The outcome arrives through the VipLoginCallback methods, which send a March result keyed by the
 * caller id. A successful login also fires the task component's login behaviour. Either callback
 * then closes the screen with no transition animation.
 */
package com.iqiyi.acg.passportcomponent;

import android.os.Bundle;

import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchBean;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.basewidget.LoadingDialog2;

public class ComicVipWrapperActivity extends AcgBaseCompatMvpActivity implements VipLoginCallback {

    /**
     * Routes every login outcome back to the March request that opened this screen; -1 means the
     * launching intent carried no such extra.
     */
    private long callerId;
    private LoadingDialog2 loadingDialog;
    private boolean loadingDisabled = false;
    /**
     * Stays true until the first onResume has run, so the presenter only hears about resumes that
     * follow a pause, such as coming back from another screen.
     */
    private boolean firstResume = true;

    public ComicVipPresenter createPresenter() {
        return new ComicVipPresenter();
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSRIfNeed();
        // -1 is the fallback for a missing extra, and the check below turns that case into a
        // crash, because a result could not be delivered to anyone.
        callerId = getIntent().getLongExtra("CallerId", -1);
        String funCode = getIntent().getStringExtra("key_fun_fc");
        if (callerId == -1) {
            throw new RuntimeException("CallerId can not be null");
        }
        ((ComicVipPresenter) mPresenter).start(this, funCode);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity returns from being stopped, so the blocking dialog
        // covers the wait until the presenter reports an outcome.
        if (!loadingDisabled) {
            showLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // the first resume follows onCreate directly and is skipped
        if (firstResume) {
            firstResume = false;
        } else {
            if (mPresenter != null) {
                ((ComicVipPresenter) mPresenter).onResume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the activity window still exists;
        // the reference is dropped afterwards.
        dismissLoading();
        super.onDestroy();
        loadingDialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            ((ComicVipPresenter) mPresenter).onPause();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations makes the screen vanish without a closing transition.
        overridePendingTransition(0, 0);
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        // A dialog is built and shown only when no instance exists yet, so repeated calls do not
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this, "加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor an outside tap can close the dialog; only dismissLoading
            // removes it.
            loadingDialog.setCancelable(false);
            // Any exception thrown by show() is logged instead of being propagated out of the
            // lifecycle callback.
            try {
                loadingDialog.show();
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }
        }
    }

    @Override
    public void onLoginResult(Boolean isSuccess) {
        // Reported with type SUCCESS whatever the Boolean holds, even false or null; only
        // onLoginCancelled reports FAIL.
        March.sendResult(callerId, new MarchResult(isSuccess, MarchResult.ResultType.SUCCESS));
        // The null check comes first, so a null result counts as not logged in and the unboxing
        // cannot throw.
        if (isSuccess != null && isSuccess) {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LOGIN");
            // After a successful login, the task component is asked to handle the login behaviour;
            // the callback ignores whatever it returns.
            March.getTask("ACG_TASK_COMPONENT")
                    .from(this)
                    .withParams(bundle)
                    .build()
                    .setCallback(new MarchCallback() {
                        @Override
                        public void onResult(MarchBean marchBean) {
                        }
                    });
        }
        finish();
    }

    @Override
    public void onLoginCancelled() {
        // Cancellation sends a FAIL result with no payload to the same caller id.
        March.sendResult(callerId, new MarchResult(null, MarchResult.ResultType.FAIL));
        finish();
    }
}
