package com.iqiyi.passportsdk.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 动态代理工厂
 */
public class ProxyFactory {

    /**
     * Every call on the proxy, including Object methods such as toString, returns a request built
     * from that method's annotations.
     */
    public static Object createProxy(final Class clsInterface) {
        return Proxy.newProxyInstance(clsInterface.getClassLoader(), new Class[]{clsInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return HttpRequestFactory.createRequest(method, args);
            }
        });
    }
}
