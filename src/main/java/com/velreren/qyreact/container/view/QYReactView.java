package com.velreren.qyreact.container.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.react.ReactNativeHost;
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
