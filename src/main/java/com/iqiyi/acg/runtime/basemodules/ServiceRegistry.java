/*
 * Stores and looks up services by string key in the IMemory object that AcgApiFactory.getCache()
 * returns. The value is typed as whatever T the caller asks for.
 */
package com.iqiyi.acg.runtime.basemodules;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.IMemory;

public class ServiceRegistry {
    private IMemory serviceMap = AcgApiFactory.getCache();

    public <T> T getService(String key) {
        return serviceMap.get(key);
    }

    public <T> void putService(String key, T service) {
        serviceMap.put(key, service);
    }
}
