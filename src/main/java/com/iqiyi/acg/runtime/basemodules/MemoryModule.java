/*
 * Forwards get and set by string key to the memory API obtained from AcgApiFactory. The caller
 * picks T, so a mismatched type fails with a cast error where the value is used.
 */
package com.iqiyi.acg.runtime.basemodules;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.IMemory;

public class MemoryModule {
    private IMemory mIMemory = AcgApiFactory.getMemoryApi();

    public <T> T getCache(String key) {
        T t = mIMemory.get(key);
        return t;
    }

    public <T> void setCache(String key, T obj) {
        mIMemory.set(key, obj);
    }
}
