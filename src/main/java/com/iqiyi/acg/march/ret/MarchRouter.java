/*
 * Turns calls on annotated API interfaces into component calls: create returns a dynamic proxy,
 * and each interface method is wrapped once in a cached MethodInvoker built from the method's
 * annotations. On each call the invoker packs the arguments into a Bundle under their MParam names
 * and hands them to the CallAdapter registered for the method's RAdapters value. Adapters must be
 * registered before a method is first called, because its invoker looks up the adapter only once
 * and keeps it.
 */
package com.iqiyi.acg.march.ret;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.ret.adapter.CallAdapter;
import com.iqiyi.acg.march.ret.annotations.AcgAdapter;
import com.iqiyi.acg.march.ret.annotations.MAction;
import com.iqiyi.acg.march.ret.annotations.MComponent;
import com.iqiyi.acg.march.ret.annotations.MExecution;
import com.iqiyi.acg.march.ret.annotations.MParam;
import com.iqiyi.acg.march.ret.enums.MExecutions;
import com.iqiyi.acg.march.ret.enums.RAdapters;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarchRouter {

    private MarchRouter() {
    }

    /**
     * The instance is built when Holder is first touched, which happens on the first register or
     * create call; class initialization runs once.
     */
    private static class Holder {
        private static MarchRouter instance = new MarchRouter();
    }

    /**
     * 方法的包装缓存
     */
    private Map<Method, MethodInvoker> methodCache = new ConcurrentHashMap<>();

    /**
     * Adapter的缓存
     */
    private Map<RAdapters, CallAdapter> adapters = new ConcurrentHashMap<>();

    private void registerAdapter(CallAdapter adapter) {
        // Classes lacking AcgAdapter are ignored without notice; a second adapter with the same
        // RAdapters value replaces the first.
        AcgAdapter annotation = adapter.getClass().getAnnotation(AcgAdapter.class);
        if (annotation == null) {
            return;
        }
        adapters.put(annotation.value(), adapter);
    }

    /**
     * 「RAdapters」与「CallAdapter」是一一对应的，每个{@link CallAdapter}的子类必须用{@link AcgAdapter}注解并指定
     * 「RAdapters」的类型，通过{@link #adapters}缓存
     *
     * @param adapter 实现{@link CallAdapter}的子类，提供模块{@link ComponentHandler}实现类的方法调用方式适配能力
     */
    public static void register(CallAdapter adapter) {
        Holder.instance.registerAdapter(adapter);
    }

    /**
     * 基于{@link #create(Class)}方法获取调用代理
     *
     * @param type 定义模块API方法的接口
     * @return 调用模块{@link ComponentHandler}实现类的方法代理，调用{@link ComponentHandler}实现类的方法的方式由{@link CallAdapter}决定
     */
    private <T> T createProxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(MarchRouter.class.getClassLoader(),
                new Class<?>[]{type},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Other Object methods, such as hashCode and toString, run on this handler
                        // object.
                        if (method.getDeclaringClass() == Object.class) {
                            // equals compares proxies, so a proxy equals only itself.
                            return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
                        }
                        // get and put are separate steps, so two threads can each build an invoker
                        // for the same method; the later put replaces the earlier one.
                        MethodInvoker invoker = methodCache.get(method);
                        if (invoker == null) {
                            invoker = createInvoker(method);
                            methodCache.put(method, invoker);
                        }

                        if (invoker != null) {
                            return invoker.invoke2(proxy, args);
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * 获取模块提供的API的方法实现
     *
     * @param type 定义了模块提供的API方法的接口
     * @return 模块提供的API方法实现代理
     */
    public static <T> T create(Class<T> type) {
        return Holder.instance.createProxy(type);
    }

    /**
     * 创建一个调用{@link ComponentHandler}对应方法的
     * 「调用包装」，使用{@link #adapters}定义的方式
     */
    private MethodInvoker createInvoker(Method method) {
        return new MethodInvoker(method, adapters);
    }

    private static class MethodInvoker {
        private String component;
        private String action;
        private List<String> paramNames;
        private MExecutions execution;
        private CallAdapter adapter;

        /**
         * Each of MComponent, MAction, MExecution and AcgAdapter must be on the method, or
         * getAnnotation returns null and this constructor throws NullPointerException. An
         * RAdapters value with no registered adapter leaves adapter null.
         */
        MethodInvoker(Method method, Map<RAdapters, CallAdapter> adapters) {
            component = method.getAnnotation(MComponent.class).value();
            action = method.getAnnotation(MAction.class).value();

            paramNames = new ArrayList<>();
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            // Collects MParam names in parameter order; parameters without MParam add nothing. For
            // m(@MParam("id") String id, Context c, @MParam("page") int page, MarchCallback cb)
            // the list is ["id", "page"].
            for (int i = 0; i < parameterAnnotations.length; i++) {
                for (int j = 0; j < parameterAnnotations[i].length; j++) {
                    Annotation annotation = parameterAnnotations[i][j];
                    if (annotation instanceof MParam) {
                        paramNames.add(((MParam) annotation).value());
                    }
                }

            }
            execution = method.getAnnotation(MExecution.class).value();
            adapter = adapters.get(method.getAnnotation(AcgAdapter.class).value());
        }

        Object invoke2(Object proxy, Object[] args) {
            // A method without parameters gets null from the proxy; the adapter reads args too.
            if (args == null) {
                args = new Object[0];
            }
            Bundle param = new Bundle();
            // i walks all arguments while j advances only for named ones, so the Context and
            // MarchCallback arguments must be exactly the ones without MParam. With args ("42",
            // ctx, 3, cb), "42" goes under id, 3 goes under page via putInt, and ctx and cb are
            // skipped. A null argument is neither type, so it uses up a name and putExtra stores
            // nothing.
            for (int i = 0, j = 0; i < args.length; i++) {
                if (!(args[i] instanceof MarchCallback) && !(args[i] instanceof Context)) {
                    putExtra(param, paramNames.get(j), args[i]);
                    j++;
                }
            }
            // The adapter receives the original args array alongside the Bundle, with the Context
            // and callback included.
            return adapter.onCall(component, action, execution, param, args);
        }

        /**
         * The order of checks decides how a value is stored: ArrayList is tested before
         * Serializable, and Parcelable before Serializable, so an object that is both goes in as
         * Parcelable. Values matching none of these types, null included, are not stored.
         */
        private void putExtra(Bundle param, String key, Object value) {
            if (value instanceof String) {
                param.putString(key, (String) value);
            } else if (value instanceof Integer) {
                param.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                param.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                param.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                param.putBoolean(key, (Boolean) value);
            } else if (value instanceof ArrayList) {
                // an empty list has no element to inspect, so it is passed on as is
                if (((ArrayList) value).isEmpty() || ((ArrayList) value).get(0) instanceof Parcelable) {
                    // Reached for an empty list or one whose first element is Parcelable; later
                    // elements are not checked, and a list starting with another type is not
                    // stored.
                    param.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) value);
                }
            } else if (value instanceof Parcelable) {
                param.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                param.putSerializable(key, (Serializable) value);
            }
        }

    }

}
