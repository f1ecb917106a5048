/*
 * Hosts a React Native root view inside a FrameLayout and passes the host activity or fragment's
 * lifecycle, back, key, result and permission events to the ReactInstanceManager of the subclass's
 * ReactNativeHost. Launch begins in setReactArguments. It stamps a per-view unique id into the
 * launch options. When developer support is on and overlay permission is missing, it first opens
 * the overlay settings screen, and onActivityResult finishes the launch once that permission is
 * granted. Pause, resume and destroy report the same unique id to ReactViewStateManager. In
 * developer mode a draggable panel offers reload and dev-menu buttons, and an optional gray mode
 * desaturates everything drawn.
 */
package com.velreren.qyreact.container.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.ReactExceptionUtil;
import com.velreren.qyreact.utils.QYReactLog;

import java.util.List;
import java.util.UUID;

import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Desc: a base ReactView
 * 子类实现getReactNativeHost，并通过setReactArguments启动React应用；
 * 宿主的生命周期事件需转发到对应的方法。
 * 开发模式下可显示一个可拖动的面板，用于reload页面和打开调试菜单。
 */
public abstract class XReactView extends FrameLayout implements IReactView, DefaultHardwareBackBtnHandler {
    private static final String REDBOX_PERMISSION_MESSAGE =
            "Overlay permissions needs to be granted in order for react native apps to run in dev mode";
    private static final String REDBOX_PERMISSION_GRANTED_MESSAGE = "Overlay permissions have been granted.";
    /**
     * Request code used both when opening the overlay settings screen in initReactRootView and
     * when matching the result in onActivityResult.
     */
    private static final int REQUEST_OVERLAY_PERMISSION_CODE = 1111;
    /**
     * initReactRootView always stores a "uniqueID" entry here, creating the bundle if it is null.
     */
    protected Bundle mLaunchOptions;

    protected String mMainComponentName;
    /**
     * Generated lazily by getUniqueID and never reset, so pause, resume and destroy all report the
     * same id.
     */
    private String mUniqueID;
    private Activity mActivity;

    /**
     * Built by onRequestPermissionsResult, then run and cleared at the end of onResume, so the
     * listener is told only after the host has resumed.
     */
    private Callback mPermissionsCallback;
    /**
     * Set by requestPermissions and cleared once it reports that it handled a result.
     */
    private PermissionListener mPermissionListener;
    /**
     * Set by startApp and cleared by unmountReactView; while set, startApp refuses to start again
     * and onActivityResult forwards results to the instance manager.
     */
    private ReactRootView mReactRootView;
    private Fragment mFragment;
    /**
     * Created at the end of initReactRootView; doOnKeyUp asserts it is non-null before using it.
     */
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;
    private boolean mEnableDebugTool;
    /**
     * Touch position inside the dev panel at the last ACTION_DOWN, used as the drag anchor.
     */
    private int lastX;
    private int lastY;

    /**
     * 是否让ReactRootView的高度跟随ReactView的高度
     */
    private boolean applyReactChildSize = false;
    //灰度模式
    private DfGrayMode mDfGrayMode = new DfGrayMode();
    /**
     * Height seen at the previous onLayout, used to detect height changes.
     */
    private int mHeight;

    /**
     * Rejects non-activity contexts because mActivity is needed for host lifecycle calls,
     * permission requests and finishing.
     */
    public XReactView(@NonNull Context context) {
        super(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        } else {
            throw new IllegalArgumentException("ReactView must be created by activity context!");
        }
    }

    public XReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the other constructor this casts without a check, so a non-Activity context
        // throws ClassCastException here.
        this.mActivity = (Activity) context;
    }

    /**
     * Called again at each use rather than cached. A null host turns most event forwarding into a
     * no-op, but startApp throws.
     */
    public abstract ReactNativeHost getReactNativeHost();

    /**
     * Builds a semi-transparent horizontal strip of two 50dp cells, each holding a centered 30dp
     * button: reload first, dev menu second.
     */
    private View createDevView() {
        final LinearLayout devContainer = new LinearLayout(mActivity);
        devContainer.setOrientation(LinearLayout.HORIZONTAL);
        devContainer.setBackgroundColor(Color.parseColor("#337abcfa"));
        devContainer.setClickable(true);
        RelativeLayout devRefresh = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams devRefreshWrapParams = new LinearLayout.LayoutParams(toPixelFromDIP(mActivity, 50),
                toPixelFromDIP(mActivity, 50));
        // Drawables are resolved by name at runtime from the host app's package, so resources with
        // these names must exist there.
        int clickViewId = getResources().getIdentifier("react_fragment_dev_btn_selector", "drawable",
                mActivity.getPackageName());
        Drawable clickDrawable = getResources().getDrawable(clickViewId);
        devRefresh.setBackgroundDrawable(clickDrawable);

        Button btnRefresh = new Button(mActivity);
        RelativeLayout.LayoutParams devRefreshBtnParams = new RelativeLayout.LayoutParams(
                toPixelFromDIP(mActivity, 30), toPixelFromDIP(mActivity, 30));
        devRefreshBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int refreshViewId = getResources().getIdentifier("react_native_debug_refresh", "drawable",
                mActivity.getPackageName());
        Drawable refreshDrawable = getResources().getDrawable(refreshViewId);
        btnRefresh.setBackgroundDrawable(refreshDrawable);
        devRefresh.addView(btnRefresh, devRefreshBtnParams);
        devContainer.addView(devRefresh, devRefreshWrapParams);

        RelativeLayout devMenu = new RelativeLayout(mActivity);
        devMenu.setBackgroundDrawable(getResources().getDrawable(clickViewId));
        Button btnMenu = new Button(mActivity);
        RelativeLayout.LayoutParams devMenuBtnParams = new RelativeLayout.LayoutParams(
                toPixelFromDIP(mActivity, 30), toPixelFromDIP(mActivity, 30));
        devMenuBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int menuViewId = getResources().getIdentifier("react_native_debug_menu", "drawable", mActivity.getPackageName());
        Drawable menuDrawable = getResources().getDrawable(menuViewId);
        btnMenu.setBackgroundDrawable(menuDrawable);
        devMenu.addView(btnMenu, devMenuBtnParams);
        LinearLayout.LayoutParams devMenuWrapParams = new LinearLayout.LayoutParams(toPixelFromDIP(mActivity, 50),
                toPixelFromDIP(mActivity, 50));
        devContainer.addView(devMenu, devMenuWrapParams);

        // Drags the panel. Coordinates are relative to the panel, and the panel itself moves by
        // dx, so the anchor from ACTION_DOWN stays valid. Example: down at x=20, move to x=30
        // gives dx=10, and the panel shifts 10px right, putting the finger back at x=20 inside it.
        devContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int dx = x - lastX;
                    int dy = y - lastY;
                    int l = devContainer.getLeft() + dx;
                    int b = devContainer.getBottom() + dy;
                    int r = devContainer.getRight() + dx;
                    int t = devContainer.getTop() + dy;
                    // 下面判断移动是否超出ReactView的范围
                    if (l < 0 || r > getWidth() || t < 0 || b > getHeight()) {
                        // Any move that would push an edge outside this view is rejected, and the
                        // panel keeps its position.
                        return false;
                    }
                    // Positions set through layout() last only until this FrameLayout lays out its
                    // children again.
                    devContainer.layout(l, t, r, b);
                    return true;
                }
                return false;
            }
        });

        //添加事件
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons go through getReactInstanceManager, so a missing host only logs an
                // error instead of crashing.
                if (getReactInstanceManager() != null) {
                    getReactInstanceManager().getDevSupportManager().handleReloadJS();
                } else {
                    QYReactLog.e("Failed to load ReactInstanceManager");
                }
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getReactInstanceManager() != null) {
                    getReactInstanceManager().showDevOptionsDialog();
                } else {
                    QYReactLog.e("Failed to load ReactInstanceManager");
                }
            }
        });
        return devContainer;
    }

    public Fragment getParentFragment() {
        return mFragment;
    }

    public void setParentFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public boolean getUseDeveloperSupport() {
        // True only when a host exists and that host reports developer support.
        return getReactNativeHost() != null && getReactNativeHost().getUseDeveloperSupport();
    }

    /**
     * Get the unique id of one reactView.
     *
     * @return unique id.
     */
    public final String getUniqueID() {
        // The first call creates a random UUID, and later calls return the same value.
        if (StringUtils.isEmpty(mUniqueID)) {
            mUniqueID = UUID.randomUUID().toString();
        }
        return mUniqueID;
    }


    public ReactInstanceManager getReactInstanceManager() {
        // Returns null when the subclass has no host yet.
        if (getReactNativeHost() != null) {
            return getReactNativeHost().getReactInstanceManager();
        }

        return null;
    }

    public Bundle getLaunchOptions() {
        return mLaunchOptions;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    /**
     * invoked before create ReactRootView, sub classes may override for custom preparation.
     */
    public void onReactRootViewPreCreated() {

    }

    /**
     * ReactRootView.startReactApplication 调用时机，回调时需要作为参数
     */
    protected void startReactApplication(ReactRootView reactRootView, ReactInstanceManager mReactInstanceManager, String mainComponentName,
                                         Bundle launchOptions, boolean initialLaunch) {
        // initialLaunch is true on the setReactArguments path and false when the launch resumes
        // after overlay permission is granted, so overriding subclasses can tell the two apart.
        reactRootView.startReactApplication(mReactInstanceManager, mainComponentName, launchOptions);
    }

    /**
     * 创建ReactRootView，返回值必须非null
     */
    public ReactRootView createRootView() {
        // Called once per successful startApp; the result is mounted as a child of this view.
        return new ReactRootView(getContext());
    }

    /**
     * Should be called by Activity.onDestroy or Fragment.onDestroy
     */
    @Override
    public void onDestroy() {
        // The root view is unmounted first. Then the state manager (by the unique ID passed at
        // pause and resume) and the instance manager are told.
        unmountReactView();
        ReactViewStateManager.onViewDestroy(getUniqueID());
        ReactNativeHost reactNativeHost = getReactNativeHost();
        // hasInstance is checked so that destroy does not create an instance manager only to
        // destroy it.
        if (reactNativeHost != null && reactNativeHost.hasInstance()) {
            reactNativeHost.getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    /**
     * Public for sub class
     */
    public void unmountReactView() {
        // The null check makes repeated calls harmless, and clearing the field lets startApp mount
        // a new root view later.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }

    /**
     * Should be called by Activity.invokeDefaultOnBackPressed or Fragment.onBackPressed
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        // Default back action when React does not consume back: it finishes the host activity
        // unless that activity is already finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * Should be called by Activity.onActivityResult or Fragment.onActivityResult
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Once a root view exists, every result goes to the instance manager. Before that, only
        // the overlay request code is handled: if permission is now granted, the deferred launch
        // runs with initialLaunch false. If permission is still missing, nothing happens.
        if (mReactRootView != null && getReactNativeHost() != null) {
            getReactNativeHost()
                    .getReactInstanceManager()
                    .onActivityResult(mActivity, requestCode, resultCode, intent);
        } else if (requestCode == REQUEST_OVERLAY_PERMISSION_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getContext())) {
                if (mMainComponentName != null) {
                    startApp(mMainComponentName, false);
                }
                QYReactLog.i("qyreact", REDBOX_PERMISSION_GRANTED_MESSAGE);
            }
        }
    }

    /**
     * @return whether or not the published event is handled
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Developer key handling gets first chance. Unconsumed keys fall back to the FrameLayout
        // default.
        if (doOnKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // When height following is enabled and the height changed, for example from 800 to 600,
        // the root view's height is reset to the new value. The change is posted so that it runs
        // after the current layout pass, and the null check is repeated because the view may be
        // unmounted before the post runs.
        if (applyReactChildSize && getHeight() > 0 && getHeight() != mHeight && mReactRootView != null) {
            XReactView.this.post(new Runnable() {
                @Override
                public void run() {
                    if (mReactRootView != null) {
                        XReactView.this.mReactRootView.setLayoutParams(new LayoutParams((LayoutParams.MATCH_PARENT), getHeight()));
                    }
                }
            });

        }
        // Recorded on every pass, even while height following is off, so enabling it later
        // compares against the latest height.
        mHeight = this.getHeight();
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to the instance manager only when QYReactEnv reports the host active. A false
        // return lets the caller run its own back handling.
        if (QYReactEnv.isActive(getReactNativeHost())) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }


    /**
     * Should be called by Activity.onNewIntent or Fragment.onNewIntent
     */
    @Override
    public boolean onNewIntent(Intent intent) {
        // Returns true only when an instance existed and the intent was forwarded.
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
            return true;
        }

        return false;
    }

    /**
     * Should be called by Activity.onPause or Fragment.onPause
     */
    @Override
    public void onPause() {
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            ReactViewStateManager.onViewPause(getUniqueID());
            ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
            // onHostPause runs only from the RESUMED state. An AssertionError from it is reported
            // instead of propagated.
            if (LifecycleState.RESUMED.equals(reactInstanceManager.getLifecycleState())) {
                try {
                    reactInstanceManager.onHostPause(mActivity);
                } catch (AssertionError e) {
                    //上报异常，不进行crash
                    ReactExceptionUtil.report("react_on_pause_fail", "", e, true);
                }
            }
        }
    }

    /**
     * Should be called by Activity.onRequestPermissionsResult or Fragment.onRequestPermissionsResult
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The listener is not called here. Only the most recent result is kept, and it is
        // delivered at the end of the next onResume.
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }


    @Override
    public void onResume() {
        // On Android 10 and later, when the hosting activity class is
        // org.velreren.android.video.MainActivity and another activity is on top of the first app
        // task, resume is skipped entirely unless the player reports picture-in-picture. That
        // early return also leaves any pending permissions callback for a later resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.AppTask> taskList = am.getAppTasks();
                if (taskList != null && taskList.size() > 0) {
                    ComponentName componentName = am.getAppTasks().get(0).getTaskInfo().topActivity;
                    if (componentName != null) {
                        String topActivity = componentName.getClassName();
                        // The comparison uses the canonical class name of the view's context,
                        // which the constructors require to be an Activity.
                        String curActivity = getContext().getClass().getCanonicalName();
                        if (TextUtils.equals(curActivity, "org.velreren.android.video.MainActivity")
                                && !TextUtils.equals(topActivity, curActivity)
                                && !isPlayerInPipMode()) {
                            return;
                        }
                    }

                }
            }
        }
        if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
            // The state manager is always told about the resume. On Android 10 and later,
            // onHostResume runs only when the manager returns true; on earlier versions it always
            // runs.
            final boolean isValid = ReactViewStateManager.onViewResume(getUniqueID());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || isValid) {
                getReactNativeHost().getReactInstanceManager().onHostResume(mActivity, XReactView.this);
            }
        }


        // Runs any deferred permission result and clears it so it is delivered once.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The listener is stored before the request so that the callback built in
        // onRequestPermissionsResult can find it. This uses an API 23 Activity method.
        mPermissionListener = listener;
        mActivity.requestPermissions(permissions, requestCode);
    }

    /**
     * 设置是否让ReactRootView使用ReactView的高度
     */
    public void setApplyReactChildSize(boolean applyReactChildSize) {
        this.applyReactChildSize = applyReactChildSize;
    }

    /**
     * 设置灰度
     */
    public void setGrayModel(boolean isOpen) {
        // Only the paint state changes here; the result shows on the next draw of this view.
        if (isOpen) {
            mDfGrayMode.openGrayMode();
        } else {
            mDfGrayMode.closeGrayMode();
        }
    }

    /**
     * Public for sub class, set the react arguments, allow developer
     * to start react launch process
     */
    protected void setReactArguments(@NonNull String moduleName, @Nullable Bundle launchOptions) {
        setReactArguments(moduleName, launchOptions, true);
    }

    /**
     * Public for sub class, set the react arguments, allow developer
     * to start react launch process
     *
     * @param enableDebugTool 开发模式下是否显示debug操作面板
     */
    protected void setReactArguments(@NonNull String moduleName, @Nullable Bundle launchOptions, boolean enableDebugTool) {
        // The arguments are stored before initReactRootView reads them, and that call starts the
        // launch.
        mMainComponentName = moduleName;
        mLaunchOptions = launchOptions;
        mEnableDebugTool = enableDebugTool;
        initReactRootView();
    }

    /**
     * Returns true when the key was consumed. This happens only with an existing instance in
     * developer mode: the menu key opens the dev options dialog, and a double-tapped R reloads the
     * JS.
     */
    private boolean doOnKeyUp(int keyCode, KeyEvent event) {
        if (getReactNativeHost() == null) {
            return false;
        }
        if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
                return true;
            }
            boolean didDoubleTapR = Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                    .didDoubleTapR(keyCode, mActivity.getCurrentFocus());
            if (didDoubleTapR) {
                getReactNativeHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return false;
    }

    private void initReactRootView() {
        // The id is written into the launch options, mutating the caller's bundle when one was
        // passed.
        mUniqueID = getUniqueID();
        if (mLaunchOptions != null) {
            mLaunchOptions.putString("uniqueID", mUniqueID);
        } else {
            mLaunchOptions = new Bundle();
            mLaunchOptions.putString("uniqueID", mUniqueID);
        }
        onReactRootViewPreCreated();

        // The check runs after onReactRootViewPreCreated, so a hook that sets mMainComponentName
        // counts toward it.
        if (TextUtils.isEmpty(mMainComponentName)) {
            throw new IllegalArgumentException("componentName must not be null");
        }

        boolean waitOtherThing = false;

        ReactNativeHost tReactNativeHost = getReactNativeHost();

        // In developer mode on API 23 and later without overlay permission, the launch is
        // deferred. The settings screen is started from the parent fragment if one is set,
        // otherwise from the activity, so the result returns to the matching onActivityResult.
        if (tReactNativeHost != null &&
                tReactNativeHost.getUseDeveloperSupport() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getContext() != null) {
            if (!Settings.canDrawOverlays(getContext())) {// SDK在23以上，检查悬浮窗权限
                Intent serviceIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getContext().getPackageName()));
                QYReactLog.i("ReactNative", REDBOX_PERMISSION_MESSAGE);
                if (getParentFragment() != null) {
                    getParentFragment().startActivityForResult(serviceIntent, REQUEST_OVERLAY_PERMISSION_CODE);
                } else {
                    ((Activity) getContext()).startActivityForResult(serviceIntent, REQUEST_OVERLAY_PERMISSION_CODE);
                }
                waitOtherThing = true;
            }
        }

        if (mMainComponentName != null && !waitOtherThing) {
            // Starts immediately with initialLaunch true when nothing is pending.
            startApp(mMainComponentName, true);
        }

        // The dev panel is added after the root view, so it draws on top, pinned to the end edge
        // and centered vertically. It is added even when the launch is deferred.
        if (getUseDeveloperSupport() && mEnableDebugTool) {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            addView(createDevView(), lp);
        }


        // Created last, so key handling before setReactArguments finds it null.
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
    }

    /**
     * 播放器当前是否处于画中画模式
     */
    private boolean isPlayerInPipMode() {
        IPlayerApi playerApi = ModuleManager.getModule("player", IPlayerApi.class);
        // The answer comes from whatever module is registered under "player".
        return playerApi.isPlayerInPipMode();
    }

    private void startApp(String appKey, boolean reload) {

        // Guards against mounting a second root view; unmountReactView must run first.
        if (mReactRootView != null) {
            QYReactLog.e(appKey, "Cannot startApp while app is already running!");
            return;
        }

        mReactRootView = createRootView();

        if (getReactNativeHost() == null) {
            throw new NullPointerException("Have you created ReactHost?");
        }

        startReactApplication(mReactRootView,
                getReactInstanceManager(),
                appKey,
                mLaunchOptions,
                reload);
        // With height following on and a known height, the root view gets an explicit height.
        // Otherwise addView uses FrameLayout's default params, which match the parent in both
        // directions.
        if (applyReactChildSize && this.getHeight() > 0) {
            addView(mReactRootView, new LayoutParams((LayoutParams.MATCH_PARENT), this.getHeight()));
        } else {
            addView(mReactRootView);
        }
    }

    private int toPixelFromDIP(Context context, float f) {
        // Converts dp to pixels using the display density and truncates toward zero, for example
        // 50dp at density 2.0 gives 100px and 30dp at 1.5 gives 45px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 灰度切换的代码
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // In gray mode, children are drawn into an offscreen layer whose paint carries a
        // zero-saturation filter, so restore() composites them desaturated. draw does the same for
        // the whole view; the nested layers give the same result because desaturating twice
        // changes nothing.
        if (mDfGrayMode.isOpenGrayMode()) {
            canvas.saveLayer(null, mDfGrayMode.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDfGrayMode.isOpenGrayMode()) {
            canvas.saveLayer(null, mDfGrayMode.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    /**
     * 控制灰度的代码
     */
    private class DfGrayMode {
        /**
         * The paint exists only while gray mode is open, and draw code reads it only in that
         * state.
         */
        private boolean isOpenGrayMode = false;
        private Paint mGrayModePaint;

        public void openGrayMode() {
            isOpenGrayMode = true;
            resetGrayModePaint();
        }

        public void closeGrayMode() {
            isOpenGrayMode = false;
            resetGrayModePaint();
        }

        public boolean isOpenGrayMode() {
            return isOpenGrayMode;
        }

        public Paint getPaint() {
            return mGrayModePaint;
        }

        /**
         * Opening sets a color matrix with saturation 0 on a reused paint. Closing clears the
         * filter and drops the paint.
         */
        private void resetGrayModePaint() {
            if (isOpenGrayMode) {
                if (mGrayModePaint == null) {
                    mGrayModePaint = new Paint();
                }
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0f);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                mGrayModePaint.setColorFilter(colorMatrixColorFilter);
            } else {
                if (mGrayModePaint != null) {
                    mGrayModePaint.setColorFilter(null);
                }
                mGrayModePaint = null;
            }
        }
    }
}
