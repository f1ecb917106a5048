/*
 * Describes one remote method call: the implementation class name, method name, arguments,
 * parameter types and an optional callback binder. Local callers take instances from obtain, which
 * reuses up to three recycled objects from a synchronized pool, and hand them back with recycle;
 * the receiving side builds new ones through CREATOR. Parcelling is conditional: parameter types
 * follow only when there are arguments, and the binder follows only when the callback flag is set,
 * so writer and reader must stay in step.
 */
package com.iqiyi.cable;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

class IPCInvocation extends IPCParcelable implements Parcelable {
    private String implClassName;
    private String methodName;

    /**
     * For calls with a callback, the last element holds the callback id.
     */
    private Object[] args;
    private Class<?>[] parameterTypes;
    private IBinder callbackBinder;


    /**
     * Holds at most three idle instances; an instance released while the pool is full is not kept.
     */
    private final static Pools.Pool<IPCInvocation> pool = new Pools.SynchronizedPool<IPCInvocation>(3);

    static IPCInvocation obtain(String implClassName, String methodName, Object[] args,
                                Class<?>[] parameterTypes, IBinder callbackBinder) {
        IPCInvocation invocation = pool.acquire();
        // An empty pool means a new object, and every field is then assigned, so a reused instance
        // keeps no data from an earlier call.
        if (invocation == null) {
            invocation = new IPCInvocation();
        }
        invocation.implClassName = implClassName;
        invocation.methodName = methodName;
        invocation.args = args;
        invocation.parameterTypes = parameterTypes;
        invocation.callbackBinder = callbackBinder;
        return invocation;
    }

    static IPCInvocation obtain(String implClassName, String methodName, Object[] args,
                                Class<?>[] parameterTypes) {
        // With no callback binder, Bridge.invokeWithCallback rejects the invocation; this form
        // suits invokeSync.
        return obtain(implClassName, methodName, args, parameterTypes, null);
    }

    private boolean hasArgs() {
        return args != null && args.length > 0;
    }

    String getImplClassName() {
        return implClassName;
    }

    String getMethodName() {
        return methodName;
    }

    Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    Object[] getArgs() {
        return args;
    }

    IBinder getCallbackBinder() {
        return callbackBinder;
    }

    /**
     * Clears every field and the flag before release, so a pooled object holds no references to
     * old arguments or binders; the instance must not be used after this.
     */
    void recycle() {
        resetFlag();
        implClassName = null;
        methodName = null;
        args = null;
        parameterTypes = null;
        callbackBinder = null;
        pool.release(this);
    }

    @Override
    public String toString() {
        return "IPCInvocation{" +
                "mImplClassName='" + implClassName + '\'' +
                ", mMethodName='" + methodName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is set before writeFlagAndValue, which precedes every other field; the reader
        // checks hasCallbackFlag only after readFlagAndValue.
        if (callbackBinder != null) {
            addCallbackFlag();
        }
        writeFlagAndValue(dest, args);
        dest.writeString(implClassName);
        dest.writeString(methodName);
        // Skipped for null or empty args, so a received invocation with no arguments has null
        // parameterTypes.
        if (hasArgs()) {
            dest.writeSerializable(parameterTypes);
        }
        if (hasCallbackFlag()) {
            dest.writeStrongBinder(callbackBinder);
        }
    }

    protected IPCInvocation(Parcel in) {
        // args must be read first: hasArgs needs it, and hasCallbackFlag is tested only after
        // readFlagAndValue.
        args = (Object[]) readFlagAndValue(in);
        implClassName = in.readString();
        methodName = in.readString();
        if (hasArgs()) {
            parameterTypes = (Class<?>[]) in.readSerializable();
        }
        if (hasCallbackFlag()) {
            callbackBinder = in.readStrongBinder();
        }
    }

    private IPCInvocation() {

    }

    public static final Creator<IPCInvocation> CREATOR = new Creator<IPCInvocation>() {
        @Override
        public IPCInvocation createFromParcel(Parcel in) {
            return new IPCInvocation(in);
        }

        @Override
        public IPCInvocation[] newArray(int size) {
            return new IPCInvocation[size];
        }
    };
}
