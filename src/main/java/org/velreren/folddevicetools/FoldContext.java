/*
 * Holds the application context and four fold-related flags, copied from an IFoldConfig by init
 * and afterwards only read back through the getters. Until init runs, the getters return null and
 * false. getInstance builds the single instance lazily with double-checked locking on the volatile
 * field, using the WindowSizeChangeManager class monitor as its lock.
 */
package org.velreren.folddevicetools;

import android.content.Context;

import org.velreren.base.WindowSizeChangeManager;

public class FoldContext {

    private boolean mOtherDeviceIsFolder;
    private boolean mCloseAdapterToFolder;
    private boolean mIsTablePackage;
    private Context mContext;
    private boolean mCloseHwAdapt;
    private IFoldConfig mConfig;
    private static volatile FoldContext sInstance;

    public static FoldContext getInstance() {
        if (sInstance == null) {
            synchronized (WindowSizeChangeManager.class) {
                if (sInstance == null) {
                    sInstance = new FoldContext();
                }
            }
        }
        return sInstance;
    }

    public Context getAppContext() {
        return mContext;
    }

    /**
     * Reads each value from config once. Later changes inside config are not seen until init is
     * called again.
     */
    public void init(IFoldConfig config) {
        this.mConfig = config;
        mContext = config.getApplicationContext();
        mOtherDeviceIsFolder = config.isOtherFolderDevices();
        mCloseAdapterToFolder = config.closeAdapterToFolder();
        mIsTablePackage = config.isTablePackage();
        mCloseHwAdapt = config.isCloseHwAdapt();
    }


    protected boolean isCloseAdaptationToFold() {
        return mCloseAdapterToFolder;
    }

    protected boolean isCloseHwAdapt() {
        return mCloseHwAdapt;
    }

    protected boolean isOtherDevice() {
        return mOtherDeviceIsFolder;
    }

    protected boolean isTablePackage() {
        return mIsTablePackage;
    }
}
