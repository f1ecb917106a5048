/*
 * Base activity that gives every screen pingback page tracking, EventBus registration, permission
 * callbacks, preference shortcuts and a discontinue handler. In onCreate it resolves its page key
 * through RPageRegistry, then lets the launching intent or the parent activity node supply the
 * page source, block and seat. All four values are written onto the decor view before
 * super.onCreate runs. startActivity and startActivityForResult stamp the current page onto
 * outgoing intents, which the next activity's initRPageSource reads back. Once this activity
 * starts another, it stops accepting discontinue notices.
 */
package com.iqiyi.acg.runtime.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackActivity;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.baseutils.ActivityNodeManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.MaxProvider;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.discontinue.DiscontinueMonitor;
import com.iqiyi.acg.runtime.event.ValueHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcgBaseCompatActivity extends SwipeBackActivity
        implements HotAdPopper, DiscontinueMonitor.DiscontinuedHandler, MaxProvider {

    public static int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 10012345;
    private final String TAG = AcgBaseCompatActivity.class.getSimpleName();

    private String activityName;
    /**
     * Pending permission actions keyed by request code; each entry is removed on its first result,
     * so a later result with the same code runs nothing.
     */
    private HashMap<Integer, Runnable> permissionResultHandlers;

    /**
     * Class simple name plus creation time in milliseconds, set in onCreate; getUUID hashes it, so
     * two instances of one class differ unless created in the same millisecond.
     */
    private String UUID;

    /** Opened at the app's start (from outside), as biz's BaseAppCompatActivity keeps it. */
    private boolean isBootUp = false;

    private View getRootView() {
        View view = findViewById(android.R.id.content);
        if (view != null) {
            return view;
        }
        return getWindow().getDecorView();
    }

    public AcgBaseCompatActivity() {
        super();
        activityName = getClass().getSimpleName();
        permissionResultHandlers = new HashMap<>();
    }

    public AcgBaseCompatActivity(int contentLayoutId) {
        super(contentLayoutId);
        activityName = getClass().getSimpleName();
        permissionResultHandlers = new HashMap<>();
    }

    public void setBootUp(boolean isBootUp) {
        this.isBootUp = isBootUp;
        AcgLog2.verbose(TAG, activityName + " ==> isBootUp: " + isBootUp);
    }

    @Override
    public void tryPopHotAD() {
        HotAdHelper.tryPopHotAd(this);
    }

    @Override
    public int getMax() {
        return 0;
    }

    @Override
    protected void onPause() {
        // Same condition that picks the no-animation theme in onCreate; passing 0, 0 drops the
        // transition animation when leaving.
        if (AcgConfigManager2.getInstance().isActive()) {
            overridePendingTransition(0, 0);
        }
        super.onPause();
        AcgLog2.verbose(TAG, activityName + " ==> onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AcgLog2.verbose(TAG, activityName + " ==> onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AcgLog2.verbose(TAG, activityName + " ==> onStop");
    }

    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.fixTranslucentOrientation(this);
        if (AcgConfigManager2.getInstance().isActive()) {
            setTheme(R.style.AppCompatThemeNoAnim);
        }

        // Example: an activity class MainActivity gives "MainActivity_" followed by the current
        // millisecond count.
        UUID = getClass().getSimpleName() + "_" + System.currentTimeMillis();
        // getRPageKey defaults to the simple class name, so an unregistered subclass gets null
        // here and a warning is logged. The node data stored below keeps this registry value even
        // if initRPageSource later replaces mRPage from the intent.
        mRPage = RPageRegistry.resolveRPage(getRPageKey());
        RPageSourceUtils.checkRegisteredRPage(this, mRPage);
        AcgLog2.verbose("RPage", getClass().getName() + ".initRPage() = " + mRPage);
        // Stored under "RPage" on this activity's node; a child activity's initRPageSource reads
        // it back as its source when its intent carries none.
        ActivityNodeManager.putActivityData(this, "RPage", mRPage);

        initRPageSource(getIntent());
        // Runs after initRPageSource so the decor view receives the final page, source, block and
        // seat values.
        attachViewRootWithPingbacks();

        super.onCreate(savedInstanceState);

        // registerEventBus is true unless a subclass overrides it. The isRegistered check skips a
        // second registration, and a failure is logged instead of ending onCreate.
        if (registerEventBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                try {
                    EventBus.getDefault().register(this);
                } catch (Throwable th) {
                    AcgLog2.warn(TAG, "exception occurred in event bus register: " + th.getMessage());
                }
            }
        }

        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setEdgeTrackingEnabled(1);
        }

        if (DeviceUtils.isSamsungLegacyDevice()) {
            try {
                getWindow().getDecorView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AcgLog2.verbose(TAG, activityName + " ==> onCreate");
    }

    protected void onDestroy() {
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        ActivityNodeManager.finishActivity(this);

        super.onDestroy();
        try {
            ImageUtils.releaseImages(getRootView());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every resource lookup passes through here. A non-default system font scale, such as 1.3,
     * makes the configuration be replaced by defaults before res is returned, so text stays at
     * scale 1.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }

        return res;
    }

    public String getUUID() {
        return Md5Utils.md5(UUID);
    }

    /**
     * Subclasses return false to skip both registration in onCreate and unregistration in
     * onDestroy.
     */
    protected boolean registerEventBus() {
        return true;
    }

    /**
     * Empty by default, which makes handleDiscontinued decline every notice; subclasses return the
     * content id they show.
     */
    protected String getDiscontinueMonitorId() {
        return "";
    }
    /**
     * Cleared after the first accepted notice and whenever this activity starts another, so at
     * most one toast-and-finish happens.
     */
    private boolean mAcceptDiscontinueMonitor = true;
    @Override
    public boolean handleDiscontinued(String id, String code, String msg, int count, int index) {
        String vid = getDiscontinueMonitorId();
        if (TextUtils.isEmpty(vid)) {
            return false;
        }

        if (!mAcceptDiscontinueMonitor || !TextUtils.equals(id, vid) || index != 0) {
            return false;
        }

        mAcceptDiscontinueMonitor = false;
        ToastHelper.showToast(AppGlobals.appContext, "" + msg);
        finish();
        return true;
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode,
                                          @Nullable Bundle options) {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
        mAcceptDiscontinueMonitor = false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        mAcceptDiscontinueMonitor = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder holder) {}

    private PluginSettings getSPHelper(Context context) {
        return PluginSettings.getInstance(context);
    }

    protected boolean getSP(String key, boolean defaultValue) {
        PluginSettings spHelper = getSPHelper(getApplicationContext());
        return spHelper.getBoolean(key, defaultValue);
    }

    protected void setSP(String key, boolean value) {
        PluginSettings spHelper = getSPHelper(getApplicationContext());
        spHelper.putBoolean2(key, value);
    }

    /**
     * Returns defaultValue only when the stored string is null; an empty stored string is returned
     * as is.
     */
    protected String getSP(String key, String defaultValue) {
        PluginSettings spHelper = getSPHelper(getApplicationContext());
        String value = spHelper.getString(key);
        return value == null ? defaultValue : value;
    }

    protected void setSP(String key, String value) {
        PluginSettings spHelper = getSPHelper(getApplicationContext());
        spHelper.putString2(key, value);
    }

    protected int getSP(String key, int defaultValue) {
        PluginSettings spHelper = getSPHelper(getApplicationContext());
        return spHelper.getIntOrDefault(key, defaultValue);
    }

    protected void setSP(String key, int value) {
        PluginSettings spHelper = getSPHelper(getApplicationContext());
        spHelper.putInt2(key, value);
    }

    protected long getSP(String key, long defaultValue) {
        PluginSettings spHelper = getSPHelper(getApplicationContext());
        return spHelper.getLongOrDefault(key, defaultValue);
    }

    protected void setSP(String key, long value) {
        PluginSettings spHelper = getSPHelper(getApplicationContext());
        spHelper.putLong2(key, value);
    }

    public void showAd() {
    }

    public void addPermissionResultHandler(int requestCode, Runnable r) {
        permissionResultHandlers.put(requestCode, r);
    }

    /**
     * Runs the stored action only when the first requested permission is granted; on denial the
     * action is dropped.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Runnable handler = permissionResultHandlers.get(requestCode);
        if (handler != null) {
            permissionResultHandlers.remove(requestCode);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.run();
            }
        }
    }

    /**
     * Runs action at once below Android M or when already granted; otherwise requests the
     * permission and keeps action until onRequestPermissionsResult delivers this code.
     */
    public void runActionWithPermisionPrompt(String permRequest, int reqCode, Runnable action) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permRequest) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else {
            requestPermissions(new String[] { permRequest }, reqCode);
            addPermissionResultHandler(reqCode, action);
        }
    }

    /**
     * True when the lifecycle is below STARTED, that is not yet started, stopped or destroyed;
     * between onPause and onStop the state is still STARTED, so it returns false.
     */
    public boolean getIsPaused() {
        Lifecycle.State state = getLifecycle().getCurrentState();
        return !state.isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Adds this page as the source on the outgoing intent so the next activity's initRPageSource
     * finds it; any exception, including a missing target, is printed and swallowed.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            RPageSourceUtils.appendRPageSource(intent, mRPage);
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            RPageSourceUtils.appendRPageSource(intent, mRPage);
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    /**
     * Page value for pingbacks: set from the registry in onCreate, replaced by the intent's rpagev
     * extra when present, or by setRPage.
     */
    private String mRPage;
    /**
     * Where the user came from, as source page, block and seat, filled from the intent or from the
     * parent activity node.
     */
    private String mRPageSource;
    private String mBlockSource;
    private String mRSeatSource;

    /**
     * Null becomes "", and the value is also written to the decor view so the view tree sees the
     * change.
     */
    public final void setRPage(String rpage) {
        mRPage = rpage == null ? "" : rpage;
        RPageSourceUtils.setViewRPage(getWindow().getDecorView(), mRPage);
        AcgLog2.verbose("RPage", getClass().getName() + ".setRPage() = " + mRPage);
    }

    public final void setRPageSource(String rpageSource) {
        mRPageSource = rpageSource == null ? "" : rpageSource;
        RPageSourceUtils.setViewRPageSource(getWindow().getDecorView(), mRPageSource);
        AcgLog2.verbose("RPage", getClass().getName() + ".setRPageSource() = " + mRPageSource);
    }


    public final String getRPage() {
        return mRPage;
    }

    public final String getRPageSource() {
        return mRPageSource;
    }

    public final String getBlockSource() {
        return mBlockSource;
    }

    public final String getRSeatSource() {
        return mRSeatSource;
    }

    /**
     * Keys s2, s3 and s4 carry source page, block and seat; block and seat can be null when
     * neither the intent nor a parent node supplied them.
     */
    @Override
    public Map<String, String> getExtra() {
        Map<String, String> map = new HashMap<>();
        map.put("s2", getRPageSource());
        map.put("s3", getBlockSource());
        map.put("s4", getRSeatSource());
        return map;
    }

    /**
     * Intent extras win: if rpagev is present, page, block, seat and read source are all read from
     * it. Without a source, the parent node's SubRPage, then RPage, becomes the source, and its
     * Block and RSeat fill empty fields. Example: no extras and a parent holding RPage "home"
     * gives source "home"; with no parent node the source is "".
     */
    protected void initRPageSource(Intent intent) {
        if (intent != null && intent.hasExtra(RPageRegistry.rpageValue)) {
            mRPage = intent.getStringExtra(RPageRegistry.rpageValue);
            mBlockSource = intent.getStringExtra(RPageRegistry.blockValue);
            mRSeatSource = intent.getStringExtra(RPageRegistry.rseatValue);
            mRPageSource = intent.getStringExtra("extra_read_source");
        }

        if (mRPageSource == null) {
            String rpageFromNode = null;
            ActivityNodeManager.ActivityNode node = ActivityNodeManager.getActivityParent(this);
            if (node != null) {
                rpageFromNode = (String) node.getData("SubRPage");
                if (rpageFromNode == null) {
                    rpageFromNode = (String) node.getData("RPage");
                }
                if (TextUtils.isEmpty(mBlockSource)) {
                    mBlockSource = (String) node.getData("Block");
                }
                if (TextUtils.isEmpty(mRSeatSource)) {
                    mRSeatSource = (String) node.getData("RSeat");
                }
            }

            if (rpageFromNode == null) {
                rpageFromNode = "";
            }
            mRPageSource = rpageFromNode;
        }

        AcgLog2.verbose("RPage", getClass().getName() + ".initRPageSource() = " + mRPageSource);
    }

    /**
     * Key looked up in RPageRegistry; overriding it lets a subclass use a different registered
     * page.
     */
    public String getRPageKey() {
        return getClass().getSimpleName();
    }

    protected final void attachViewRootWithPingbacks() {
        RPageSourceUtils.setViewRPageSource(getWindow().getDecorView(), mRPageSource);
        RPageSourceUtils.setViewBlockSource(getWindow().getDecorView(), mBlockSource);
        RPageSourceUtils.setViewSeatSource(getWindow().getDecorView(), mRSeatSource);
        RPageSourceUtils.setViewRPage(getWindow().getDecorView(), mRPage);
    }
}
