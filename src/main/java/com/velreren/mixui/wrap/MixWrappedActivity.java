/*
 * Lets an Activity subclass run either as a normal activity or embedded inside another
 * FragmentActivity through a fragment. Once setContainerActivity is called, the container's
 * window, application and other framework fields are copied into this instance by reflection, a
 * private FragmentController is installed and a FrameLayout is built to stand in for the content
 * view. MixWrappedActivityFragment then relays its lifecycle through the notifyOn methods, which
 * in wrapped mode drive the FragmentController and LifecycleRegistry instead of calling the
 * framework's Activity callbacks. Window, theme, system services, content views, view lookup and
 * activity starts go to the container or the root FrameLayout while isWrapped is true, and to the
 * normal Activity behaviour otherwise.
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

import com.iqiyi.dynamic.component.util.ReflectionUtils;
import com.velreren.baselib.utils.ui.ScreenOrientationUtils;
import com.velreren.platform.mode.PlayerVersionChecker;
import com.velreren.screen.utils.ScreenSizeUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.splitscreen.SplitScreenContainer;
import com.velreren.mixui.transform.AspectRatioDispatcher;

import org.velreren.basecore.widget.ui.BaseActivity;

/**
 * 外壳代理的Activity
 */
public abstract class MixWrappedActivity extends BaseActivity implements MixWrappedHost {
    /**
     * Host activity; while it is non-null and wrapEnable returns true, every overridden method
     * takes its wrapped branch.
     */
    private FragmentActivity containerActivity;
    /**
     * Created in setContainerActivity and written into the inherited mFragments field; the wrapped
     * lifecycle callbacks dispatch through it.
     */
    private FragmentController fragmentController;
    /**
     * Used by finish to post removal from the split container onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Makes dispatchActivityCreated run only on the first wrapped onStart.
     */
    private boolean mCreated;
    /**
     * Stands in for the content view in wrapped mode; built only in setContainerActivity, filled
     * by setContentView and returned by the wrapping fragment's onCreateView.
     */
    private FrameLayout rootView;
    /**
     * Intent returned by getIntent in wrapped mode; null until setIntent is called there.
     */
    private Intent mIntent;
    private SplitScreenContainer parentContainer;
    private WindowManager windowManager;
    /**
     * Last ratio sent by notifyAspectRatio; it starts at 0, so the first call with a non-zero
     * ratio always dispatches.
     */
    private float currentAspectRatio;
    private MixWrappedActivityFragment wrappedActivityFragment;

    /**
     * Reads the named field from the container by reflection and writes the same object into this
     * instance; only the write is wrapped in a try, so a failed read propagates to
     * setContainerActivity.
     */
    private void cloneContainerField(String name) {
        Object object = ReflectionUtils.wrap(containerActivity).get(name);
        resetField(name, object);
    }

    /**
     * Any reflection failure is swallowed and the field keeps its previous value.
     */
    private void resetField(String name, Object value) {
        try {
            ReflectionUtils.wrap(this).set(name, value);
        } catch (Exception e) {
        }
    }

    /**
     * Wrapped callbacks skip super, so each moves the lifecycle state itself; nothing happens if
     * getLifecycle is not a LifecycleRegistry.
     */
    private void setCurrentStateForLifecycle(Lifecycle.State state) {
        if (getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).setCurrentState(state);
        }
    }

    /**
     * The split container is tried first; if it returns false, or the activity is not wrapped, the
     * intent is started plainly with requestCode -1, which expects no result.
     */
    private void startSplitActivity(final Intent intent, Bundle options) {
        boolean invoke = false;
        if (isWrapped()) {
            invoke = PlayerVersionChecker.startInContainer(false, parentContainer, intent, options);
        }
        if (!invoke) {
            normalStartActivity(intent, -1, options);
        }
    }

    @Override
    public void setMixSplitContainer(SplitScreenContainer container) {
        this.parentContainer = container;
    }

    @Override
    public Intent getIntent() {
        if (isNotWrapped()) {
            return super.getIntent();
        }
        return mIntent;
    }

    @Override
    public void setIntent(Intent intent) {
        if (isNotWrapped()) {
            super.setIntent(intent);
        } else {
            this.mIntent = intent;
        }
    }

    /**
     * Subclasses can return false to force the normal Activity path even when a container has been
     * set.
     */
    public boolean wrapEnable() {
        return true;
    }

    @Override
    public boolean isWrapped() {
        return wrapEnable() && containerActivity != null;
    }

    public boolean isNotWrapped() {
        return !isWrapped();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isNotWrapped()) {
            super.onCreate(savedInstanceState);
            // On tablets an unspecified orientation becomes BEHIND, following the activity
            // underneath; on other devices a BEHIND request is replaced by portrait.
            if(PlayerVersionChecker.isTablet(this)) {
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    ScreenOrientationUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                }
            } else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                ScreenOrientationUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            try {
                // Attaches the host callback built in setContainerActivity with no parent
                // fragment; if any step throws, the exception is swallowed and the lifecycle state
                // is left unchanged.
                fragmentController.attachHost(null);
                fragmentController.dispatchCreate();
                setCurrentStateForLifecycle(Lifecycle.State.CREATED);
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
                if (!mCreated) {
                    mCreated = true;
                    fragmentController.dispatchActivityCreated();
                }
                // Pending fragment transactions are executed before dispatchStart, so fragments
                // committed during create are started with the rest.
                fragmentController.noteStateNotSaved();
                fragmentController.execPendingActions();
                fragmentController.dispatchStart();
                setCurrentStateForLifecycle(Lifecycle.State.STARTED);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        if (isNotWrapped()) {
            super.onResume();
            // Only tablets and foldables track the ratio; checking on resume picks up a size
            // change that happened while the activity was not in front.
            if(PlayerVersionChecker.isTablet(this) || PlayerVersionChecker.isFoldable(this)) {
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
    protected void onPause() {
        if (isNotWrapped()) {
            super.onPause();
        } else {
            try {
                fragmentController.dispatchPause();
                // Pause steps the lifecycle back to STARTED and stop to CREATED, the downward
                // steps of the Lifecycle state machine.
                setCurrentStateForLifecycle(Lifecycle.State.STARTED);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        if (isNotWrapped()) {
            super.onStop();
        } else {
            try {
                fragmentController.dispatchStop();
                setCurrentStateForLifecycle(Lifecycle.State.CREATED);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isNotWrapped()) {
            super.onDestroy();
        } else {
            try {
                fragmentController.dispatchDestroy();
                setCurrentStateForLifecycle(Lifecycle.State.DESTROYED);
            } catch (Exception e) {
            }
        }
    }

    @NonNull
    @Override
    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        if (isNotWrapped()) {
            return super.getSupportFragmentManager();
        } else {
            // In wrapped mode the manager's mParent field is overwritten with the wrapping
            // fragment on every call before the manager is returned.
            final androidx.fragment.app.FragmentManager fragmentManager = super.getSupportFragmentManager();
            ReflectionUtils.wrap(fragmentManager).set("mParent", wrappedActivityFragment);
            return fragmentManager;
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        if (isNotWrapped()) {
            return super.getFragmentManager();
        } else {
            // Wrapped mode hands out the container's platform FragmentManager.
            return containerActivity.getFragmentManager();
        }
    }

    @Override
    public void setContainerActivity(FragmentActivity containerActivity) {
        this.containerActivity = containerActivity;
        // Makes the container the base context, so Context calls not overridden below resolve
        // against it.
        attachBaseContext(containerActivity);
        cloneContainerField("mWindow");
        cloneContainerField("mApplication");
        cloneContainerField("mActivityInfo");
        cloneContainerField("mMainThread");
        cloneContainerField("mInstrumentation");
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            //非主线程调用时,重新设置mHandler和mUiThread
            resetField("mHandler", new Handler(Looper.getMainLooper()));
            resetField("mUiThread", Looper.getMainLooper().getThread());
        }
        // The host callback returns this instance as the host, so fragments added to
        // getSupportFragmentManager see this object as their activity, and their view lookups go
        // through findViewById, which searches rootView.
        resetField("mFragments", fragmentController = FragmentController.createController(new FragmentHostCallback<FragmentActivity>(MixWrappedActivity.this, new Handler(Looper.getMainLooper()), 0) {
            @Override
            public FragmentActivity onGetHost() {
                return MixWrappedActivity.this;
            }

            @Nullable
            @Override
            public View onFindViewById(int id) {
                return findViewById(id);
            }

            @Override
            public boolean onHasView() {
                return true;
            }

            @NonNull
            @Override
            public LayoutInflater onGetLayoutInflater() {
                // getLayoutInflater resolves through the container's window, so the inflater is
                // re-bound to this instance.
                return getLayoutInflater().cloneInContext(MixWrappedActivity.this);
            }

            @Override
            public void onStartActivityFromFragment(@NonNull Fragment fragment, @SuppressLint("UnknownNullness") Intent intent, int requestCode, @Nullable Bundle options) {
                normalStartActivityFromFragment(fragment, intent, requestCode, options);
            }
        }));
        // getComponentName then reports this subclass's class within the container's package.
        resetField("mComponent", new ComponentName(containerActivity, getClass()));
        // Built with the container as context and a fixed id; it has no parent until the wrapping
        // fragment returns it from onCreateView.
        rootView = new FrameLayout(MixWrappedActivity.this.containerActivity);
        rootView.setId(R.id.mix_id_root_container);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setWrappedActivityFragment(MixWrappedActivityFragment fragment) {
        wrappedActivityFragment = fragment;
    }

    @Override
    public Window getWindow() {
        if (isNotWrapped()) {
            return super.getWindow();
        } else {
            return containerActivity.getWindow();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        if (isNotWrapped()) {
            return super.getWindowManager();
        } else {
            // Looked up from the container once and cached for later wrapped calls.
            if (windowManager == null) {
                windowManager = containerActivity.getWindowManager();
            }
            return windowManager;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        if (isNotWrapped()) {
            return super.getTheme();
        } else {
            return containerActivity.getTheme();
        }
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (isNotWrapped()) {
            return super.getSystemService(name);
        } else {
            return containerActivity.getSystemService(name);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // Exceptions from either path are swallowed, so a failed start is not reported to the
        // caller.
        try {
            if (isNotWrapped()) {
                normalStartActivity(intent, -1, options);
            } else {
                startSplitActivity(intent, options);
            }
        } catch (Exception e) {
        }
    }

    /**
     * In wrapped mode split screen is tried first; the fallback start keeps requestCode.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        try {
            if (isNotWrapped()) {
                super.startActivityForResult(intent, requestCode, options);
            } else if (!PlayerVersionChecker.startInContainer(false, parentContainer, intent, options)) {
                normalStartActivity(intent, requestCode, options);
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isNotWrapped()) {
            super.setContentView(layoutResID);
        } else {
            // Inflates with rootView as the attaching parent, so repeated calls stack layouts
            // inside rootView rather than replacing earlier ones.
            LayoutInflater.from(containerActivity).inflate(layoutResID, rootView);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isNotWrapped()) {
            super.setContentView(view);
        } else {
            rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if (isNotWrapped()) {
            super.setContentView(view, layoutParams);
        } else {
            rootView.addView(view, layoutParams);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        if (isNotWrapped()) {
            return super.findViewById(id);
        } else {
            // Only rootView is searched; when no child has android.R.id.content, that id returns
            // rootView itself, so code looking for the content frame gets the wrapped root.
            // Returns null before rootView exists.
            if (rootView != null) {
                View view = rootView.findViewById(id);
                if (view != null) {
                    return (T) view;
                } else if (id == android.R.id.content) {
                    return (T) rootView;
                }
            }
            return null;
        }
    }

    @Override
    public void finish() {
        if (isNotWrapped()) {
            super.finish();
        } else {
            // Removal from the split container is posted to the main looper and runs later, while
            // super.finish runs right away.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MixWrappedActivity.this.parentContainer != null) {
                        MixWrappedActivity.this.parentContainer.removeFragment(wrappedActivityFragment);
                    }
                }
            });
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isNotWrapped()) {
            super.onBackPressed();
        } else {
            // Back in wrapped mode always finishes, which also removes the wrapping fragment from
            // the split container.
            finish();
        }
    }

    /**
     * A requestCode of -1 starts without expecting a result; in wrapped mode the container starts
     * the activity, so any result is delivered to the container.
     */
    protected void normalStartActivity(Intent intent, int requestCode, @Nullable Bundle options) {
        try {
            if (isWrapped()) {
                containerActivity.startActivityForResult(intent, requestCode, options);
            } else {
                super.startActivityForResult(intent, requestCode, options);
            }
        } catch (Exception e) {
        }
    }

    protected void normalStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        try {
            if (isWrapped()) {
                containerActivity.startActivityFromFragment(fragment, intent, requestCode, options);
            } else {
                super.startActivityFromFragment(fragment, intent, requestCode, options);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches only when the rounded ratio differs from the last one sent; two calls that both
     * yield 0.56 send it once, to the views under rootView and to the support manager's fragments.
     */
    protected void notifyAspectRatio() {
        float ratio = getActivityRatio();
        if(ratio != currentAspectRatio) {
            currentAspectRatio = ratio;
            AspectRatioDispatcher.dispatchToViews(rootView, currentAspectRatio);
            AspectRatioDispatcher.dispatchToFragments(getSupportFragmentManager().getFragments(), currentAspectRatio);
        }
    }

    protected float getActivityRatio() {
        // Rounded to two decimals: width 1080 and height 1920 give 0.5625, times 100 is 56.25,
        // Math.round gives 56, divided by 100 gives 0.56.
        return  Math.round((float)ScreenSizeUtils.getScreenWidth(this) * 1.0f / (float)ScreenSizeUtils.getScreenHeight(this) * 100.0f) / 100f;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same device check as onResume, so rotation or folding re-sends the ratio; wrapped
        // instances never dispatch here.
        if(isNotWrapped() && (PlayerVersionChecker.isTablet(this) || PlayerVersionChecker.isFoldable(this))) {
            notifyAspectRatio();
        }
    }

    @Override
    public int getContainerWidth() {
        // -1 means no split container has been set.
        return parentContainer == null ? -1 : parentContainer.getWrappedContainerWidth();
    }

    @Override
    public void notifyOnCreate(Bundle savedInstanceState) {
        // The notifyOn methods are how MixWrappedActivityFragment drives this activity; each calls
        // the matching protected callback, which takes the wrapped branch once a container is set.
        onCreate(savedInstanceState);
    }

    @Override
    public void notifyOnStart() {
        onStart();
    }

    @Override
    public void notifyOnResume() {
        onResume();
    }

    @Override
    public void notifyOnPause() {
        onPause();
    }

    @Override
    public void notifyOnStop() {
        onStop();
    }

    @Override
    public void notifyOnDestroy() {
        onDestroy();
    }
}
