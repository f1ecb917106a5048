/*
 * Java front end to a native library: the constructors load it, and the public methods are either
 * native or forward to private native ones. A failed load is only printed, so the first native
 * call afterwards throws UnsatisfiedLinkError. initNetDoctor stores the application context and
 * passes the OS API level through setNetDoctor before running native init. getSolleTorHelper
 * builds a SolleTorHelper from that saved context. @Keep keeps the class and these members under
 * their names when the app is shrunk.
 */
package com.solletor;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

@Keep
public class SolleTorConnector
{
    /**
     * Loads "solletor" and falls back to "netdoctor_safeshield". A failure is only logged, so native
     * calls later throw UnsatisfiedLinkError.
     */
    public SolleTorConnector()
    {
        try {
            System.loadLibrary("solletor");
        } catch (UnsatisfiedLinkError e) {
            try {
                System.loadLibrary("netdoctor_safeshield");
            } catch (UnsatisfiedLinkError e2) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the library from an explicit file path rather than by name. A failure is only printed,
     * as in the default constructor.
     */
    public SolleTorConnector(String libPath) {
        try {
            System.load(libPath);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Keep
    private native String JniGetLibVersion();
    @Keep
    private native boolean JniInitNetDoctor();
    @Keep
    private native void JniUninitNetDoctor();
    @Keep
    private native void JniRecvPushMsg(String strPushMsg);

    @Keep
    public native boolean setNetDoctor(int nOpType, Object pParam);

    @Keep
    public native void setNetDoctorDetectListener(SolleTorDetectListener pSolleTorDetectListener);

    @Keep
    public native boolean startNetDoctorDetect();

    @Keep
    public native void stopNetDoctorDetect();

    @Keep
    public native int getErrorType();

    @Keep
    public native String[] getQtpInfo();

    // 获取当前集成的网络医生so库的版本
    public String getLibVersion()
    {
        return JniGetLibVersion();
    }

    public boolean initNetDoctor(Context ctx)
    {
        // Only the first call's application context is kept; later calls do not replace it.
        if(this.ctx == null) {
            this.ctx = ctx.getApplicationContext();
        }

        // op 7 passes the OS version
        setNetDoctor(7, String.valueOf(Build.VERSION.SDK_INT));

        return JniInitNetDoctor();
    }

    public void uninitNetDoctor()
    {
        JniUninitNetDoctor();
    }

    public void recvPushMsg(String strPushMsg)
    {
        JniRecvPushMsg(strPushMsg);
    }

    /**
     * Returns null until initNetDoctor has saved a context, and builds a new helper on each call.
     */
    @Keep
    private SolleTorHelper getSolleTorHelper() {
        if(ctx != null) {
            return new SolleTorHelper(ctx);
        } else {
            return null;
        }
    }

    /**
     * Application context saved by initNetDoctor.
     */
    private Context ctx = null;
}
