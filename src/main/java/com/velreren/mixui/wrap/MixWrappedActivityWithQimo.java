/*
 * Lets an activity run either as a normal activity or embedded inside another FragmentActivity,
 * the container. It counts as wrapped when wrapEnable() is true and a container has been set. When
 * wrapped, the window, theme, system services and platform fragment manager come from the
 * container, the intent is kept locally, and content views go into a private FrameLayout.
 * Lifecycle calls then drive a private FragmentController and LifecycleRegistry instead of the
 * framework. setContainerActivity must run first; the host then forwards lifecycle through the
 * notifyOnXxx methods. Activity starts first try the split-screen container and fall back to the
 * container activity.
 */
package com.velreren.mixui.wrap;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.velreren.platform.mode.PlayerVersionChecker;
import com.velreren.screen.utils.ScreenSizeUtils;
import com.iqiyi.dynamic.component.util.ReflectionUtils;
import com.velreren.baselib.utils.ui.ScreenOrientationUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.splitscreen.SplitScreenContainer;
import com.velreren.mixui.transform.AspectRatioDispatcher;

import org.velreren.basecore.widget.ui.BaseQimoActivity;

import java.util.List;

public abstract class MixWrappedActivityWithQimo extends BaseQimoActivity implements MixWrappedHost {
    /**
     * Filled from the container on the first wrapped getWindowManager call and reused afterwards,
     * so a later container change is not picked up.
     */
    private WindowManager wrappedWindowManager;
    /**
     * Holds the intent in wrapped mode instead of the framework's copy; it stays null until
     * setIntent is called.
     */
    private Intent wrappedIntent;
    private FragmentActivity containerActivity;
    private MixWrappedActivityFragment wrappedActivityFragment;
    protected SplitScreenContainer mixSplitContainer;
    private FrameLayout rootContainer;
    private FragmentController fragmentController;
    /**
     * Set on the first wrapped onStart so that dispatchActivityCreated runs only once per
     * instance.
     */
    private boolean fragmentHostCreated;
    /**
     * Last ratio sent to views and fragments; it starts at 0, so the first nonzero ratio computed
     * is always dispatched.
     */
    private float aspectRatio;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The read runs outside resetField's try block, so only a failing write is swallowed.
     */
    private void cloneContainerField(String fieldName) {
        resetField(fieldName, ReflectionUtils.wrap(containerActivity).get(fieldName));
    }

    /**
     * Exceptions are swallowed, so a field that cannot be written keeps its previous value.
     */
    private void resetField(String fieldName, Object value) {
        try {
            ReflectionUtils.wrap(this).set(fieldName, value);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the lifecycle is not a LifecycleRegistry.
     */
    @SuppressLint("RestrictedApi")
    private void setCurrentStateForLifecycle(Lifecycle.State state) {
        if (getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).setCurrentState(state);
        }
    }

    private void startSplitActivity(Intent intent, Bundle bundle) {
        // 先尝试在分屏容器中打开，未处理则走normalStartActivity
        if (isWrapped() && PlayerVersionChecker.startInContainer(false,
                mixSplitContainer, intent, bundle)) return;
        // Request code -1 asks for no result.
        normalStartActivity(intent, -1, bundle);
    }

    public <T extends View> T findViewById(int i) {
        // In wrapped mode only rootContainer is searched, and null is returned if
        // setContainerActivity has not created it yet.
        if (isNotWrapped()) {
            return super.findViewById(i);
        }
        if (rootContainer != null) {
            View viewFindViewById = rootContainer.findViewById(i);
            if (viewFindViewById != null) {
                return (T) viewFindViewById;
            }
            // For this single id, the root container itself is returned when nothing inside it
            // carries that id.
            if (i == 16908290) {
                return (T) rootContainer;
            }
        }
        return null;
    }

    @Override
    public void finish() {
        if (isNotWrapped())
            super.finish();
        else {
            // The removal is posted so it runs on the main thread after finish returns; the
            // container null check happens when the runnable runs.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mixSplitContainer != null) {
                        mixSplitContainer.removeFragment(wrappedActivityFragment);
                    }
                }
            });
            super.finish();
        }

    }

    protected float getActivityRatio() {
        // Width over height, rounded to two decimals: 1080x2400 gives 0.45*100 = 45, so 0.45;
        // 1600x2560 gives 62.5, which rounds to 63, so 0.63.
        return (float) Math.round((float) ScreenSizeUtils.getScreenWidth(this) * 1.0f / ScreenSizeUtils.getScreenHeight(this) * 100.0f) / 100.0f;
    }

    @Override
    public int getContainerWidth() {
        // Returns -1 when no split container has been set.
        return mixSplitContainer == null ? -1 : mixSplitContainer.getWrappedContainerWidth();
    }

    @Override
    public View getContentView() {
        return rootContainer;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return isNotWrapped() ? super.getFragmentManager() : containerActivity.getFragmentManager();
    }

    @Override
    public Intent getIntent() {
        return isNotWrapped() ? super.getIntent() : wrappedIntent;
    }

    @Override
    @NonNull
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (isNotWrapped()) {
            return super.getSupportFragmentManager();
        }
        // The activity's own support manager is backed by the controller installed in
        // setContainerActivity, and its parent is reset on every call; a reflection failure here
        // is not caught.
        androidx.fragment.app.FragmentManager fragmentManager = super.getSupportFragmentManager();
        // 通过反射把FragmentManager的mParent设为包装当前Activity的Fragment
        ReflectionUtils.wrap(fragmentManager).set("mParent", wrappedActivityFragment);
        return fragmentManager;
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        return isNotWrapped() ? super.getSystemService(name) : containerActivity.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        return isNotWrapped() ? super.getTheme() : containerActivity.getTheme();
    }

    @Override
    public Window getWindow() {
        return isNotWrapped() ? super.getWindow() : containerActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        if (isNotWrapped())
            return super.getWindowManager();
        if (wrappedWindowManager == null) {
            wrappedWindowManager = containerActivity.getWindowManager();
        }
        return wrappedWindowManager;
    }

    public boolean isNotWrapped() {
        return !isWrapped();
    }

    @Override
    public boolean isWrapped() {
        // Both conditions must hold, so a subclass can return false from wrapEnable to force
        // normal behaviour even after a container is set.
        return wrapEnable() && containerActivity != null;
    }

    protected void normalStartActivity(Intent intent, int i, @Nullable Bundle bundle) {
        // Any exception is swallowed, so a start that fails does not report it.
        try {
            if (isWrapped()) {
                containerActivity.startActivityForResult(intent, i, bundle);
            } else {
                super.startActivityForResult(intent, i, bundle);
            }
        } catch (Exception e) {
        }
    }

    protected void normalStartActivityFromFragment(Fragment fragment, Intent intent, int i, @Nullable Bundle bundle) {
        try {
            if (isWrapped()) {
                containerActivity.startActivityFromFragment(fragment, intent, i, bundle);
            } else {
                super.startActivityFromFragment(fragment, intent, i, bundle);
            }
        } catch (Exception e) {
        }
    }

    protected void notifyAspectRatio(){
        float ratio = getActivityRatio();
        // Dispatches only when the rounded ratio changes: 0.45 followed by 0.45 sends nothing.
        if(ratio != aspectRatio){
            aspectRatio = ratio;
            AspectRatioDispatcher.dispatchToViews(rootContainer,aspectRatio);

            // In the shown code this runs only when unwrapped, so this is the plain support
            // manager.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            AspectRatioDispatcher.dispatchToFragments(fragments,aspectRatio);
        }
    }

    // 供容器转发生命周期回调，使用notifyXXX命名以区别于系统生命周期方法
    @Override
    public void notifyOnCreate(Bundle bundle) {
        // These call the overridden lifecycle methods directly, which take their controller
        // branches once a container is set.
        onCreate(bundle);
    }

    @Override
    public void notifyOnDestroy() {
        onDestroy();
    }

    @Override
    public void notifyOnPause() {
        onPause();
    }

    @Override
    public void notifyOnResume() {
        onResume();
    }

    @Override
    public void notifyOnStart() {
        onStart();
    }

    @Override
    public void notifyOnStop() {
        onStop();
    }

    @Override
    public void onBackPressed() {
        // Wrapped back presses finish the activity immediately; the fragment back stack is not
        // consulted.
        if (isNotWrapped())
            super.onBackPressed();
        else
            finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Aspect ratio tracking applies only to the unwrapped activity on large or adaptive
        // screens.
        if (isNotWrapped() && (PlayerVersionChecker.isLargeScreen(this) || PlayerVersionChecker.isAdaptiveScreen(this))) {
            notifyAspectRatio();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        if (isNotWrapped()) {
            super.onCreate(bundle);
            // On large screens an unspecified orientation becomes BEHIND; on other screens BEHIND
            // is replaced by PORTRAIT, so BEHIND is kept only on large screens.
            if (PlayerVersionChecker.isLargeScreen(this)) {
                // 设置屏幕方向，针对平板适配
                if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    ScreenOrientationUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            } else {
                if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND)
                    ScreenOrientationUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } else {
            try {
                // The controller must be attached to its host callback, here with no parent
                // fragment, before any dispatch; the registry state then follows each dispatched
                // event.
                fragmentController.attachHost(null);
                fragmentController.dispatchCreate();
                setCurrentStateForLifecycle(Lifecycle.State.CREATED);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isNotWrapped())
            super.onDestroy();
        else
            try {
                fragmentController.dispatchDestroy();
                setCurrentStateForLifecycle(Lifecycle.State.DESTROYED);
            } catch (Exception e) {
            }
    }

    @Override
    protected void onPause() {
        if (isNotWrapped())
            super.onPause();
        else
            try {
                fragmentController.dispatchPause();
                // Pausing steps the registry back to STARTED and stopping steps it to CREATED, one
                // level below the state entered by resume and start.
                setCurrentStateForLifecycle(Lifecycle.State.STARTED);
            } catch (Exception e) {
            }

    }

    @Override
    protected void onResume() {
        if (isNotWrapped()) {
            super.onResume();
            if (PlayerVersionChecker.isLargeScreen(this) || PlayerVersionChecker.isAdaptiveScreen(this)) {
                notifyAspectRatio();
            }
        } else {
            try {
                fragmentController.dispatchResume();
                setCurrentStateForLifecycle(Lifecycle.State.RESUMED);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStart() {
        if (isNotWrapped()) {
            super.onStart();
        } else {
            try {
                if (!this.fragmentHostCreated) {
                    this.fragmentHostCreated = true;
                    fragmentController.dispatchActivityCreated();
                }
                // Clears the saved-state flag so fragment transactions are allowed again, then
                // runs queued transactions before fragments are started.
                fragmentController.noteStateNotSaved();
                fragmentController.execPendingActions();
                fragmentController.dispatchStart();
                setCurrentStateForLifecycle(Lifecycle.State.STARTED);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        if (isNotWrapped())
            super.onStop();
        else {
            try {
                fragmentController.dispatchStop();
                setCurrentStateForLifecycle(Lifecycle.State.CREATED);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The container is stored first, so isWrapped is true from this point on. The framework fields
     * are copied after the base context is attached.
     */
    public void setContainerActivity(FragmentActivity containerActivity) {
        this.containerActivity = containerActivity;
        this.attachBaseContext(containerActivity);
        // 复制宿主field并设置
        this.cloneContainerField("mWindow");
        this.cloneContainerField("mApplication");
        this.cloneContainerField("mActivityInfo");
        this.cloneContainerField("mMainThread");
        this.cloneContainerField("mInstrumentation");
        // When called off the main thread, the handler and UI-thread fields are pointed at the
        // main looper so that UI work stays on it.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            this.resetField("mHandler", new Handler(Looper.getMainLooper()));
            this.resetField("mUiThread", Looper.getMainLooper().getThread());
        }
        // Replaces the activity's fragment controller with one hosted by this activity and keeps a
        // reference to it for the wrapped lifecycle methods.
        this.resetField("mFragments", fragmentController = FragmentController.createController(new FragmentHostCallback<FragmentActivity>(this, new Handler(Looper.getMainLooper()), 0) {
            @Nullable
            public View onFindViewById(int i) {
                return findViewById(i);
            }

            @NonNull
            public LayoutInflater onGetLayoutInflater() {
                // Cloning with this activity as context means inflated fragment views see this
                // activity, not the container.
                return getLayoutInflater().cloneInContext(MixWrappedActivityWithQimo.this);
            }

            @SuppressLint({"UnknownNullness"})
            public void onStartActivityFromFragment(@NonNull Fragment fragment, Intent intent, int i, @Nullable Bundle bundle) {
                normalStartActivityFromFragment(fragment, intent, i, bundle);
            }

            @Override
            public FragmentActivity onGetHost() {
                return MixWrappedActivityWithQimo.this;
            }

            @Override
            public boolean onHasView() {
                return true;
            }
        }));
        // Combines the container's package with this class name, so the component name identifies
        // this activity.
        this.resetField("mComponent", new ComponentName(containerActivity, this.getClass()));
        // Created with the container's context; wrapped content views and layout inflation go
        // here, and hosts read it through getContentView.
        this.rootContainer = new FrameLayout(this.containerActivity);
        this.rootContainer.setId(com.velreren.mixui.api.R.id.mix_id_root_container);
        this.rootContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int i) {
        if (isNotWrapped()) {
            super.setContentView(i);
        } else {
            // Inflates with the container's inflater and attaches the result to rootContainer
            // immediately.
            LayoutInflater.from(containerActivity).inflate(i, rootContainer);
        }
    }

    public void setIntent(Intent intent) {
        if (isNotWrapped()) {
            super.setIntent(intent);
        } else {
            wrappedIntent = intent;
        }
    }

    public void setMixSplitContainer(SplitScreenContainer wrapContainer) {
        this.mixSplitContainer = wrapContainer;
    }

    public void setWrappedActivityFragment(MixWrappedActivityFragment mixActivityFragment) {
        this.wrappedActivityFragment = mixActivityFragment;
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle bundle) {
        try {
            if (isNotWrapped()) {
                normalStartActivity(intent, -1, bundle);
            } else {
                startSplitActivity(intent, bundle);
            }
        } catch (Exception e) {
        }
    }

    public void startActivityForResult(Intent intent, int i, @Nullable Bundle bundle) {
        try {
            if (isNotWrapped()) {
                super.startActivityForResult(intent, i, bundle);
            } else if (!PlayerVersionChecker.startInContainer(false, mixSplitContainer, intent, bundle)) {
                normalStartActivity(intent, i, bundle);
            }
        } catch (Exception e) {
        }
    }

    public boolean wrapEnable() {
        // Defaults to true; overriding it to false keeps the activity unwrapped.
        return true;
    }

    @Override
    public void setContentView(View view) {
        if (isNotWrapped()) {
            super.setContentView(view);
        } else {
            // Views added without layout params fill the root container.
            rootContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if (isNotWrapped()) {
            super.setContentView(view, layoutParams);
        } else {
            rootContainer.addView(view, layoutParams);
        }
    }

}
