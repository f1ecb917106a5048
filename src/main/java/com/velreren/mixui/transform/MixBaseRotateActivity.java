/*
 * Base activity that turns ratio changes into callbacks and reroutes activity launches into
 * containers inside the window. notifyAspectRatio compares the current ratio with the last one
 * seen. On a change it calls the activity's own onAspectRatioChanged, then the content view tree
 * through a posted task, then every fragment, and finally clears the right panel's fragments.
 * Launches go through PlayerVersionChecker: when it is supported, a split-screen fragment or the
 * lazily built right panel may take the intent; otherwise the plain path is used. onCreate adjusts
 * the requested orientation using the same check.
 */
package com.velreren.mixui.transform;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.baselib.utils.ui.ScreenOrientationUtils;
import com.velreren.platform.mode.PlayerVersionChecker;
import com.velreren.mixui.splitscreen.MixRightPanel;
import com.velreren.mixui.splitscreen.SplitScreenContainer;
import com.velreren.mixui.wrap.MixWrappedActivityWithQimo;

import java.util.List;

public abstract class MixBaseRotateActivity extends MixWrappedActivityWithQimo implements AspectRatioListener {
    /**
     * Created at most once by addRightPanel and never reset. While it is null there is no panel,
     * so back presses and ratio changes skip it.
     */
    private MixRightPanel rightPanel;

    private View contentView;
    /**
     * The last ratio dispatched. It starts at 0, so the first notifyAspectRatio with a non-zero
     * ratio always dispatches.
     */
    private float aspectRatio2;

    /**
     * 子类override此方法可以决定是否初始化右侧面板
     */
    public boolean shouldShowRightPanel() {
        return false;
    }

    private SplitScreenContainer findSplitScreenFragment(List<Fragment> fragments) {
        if (fragments == null || fragments.size() == 0) {
            return null;
        }
        SplitScreenContainer result = null;
        for (Fragment fragment : fragments) {
            // A container that is not added is not returned, but its child fragments are still
            // searched.
            if (fragment.isAdded() && (fragment instanceof SplitScreenContainer)) {
                return (SplitScreenContainer) fragment;
            }

            // The search is depth first, so the first match in a child subtree wins over later
            // siblings.
            result = findSplitScreenFragment(fragment.getChildFragmentManager().getFragments());
            if (result != null) {
                return result;
            }
        }
        return result;
    }

    public SplitScreenContainer getSplitScreenFragment() {
        return findSplitScreenFragment(getSupportFragmentManager().getFragments());
    }

    private void addRightPanel() {
        if (rightPanel == null) {
            rightPanel = new MixRightPanel(this);

            final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            rightPanel.setParentView(decorView);
            // addView must run on the UI thread. Off that thread the add is posted, so rightPanel
            // is already non-null but not yet attached when this returns.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                decorView.addView(rightPanel);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decorView.addView(rightPanel);
                    }
                });
            }
        }
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        // 子类重写此方法，以便监听宽高比变化
    }

    private void updateContentAspect() {
        if (contentView == null) {
            // Looked up lazily and retried on later calls until it is found.
            contentView = findViewById(android.R.id.content);
        }
        if (contentView != null) {
            // The posted task reads aspectRatio2 when it runs, so if the ratio changes again
            // first, the views get the newest value.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    AspectRatioDispatcher.dispatchToViews(contentView, aspectRatio2);
                }
            });
        }
    }

    @Override
    protected void notifyAspectRatio() {
        float newAspectRatio = getActivityRatio();
        // This is an exact float comparison: any change, however small, is dispatched again, and
        // an equal ratio does nothing.
        if (newAspectRatio != aspectRatio2) {
            aspectRatio2 = newAspectRatio;
            onAspectRatioChanged(newAspectRatio);

            // update contentView aspect
            updateContentAspect();

            // notify child fragments
            AspectRatioDispatcher.dispatchToFragments(getSupportFragmentManager().getFragments(), aspectRatio2);

            // clear right panel
            if (rightPanel != null) {
                rightPanel.clearFragments();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The panel gets the first chance; normal back handling runs only when popFragment returns
        // false.
        if (rightPanel != null && rightPanel.popFragment()) {
            // do nothing
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (PlayerVersionChecker.isSupported(this)) {
            dispatchStartActivity(intent, -1, options);
        } else {
            normalStartActivity(intent, -1, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (PlayerVersionChecker.isSupported(this)) {
            dispatchStartActivity(intent, requestCode, options);
        } else {
            normalStartActivity(intent, requestCode, options);
        }
    }

    private void dispatchStartActivity(Intent intent, int requestCode, Bundle options) {
        // The checks run in order: the inherited mixSplitContainer when wrapped; otherwise the
        // split-screen fragment, then the right panel if the subclass allows it. The first
        // startInContainer call that returns true consumes the launch.
        if (isWrapped()) {
            // 如果是WrappedActivity，那么只拦截SplitContainer里的Activity
            if (PlayerVersionChecker.startInContainer(false, mixSplitContainer, intent, options)) {
                return;
            }

        } else {
            // 首先检查SplitScreenFragment
            if (PlayerVersionChecker.startInContainer(true, getSplitScreenFragment(), intent, options)) {
                return;
            }

            // 其次检查是否要初始化右侧面板
            if (shouldShowRightPanel()) {
                // Building the panel here means it exists only after a launch has been routed
                // while shouldShowRightPanel returns true.
                addRightPanel();
                if (PlayerVersionChecker.startInContainer(false, rightPanel, intent, options)) {
                    return;
                }
            }
        }

        normalStartActivity(intent, requestCode, options);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查通过时，未指定的方向改为behind；否则behind改为portrait
        if (PlayerVersionChecker.isSupported(this)) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                ScreenOrientationUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                ScreenOrientationUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
