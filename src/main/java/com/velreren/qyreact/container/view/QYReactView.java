package com.velreren.qyreact.container.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.utils.QYReactLog;

/**
 * The React view of one business page: setReactArguments hands the page's host arguments to the
 * presenter, which finds the business's bundle (downloading it when needed); the business's host
 * then runs the page's component here. A loading view covers the page until its bundle is ready,
 * a failure text replaces it when the bundle cannot be had.
 */
public class QYReactView extends XReactView {
    private static final String TAG = "QYReactView";

    private final ReactViewPresenter mPresenter;
    private QYReactHost mReactHost;
    private LoadingView mLoadingView;
    private TextView mLoadFailView;
    private boolean mForbidenDark;
    private boolean mUserVisible = true;

    public QYReactView(@NonNull Context context) {
        super(context);
        mPresenter = new ReactViewPresenter((Activity) context);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactHost;
    }

    /**
     * Starts the page the arguments name: its business, bundle, component and launch options.
     */
    public void setReactArguments(HostParamsParcel hostParams) {
        mPresenter.setReactArguments(this, hostParams);
    }

    /**
     * Starts the given component with the launch options in the business the arguments name.
     */
    public void setReactArguments(String componentName, Bundle launchOptions, HostParamsParcel hostParams) {
        hostParams.setComponentName(componentName);
        hostParams.setLaunchOptions(launchOptions);
        setReactArguments(hostParams);
    }

    /**
     * The business's bundle is ready (the presenter calls this on the UI thread): the business's
     * host is made for it and the page's component starts.
     */
    public void setReactArgumentsInternal(HostParamsParcel hostParams, String baseBundlePath) {
        if (!QYReactEnv.createReactNativeHost(getContext(), hostParams)) {
            QYReactLog.e(TAG, "no react host for biz " + hostParams.getBizId());
            showLoadFail();
            return;
        }
        mReactHost = QYReactEnv.getReactHostByBizId(hostParams.getBizId());
        QYReactLog.d(TAG, "start " + hostParams.getComponentName() + ", base bundle " + baseBundlePath);
        setReactArguments(hostParams.getComponentName(), hostParams.getLaunchOptions());
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public void setForbidenDark(boolean forbidenDark) {
        mForbidenDark = forbidenDark;
    }

    /**
     * @return whether the page shows dark: the system is in night mode and the page does not
     * forbid it
     */
    public boolean isFitDark() {
        return !mForbidenDark && (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public void setUserVisible(boolean userVisible) {
        mUserVisible = userVisible;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The host activity paused: the business's instance pauses, a shown page hears it is hidden.
     */
    public void onActivityPause() {
        onPause();
        if (mUserVisible) {
            sendLifeCycleEvent(2);
        }
    }

    /**
     * The page's host shows it: the business's instance resumes and the page hears it is shown.
     */
    public void onShown() {
        onResume();
        sendLifeCycleEvent(1);
    }

    /**
     * The page's host hides it: the business's instance pauses and the page hears it is hidden.
     */
    public void onHidden() {
        onPause();
        sendLifeCycleEvent(2);
    }

    /**
     * The host activity resumed with this page shown.
     */
    public void onActivityResume() {
        sendLifeCycleEvent(3);
    }

    /**
     * The shown page comes back after a pause.
     */
    public void onStateResume() {
        sendLifeCycleEvent(1);
    }

    /**
     * Tells the page its state: 1 shown, 2 hidden, 3 its activity resumed.
     */
    public void sendLifeCycleEvent(int state) {
        if (currentReactContext() != null) {
            WritableMap map = Arguments.createMap();
            map.putInt("state", state);
            sendEvent("lifeCycle", map);
        }
    }

    /**
     * Sends an event to the page (its DeviceEventEmitter listeners); nothing while the page's
     * context is not ready.
     */
    public void sendEvent(String eventName, WritableMap params) {
        ReactContext context = currentReactContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    private ReactContext currentReactContext() {
        if (mReactHost == null || !mReactHost.hasInstance()) {
            return null;
        }
        return mReactHost.getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Shows the loading view while the page the arguments name gets its bundle.
     */
    public void showLoading(HostParamsParcel hostParams) {
        QYReactLog.d(TAG, "loading " + hostParams.getComponentName());
        showLoading();
    }

    public void showLoading() {
        if (mLoadFailView != null) {
            mLoadFailView.setVisibility(View.GONE);
        }
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.bringToFront();
        mLoadingView.showAnimation();
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.hideAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadFail() {
        hideLoading();
        if (mLoadFailView == null) {
            mLoadFailView = new TextView(getContext());
            mLoadFailView.setGravity(Gravity.CENTER);
            mLoadFailView.setText(R.string.page_init_fail);
            addView(mLoadFailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mLoadFailView.setVisibility(View.VISIBLE);
        mLoadFailView.bringToFront();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
