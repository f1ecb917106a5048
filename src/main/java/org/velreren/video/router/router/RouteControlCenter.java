package org.velreren.video.router.router;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.router.GlobalRouterAutoRegister;

/**
 * The route table (url -> activity class name) and the mapping table (bizId_subId -> url). Both
 * are filled from the modules' tables (GlobalRouterAutoRegister) the first time a route is
 * looked up, unless an initializer filled them before.
 */
public class RouteControlCenter {

    private final Map<String, String> mRouteTable = new ConcurrentHashMap<>();
    private final Map<String, String> mMappingTable = new ConcurrentHashMap<>();
    private volatile boolean mTablesLoaded;
    private volatile boolean mDynamicComponent;

    private static final class Holder {
        private static final RouteControlCenter INSTANCE = new RouteControlCenter();
    }

    public static RouteControlCenter getInstance() {
        return Holder.INSTANCE;
    }

    private RouteControlCenter() {
    }

    public Map<String, String> getRouteTable() {
        return mRouteTable;
    }

    public Map<String, String> getMappingTable() {
        return mMappingTable;
    }

    public void enableDynamicComponent(boolean enable) {
        mDynamicComponent = enable;
    }

    public boolean isDynamicComponentEnabled() {
        return mDynamicComponent;
    }

    /**
     * Loads the modules' tables once; routes put in before stay unless a table names them too.
     */
    public void ensureTables() {
        if (mTablesLoaded) {
            return;
        }
        synchronized (this) {
            if (!mTablesLoaded) {
                GlobalRouterAutoRegister.initRouterTable(mRouteTable);
                GlobalRouterAutoRegister.initMappingTable(mMappingTable);
                mTablesLoaded = true;
            }
        }
    }

    /**
     * The activity class name registered for a url (its query left out), or null.
     */
    public String findActivity(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ensureTables();
        return mRouteTable.get(path);
    }

    /**
     * The url a registry key (bizId_subId) maps onto, or null.
     */
    public String findUrl(String registryKey) {
        if (TextUtils.isEmpty(registryKey)) {
            return null;
        }
        ensureTables();
        return mMappingTable.get(registryKey);
    }
}
