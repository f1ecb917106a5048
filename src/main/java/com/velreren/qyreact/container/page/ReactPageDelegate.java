/*
 * Drives a QYReactView page for a host Fragment, which must be set through setFragment first
 * because every activity lookup goes through it. The host calls onCreate to build the view with
 * the component name, launch options and params and to register a broadcast receiver, then
 * onCreateView to place a loading overlay and the react view in the layout. onResume and onPause
 * forward shown and hidden, and onDestroy unregisters the receiver and destroys the view.
 * showLoading, showErrorPage and dismissLoading switch between the loading and error overlays,
 * matched to the page by its generated id.
 */
package com.velreren.qyreact.container.page;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.container.view.QYReactView;

import java.util.UUID;

public class ReactPageDelegate implements DefaultHardwareBackBtnHandler {

    private Fragment mFragment;

    private QYReactView mReactView;
    private HostParamsParcel mHostParamsParcel;
    private RelativeLayout mContentViewContainer;
    private View mLoadingView;
    private View mErrorView;
    /**
     * Must be set before onCreate, because the launch options that carry it are built there.
     */
    private String mUrl;
    /**
     * Generated once and then reused, so every set of launch options and retry event carries the
     * same page id.
     */
    private String rctPageId;

    public ReactPageDelegate(HostParamsParcel hostParamsParcel){
        mHostParamsParcel = hostParamsParcel;
    }

    private ReactPageReceiver receiver;

    /**
     * The receiver instance is reused across calls; registration is skipped when no activity is
     * available.
     */
    private void registerCommonBroadcast() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action.card.loading.dismiss");
        mIntentFilter.addAction("action.card.report.issue");
        if (receiver == null) {
            receiver = new ReactPageReceiver(this);
        }
        if (getActivity() != null){
            getActivity().registerReceiver(receiver, mIntentFilter);
        }
    }

    private void unregisterCommonBroadcast() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    public void dismissLoading() {
        if (mLoadingView != null){
            mLoadingView.setVisibility(View.GONE);
        }
        if (mErrorView != null){
            mErrorView.setVisibility(View.GONE);
        }
    }

    public Activity getActivity(){
        return mFragment == null ? null : mFragment.getActivity();
    }

    /**
     * Builds a new Bundle on each call, but rctPageId is fixed after the first call.
     */
    public Bundle getLaunchOptions() {
        Bundle bundle = new Bundle();
        if (rctPageId == null) {
            rctPageId = UUID.randomUUID().toString();
        }
        bundle.putString("rctPageId", rctPageId);
        bundle.putString("url", mUrl);
        return bundle;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactView != null) {
            mReactView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Needs setFragment and setUrl first so the view is created with an activity and the launch
     * options carry the url.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mReactView = new QYReactView(getActivity());
        mReactView.setReactArguments(getMainComponentName(), getLaunchOptions(), mHostParamsParcel);
        registerCommonBroadcast();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_react, container, false);
        mContentViewContainer = view.findViewById(R.id.react_container);
        int layoutId = ResourceFinder.getLayout("card_page_loading_view");
        // The loading overlay is added only when the named layout resource resolves to a positive
        // id.
        if (layoutId > 0){
            mLoadingView = inflater.inflate(layoutId, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mContentViewContainer.addView(mLoadingView,layoutParams);
        }
        // Added after the loading view, so in the RelativeLayout the react view draws on top of
        // it.
        mContentViewContainer.addView(mReactView);
        return view;
    }

    public void onDestroy() {
        unregisterCommonBroadcast();
        if (mReactView != null) {
            mReactView.onDestroy();
        }
    }

    public void onPause() {
        if (mReactView != null) {
            mReactView.onHidden();
        }
        // The flush runs on every pause, even when no react view exists.
        BaseLineService.flushCupidPingback(getActivity());
    }

    public void onResume() {
        if (mReactView != null) {
            mReactView.onShown();
        }
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Calls for a different page id are ignored, so only the page that owns the id shows its error
     * view.
     */
    public void showErrorPage(String rctPageId){
        if (!this.rctPageId.equals(rctPageId)){
            return;
        }
        if (mLoadingView != null){
            mLoadingView.setVisibility(View.GONE);
        }
        if (mErrorView == null){
            // The error view is inflated and added on the first call only; later calls just make
            // it visible again.
            int layoutId = ResourceFinder.getLayout("card_page_data_exception_view");
            if (layoutId > 0){
                mErrorView = LayoutInflater.from(getActivity()).inflate(layoutId,null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentViewContainer.addView(mErrorView,layoutParams);
                // A tap sends a "native_card_action" event with this page's id and action_type
                // "retry", then switches back to the loading overlay.
                mErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("rctPageId", ReactPageDelegate.this.rctPageId);
                        writableMap.putString("action_type","retry");
                        if (mReactView != null){
                            mReactView.sendEvent("native_card_action", writableMap);
                        }
                        showLoading();
                    }
                });
            }
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing loading also hides a visible error view, so the two overlays never show together
     * through this path.
     */
    public void showLoading(){
        if (mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE){
            mErrorView.setVisibility(View.GONE);
        }
    }

    protected String getMainComponentName() {
        return "CardV3Page";
    }
}
