/*
 * Keeps interceptors in named groups, each with its own cursor; next, getCurrent and
 * addInterceptor act on the group chosen by key, which starts as default. Switching the key moves
 * to another group without losing the old group's position.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.psdk.base.utils.StringUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按key分组
 */
public class KeyedInterceptorRegistry implements InterceptorRegistry {

    private Map<String, List<Interceptor2>> groups;
    private Map<String, Integer> indexes;
    public String key = "default";

    public KeyedInterceptorRegistry() {
        groups = new HashMap<>();
        indexes = new HashMap<>();
    }

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * 重置key
     */
    public void resetKey() {
        setKey("default");
    }

    @Override
    public Interceptor2 next() {
        // Example: A and B added under default, C under x; with key x next gives C, and after
        // resetKey next gives A, since default's cursor is still 0.
        int currentIndex = getIndex(key);
        indexes.put(key, currentIndex + 1);
        return getInterceptorAt(key, currentIndex);
    }

    private int getIndex(String key1) {
        Integer i = indexes.get(key1);
        // A missing entry counts as 0 and a negative stored value is clamped to 0.
        int ret = i == null ? 0 : i;
        return ret < 0 ? 0 : ret;
    }

    public void addToGroup(String key1, Interceptor2 interceptor) {
        if (interceptor == null) {
            return;
        }
        // Empty keys share the default group.
        if (StringUtils2.isEmpty(key1)) {
            key1 = "default";
        }
        List<Interceptor2> interceptors = groups.get(key1);
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            groups.put(key1, interceptors);
        }
        interceptors.add(interceptor);
    }

    /**
     * 添加拦截器到当前组
     */
    @Override
    public void addInterceptor(Interceptor2 interceptor) {
        addToGroup(key, interceptor);
    }

    public Interceptor2 getDefaultInterceptor(int index) {
        return getInterceptorAt("default", index);
    }

    public Interceptor2 getInterceptorAt(String key1, int index) {
        List<Interceptor2> interceptors = groups.get(key1);
        if (interceptors == null || interceptors.isEmpty() || index < 0 || index >= interceptors.size()) {
            return null;
        }
        return interceptors.get(index);
    }

    @Override
    public Interceptor2 getCurrent() {
        // Before any next() on this key the index is -1, so this returns null.
        return getInterceptorAt(key, getIndex(key) - 1);
    }
}
