/*
 * Base activity for the comic business's React Native screens. startSelf turns on the rncomic
 * business switch and starts the given activity class with a bundle read from the app assets, plus
 * any extra data as init params. getLaunchOptions hands back the intent's "initprops" bundle. A
 * loading dialog is built on first request, reused after that, and dismissed by hideLoadingView or
 * on destroy.
 */
package com.iqiyi.acg.rn;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.container.activity.QYReactActivity;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactBizInfo;

public abstract class ComicReactActivity extends QYReactActivity {
    protected static final String NETWORK_ERROR = "network-error";
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Bundle getLaunchOptions() {
        // A missing intent gives null instead of throwing, and so does an intent without the
        // "initprops" extra.
        return null == getIntent() ? null : getIntent().getBundleExtra("initprops");
    }

    @Override
    public Dialog getDialog() {
        // The dialog is created only once, so every later call returns the same instance that
        // hideLoadingView checks and dismisses.
        if (null == loadingDialog) {
            loadingDialog = new Dialog(this, android.R.style.Theme_Light);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LoadingView loadingBar = new LoadingView(this);
            loadingDialog.setContentView(loadingBar);
        }
        return loadingDialog;
    }

    public void hideLoadingView() {
        // Calling this before any dialog exists, or while it is hidden, does nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity and leak.
        hideLoadingView();
        super.onDestroy();
    }

    public static void startSelf(Context context, Class<?> clz, Bundle data) {
        try {
            // The switch is set on every launch, before startBiz runs, so the business is enabled
            // however the screen is reached.
            QYReactManager.setBizSwitch(BizId.rncomic.name(), true);
            QYReactBizInfo bizInfo = new QYReactBizInfo(BizId.rncomic.name(), "assets://index.android.jsbundle");
            if (data != null) {
                bizInfo.setInitParams(data);
            }
            QYReactManager.startBiz(context, clz, bizInfo, false, -1);
        } catch (Exception e) {
            // Any failure, including one thrown by startBiz, is only logged, so the caller gets no
            // signal that the screen did not open.
            LogUtils.logError(e.getMessage());
        }
    }
}
