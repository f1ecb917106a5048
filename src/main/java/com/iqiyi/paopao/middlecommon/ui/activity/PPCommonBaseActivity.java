/*
 * Base activity for the app's pages, layered over the permission base. It registers with
 * ComponentRegistry and ActivityDispatcher on create and leaves ComponentRegistry on destroy. When
 * a subclass enables timing, it measures time from resume to pause for page-duration pingbacks,
 * and it adds or removes keyboard listeners around resume and pause for subclasses that ask.
 * Window focus and notifyPageShown both feed onWindowShown, which turns them into onFirstShow and
 * onShow callbacks. Touch and back events go first to an optional TouchInterceptor supplied by the
 * subclass.
 */
package com.iqiyi.paopao.middlecommon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.base.statistics.base.IPingbackPage;
import com.iqiyi.paopao.base.utils.KeyBoardUtils;
import com.iqiyi.paopao.common.RestoreStateMonitor;
import com.iqiyi.paopao.middlecommon.components.details.helper.TouchInterceptor;
import com.iqiyi.paopao.middlecommon.library.ResourceHolder;
import com.iqiyi.paopao.middlecommon.library.statistics.PageStatistics;
import com.iqiyi.paopao.middlecommon.library.statistics.StatisticsUtils;
import com.iqiyi.paopao.middlecommon.manager.ComponentRegistry;
import com.iqiyi.paopao.middlecommon.ui.helper.ActivityDispatcher;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.paopao.video.host.PlayerOwner;
import com.iqiyi.paopao.video.host.VideoPageUtils;
import com.iqiyi.paopao.widget.listener.PageVisibilityListener;
import com.iqiyi.paopao.widget.toast.ToastHelper;

import java.util.List;

import org.teldetix.datareact.LifecycleRegistry;
import org.teldetix.datareact.LifecycleRegistryOwner;
import com.iqiyi.pushsdk.log.DebugLog;

public abstract class PPCommonBaseActivity extends PPPermissionBaseActivity implements IPingbackPage, PlayerOwner, PageVisibilityListener, LifecycleRegistryOwner {


    /**
     * Static, so turning it off changes the closing animation for every instance that finishes
     * afterwards.
     */
    public static boolean shouldAnimateFinish = true;

    /**
     * firstShow and hasWindowFocus drive onWindowShown. The first show fires onFirstShow and
     * onShow once, and later shows fire onShow only after focus was lost.
     */
    private boolean firstShow = true;
    private boolean hasWindowFocus = false;
    private String pageId;
    private boolean destroyed;
    /**
     * Package-visible, and released in onDestroy only when something has set it.
     */
    ResourceHolder resourceHolder;
    private boolean focusHandled = false;
    // Made on first call: the activity's constructor already asks for its lifecycle.
    private LifecycleRegistry lifecycleRegistry;


    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    private ActivityDispatcher.ActivityListener activityListener = new ActivityDispatcher.EmptyActivityListener(){

    };
    private IntentFilter intentFilter = new IntentFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reported before super.onCreate so the monitor knows whether this creation restores saved
        // state.
        RestoreStateMonitor.onActivityCreate(savedInstanceState != null);
        super.onCreate(savedInstanceState);
        ComponentRegistry.getInstance().add(this);
        applyStatusBarFix();
        // Called for its side effect of computing and caching pageId before it is logged.
        getPageId();
        PPLog.d("PPCommonBaseActivity", "onCreate id ", pageId);
        ActivityDispatcher.getInstance().addListener(this,activityListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            DebugLog.logLifeCycle(this.getClass().getSimpleName(), "onPause");
            // Duration is uptime since onResume. For example, a resume at 10000 ms and a pause at
            // 13500 ms sends 3500 ms. uptimeMillis is not moved by wall-clock changes.
            if(isTimingEnabled()){
                long duration = SystemClock.uptimeMillis() - resumeStartTime;
                StatisticsUtils.sendPageDuration(getPageTag(), getPingbackKey(), duration, getPingbackExtras());
            }
            if (needsKeyboardEvents()) {
                removeKeyboardListener();
                KeyBoardUtils.closeSoftKeyboard(this);
            }
        }
        catch (IllegalStateException e){
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            StringBuilder builder = new StringBuilder(512);
            for (int i = 0; i < fragments.size(); i++)
            {
                Fragment frag = fragments.get(i);
                builder.append(frag.getClass().getSimpleName());
                builder.append(" added:").append(frag.isAdded());
                builder.append(" detached:").append(frag.isDetached());
                builder.append(" removing:").append(frag.isRemoving());
            }
            throw new RuntimeException(builder.toString(), e);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume() {
        DebugLog.logLifeCycle(this.getClass().getSimpleName(), "onResume");
        PPLog.d("PPCommonBaseActivity", "onResume");
        // The start time is taken before super.onResume, so the measured duration includes the
        // superclass resume work.
        if(isTimingEnabled()){
            resumeStartTime = SystemClock.uptimeMillis();
        }
        super.onResume();
        if (needsKeyboardEvents()) {
            addKeyboardListener();
        }
        PageStatistics.onPageResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void addKeyboardListener() {
        PPLog.d("PPCommonBaseActivity",
                "PaoPaoBaseActivity: addKeyboardEventListener");
    }

    protected void removeKeyboardListener() {
        PPLog.d("PPCommonBaseActivity",
                "PaoPaoBaseActivity: removeKeyboardEventListener");
    }

    /**
     * Defaults to false, so the keyboard listener hooks and keyboard closing in onPause run only
     * for subclasses that return true.
     */
    protected boolean needsKeyboardEvents() {
        PPLog.d("PPCommonBaseActivity",
                "PaoPaoBaseActivity: needHandleKeyboardEvent default com.iqiyi.paopao.configuration is false ");
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logLifeCycle(this.getClass().getSimpleName(), "onDestroy");
        // Pending toasts are cancelled before teardown. Registry removal, the destroyed flag and
        // resource release follow super.onDestroy.
        ToastHelper.cancel();
        super.onDestroy();
        ComponentRegistry.getInstance().remove(this);
        destroyed = true;
        if (resourceHolder != null)
            resourceHolder.release();
    }

    public String getPageId() {
        // Built once from the class name and this instance's toString, then reused for the
        // activity's lifetime.
        if (pageId == null)
            pageId = getClass().getName() + "+" + this;
        return pageId;
    }

    @Override
    public String getVideoPageKey() {
        return VideoPageUtils.buildPageKey(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (shouldAnimateFinish)
            overridePendingTransition(R.anim.activity_close_in, R.anim.activity_close_out);
    }


    /**
     * 页面的唯一id
     */
    public String getPageTag() {
        // Recomputed on each call from the simple class name and the hexadecimal hash code; for
        // example, a hash of 255 gives Name@ff.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    /**
     * 页面埋点的唯一id
     */
    public String getPingbackKey() {
        return PageStatistics.getPingbackKey();
    }

    /**
     * 判断的页面耗时的
     */
    public boolean isTimingEnabled() {
        return false;
    }

    private long resumeStartTime;


    protected void applyStatusBarFix() {
        // Only that device model on API level N (24) or higher gets the light status bar flag.
        if ("MHA-AL00".equals(Build.MODEL) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 该机型上使用浅色状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // onWindowShown runs before hasWindowFocus is updated, so it still sees the previous focus
        // state. Regaining focus after losing it fires onShow once, while a repeated focus gain
        // fires nothing.
        if (!focusHandled && hasFocus) {
            onWindowShown();
        }
        hasWindowFocus = hasFocus;
    }


    @Override
    public void notifyPageShown() {
        // Lets page containers report visibility without a focus change. If the window already has
        // focus after the first show, no callback fires.
        onWindowShown();
    }

    private void onWindowShown() {
        if(firstShow) {
            onFirstShow();
            onShow();
            firstShow = false;
        } else if(!hasWindowFocus) {
            onShow();
        }
        hasWindowFocus = true;
    }

    public void onShow() {
    }
    public void onFirstShow() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * getLifecycle delegates here, so both return the same single registry instance.
     */
    public LifecycleRegistry getLifecycleRegistry() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A non-null interceptor that returns true consumes the event and skips normal dispatch;
        // otherwise the event takes the standard path.
        if (getTouchInterceptor() != null && getTouchInterceptor().interceptTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Subclasses return extra parameters sent with the page-duration pingback in onPause.
     */
    public Bundle getPingbackExtras() {
        // return params for pingback
        return null;
    }

    public TouchInterceptor getTouchInterceptor() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // An interceptor can consume the back press; otherwise the superclass handles it.
        if (getTouchInterceptor() != null && getTouchInterceptor().interceptBackPressed())
            return;
        super.onBackPressed();
    }


    @Override
    public Activity getHostActivity() {
        return this;
    }
}
