/*
 * Runs a login flow through a LoginPresenter and reports its outcome through March to the caller
 * whose id arrives in the "CallerId" extra. onCreate requires that id and attaches the presenter
 * with the "key_fun_fc" string. Pause and resume are forwarded to the presenter, except the first
 * resume after creation. A restart shows a loading dialog that cannot be cancelled. On success a
 * SUCCESS result goes out and a login behaviour trigger is sent to the task component before the
 * activity finishes; on failure a FAIL result is sent and the activity finishes.
 */
package com.iqiyi.acg.userinfo.passport;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
public class ComicVipWrapperActivity extends AcgBaseCompatMvpActivity implements LoginView {
    private LoadingDialog loadingDialog;
    private long callerId;
    private boolean loadingShown = false;
    /**
     * Starts true so the resume that directly follows onCreate skips resumeLogin; every later
     * resume calls it.
     */
    private boolean skipFirstResume = true;

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Returns a new LoginPresenter on each call; the casts of mPresenter in this class assume
        // that type, so an override of createLoginPresenter must keep returning a LoginPresenter.
        return createLoginPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // -1 is the default for a missing extra, so a missing id aborts onCreate with an exception
        // before the presenter is attached.
        callerId = getIntent().getLongExtra("CallerId", -1);
        String rpage = getIntent().getStringExtra("key_fun_fc");
        if (callerId == -1) {
            throw new RuntimeException("CallerId can not be null");
        }
        ((LoginPresenter)mPresenter).attach(this, rpage);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // showLoading builds and shows the dialog only while loadingDialog is null, so repeated
        // restarts do not stack dialogs.
        if (!loadingShown) {
            showLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }

        if (mPresenter != null) {
            ((LoginPresenter)mPresenter).resumeLogin();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so its window does not outlive
        // the activity; the reference is cleared afterwards.
        dismissLoading();
        super.onDestroy();
        loadingDialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            ((LoginPresenter) mPresenter).pauseLogin();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition on every finish.
        overridePendingTransition(0, 0);
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            // Showing a dialog can throw, for example when the activity window is already gone;
            // the error is only logged and the dialog stays unshown.
            try {
                loadingDialog.show();
            } catch (Exception ex) {
                LogUtils.printError(ex.getMessage());
            }
        }
    }

    public LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onLoginResult(Boolean isSuccess) {
        // The result is sent before the null check, so a null isSuccess still goes out with type
        // SUCCESS.
        March.sendResult(callerId, new MarchResult(isSuccess, MarchResult.ResultType.SUCCESS));

        if (isSuccess != null && isSuccess) {
            Bundle params = new Bundle();
            params.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
            params.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LOGIN");

            // The task is fired for its effect alone; the empty callback ignores the response, and
            // finish follows at once.
            March.getTask("ACG_TASK_COMPONENT").from(this).withParams(params).build()
                    .setCallback(new MarchCallback() {
                 @Override
                 public void onResponse(MarchResponse response) {
                 }
             });
        }

        finish();
    }

    @Override
    public void onLoginFailed() {
        // Failure sends a null value with type FAIL, then closes the activity.
        March.sendResult(callerId, new MarchResult(null, MarchResult.ResultType.FAIL));
        finish();
    }
}
