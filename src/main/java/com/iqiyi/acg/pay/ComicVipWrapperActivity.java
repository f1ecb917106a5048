/*
 * Hosts the VIP cashier that the presenter opens and reports the outcome to the March caller named
 * by the "CallerId" extra. onCreate opens the cashier and onPause has the presenter save the
 * current login and VIP state. onRestart shows a loading dialog that cannot be cancelled, and
 * every onResume after the first asks the presenter to compare the saved state with the current
 * one. The presenter then calls onLoginStatusChanged or onLoginStatusChangeFailed, and each posts
 * a MarchResult and closes the page with no exit animation.
 */
package com.iqiyi.acg.pay;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
/**
 * 这个页面放一个开通VIP页面
 */
public class ComicVipWrapperActivity extends AcgBaseCompatMvpActivity<ComicVipWrapperPresenter> implements ComicVipWrapperView {

    private LoadingDialog mUpdateVipDialog;
    private boolean isLoading = false;

    @Override
    public void finish() {
        super.finish();
        // 去掉关闭activity时的动画
        overridePendingTransition(0, 0);
    }

    private long mCallerId;
    /**
     * The first onResume comes straight after onCreate, so it is skipped; checking state there
     * would post a result and finish the page at once.
     */
    private boolean firstOnResume = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mCallerId = getIntent().getLongExtra("CallerId", -1);
        // -1 is the default when the extra is absent; with no caller id there is nowhere to post
        // the result, so creation fails outright.
        if(mCallerId == -1){
            throw new RuntimeException("CallerId can not be null");
        }
        String fc = getIntent().getStringExtra("key_fun_fc");
        String fv = getIntent().getStringExtra("key_fun_fv");

        mPresenter.chargeFun(this, fc, fv);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        tryHideUpdateVipDialog();
        super.onDestroy();
        mUpdateVipDialog = null;
    }

    @Override
    public void onLoginStatusChangeFailed() {
        March.postResult(mCallerId, new MarchResult(null, MarchResult.ResultType.FAIL));
        finish();
    }

    @Override
    public void onLoginStatusChanged(Boolean success) {
        // A SUCCESS result is posted even when success is null or false; the login task trigger
        // fires only for true.
        March.postResult(mCallerId, new MarchResult(success, MarchResult.ResultType.SUCCESS));
        if (success != null && success) {
            March.request("ACG_TASK_COMPONENT", this, "ACTION_TRIGGER_BY_BEHAVIOR")
                    .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LOGIN").build().execute();
        }
        finish();
    }

    @Override
    public ComicVipWrapperPresenter getPresenter() {
        return new ComicVipWrapperPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mPresenter != null){
            mPresenter.saveState();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(isLoading){
            return;
        }
        // 回到页面时显示加载框
        tryShowUpdateVipDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstOnResume){
            firstOnResume = false;
            return;
        }
        if(mPresenter != null){
            ((ComicVipWrapperPresenter) mPresenter).checkState();
        }
    }

    protected void tryHideUpdateVipDialog(){
        if(mUpdateVipDialog != null)
            mUpdateVipDialog.dismiss();
    }

    protected void tryShowUpdateVipDialog(){
        // Only the first call builds and shows the dialog; later calls do nothing, even after a
        // dismiss, because the field stays set until onDestroy clears it.
        if(mUpdateVipDialog == null) {
            mUpdateVipDialog = new LoadingDialog(this, "加载中...");
            mUpdateVipDialog.setCanceledOnTouchOutside(false);
            mUpdateVipDialog.setCancelable(false);
            // show can throw when the window is no longer valid; the error is only logged, so the
            // page carries on without the dialog.
            try {
                mUpdateVipDialog.show();
            } catch (Exception e){
                LogUtils.log(e.getMessage());
            }
        }
    }
}
