/*
 * Presents a host Context with a loaded component's resources, assets, class loader and
 * Application swapped in, while every other call goes to the host. The layout inflater is cloned
 * into this context once, so inflated views resolve resources and classes through the component.
 */
package com.iqiyi.dynamic.component.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.iqiyi.dynamic.component.bean.LoadedComponent;

/**
 * Description: 将插件的资源、类加载器包装的 context
 */

public class ComponentContext extends ContextWrapper {

    private LoadedComponent mComponent;
    private LayoutInflater mLayoutInflater;

    public ComponentContext(Context hostContext, LoadedComponent component) {
        super(hostContext);
        mComponent = component;
    }

    @Override
    public Resources getResources() {
        return mComponent.getResources();
    }

    @Override
    public AssetManager getAssets() {
        // Going through getResources keeps the assets consistent with the component's resources
        // rather than the host's.
        return getResources().getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mComponent.getClassLoader();
    }

    @Override
    public Context getApplicationContext() {
        // Callers asking for the application context get the component's Application, not the
        // host's.
        return mComponent.getApplication();
    }

    @Override
    public Object getSystemService(String name) {
        // The host inflater is cloned into this context on first request and then reused, so
        // inflation uses the component's resources and class loader.
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mLayoutInflater == null) {
                mLayoutInflater = ((LayoutInflater) super.getSystemService(name))
                        .cloneInContext(this);
            }
            return mLayoutInflater;
        }
        // Every other system service comes straight from the host context.
        return super.getSystemService(name);
    }
}
