/*
 * Serves incoming IPC calls in the process that hosts it. Each IPCInvocation names an
 * implementation class and a method, which are resolved by reflection and invoked on a module
 * instance. Modules come first from the CableInitializer module fetcher, and otherwise from a
 * per-class-name cache filled with no-arg instances. invokeSync returns the method result
 * directly; invokeWithCallback, also used for one-way calls, replaces the trailing callback id
 * with an ICallback that sends results back over the caller's IPCCallback binder. Failures are
 * logged and reported as a null result.
 */
package com.iqiyi.cable;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.cable.util.CableLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Bridge extends IPCable.Stub {
    /**
     * Keyed by implementation class name; it holds reflectively created modules so each class is
     * instantiated once per process.
     */
    private static final Map<String, Object> instances = new ConcurrentHashMap();

    @Override
    public IPCInvokeResult invokeWithCallback(final IPCInvocation invocation) throws RemoteException {
        // Only invocations that carry a callback binder are handled here; otherwise the call is
        // logged and null is returned without invoking anything.
        if (invocation.getCallbackBinder() != null) {
            final IPCCallback callback = IPCCallback.Stub.asInterface(invocation.getCallbackBinder());
            // A rejected invocation still gets callback.onResult(null), so the caller's pending
            // callback is answered.
            if (!checkInvocation(invocation)) {
                callback.onResult(null);
                return null;
            }

            final String implClassName = invocation.getImplClassName();
            final String methodName = invocation.getMethodName();
            // callbackName travels back with every callback result, for example "com.x.Impl.load",
            // so the receiving side can tell which method produced it.
            final String callbackName = implClassName + "." + methodName;
            Object[] argsWithCallbackId = invocation.getArgs();
            Class<?>[] paramTypes = invocation.getParameterTypes();

            // The caller packs the callback id as the last argument, so it is read as an int
            // before that slot is overwritten; methods called this way need at least one
            // parameter.
            final int callbackId = (int) argsWithCallbackId[argsWithCallbackId.length - 1];

            try {
                Object module = resolveModule(implClassName);

                // Lookup uses the exact parameter types sent by the caller, so the argument array
                // and the types must line up with the method's signature.
                Method method = module.getClass().getMethod(methodName, paramTypes);

                // Each call of this ICallback sends an IPCCallbackResult with the same callback id
                // back through the caller's binder; a failed send is only logged.
                argsWithCallbackId[argsWithCallbackId.length - 1] = new ICallback() {
                    @Override
                    public void callback(Object value) {
                        try {
                            callback.onResult(new IPCCallbackResult(callbackId, value, callbackName));
                        } catch (Exception e) {
                            CableLog.error("Bridge", "callback err %s", e);
                        }
                    }
                };
                // When the method's last declared parameter is some type other than ICallback,
                // swapCallbackArg converts the callback before the call.
                if (paramTypes[argsWithCallbackId.length - 1] != ICallback.class) {
                    swapCallbackArg(argsWithCallbackId);
                }
                Object result = method.invoke(module, argsWithCallbackId);

                // The method's immediate return value is sent back as well, separately from
                // anything the callback delivers later.
                return IPCInvokeResult.create(result);
            } catch (Exception e) {
                // Any lookup, reflection or invocation failure ends here, and the caller's
                // callback receives null.
                CableLog.error("Bridge", Log.getStackTraceString(e));
                callback.onResult(null);
                return null;
            }
        } else {
            CableLog.error("Bridge", "isNotAsyncInvocation %s", invocation);
            return null;
        }
    }

    @Override
    public void invokeOneway(IPCInvocation invocation) throws RemoteException {
        // A one-way call runs the same path as invokeWithCallback, and the returned result is
        // discarded.
        invokeWithCallback(invocation);
    }

    @Override
    public IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException {
        // Unlike invokeWithCallback, no callback binder is needed, and the arguments are passed
        // through unchanged.
        if (!checkInvocation(invocation)) {
            return null;
        }
        String methodName = invocation.getMethodName();
        String implClassName = invocation.getImplClassName();
        Object[] args = invocation.getArgs();
        Class<?>[] paramTypes = invocation.getParameterTypes();
        try {
            Object module = resolveModule(implClassName);
            // parameterTypes may be null for calls without arguments, because IPCInvocation skips
            // them when parcelling; getMethod treats null as no parameters.
            Method method = module.getClass().getMethod(methodName, paramTypes);
            Object result = method.invoke(module, args);
            return IPCInvokeResult.create(result);
        } catch (Exception e) {
            CableLog.error("Bridge", Log.getStackTraceString(e));
            return null;
        }
    }

    private Bridge() {
    }

    /**
     * Returns the fetcher's module when it yields one; only a missing fetcher or a null module
     * falls through to the reflective cache.
     */
    private Object resolveModule(String implClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        CableInitializer.IModuleFetcher moduleFetcher = CableInitializer.getModuleFetcher();
        Object module;
        if (moduleFetcher != null) {
            module = moduleFetcher.getModule(implClassName);
            if (module != null) {
                return module;
            }
        }

        // The lock spans both the check and the creation, so concurrent calls for the same class
        // never build two instances.
        synchronized (instances) {
            if (instances.containsKey(implClassName)) {
                module = instances.get(implClassName);
            } else {
                // Needs a public no-arg constructor. Loading or construction errors propagate to
                // the invoke methods, which log them and return null.
                Class<?> clz = Class.forName(implClassName);
                module = clz.newInstance();
                instances.put(implClassName, module);
            }
        }
        return module;
    }

    /**
     * Requires a non-null invocation, a non-null implementation class name and a non-empty method
     * name; each failure logs a warning.
     */
    private boolean checkInvocation(IPCInvocation invocation) {
        if (invocation == null) {
            CableLog.warn("Bridge", "invocation null");
            return false;
        }
        if (invocation.getImplClassName() == null) {
            CableLog.warn("Bridge", "mImplClass null");
            return false;
        }
        if (TextUtils.isEmpty(invocation.getMethodName())) {
            CableLog.warn("Bridge", "mMethodName null");
            return false;
        }
        return true;
    }

    /**
     * Without a configured ICallbackSwap, the ICallback stays in place unchanged.
     */
    private void swapCallbackArg(Object[] argsWithCallbackId) {
        CableInitializer.ICallbackSwap callbackSwap = CableInitializer.getCallbackSwap();
        if (callbackSwap != null) {
            ICallback callback = (ICallback) argsWithCallbackId[argsWithCallbackId.length - 1];
            argsWithCallbackId[argsWithCallbackId.length - 1] = callbackSwap.swapBack(callback);
        }
    }

    /**
     * Lazy holder: the single Bridge is created on the first call, and class initialization
     * ensures it is built once even under concurrent first calls.
     */
    static Bridge getInstance() {
        return BridgeInstanceHolder.INSTANCE;
    }

    private static class BridgeInstanceHolder {
        private static Bridge INSTANCE = new Bridge();
    }
}
