/*
 * Binder interface that lets a plugin call back into the host process, with a Stub on the
 * receiving side and a Proxy on the calling side. Each Proxy method writes the interface token,
 * then a 1/0 presence flag followed by the object, and transacts with a per-method code.
 * Stub.onTransact reads in the same order and dispatches to the abstract methods. Three calls are
 * one-way and return nothing, while deliverToHost blocks for a reply carrying an exception status
 * and an optional result.
 */
package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public interface AidlPlugCallback extends IInterface {
    /**
     * 调用主进程相关接口
     * @param ipcData  入参回调对象
     */
    void notifyHostProcess(IPCBean ipcData) throws android.os.RemoteException;

    /**
     * 插件调用主进程回调接口
     * @param input 主进程接口入参
     * @return PluginDeliverData
     */
    PluginDeliverData deliverToHost(PluginDeliverData input) throws android.os.RemoteException;

    /**
     * 插件启动完成后回调接口
     *
     * @param pluginName  入参回调对象
     */
    void onPluginReady(String pluginName) throws android.os.RemoteException;

    /**
     * 其他通信方法
     * @param bean PluginExBean
     * @throws android.os.RemoteException
     */
    void callbackFromPlugin(PluginExBean bean) throws android.os.RemoteException;

    abstract class Stub extends Binder implements AidlPlugCallback {
        private static final String DESCRIPTOR = "org.velreren.android.plugin.ipc.AidlPlugCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when the caller shares the process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an AidlPlugCallback interface,
         * generating a proxy if needed.
         */
        public static AidlPlugCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder living in the same process yields the local object itself, so calls skip
            // parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AidlPlugCallback))) {
                return ((AidlPlugCallback) iin);
            }
            // Otherwise the binder is remote and every call is marshalled through Proxy.
            return new AidlPlugCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // 这个方法接收客户端发过来的消息, 主要是根据指定的方法编号执行特定的函数, 然后将返回结果写到特定的Parcel
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query Binder uses to identify the interface,
                // without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyHostProcess: {
                    // Rejects the transaction if the caller wrote a different interface token than
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    IPCBean _arg0 = null;
                    // A leading 0 means the caller passed null, so the bean stays null and no
                    // object data follows.
                    if ((0 != data.readInt())) {
                        _arg0 = IPCBean.CREATOR.createFromParcel(data);
                    }
                    this.notifyHostProcess(_arg0);
                    return true;
                }
                case TRANSACTION_deliverToHost: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginDeliverData _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = PluginDeliverData.CREATOR.createFromParcel(data);
                    }
                    PluginDeliverData _result = this.deliverToHost(_arg0);
                    // The status comes before the result so Proxy.deliverToHost can call
                    // readException first and then read the presence flag.
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onPluginReady: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onPluginReady(_arg0);
                    return true;
                }
                case TRANSACTION_callbackFromPlugin: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginExBean _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = PluginExBean.CREATOR.createFromParcel(data);
                    }
                    this.callbackFromPlugin(_arg0);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling, which covers the system codes
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and are shared by Stub and Proxy, so
         * reordering them changes the wire protocol and breaks any peer built against the old
         * numbering.
         */
        static final int TRANSACTION_notifyHostProcess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_deliverToHost = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPluginReady = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_callbackFromPlugin = (IBinder.FIRST_CALL_TRANSACTION + 3);

        private static class Proxy implements AidlPlugCallback {

            /**
             * Remote binder every transaction is sent to; asBinder returns it so callers see the
             * underlying remote object.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyHostProcess(IPCBean bean) throws android.os.RemoteException {
                // Parcels come from the shared pool and go back through recycle in finally, even
                // when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bean != null)) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting for the host, so no reply parcel is
                    // passed and host-side exceptions are not reported back.
                    mRemote.transact(Stub.TRANSACTION_notifyHostProcess, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public PluginDeliverData deliverToHost(PluginDeliverData input) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PluginDeliverData _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((input != null)) {
                        _data.writeInt(1);
                        input.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this call block until the host's onTransact finishes and fills
                    // _reply.
                    mRemote.transact(Stub.TRANSACTION_deliverToHost, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote in place of writeNoException,
                    // before any result is read.
                    _reply.readException();
                    // Mirrors the Stub's 1/0 flag: 0 means the host returned null.
                    if ((0 != _reply.readInt())) {
                        _result = PluginDeliverData.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both pooled parcels are released only after _result has been unparceled, so
                    // the returned object no longer depends on them.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onPluginReady(String pluginName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No presence flag is needed since writeString encodes null itself, matching
                    // the Stub's plain readString.
                    _data.writeString(pluginName);
                    mRemote.transact(Stub.TRANSACTION_onPluginReady, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void callbackFromPlugin(PluginExBean bean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bean != null)) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way like notifyHostProcess, so the call returns before the host handles
                    // the bean.
                    mRemote.transact(Stub.TRANSACTION_callbackFromPlugin, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
