/*
 * Runs a React Native screen inside a Fragment. The fragment forwards its lifecycle calls here,
 * and the delegate starts a React application in a ReactRootView, then passes resume, pause,
 * destroy, back presses and activity results to the shared host's ReactInstanceManager. When the
 * host requires a base bundle and no context has begun, startup becomes asynchronous: the context
 * is created in the background, the initialization event triggers a business-bundle load on a
 * thread pool, and the app starts back on the main thread. In dev mode on API 23 and up without
 * overlay permission, the launch waits until onActivityResult sees the permission granted.
 */
package com.velreren.qyreact.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.velreren.qyreact.container.IReactInvoke;
import com.velreren.qyreact.utils.QYReactLog;

import java.lang.ref.WeakReference;

import org.velreren.basecore.utils.StringUtils;

public class ReactFragmentDelegate implements IReactInvoke {
    private static final String TAG = "ReactFragmentDelegate";
    /**
     * The hosting fragment; every cast below assumes it is a ReactFragment, and onResume further
     * assumes it implements DefaultHardwareBackBtnHandler.
     */
    private final Fragment mFragment;
    private String mMainComponentName;
    /**
     * Null until startApp runs; onActivityCreated, onActivityResult and onDestroy test it to tell
     * whether the app has started.
     */
    private ReactRootView mReactRootView;

    /**
     * Ties the overlay request sent in onCreate to the check in onActivityResult.
     */
    private static final int REQUEST_OVERLAY_PERMISSION_CODE = 1111;
    private static final String REDBOX_PERMISSION_MESSAGE =
            "Overlay permissions needs to be granted in order for react native apps to run in dev mode";
    private static final String REDBOX_PERMISSION_GRANTED_MESSAGE =
            "Overlay permissions have been granted.";


    public ReactFragmentDelegate(Fragment fragment, String mainComponentName) {
        this.mFragment = fragment;
        this.mMainComponentName = mainComponentName;
    }

    @Override
    public Bundle getLaunchOptions() {
        // A fragment that is not a ReactFragment fails here with a ClassCastException.
        return ((ReactFragment) getPlainFragment()).getLaunchOptions();
    }

    @Override
    public ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    @Override
    public QYReactHost getReactNativeHost() {
        return QYReactHost.get();
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        // Null when QYReactHost.get() returns null, so callers must check before use.
        return getReactNativeHost() != null ? getReactNativeHost().getReactInstanceManager() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean needsOverlayPermission = false;
        QYReactHost reactNativeHost = getReactNativeHost();
        // Settings.canDrawOverlays exists only from API 23 (M), hence the version check; the
        // context is then cast to Activity, so the fragment must be attached to an Activity.
        if (reactNativeHost != null && reactNativeHost.getUseDeveloperSupport() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getContext() != null && !Settings.canDrawOverlays(getContext())) {
            // Get permission to show redbox in dev builds.
            Intent serviceIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
            QYReactLog.i("React", REDBOX_PERMISSION_MESSAGE);
            Toast.makeText(getContext(), REDBOX_PERMISSION_MESSAGE, Toast.LENGTH_LONG).show();
            ((Activity) getContext()).startActivityForResult(serviceIntent, REQUEST_OVERLAY_PERMISSION_CODE);
            // onActivityResult launches the app once the permission has been granted.
            needsOverlayPermission = true;
        }


        // With no component name nothing launches; with a pending permission request the launch
        // moves to onActivityResult.
        if (mMainComponentName != null && !needsOverlayPermission) {
            lauchApp();
        }
    }

    /**
     * When the host requires a base bundle and its manager has not begun creating a context,
     * startup is asynchronous (context, then biz bundle, then startAppInner); otherwise startApp
     * runs at once, here inside onCreate, so onActivityCreated can attach the view.
     */
    private void lauchApp() {
        final QYReactHost reactNativeHost = getReactNativeHost();
        if (reactNativeHost != null) {
            final ReactInstanceManager manager = reactNativeHost.getReactInstanceManager();
            if (reactNativeHost.isRequireBaseBundle()) {
                if (!manager.hasStartedCreatingInitialContext()) {
                    QYReactLog.d(TAG, ">>> createReactContextInBackground");
                     /* create initial context with [base].bundle,
                      * or create ReactContext without loading bundle
                      * will load bundle async */
                    manager.createReactContextInBackground();
                    // waiting for reactContext created
                    manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {

                        @Override
                        public void onReactContextInitialized(ReactContext context) {
                            QYReactLog.d(TAG, ">>> onReactContextInitialized");
                            // Removing itself makes the biz bundle load once per delegate, even if
                            // the context is later recreated.
                            manager.removeReactInstanceEventListener(this);
                            // load biz.bundle
                            loadBizBundle();
                        }
                    });
                } else {
                    // [base].bundle has loaded or development JS, start app
                    startApp(mMainComponentName);
                }

            } else startApp(mMainComponentName);
        }
    }

    /**
     * Static with a WeakReference so a pending load does not keep the delegate, and through it the
     * fragment, from being collected.
     */
    private static class LoadJSTask extends AsyncTask<Void, Boolean, Boolean> {
        private WeakReference<ReactFragmentDelegate> mDelegate;

        public LoadJSTask(ReactFragmentDelegate delegate) {
            mDelegate = new WeakReference<>(delegate);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isLoaded = false;
            QYReactHost rnHost = QYReactHost.get();
            if (rnHost == null) {
                return false;
            }
            /*
             *  load JS, the execution sequence is as follows:
             *   1. load by jsFile
             *   2. load by assets
             *   3. load dev server js
             */
            String jsFile = rnHost.getJSBundleFile();
            // A collected delegate yields null, which onPostExecute treats like a failed load.
            ReactFragmentDelegate delegate = mDelegate.get();
            if (delegate == null)
                return null;
            // A file path wins: with "/x/biz.bundle" set, the file loader runs and any asset name
            // is ignored.
            if (!StringUtils.isEmpty(jsFile)) {
                QYReactLog.d(TAG, ">>> load biz.bundle:", jsFile);
                JSBundleLoader.createFileLoader(jsFile)
                        .loadScript(getCatalystInstanceImpl(rnHost));
                isLoaded = true;
            } else {
                String assetName = rnHost.getBundleAssetName();
                if (!StringUtils.isEmpty(assetName)) {
                    String sourceURL = "assets://" + assetName;
                    QYReactLog.d(TAG, ">>> load biz.bundle:", sourceURL);
                    JSBundleLoader.createAssetLoader(delegate.getPlainActivity(), sourceURL, false)
                            .loadScript(getCatalystInstanceImpl(rnHost));
                    isLoaded = true;
                } else {
                    // With neither a file nor an asset, the app still starts only in developer
                    // mode, where JS comes from the dev server.
                    isLoaded = rnHost.getUseDeveloperSupport();
                }
            }
            return isLoaded;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            QYReactLog.d(TAG, ">>> biz bundle load end, startApp", aBoolean);
            // Runs on the main thread; startAppInner is skipped when loading failed or the
            // delegate is gone.
            if (aBoolean != null && aBoolean) {
                ReactFragmentDelegate delegate = mDelegate.get();
                if (delegate != null)
                    delegate.startAppInner();
            }
        }
    }

    private void loadBizBundle() {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new LoadJSTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks host, manager, current context and catalyst instance; returns null if any link is
     * missing or the instance is not a CatalystInstanceImpl.
     */
    public static CatalystInstanceImpl getCatalystInstanceImpl(ReactNativeHost reactNativeHost) {
        CatalystInstanceImpl catalystInstance = null;
        if (reactNativeHost != null) {
            ReactInstanceManager rnIns = reactNativeHost.getReactInstanceManager();
            if (rnIns != null) {
                ReactContext context = rnIns.getCurrentReactContext();
                if (context != null && context.getCatalystInstance() instanceof CatalystInstanceImpl) {
                    catalystInstance = (CatalystInstanceImpl) context.getCatalystInstance();
                }
            }
        }
        return catalystInstance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Covers a synchronous start from onCreate; a deferred start attaches the view itself in
        // startAppInner.
        if (mReactRootView != null) {
            ((ReactFragment) getPlainFragment()).setContentView(mReactRootView);
        }
    }

    /**
     * Used after an asynchronous start, when onActivityCreated may already have run while
     * mReactRootView was still null.
     */
    private void startAppInner() {
        startApp(mMainComponentName);
        if (mReactRootView != null) {
            ((ReactFragment) getPlainFragment()).setContentView(mReactRootView);
        }
    }

    protected void startApp(String bundleName) {
        if (mReactRootView != null) {
            // Each delegate starts its app once; a second call throws instead of creating another
            // root view.
            throw new IllegalStateException("Cannot startApp while app is already running!");
        }
        mReactRootView = createRootView();
        // The fragment's launch options become the React application's initial props.
        if (mReactRootView != null)
            mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), bundleName, getLaunchOptions());
    }

    @Override
    public void onResume() {
        // Registers the fragment as the back-button handler, which the manager falls back to when
        // JS does not handle back.
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager()
                    .onHostResume((Activity) getPlainActivity(), (DefaultHardwareBackBtnHandler) getPlainFragment());
        }
    }

    @Override
    public void onPause() {
        // hasInstance keeps this from calling getReactInstanceManager on a host that has not built
        // a manager yet, since that call would build one.
        if (isLegalArguments()) {
            getReactNativeHost().getReactInstanceManager().onHostPause(getPlainActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the app runs, every result goes to React, including this request code; the overlay
        // branch handles only results arriving before a root view exists.
        if (isLegalArguments() && mReactRootView != null) {
            getReactNativeHost().getReactInstanceManager()
                    .onActivityResult(getPlainActivity(), requestCode, resultCode, data);
        } else if (requestCode == REQUEST_OVERLAY_PERMISSION_CODE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    if (mMainComponentName != null) {
                        // The launch may still be asynchronous; then mReactRootView is null here
                        // and startAppInner attaches it later.
                        lauchApp();
                        if (mReactRootView != null) {
                            ((ReactFragment) getPlainFragment()).setContentView(mReactRootView);
                        }
                    }
                    Toast.makeText(getContext(), REDBOX_PERMISSION_GRANTED_MESSAGE, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mReactRootView != null) {
            ViewParent parent = mReactRootView.getParent();
            // Detaching, unmounting and clearing the field happen only while the view still has a
            // parent.
            if (parent != null) {
                ((ViewGroup) parent).removeView(mReactRootView);
                mReactRootView.unmountReactApplication();
                mReactRootView = null;
            }
        }

        if (isLegalArguments()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(getPlainActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean intercept = false;
        // Returns true whenever an instance exists; the manager hands back presses that JS ignores
        // to the handler set in onResume.
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
            intercept = true;
        }
        return intercept;
    }

    private boolean isLegalArguments() {
        return getReactNativeHost() != null && getReactNativeHost().hasInstance();
    }

    @Override
    public Context getContext() {
        // Null before the fragment is attached or after it detaches.
        return mFragment != null ? mFragment.getContext() : null;
    }

    private Activity getPlainActivity() {
        return mFragment != null ? mFragment.getActivity() : null;

    }

    private Fragment getPlainFragment() {
        return mFragment;
    }
}
