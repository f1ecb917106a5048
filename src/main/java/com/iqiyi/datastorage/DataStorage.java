package com.iqiyi.datastorage;

import android.content.Context;

import com.iqiyi.passportsdk.model.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's named key-value stores (the switch center's "switchcenter", the skin data ...). Each
 * name is one {@link KeyValueStore}, made once and shared. {@link #init(Context)} gives the
 * context; before it, the application context of {@link AppContextHolder} is used.
 */
public class DataStorage {
    private static Context sContext;
    private static final Map<String, KeyValueStore> sStores = new HashMap<>();

    /** Another application context than the one given before opens the stores anew in it. */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext) {
            sContext = app;
            sStores.clear();
        }
    }

    public static KeyValueStore get(String name) {
        return getStore(name);
    }

    public static synchronized KeyValueStore getStore(String name) {
        KeyValueStore store = sStores.get(name);
        if (store == null) {
            Context context = sContext != null ? sContext : AppContextHolder.getAppContext();
            if (context == null) {
                throw new IllegalStateException("DataStorage.init was not called before getStore(" + name + ")");
            }
            store = new KeyValueStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            sStores.put(name, store);
        }
        return store;
    }
}
