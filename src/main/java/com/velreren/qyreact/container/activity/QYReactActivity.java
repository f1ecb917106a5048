package com.velreren.qyreact.container.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.container.EventAwareListener;
import com.velreren.qyreact.container.QYReactSupervisor;
import com.velreren.qyreact.container.RouteOpener;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.utils.QYReactLog;

/**
 * A screen that shows one React Native page: QYReactManager.startBiz starts it with the page's
 * host arguments (the business, its bundle, the component) and its launch options. The business's
 * host runs the page in a ReactRootView; getDialog (shown at once, hidden when the page asks) covers
 * the loading. The screen closes when React Native cannot run the business here.
 */
public abstract class QYReactActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler,
        EventAwareListener {
    private static final String TAG = "QYReactActivity";

    private HostParamsParcel mHostParams;
    private QYReactHost mReactHost;
    private ReactRootView mReactRootView;

    /** The component the page starts; null: the one the host arguments name. */
    public abstract String getMainComponentName();

    /** The page's initial props; by default those startBiz passed. */
    public Bundle getLaunchOptions() {
        return mHostParams != null ? mHostParams.getLaunchOptions() : null;
    }

    /** A route the page asks for (QYRouter): opened from this screen through the app's router. */
    public void route(String routeParam, Callback callback, Callback errorCallback) {
        RouteOpener.open(this, routeParam, callback, errorCallback);
    }

    /** A dialog shown while the page loads; none by default. */
    public Dialog getDialog() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHostParams = getIntent() == null ? null : getIntent().getParcelableExtra(QYReactConstants.EXTRA_HOST_PARAMS);
        if (mHostParams == null || !QYReactSupervisor.createReactHostUponRNAccessible(this, mHostParams)) {
            QYReactLog.e(TAG, "react native is not available for this page");
            finish();
            return;
        }
        mReactHost = QYReactEnv.getReactHostByBizId(mHostParams.getBizId());
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
        String componentName = getMainComponentName() != null ? getMainComponentName() : mHostParams.getComponentName();
        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactHost.getReactInstanceManager(), componentName, getLaunchOptions());
        setContentView(mReactRootView);
    }

    private boolean hasInstance() {
        return mReactHost != null && mReactHost.hasInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasInstance()) {
            mReactHost.getReactInstanceManager().onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasInstance()) {
            mReactHost.getReactInstanceManager().onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (hasInstance()) {
            mReactHost.getReactInstanceManager().onHostDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hasInstance()) {
            mReactHost.getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (hasInstance()) {
            mReactHost.getReactInstanceManager().onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (hasInstance()) {
            mReactHost.getReactInstanceManager().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** The page did not handle the back press: the screen goes back. */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends an event to the page (its DeviceEventEmitter listeners); nothing while the page's
     * context is not ready.
     */
    public void sendEvent(String eventName, WritableMap params) {
        if (!hasInstance()) {
            return;
        }
        ReactInstanceManager manager = mReactHost.getReactInstanceManager();
        ReactContext context = manager.getCurrentReactContext();
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}
