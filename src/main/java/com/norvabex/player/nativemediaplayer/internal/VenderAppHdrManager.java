/*
 * Probes and drives device-specific HDR features purely through reflection on vendor classes that
 * may be absent, so lookup and invoke failures are caught and logged rather than thrown. isHarmony
 * chooses between two paths: one calls static methods on an HDR ability class, the other
 * constructs a manager object and registers a binder callback that receives panel brightness.
 * isSupportAppHdr loads the class, registers observers and caches its answer. GetCurrentLam,
 * setHdrEnable and Uninit then depend on that shared static state. Every public method is
 * synchronized on the class, which serializes access to the shared fields.
 */
package com.norvabex.player.nativemediaplayer.internal;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * VenderAppHdrManager is used for vender HDR capability
 */
public class VenderAppHdrManager {
    private static final String TAG = "Mytesttag";

    /**
     * Which class this holds depends on the path: hasInstance loads it on one, isSupportAppHdr on
     * the other.
     */
    private static  Class<?> mVivoAppHdrManagerClass;
    private static  Object mVivoAppHdrManagerObject;
    private static  VivoAppHdrRemoteCallBack mVivoAppHdrCallBack;
    /**
     * -1 means not yet probed, 0 unsupported, 1 supported; Uninit resets it to -1 so the next
     * isSupportAppHdr probes again.
     */
    private static int support_app_hdr = -1;
    /**
     * -1 means not probed; afterwards a bit mask that is never reset, so the probe runs once per
     * process.
     */
    private static int support_sys_hdr_vivid = -1;

    /**
     * The remote side calls sendResult with a Bundle whose "LcmNit" int is stored here and later
     * read by GetCurrentLam; the value stays -1 until the first result arrives.
     */
    static class VivoAppHdrRemoteCallBack extends IRemoteCallback.Stub {
        private int lcmnit = -1;
        public int GetLcmNit() {
            return lcmnit;
        }

        @Override
        public void sendResult(Bundle callbackData) throws RemoteException {
            lcmnit = callbackData.getInt("LcmNit");
            Log.i(TAG, "mymy LcmNit = " + lcmnit);
        }
    }

    /**
     * On the OS-brand path brightness is queried on every call and any non-positive result or
     * reflection failure leaves -1; on the other path the last value pushed to the callback is
     * returned, or -1 if no manager or callback exists yet.
     */
    public static synchronized int GetCurrentLam() {
        int ret = -1;
        if (isHarmony()) {
            try {
                Method queryMaxLumiSalerMethod = mVivoAppHdrManagerClass.getDeclaredMethod("getScreenBrightness");
                // Passing the Class as receiver works because the receiver of a static method is
                // ignored by Method.invoke.
                Object result = queryMaxLumiSalerMethod.invoke(mVivoAppHdrManagerClass);
                if ((int)result>0) {
                    ret = (int)result;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        } else if(mVivoAppHdrManagerObject!=null && mVivoAppHdrCallBack!=null) {
            ret = mVivoAppHdrCallBack.GetLcmNit();
        }

        return ret;
    }

    /**
     * Unregisters before resetting the flag, because uniitHdrEnv skips all work while
     * support_app_hdr is -1.
     */
    public static synchronized int Uninit() {
        int ret = uniitHdrEnv();
        support_app_hdr = -1;
        return ret;
    }

    /**
     * Loads and constructs only when either field is missing, so repeated calls reuse one
     * instance; returns true only when both fields are set.
     */
    private static boolean hasInstance(Context context) {
        if (mVivoAppHdrManagerClass==null || mVivoAppHdrManagerObject==null) {
            try {
                mVivoAppHdrManagerClass = Class.forName("vivo.common.VivoAppHdrManager");
                Log.i(TAG, "get class "+mVivoAppHdrManagerClass);
                Constructor<?> constructor = mVivoAppHdrManagerClass.getConstructor(Context.class);
                mVivoAppHdrManagerObject = constructor.newInstance(context);
                Log.i(TAG, "new instanse"+mVivoAppHdrManagerObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (mVivoAppHdrManagerObject==null || mVivoAppHdrManagerClass==null ? false :true);
    }

    /**
     * On the OS-brand path returns the int result of registering a brightness observer; on the
     * other path registers the callback and returns 0 whatever happens.
     */
    private static synchronized int initHdrEnv(Context context) {
        int init = 0;
        if (isHarmony()) {
            if (mVivoAppHdrManagerClass != null){
                try{
                    Method registerScreenBrightnessObserverMethod = mVivoAppHdrManagerClass.getDeclaredMethod("registerScreenBrightnessObserver",Context.class);
                    Object result = registerScreenBrightnessObserverMethod.invoke(mVivoAppHdrManagerClass,context);
                    Log.i(TAG,"registerScreenBrightnessObserver");
                    init = (int) result;
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        } else if(mVivoAppHdrManagerObject!=null) {
            // The callback is created once and reused, so the same object is later handed to
            // unregisterAppHdrCallBack.
            if (mVivoAppHdrCallBack==null)
                mVivoAppHdrCallBack = new VivoAppHdrRemoteCallBack();
            if (mVivoAppHdrCallBack!=null)
                try {
                    Method registerMethod = mVivoAppHdrManagerClass.getDeclaredMethod("registerAppHdrCallBack", IRemoteCallback.class);
                    registerMethod.setAccessible(true);
                    Object result = registerMethod.invoke(mVivoAppHdrManagerObject, mVivoAppHdrCallBack);
                } catch (Exception e){
                    e.printStackTrace();
                }

        }
        return init;
    }

    /**
     * Compares the OS brand string obtained by reflection; any Throwable, including a missing
     * class, yields false, so most devices take the second path. The lookup is repeated on every
     * call.
     */
    private static synchronized boolean isHarmony() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return osBrand != null ? "harmony".equalsIgnoreCase(osBrand.toString()) : false;
        } catch (Throwable e) {
            return false;
        }
    }

    public static synchronized boolean isSupportAppHdr(Context context) {
        // The flag is set to 0 before probing, so a failing probe is cached as unsupported and not
        // retried.
        if (support_app_hdr == -1) {
            support_app_hdr = 0;
            if (isHarmony()) {
                try {
                    mVivoAppHdrManagerClass = Class.forName("com.huawei.hms.videokit.hdrability.ability.HdrAbility");
                    Method initMethod = mVivoAppHdrManagerClass.getDeclaredMethod("init", Context.class);
                    Object initResult = initMethod.invoke(mVivoAppHdrManagerClass,context);
                    // support_app_hdr is already 0 here rather than -1, so this call really
                    // unregisters any earlier observer and disables the ability before initHdrEnv
                    // registers again.
                    uniitHdrEnv();
                    if((int) initResult == 0){
                        Method setHdrAbilityMethod = mVivoAppHdrManagerClass.getDeclaredMethod("setHdrAbility",boolean.class);
                    }
                    int initHdrEnvResult = initHdrEnv(context);
                    // Only registration results 0 and 2 lead to the brightness query.
                    if (initHdrEnvResult == 0 || initHdrEnvResult == 2) {
                        Method getScreenBrightnessMethod = mVivoAppHdrManagerClass.getDeclaredMethod("getScreenBrightness");
                        int result = (int) getScreenBrightnessMethod.invoke(mVivoAppHdrManagerClass);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S_V2 && hasInstance(context)) {
                try {
                    Method isSupportMethod = mVivoAppHdrManagerClass.getDeclaredMethod("isSupportAppHdr");
                    isSupportMethod.setAccessible(true);
                    Boolean ret = (Boolean)isSupportMethod.invoke(mVivoAppHdrManagerObject);
                    support_app_hdr = ret?1:0;
                    if (ret) {
                        // Unregistering first keeps the shared callback registered only once when
                        // the probe is repeated after Uninit.
                        uniitHdrEnv();
                        initHdrEnv(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (support_app_hdr<=0 ? false:true);
    }

    /**
     * On devices outside the OS-brand path the result stays 0; the value is logged on every call,
     * cached or not.
     */
    public synchronized static int isSupportHdrVivid(){
        if (support_sys_hdr_vivid == -1) {
            support_sys_hdr_vivid = 0;
            if (isHarmony()) {
                try {
                    Class<?> DisplayEngineInterface = Class.forName("com.huawei.displayengine.DisplayEngineInterface");
                    Object displayengine = DisplayEngineInterface.newInstance();
                    Class[] param_methods = new Class[3];
                    param_methods[0] = String.class;
                    param_methods[1] = String.class;
                    param_methods[2] = Bundle.class;
                    Method getEffect = DisplayEngineInterface.getDeclaredMethod("getEffect", param_methods);
                    Bundle bundle = new Bundle();
                    Integer ret = (Integer) getEffect.invoke(displayengine,"FEATURE_HDR","EFFECT_TYPE_HDR",bundle);
                    // getEffect fills the bundle, and "SupportHdrType" is read only when it
                    // returns 0.
                    if( ret == 0) {
                        String supportHdrType =bundle.getString("SupportHdrType");
                        // For example, a type string containing both "HdrVivid" and "Hdr10" sets
                        // 0x2 | 0x1 = 3.
                        support_sys_hdr_vivid |= (supportHdrType.contains("HdrVivid") ? 0x2 : 0);
                        support_sys_hdr_vivid |= (supportHdrType.contains("Hdr10") ? 0x1 : 0);

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        Log.i("demo_app", "isSupportHdrVivid " + support_sys_hdr_vivid);
        return support_sys_hdr_vivid;
    }

    /**
     * On the OS-brand path calls a static setHdrLayer with a null receiver; on the other path
     * calls setHdrEnable on the manager object with 1 or 0. If neither path applies, nothing
     * happens.
     */
    public static synchronized void setHdrEnable(SurfaceView surfaceView, boolean on) {
        if (isHarmony()) {
            try {
                Method setHdrLayerMethod = mVivoAppHdrManagerClass.getDeclaredMethod("setHdrLayer", SurfaceView.class, boolean.class);
                setHdrLayerMethod.setAccessible(true);
                setHdrLayerMethod.invoke(null, surfaceView,on);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (mVivoAppHdrManagerObject!=null){
            try {
                Method setHdrEnableMethod = mVivoAppHdrManagerClass.getDeclaredMethod("setHdrEnable", SurfaceView.class, int.class);
                setHdrEnableMethod.setAccessible(true);
                Object result = setHdrEnableMethod.invoke(mVivoAppHdrManagerObject, surfaceView, (on ? 1 : 0));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until support_app_hdr has been probed. On the OS-brand path it returns the
     * unregister result and then turns the HDR ability off; on the other path it returns 0.
     */
    public static synchronized int uniitHdrEnv() {
        int unInit = 0;
        if (isHarmony()) {
            if (mVivoAppHdrManagerClass != null && support_app_hdr!=-1){
                try {
                    Method unregisterScreenBrightnessObserverMethod = mVivoAppHdrManagerClass.getDeclaredMethod("unregisterScreenBrightnessObserver");
                    Object result = unregisterScreenBrightnessObserverMethod.invoke(mVivoAppHdrManagerClass);
                    Log.i(TAG, "unregisterScreenBrightnessObserver");
                    unInit = (int) result;

                    Method setHdrAbilityMethod = mVivoAppHdrManagerClass.getDeclaredMethod("setHdrAbility",boolean.class);
                    setHdrAbilityMethod.invoke(mVivoAppHdrManagerClass,false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else if(mVivoAppHdrManagerObject!=null && support_app_hdr!=-1 && mVivoAppHdrCallBack!=null) {
            try{
                Method unregisterMethod = mVivoAppHdrManagerClass.getDeclaredMethod("unregisterAppHdrCallBack", IRemoteCallback.class);
                unregisterMethod.setAccessible(true);
                Object result = unregisterMethod.invoke(mVivoAppHdrManagerObject, mVivoAppHdrCallBack);
            } catch (Exception e){
                e.printStackTrace();
            }

        }
        return  unInit;
    }
}
