/*
 * Base activity that plays a slide-out animation on finish, falls back to another Resources source
 * when the framework returns null, and runs the night-theme resource check before creation and
 * before configuration changes. In onCreate, FragmentManagerStateIntercept runs first on the saved
 * state, then the night check, then super.onCreate.
 */
package org.velreren.basecore.widget.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.app.ActivityResources;

import org.velreren.basecore.qyactivity.R;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.theme.ThemeUtils;

/**
 * 基类
 */
public abstract class BaseActivity extends FragmentActivity {
    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish(), so this pair replaces the default exit animation for
        // this activity.
        overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
    }

    /**
     * super 返回 null 时改用备用的 Resources
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return resources == null ? ActivityResources.getResources(this) : resources;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        // The check runs before super, so the framework's configuration handling starts only after
        // it.
        ThemeUtils.checkNightResource(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Runs before super.onCreate(), which restores fragments from savedInstanceState.
            // savedInstanceState is null on a fresh launch. Any exception is only logged, so
            // creation still continues.
            FragmentManagerStateIntercept.intercept(this, savedInstanceState);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        ThemeUtils.checkNightResource(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
