package org.velreren.video.nativelib.pm;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * The other processes' link to the library service of the main process. The service itself is
 * named nowhere in the app and nothing binds it, so unbinding finds no connection.
 */
public class LibraryIpcNative {
    private static volatile LibraryIpcNative sInstance;
    private final Context mContext;
    private ServiceConnection mConnection;

    private LibraryIpcNative(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LibraryIpcNative getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LibraryIpcNative.class) {
                if (sInstance == null) {
                    sInstance = new LibraryIpcNative(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized void unbindService() {
        if (mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
        }
    }
}
