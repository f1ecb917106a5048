/*
 * Base activity for classes loaded from a dynamic component: it finds the component that owns its
 * class loader, runs on that component's context, theme and label, and restores saved state that
 * ComponentRecoveryActivity stashed in the intent. Every startActivity variant passes its intent
 * through redirectIntent first.
 */
package com.iqiyi.dynamic.component.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.Orpheus;
import com.iqiyi.dynamic.component.bean.LoadedComponent;

public abstract class ComponentActivity extends Activity {
    private LoadedComponent loadedComponent;

    /**
     * 给Activity绑定组件resource.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The class loader that defined the concrete subclass identifies its component; an
        // activity not loaded through a component fails here with NullPointerException, before any
        // other setup.
        ClassLoader classLoader = getClass().getClassLoader();
        loadedComponent = ComponentManager.get().findLoadedComponentByClassLoader(classLoader);
        if (loadedComponent == null) {
            throw new NullPointerException("loadedComponent is null");
        }
        // The component context replaces newBase, so later resource and theme lookups go through
        // the component.
        Context c = loadedComponent.createComponentContext(newBase);
        super.attachBaseContext(c);
    }

    /**
     * 设置activity的Theme和Title
     *
     * @param savedInstanceState save
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate, so parcelable extras of component classes are
        // unmarshalled with the component's class loader.
        bindIntentClassLoader();
        super.onCreate(savedInstanceState);
        setTheme(loadedComponent.getTheme(this));
        int titleResId = loadedComponent.getLabel(this);
        // A label id of 0 means none, so the title is left as it is.
        if (titleResId != 0)
            setTitle(titleResId);
    }

    private void bindIntentClassLoader() {
        getIntent().setExtrasClassLoader(loadedComponent.getClassLoader());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Bundle actualState = savedInstanceState;
        // A null bundle falls back to the one stored under _savedInstanceState in the launch
        // intent.
        if (actualState == null) {
            // savedState是外部传入的
            actualState = getIntent().getBundleExtra("_savedInstanceState");
        }
        super.onRestoreInstanceState(actualState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // The framework skips onRestoreInstanceState when it has no saved state of its own.
        Bundle recoveredState = savedInstanceState == null
                ? getIntent().getBundleExtra("_savedInstanceState") : null;
        if (recoveredState != null) {
            onRestoreInstanceState(recoveredState);
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(redirectIntent(intent));
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(redirectIntent(intent), options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(redirectIntent(intent), requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(redirectIntent(intent), requestCode, options);
    }

    /**
     * 将想要启动的Activity转换为目标Activity
     *
     * @param source 想要启动的Activity
     * @return 目标Activity
     */
    protected Intent redirectIntent(Intent source) {
        // The one hook used by all four start methods, so overriding it changes every launch at
        // once.
        return Orpheus.makeIntent(this, source);
    }
}
