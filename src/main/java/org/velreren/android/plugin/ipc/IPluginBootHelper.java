/*
 * Defines a Binder IPC contract for asking another process to start, bind, launch or stop plugin
 * services, and for passing it login, logout and download notices. Callers turn a raw IBinder into
 * this interface through Stub.asInterface. That returns the local object when the binder lives in
 * the same process, and otherwise wraps the binder in Proxy. Proxy writes an interface token and
 * then each argument into a Parcel, and sends it one-way under a transaction code. Stub.onTransact
 * checks the token, reads the arguments back in the same order and calls the matching abstract
 * method. Both sides must agree on the codes and the argument order, and no call gets a reply.
 */
package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC communication proxy interface
 */
public interface IPluginBootHelper extends IInterface {
    /**
     * Base for the receiving side: a subclass supplies the eight interface methods, and incoming
     * transactions are routed to them by onTransact.
     */
    abstract class Stub extends Binder implements IPluginBootHelper {
        /**
         * Used as the token that Proxy writes and onTransact enforces, and as the key for
         * queryLocalInterface, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "org.velreren.android.plugin.ipc.IPluginBootHelper";

        /**
         * These numbers are the wire protocol: Proxy sends them and onTransact switches on them,
         * so renumbering one side alone would run the wrong method.
         */
        static final int TRANSACTION_startService = 1;
        static final int TRANSACTION_startAndBindService = 2;
        static final int TRANSACTION_startPlugin = 3;
        static final int TRANSACTION_notifyPlugLoginOrOut = 4;
        static final int TRANSACTION_notifyPlugLogin = 5;
        static final int TRANSACTION_notifyPlugLogout = 6;
        static final int TRANSACTION_notifyDownloadStatus = 7;
        static final int TRANSACTION_stopPluginService = 8;


        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, which is how
            // asInterface skips Proxy inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns the object itself, so calls
         * run directly in the caller's thread with no parceling. Any other binder is wrapped in a
         * new Proxy.
         */
        public static IPluginBootHelper asInterface( IBinder binder ) {
            if ( binder == null ) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface( DESCRIPTOR );
            // The instanceof test guards against an object registered under the same descriptor
            // that does not implement this interface.
            if ( ( iInterface != null ) && ( iInterface instanceof IPluginBootHelper ) ) {
                return (IPluginBootHelper) iInterface;
            }
            return new Proxy( binder );
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {
            switch ( code ) {
                case TRANSACTION_startService:
                    // enforceInterface consumes the token that Proxy wrote first, so it must run
                    // before any argument is read.
                    data.enforceInterface( DESCRIPTOR );
                    IPCBean serviceBean;
                    // The int flag mirrors Proxy: 1 means a bean follows and 0 means the caller
                    // passed null. For example, startService(null) sends the token and then 0, so
                    // the implementation receives null.
                    if ( 0 != data.readInt() ) {
                        serviceBean = IPCBean.CREATOR.createFromParcel( data );
                    } else {
                        serviceBean = null;
                    }
                    this.startService( serviceBean );
                    return true;
                case TRANSACTION_startAndBindService:
                    data.enforceInterface( DESCRIPTOR );
                    // The package name is read before the flag because Proxy writes it first;
                    // swapping the order on one side would misread both values.
                    String pkgName = data.readString();
                    IPCBean bindBean;
                    if ( 0 != data.readInt() ) {
                        bindBean = IPCBean.CREATOR.createFromParcel( data );
                    } else {
                        bindBean = null;
                    }
                    this.startAndBindService( pkgName, bindBean );
                    return true;
                case TRANSACTION_startPlugin:
                    data.enforceInterface( DESCRIPTOR );
                    IPCBean pluginBean;
                    if ( 0 != data.readInt() ) {
                        pluginBean = IPCBean.CREATOR.createFromParcel( data );
                    } else {
                        pluginBean = null;
                    }
                    this.startPlugin( pluginBean );
                    return true;
                case TRANSACTION_notifyPlugLoginOrOut:
                    data.enforceInterface( DESCRIPTOR );
                    // Only the token is sent for the three notify calls without arguments, so the
                    // code alone tells the implementation which one arrived.
                    this.notifyPlugLoginOrOut();
                    return true;
                case TRANSACTION_notifyPlugLogin:
                    data.enforceInterface( DESCRIPTOR );
                    this.notifyPlugLogin();
                    return true;
                case TRANSACTION_notifyPlugLogout:
                    data.enforceInterface( DESCRIPTOR );
                    this.notifyPlugLogout();
                    return true;
                case TRANSACTION_notifyDownloadStatus:
                    data.enforceInterface( DESCRIPTOR );
                    IPCBean downloadBean;
                    if ( 0 != data.readInt() ) {
                        downloadBean = IPCBean.CREATOR.createFromParcel( data );
                    } else {
                        downloadBean = null;
                    }
                    this.notifyDownloadStatus( downloadBean );
                    return true;
                case TRANSACTION_stopPluginService:
                    data.enforceInterface( DESCRIPTOR );
                    IPCBean stopBean;
                    if ( 0 != data.readInt() ) {
                        stopBean = IPCBean.CREATOR.createFromParcel( data );
                    } else {
                        stopBean = null;
                    }
                    this.stopPluginService( stopBean );
                    return true;
                // Descriptor queries are answered with DESCRIPTOR and need no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString( DESCRIPTOR );
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact( code, data, reply, flags );
            }
        }

        private static class Proxy implements IPluginBootHelper {
            private IBinder mRemote;

            Proxy( IBinder binder ) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startService( IPCBean bean ) throws RemoteException {
                // The parcel comes from the system pool, and the finally block returns it even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    if ( null != bean ) {
                        _data.writeInt( 1 );
                        bean.writeToParcel( _data, 0 );
                    } else {
                        _data.writeInt( 0 );
                    }
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for the
                    // remote method, so exceptions thrown there are not reported back here.
                    mRemote.transact( IPluginBootHelper.Stub.TRANSACTION_startService, _data, null, IBinder.FLAG_ONEWAY );
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startAndBindService( String pkgName, IPCBean bean ) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    // The package name goes before the bean flag, matching the read order in
                    // onTransact.
                    _data.writeString( pkgName );
                    if ( null != bean ) {
                        _data.writeInt( 1 );
                        bean.writeToParcel( _data, 0 );
                    } else {
                        _data.writeInt( 0 );
                    }
                    mRemote.transact( IPluginBootHelper.Stub.TRANSACTION_startAndBindService, _data, null, IBinder.FLAG_ONEWAY );
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startPlugin( IPCBean bean ) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    if ( null != bean ) {
                        _data.writeInt( 1 );
                        bean.writeToParcel( _data, 0 );
                    } else {
                        _data.writeInt( 0 );
                    }
                    mRemote.transact( IPluginBootHelper.Stub.TRANSACTION_startPlugin, _data, null, IBinder.FLAG_ONEWAY );
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyPlugLoginOrOut() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    // No arguments follow the token.
                    mRemote.transact( IPluginBootHelper.Stub.TRANSACTION_notifyPlugLoginOrOut, _data, null, IBinder.FLAG_ONEWAY );
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyPlugLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    mRemote.transact( IPluginBootHelper.Stub.TRANSACTION_notifyPlugLogin, _data, null, IBinder.FLAG_ONEWAY );
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyPlugLogout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    mRemote.transact( IPluginBootHelper.Stub.TRANSACTION_notifyPlugLogout, _data, null, IBinder.FLAG_ONEWAY );
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyDownloadStatus( IPCBean bean ) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    if ( null != bean ) {
                        _data.writeInt( 1 );
                        bean.writeToParcel( _data, 0 );
                    } else {
                        _data.writeInt( 0 );
                    }
                    // Same layout as startService: token, presence flag, then the bean only when
                    // it is non-null.
                    mRemote.transact( IPluginBootHelper.Stub.TRANSACTION_notifyDownloadStatus, _data, null, IBinder.FLAG_ONEWAY );
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void stopPluginService( IPCBean bean ) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken( DESCRIPTOR );
                    if ( null != bean ) {
                        _data.writeInt( 1 );
                        bean.writeToParcel( _data, 0 );
                    } else {
                        _data.writeInt( 0 );
                    }
                    // Like every call here, this is fire-and-forget: the caller cannot tell
                    // whether the service was actually stopped.
                    mRemote.transact( IPluginBootHelper.Stub.TRANSACTION_stopPluginService, _data, null, IBinder.FLAG_ONEWAY );
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Called through Proxy, this runs in the receiving process after the caller has already
     * returned. Through asInterface in the same process, it runs synchronously. The bean may be
     * null in either case.
     */
    public void startService( IPCBean bean ) throws RemoteException;

    /**
     * pkgName travels as a parcel string, so null is carried through as null.
     */
    public void startAndBindService( String pkgName, IPCBean bean ) throws RemoteException;

    public void startPlugin( IPCBean bean ) throws RemoteException;

    /**
     * This notice and the two below carry no data.
     */
    public void notifyPlugLoginOrOut() throws RemoteException;

    public void notifyPlugLogin() throws RemoteException;

    public void notifyPlugLogout() throws RemoteException;

    /**
     * The bean is optional here as in the other bean methods; implementations must handle null.
     */
    public void notifyDownloadStatus( IPCBean bean ) throws RemoteException;

    public void stopPluginService( IPCBean bean ) throws RemoteException;

}
