/*
 * Maps string keys to Supplier functions so that blocks can fetch values by name. register stores
 * a supplier and replaces any earlier one under the same key; resolve, get, call and request run
 * the key's supplier on an optional input. A missing key or an empty map gives null, not an error,
 * and a null supplier is ignored.
 */
package com.iqiyi.acg.runtime.router.block;

import java.util.concurrent.ConcurrentHashMap;

/**
 *  属性管理
 */
public final class SupplierRegistry {
    
    private ConcurrentHashMap<String, Supplier> suppliers;
    
    public SupplierRegistry() {
        ensureMap();
    }
    
    private synchronized void ensureMap() {
        if (suppliers == null) {
            suppliers = new ConcurrentHashMap<String, Supplier>();
        }
    }

    public final synchronized <T> T resolve(String key) {
        return resolveWith(key, null);
    }
    
    public final synchronized <R, T> T resolveWith(String key, R data) {
        if (suppliers == null || suppliers.isEmpty()) {
            return null;
        }
        
        // The result type is whatever the caller asks for, so a mismatched T fails with
        // ClassCastException where the caller uses the value, not here.
        Supplier<R, T> pd = suppliers.get(key);
        return pd == null ? null : pd.run(data);
    }

    /** Same as {@link #resolve(String)} and {@link #resolveWith(String, Object)}, under the names the blocks call. */
    public final <T> T get(String key) {
        return resolve(key);
    }

    public final <R, T> T get(String key, R data) {
        return resolveWith(key, data);
    }

    public final <R, T> T call(String key, R data) {
        return resolveWith(key, data);
    }

    public final <R, T> T request(String key, R data) {
        return resolveWith(key, data);
    }

    public final synchronized <R, T> void register(String key, Supplier<R, T> supplier) {
        if (supplier == null)
            return;
        ensureMap();
        suppliers.put(key, supplier);
    }
}
