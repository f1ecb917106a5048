/*
 * Single-pass registry: next() hands out interceptors in insertion order with a cursor that is
 * never reset, and getCurrent returns the one last handed out.
 */
package com.iqiyi.payment.pay;

import java.util.ArrayList;
import java.util.List;

public class InterceptorList implements InterceptorRegistry {

    private List<Interceptor2> interceptors;

    private int index = 0;

    @Override
    public void addInterceptor(Interceptor2 interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>();
        }
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public Interceptor2 next() {
        // The index grows past the end too: with A and B, three calls give A, B, null, and
        // getCurrent then gives null.
        return getInterceptor(index++);
    }

    public Interceptor2 getInterceptor(int index) {
        if (interceptors == null || interceptors.isEmpty() || index < 0 || index >= interceptors.size()) {
            return null;
        }
        return interceptors.get(index);
    }

    @Override
    public Interceptor2 getCurrent() {
        return getInterceptor(index - 1);
    }
}
