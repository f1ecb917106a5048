package com.iqiyi.acg.runtime.basemodules;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.MemoryCache;

public class ServiceRegistry {
    private MemoryCache serviceMap = ApiFactory.getCache();

    /**
     * The generic return is unchecked. A wrong T fails with ClassCastException at the caller.
     */
    public <T> T getService(String key) {
        return serviceMap.get(key);
    }

    public <T> void putService(String key, T service) {
        serviceMap.put(key, service);
    }
}
