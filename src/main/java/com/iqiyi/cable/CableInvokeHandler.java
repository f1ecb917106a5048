/*
 * Forwards each call on a dynamic proxy to an implementation class in another process, over a
 * binder. A call counts as async when its last argument, after an optional swap hook, is an
 * ICallback. That callback is parked in a static table keyed by its hash code, and only the hash
 * code is sent to the remote side. Both paths first look for a binder for the target process in a
 * static cache. On a miss they query a content provider, either when the create-process strategy
 * allows it or when the process is already alive. They then cache the binder with a death
 * recipient that evicts it. Failures return the initializer's default value for the return type,
 * and async failures also fire the callback with a default result.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.iqiyi.cable.util.LogUtils;
import com.iqiyi.cable.util.ProcessUtils;
import com.iqiyi.cable.util.ThreadUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CableInvokeHandler implements InvocationHandler {

    private final String mProcessName;
    private final String mImplClassName;

    /**
     * Maps process name to binder and is shared by all handler instances; every read and write
     * synchronizes on the map itself.
     */
    private static final Map<String, IBinder> BINDER_CACHE = new HashMap<>();
    /**
     * Maps a callback's hash code to a list rather than to one callback, because distinct
     * callbacks can share a hash code and the same callback can be passed to several pending
     * calls; entries are consumed oldest first.
     */
    private static final SparseArray<List<ICallback>> CALLBACK_REFERENCES = new SparseArray<>();

    CableInvokeHandler(String processName, String implClassName) {
        mProcessName = processName;
        mImplClassName = implClassName;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        // isAsyncInvocation may replace the last argument through the swap hook, so the args array
        // seen by either path is the swapped one.
        if (isAsyncInvocation(objects)) {
            return invokeAsync(method, objects);
        } else {
            return invokeSync(method, objects);
        }
    }

    /**
     * Null or empty args always mean a sync call; otherwise the swap runs first, so a swapped-in
     * ICallback makes the call async even if the caller passed something else there.
     */
    private boolean isAsyncInvocation(Object[] args) {
        if (args != null && args.length > 0) {
            swapCallback(args);
            return args[args.length - 1] instanceof ICallback;
        }
        return false;
    }

    private void swapCallback(Object[] args) {
        CableInitializer.ICallbackSwap callbackSwap = CableInitializer.getCallbackSwap();
        if (callbackSwap != null) {
            // The hook receives the last argument whatever its type; a null return leaves the
            // argument unchanged.
            ICallback newCallback = callbackSwap.swap(args[args.length-1]);
            if (newCallback != null) {
                args[args.length-1] = newCallback;
            }
        }
    }

    private Object invokeAsync(Method method, Object[] args) {
        String methodName = method.getName();
        String methodFullName = mImplClassName + "." + methodName;
        LogUtils.d("Handler", "invokeAsync " + methodFullName);
        ICallback iCallback = (ICallback) args[args.length - 1];
        int callbackHashCode = iCallback.hashCode();
        // Registered before the binder lookup so that every early return below can still find and
        // fire the callback through dispatchCallback.
        addCallbackReference(callbackHashCode, (ICallback) args[args.length - 1]);

        IBinder binder = getBinderFromCache();
        if (binder == null) {
            // The provider is queried only if the strategy permits it or the process is already
            // running; otherwise the call fails fast without touching the provider.
            if (ifCreateProcess(mProcessName) || ProcessUtils.isProcessAlive(Cable.getContext(), mProcessName)) {
                binder = getBinderFromProvider();
            } else {
                LogUtils.d("Handler", "invokeAsync process not alive, %s", mProcessName);
                dispatchCallback(callbackHashCode, null, methodFullName);
                return getDefaultValue(method.getReturnType());
            }
        }
        if (binder == null) {
            LogUtils.d("Handler", "invokeAsync binder null, %s", mProcessName);
            dispatchCallback(callbackHashCode, null, methodFullName);
            return getDefaultValue(method.getReturnType());
        }

        IPCable iCable = IPCable.Stub.asInterface(binder);
        // the callback travels to the remote side as its hash code
        args[args.length - 1] = callbackHashCode;
        // Unlike the sync path, the invocation is also given the CallbackReceiver instance.
        IPCInvocation ipcInvocation = IPCInvocation.obtain(mImplClassName, methodName, args, method.getParameterTypes(), CallbackReceiver.getInstance());
        boolean onewayFlag = CableInitializer.getInitializer().onewayFlag();
        try {
            // In oneway mode the caller gets null at once without waiting, so any result can only
            // arrive through the callback.
            if (onewayFlag) {
                iCable.invokeOneway(ipcInvocation);
                return null;
            } else {
                IPCInvokeResult invocationResult = iCable.invokeWithCallback(ipcInvocation);
                if (invocationResult == null) {
                    LogUtils.w("Handler", "Async invocationResult null, %s", methodFullName);
                    return getDefaultValue(method.getReturnType());
                } else {
                    return invocationResult.getValue();
                }
            }
        } catch (Exception e) {
            LogUtils.e("Handler", "invokeAsync err %s\n%s", e, ipcInvocation);
            // A transport failure fires the callback locally with a default result, so the caller
            // is not left waiting for a reply that will not come.
            dispatchCallback(callbackHashCode, null, methodFullName);
        } finally {
            // The invocation comes from obtain and is recycled on every path once the remote call
            // returns or throws; it must not be touched afterwards.
            ipcInvocation.recycle();
        }
        // Reached only after an exception, and it keeps the oneway contract of returning null.
        return onewayFlag ? null : getDefaultValue(method.getReturnType());
    }

    /**
     * Strategy 0 allows the query on every call, 1 only for the main process, 2 only for other
     * processes, and 3 never, leaving only the liveness check; unknown values act like 0. For
     * example, strategy 3 with a dead target yields the default value straight away.
     */
    private boolean ifCreateProcess(String processName) {
        int createProcessStrategy = CableInitializer.getInitializer().createProcessStrategy();
        switch (createProcessStrategy) {
            case 0:
                return true;
            case 1:
                return ProcessUtils.isMainProcess(Cable.getContext(), processName);
            case 2:
                return !ProcessUtils.isMainProcess(Cable.getContext(), processName);
            case 3:
                return false;
        }
        return true;
    }

    /**
     * Takes the first type argument of the first interface the callback's class declares directly.
     * ICallback<String> gives String and ICallback<List<String>> gives the raw List, while a raw
     * implementation or a type variable gives Object.
     */
    private static Class<?> getCallbackResultType(ICallback callback) {
        Class<?> returnType = null;
        Type[] types = callback.getClass().getGenericInterfaces();
        if (types != null && types.length > 0) {
            if (types[0] instanceof ParameterizedType) {
                Type[] genericTypes = ((ParameterizedType) types[0]).getActualTypeArguments();
                if (genericTypes != null && genericTypes.length > 0) {
                    returnType = genericTypes[0] instanceof ParameterizedType ?
                            ((Class<?>) ((ParameterizedType) genericTypes[0]).getRawType()) :
                            (genericTypes[0] instanceof Class ? ((Class<?>) genericTypes[0]) : null);
                }
            }
        }
        if (returnType == null) {
            returnType = Object.class;
        }
        return returnType;
    }

    private static void addCallbackReference(int callbackHashCode, ICallback callback) {
        synchronized (CALLBACK_REFERENCES) {
            List<ICallback> callbacks = CALLBACK_REFERENCES.get(callbackHashCode);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                CALLBACK_REFERENCES.put(callbackHashCode, callbacks);
            }
            callbacks.add(callback);
        }
    }

    /**
     * Removes the oldest registration under the lock and drops an emptied list so keys do not
     * linger; it returns null when nothing is registered, for example on a second dispatch for the
     * same hash code.
     */
    private static ICallback removeCallbackReference(int callbackHashCode) {
        ICallback callback = null;
        synchronized (CALLBACK_REFERENCES) {
            List<ICallback> callbacks = CALLBACK_REFERENCES.get(callbackHashCode);
            if (callbacks != null && !callbacks.isEmpty()) {
                callback = callbacks.remove(0);
                if (callbacks.isEmpty()) {
                    CALLBACK_REFERENCES.remove(callbackHashCode);
                }
            }
        }
        return callback;
    }

    /**
     * Each dispatch consumes one registration, so a registered callback fires at most once. A null
     * result is replaced by the default for the callback's declared result type, which is what
     * failure paths rely on.
     */
    static void dispatchCallback(int callbackHashCode, Object result, String methodFullName) {
        final ICallback callback = removeCallbackReference(callbackHashCode);
        if (callback != null) {
            if (result == null) {
                result = getDefaultValue(getCallbackResultType(callback));
            }
            final Object finalResult = result;
            // When UI-thread delivery is configured, a call already on the UI thread runs inline
            // and any other is posted; otherwise it runs on the calling thread.
            if (CableInitializer.getInitializer().callbackRunOnUIThread()) {
                if (ThreadUtils.isUiThread()) {
                    callback.callback(finalResult);
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(finalResult);
                        }
                    });
                }
            } else {
                callback.callback(finalResult);
            }
        } else {
            LogUtils.e("Handler", "mCallback null %s", methodFullName);
        }
    }

    /**
     * Uses the same binder lookup as the async path but has no callback to notify, so every
     * failure only returns the default value.
     */
    private Object invokeSync(Method method, Object[] objects) {
        Object result = null;
        IBinder binder = getBinderFromCache();
        if (binder == null) {
            if (ifCreateProcess(mProcessName) || ProcessUtils.isProcessAlive(Cable.getContext(), mProcessName)) {
                binder = getBinderFromProvider();
            } else {
                LogUtils.d("Handler", "invokeSync process not alive, %s", mProcessName);
                return getDefaultValue(method.getReturnType());
            }
        }
        if (binder == null) {
            LogUtils.d("Handler", "invokeSync binder null, %s", mProcessName);
            return getDefaultValue(method.getReturnType());
        }
        String methodName = method.getName();
        String methodFullName = mImplClassName + "." + methodName;
        LogUtils.d("Handler", "invokeSync " + methodFullName);
        IPCable iCable = IPCable.Stub.asInterface(binder);
        // The arguments go across as given, including a null array for a no-argument method.
        IPCInvocation ipcInvocation = IPCInvocation.obtain(mImplClassName, methodName, objects, method.getParameterTypes());
        try {
            IPCInvokeResult invocationResult = iCable.invokeSync(ipcInvocation);
            if (invocationResult == null) {
                LogUtils.w("Handler", "invocationResult null, %s", methodFullName);
                result = getDefaultValue(method.getReturnType());
            } else {
                result = invocationResult.getValue();
            }
        } catch (Exception e) {
            LogUtils.e("Handler", "invokeSync err %s\n%s", e, ipcInvocation);
            result = getDefaultValue(method.getReturnType());
        } finally {
            ipcInvocation.recycle();
        }
        return result;
    }

    private static Object getDefaultValue(Class<?> typeClass) {
        return CableInitializer.getInitializer().getDefaultValue(typeClass);
    }

    /**
     * Asks the provider registered for the process and pulls the binder out of the returned
     * cursor. The cursor is closed on every path, any exception yields null, and a non-null binder
     * is offered to the cache.
     */
    private IBinder getBinderFromProvider() {
        IBinder binder = null;
        Cursor cursor = null;
        try {
            LogUtils.d("Handler", "getBinderFromProvider");
            Uri uri = CableProvider.getUri(mProcessName);
            cursor = Cable.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                binder = CableBridgeCursor.getBridge(cursor);
            } else {
                LogUtils.w("Handler", "bfp null," + uri);
            }
        } catch (Exception e) {
            LogUtils.e("Handler", "call CableProvider %s", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (binder != null) {
            putBinderToCache(binder);
        }
        return binder;
    }

    /**
     * A dead cached binder is evicted on read and null is returned, so the caller falls back to
     * the provider.
     */
    private IBinder getBinderFromCache() {
        IBinder binder = null;
        synchronized (BINDER_CACHE) {
            if (BINDER_CACHE.containsKey(mProcessName)) {
                binder = BINDER_CACHE.get(mProcessName);
                if (isBinderAlive(binder)) {
                    LogUtils.d("Handler", "getBinderFromCache");
                } else {
                    BINDER_CACHE.remove(mProcessName);
                    binder = null;
                }
            }
        }
        return binder;
    }

    private void putBinderToCache(IBinder binder) {
        synchronized (BINDER_CACHE) {
            // The first live binder cached for a process wins; a later one is still returned to
            // its caller but is neither cached nor linked to death.
            if (!BINDER_CACHE.containsKey(mProcessName) && isBinderAlive(binder)) {
                BINDER_CACHE.put(mProcessName, binder);
                try {
                    // If linking fails the binder stays cached, and only the alive check on the
                    // next read will evict it.
                    binder.linkToDeath(new BridgeDeathRecipient(mProcessName, binder), 0);
                } catch (RemoteException e) {
                    LogUtils.e("Handler", "linkToDeath err %s", e);
                }
            }
        }
    }

    private boolean isBinderAlive(IBinder binder) {
        return binder != null && binder.isBinderAlive();
    }

    /**
     * Keeps the process name and binder so that binderDied can evict the cache entry and unlink
     * itself.
     */
    private static class BridgeDeathRecipient implements IBinder.DeathRecipient {

        private String processName;
        private IBinder binder;

        private BridgeDeathRecipient(String processName, IBinder binder) {
            this.processName = processName;
            this.binder = binder;
        }

        @Override
        public void binderDied() {
            LogUtils.d("Handler", "binderDied %s", processName);
            synchronized (BINDER_CACHE) {
                BINDER_CACHE.remove(processName);
            }
            binder.unlinkToDeath(this, 0);
        }

    }

}
