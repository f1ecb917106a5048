package com.velreren.lens.core.plugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

public class DeviceProperties extends ContextWrapper {

    private static DeviceProperties instance;

    private Resources resources;

    private Resources.Theme theme;

    private LayoutInflater inflater;

    private DeviceProperties(Context base, Resources resources) {
        super(base);
        this.resources = resources;
    }

    public static Context getInstance() {
        return instance;
    }

    @Override
    public Context getApplicationContext() {
        if (getBaseContext() instanceof Application) {
            return getBaseContext();
        }
        return getBaseContext().getApplicationContext();
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = (LayoutInflater) super.getSystemService(name);
                inflater = inflater.cloneInContext(this);
                // fully qualified view names are resolved through the plugin class loader
                inflater.setFactory(new LayoutInflater.Factory() {
                    @Override
                    @Nullable
                    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
                        if (!name.contains(".")) {
                            return null;
                        }
                        try {
                            Class<?> clz = RootHandler.getInstance().loadClass(name);
                            Constructor<?> constructor = clz.getConstructor(Context.class, AttributeSet.class);
                            return (View) constructor.newInstance(context, attrs);
                        } catch (Throwable ignored) {
                            return null;
                        }
                    }
                });
                inflater = inflater.cloneInContext(this);
            }
            return inflater;
        } else {
            return super.getSystemService(name);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme == null) {
            theme = resources.newTheme();
            theme.setTo(getBaseContext().getTheme());
        }
        return theme;
    }

    @Override
    public void setTheme(int resid) {
        getTheme().applyStyle(resid, true);
    }

    public static Context create(Context context, Resources res) {
        return instance = new DeviceProperties(context, res == null ? context.getResources() : res);
    }
}
