package com.iqiyi.passportsdk.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 动态代理工厂
 */
public class ProxyFactory {

    /**
     * Every interface call on the proxy returns a request built from that method's annotations;
     * toString, equals and hashCode behave as for a plain object.
     */
    public static Object createProxy(final Class clsInterface) {
        return Proxy.newProxyInstance(clsInterface.getClassLoader(), new Class[]{clsInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    String name = method.getName();
                    if ("equals".equals(name)) {
                        return proxy == args[0];
                    } else if ("hashCode".equals(name)) {
                        return System.identityHashCode(proxy);
                    }
                    return clsInterface.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
                return HttpRequestFactory.createRequest(method, args);
            }
        });
    }
}
