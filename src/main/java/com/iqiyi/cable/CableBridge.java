/*
 * Serves cross-process calls as a Binder stub. Each invocation names an implementation class, a
 * method, parameter types and arguments. The bridge finds an instance of the class, looks the
 * method up by reflection, invokes it and wraps the return value. Instances come from the
 * registered module fetcher when it supplies one, otherwise from a cache of reflectively created
 * objects, one per class name. For async calls, the last argument arrives as a callback hash code
 * and is replaced by an ICallback that forwards each result to the caller's IPCCallback binder,
 * tagged with that hash and the class and method name. A CableInitializer.ICallbackSwap may then
 * convert it to the implementation's own callback type.
 */
package com.iqiyi.cable;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.cable.util.LogUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Created once through the static holder; invocations arriving on different Binder threads share
 * this instance and its instance cache.
 */
@SuppressWarnings("unchecked")
class CableBridge extends IPCable.Stub {

    /**
     * key => implClass
     * value => implInstance
     */
    private final static Map<String, Object> INSTANCE_CACHE = new ConcurrentHashMap<>();

    static CableBridge getInstance() {
        return SingletonHolder.sInstance;
    }

    private CableBridge() {
    }

    @Override
    public IPCInvokeResult invoke(final IPCInvocation invocation) throws RemoteException {
        // An invalid invocation yields a null result without any exception crossing the Binder.
        if (!checkIPCInvocation(invocation))
            return null;
        final String methodName = invocation.getMethodName();
        final String implCn = invocation.getImplClasssName();
        final Object[] parameters = invocation.getParameters();
        final Class[] parameterTypes = invocation.getParameterTypes();

        try {
            Object implInstance = getImplInstance(implCn);
            // getMethod finds public methods only, matched exactly on parameter types. A missing
            // method, bad arguments or an exception thrown by the target are all logged, and the
            // call returns null.
            return IPCInvokeResult.create(implInstance.getClass().getMethod(methodName, parameterTypes).invoke(implInstance, parameters));
        } catch (Exception e) {
            LogUtils.e("Bridge", "invoke err %s", e);
        }

        return null;
    }

    @Override
    public IPCInvokeResult invokeAsync(final IPCInvocation invocation) throws RemoteException {
        final IBinder callbackBinder = invocation.getCallbackBinder();
        if (callbackBinder != null) {
            final IPCCallback callback = IPCCallback.Stub.asInterface(callbackBinder);
            // Even a malformed async invocation answers the callback with null, so the remote
            // caller is not left waiting.
            if (!checkIPCInvocation(invocation)) {
                callback.callback(null);
                return null;
            }
            final String implCn = invocation.getImplClasssName();
            final String methodName = invocation.getMethodName();
            final String methodTag = implCn + "." + methodName;
            final Object[] parameters = invocation.getParameters();
            final Class[] parameterTypes = invocation.getParameterTypes();

            // 最后一个参数是回调的hashCode, 调用前替换为真实的回调
            final int callbackHashCode = (Integer) parameters[parameters.length - 1];
            // The hash code is read before the argument is overwritten, so the caller can match
            // each IPCCallbackResult to the callback it registered.
            try {
                Object implInstance = getImplInstance(implCn);
                Method method = implInstance.getClass().getMethod(methodName, parameterTypes);

                // Every call to this ICallback sends a separate result to the remote side.
                // Failures while sending are only logged.
                parameters[parameters.length - 1] = new ICallback() {
                    @Override
                    public void callback(Object result) {
                        try {
                            callback.callback(new IPCCallbackResult(callbackHashCode, result, methodTag));
                        } catch (Exception e) {
                            LogUtils.e("Bridge", "callback err %s", e);
                        }
                    }
                };

                // A declared last parameter of a type other than ICallback means the
                // implementation expects its own callback type. With no swap registered, the
                // ICallback stays in place, invoke rejects it, and the catch below reports null.
                if (parameterTypes[parameters.length - 1] != ICallback.class) {
                    swapBackCallback(parameters);
                }
                return IPCInvokeResult.create(method.invoke(implInstance, parameters));
            } catch (Exception e) {
                LogUtils.e("Bridge", "invokeAsync err %s", e);
                // Any failure in lookup or invocation still reaches the caller as a null callback
                // result.
                callback.callback(null);
            }
        } else {
            LogUtils.e("Bridge", "isNotAsyncInvocation %s", invocation);
        }
        return null;
    }

    @Override
    public void invokeAsyncOneWay(final IPCInvocation invocation) throws RemoteException {
        // Runs the same path as invokeAsync; the returned value is dropped because the call is
        // one-way.
        invokeAsync(invocation);
    }

    private void swapBackCallback(Object[] parameters) {
        final CableInitializer.ICallbackSwap swap = CableInitializer.getCallbackSwap();
        if (swap != null) {
            ICallback callback = (ICallback) parameters[parameters.length - 1];
            Object swapBack = swap.swapBack(callback);
            parameters[parameters.length - 1] = swapBack;
        }
    }

    private Object getImplInstance(String implClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // A registered fetcher takes precedence. A null module from it falls through to the
        // reflective cache.
        final CableInitializer.IModuleFetcher fetcher = CableInitializer.getModuleFetcher();
        if (fetcher != null) {
            final Object module = fetcher.getModule(implClassName);
            if (module != null)
                return module;
        }

        Object instance;
        // The lock makes check-then-create atomic, so concurrent first calls for one class name
        // share a single instance. newInstance needs an accessible no-argument constructor.
        synchronized (INSTANCE_CACHE) {
            if (INSTANCE_CACHE.containsKey(implClassName)) {
                instance = INSTANCE_CACHE.get(implClassName);
            } else {
                instance = Class.forName(implClassName).newInstance();
                INSTANCE_CACHE.put(implClassName, instance);
            }
        }
        return instance;
    }

    private boolean checkIPCInvocation(IPCInvocation invocation) {
        if (invocation == null) {
            LogUtils.w("Bridge", "invocation null");
            return false;
        }
        // An empty class name passes this check and fails later in Class.forName, while an empty
        // method name is rejected here.
        if (invocation.getImplClasssName() == null) {
            LogUtils.w("Bridge", "mImplClass null");
            return false;
        }
        if (TextUtils.isEmpty(invocation.getMethodName())) {
            LogUtils.w("Bridge", "mMethodName null");
            return false;
        }
        return true;
    }

    private static class SingletonHolder {
        private static CableBridge sInstance = new CableBridge();
    }
}
