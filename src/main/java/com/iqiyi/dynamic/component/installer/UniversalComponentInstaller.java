/*
 * Installer implementing ComponentInstaller, reached through a static accessor. install takes a
 * RemoteComponent describing what to fetch and declares ComponentInstallException for failure.
 */
package com.iqiyi.dynamic.component.installer;

import android.annotation.SuppressLint;

import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;

public class UniversalComponentInstaller implements ComponentInstaller {

    /**
     * Suppresses the Lint StaticFieldLeak warning for this static instance field.
     */
    @SuppressLint("StaticFieldLeak")
    private static UniversalComponentInstaller sInstance;

    /**
     * Returns whatever sInstance holds, null until it is assigned; no instance is created lazily
     * here.
     */
    public static UniversalComponentInstaller getInstance() {
        return sInstance;
    }

    public Component install(RemoteComponent remoteComponent) throws ComponentInstallException {
        throw null;
    }
}
