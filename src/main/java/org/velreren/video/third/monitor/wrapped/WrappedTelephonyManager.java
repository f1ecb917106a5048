/*
 * Stands in for the platform telephony service so that each read of a device or subscriber
 * identifier is logged before the real manager answers it. onRegister registers the wrapper under
 * the telephony service name. A later getSystemService call then stores the real manager and a log
 * tag. Each identifier getter logs its name, plus the slot index when one is given, through
 * WrapLog and then delegates. getSystemService must run before any getter, because systemService
 * and TAG are set only there.
 */
package org.velreren.video.third.monitor.wrapped;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.velreren.video.third.monitor.IWrapSystemService;
import org.velreren.video.third.monitor.WrapLog;

public class WrappedTelephonyManager extends TelephonyManager implements IWrapSystemService,IWrapSystemService.SystemServiceSupplier {
    /**
     * The real manager that every getter delegates to. It stays null until getSystemService
     * receives the telephony name, so a getter called earlier throws NullPointerException.
     */
    TelephonyManager systemService;
    String TAG;

    @Override
    public void onRegister(IWrapSystemService.WrappedRegistry registry){
        registry.registerSystemService(Context.TELEPHONY_SERVICE,this);
    }

    @Override
    public Object getSystemService(String aget_TAG, Object aservice, String aname) {
        WrappedTelephonyManager res  = null;
        // TAG is rebuilt on every call, even when the name does not match. For example, "App"
        // becomes "App.TelephonyManager".
        TAG = aget_TAG + ".TelephonyManager";
        if(Context.TELEPHONY_SERVICE.equals(aname)){
            res = this;
            this.systemService = (TelephonyManager)aservice;
        }
        // Any other service name gets null back and leaves systemService unchanged.
        return res;
    }

    @Override
    public String getDeviceId() {
        WrapLog.log(TAG,"getDeviceId");
        return systemService.getDeviceId();
    }

    @Override
    public String getDeviceId(int slotIndex) {
        // The slot index is appended to the message, so slot 1 logs "getDeviceId:1".
        WrapLog.log(TAG,"getDeviceId:"+slotIndex);
        return systemService.getDeviceId(slotIndex);
    }

    @Override
    public String getImei() {
        WrapLog.log(TAG,"getImei");
        return systemService.getImei();
    }

    @Override
    public String getImei(int slotIndex) {
        WrapLog.log(TAG,"getImei:"+slotIndex);
        return systemService.getImei(slotIndex);
    }

    @Override
    public String getMeid() {
        WrapLog.log(TAG,"getMeid");
        return systemService.getMeid();
    }

    @Override
    public String getMeid(int slotIndex) {
        WrapLog.log(TAG,"getMeid:"+slotIndex);
        return systemService.getMeid(slotIndex);
    }

    @Override
    public String getSimSerialNumber() {
        WrapLog.log(TAG,"getSimSerialNumber");
        return systemService.getSimSerialNumber();
    }

    @Override
    public String getSimSerialNumber(int slotIndex) {
        WrapLog.log(TAG,"getSimSerialNumber:"+slotIndex);
        return systemService.getSimSerialNumber(slotIndex);
    }

    @Override
    public String getLine1Number() {
        WrapLog.log(TAG,"getLine1Number");
        return systemService.getLine1Number();
    }

    @Override
    public String getLine1Number(int slotIndex) {
        WrapLog.log(TAG,"getLine1Number:"+slotIndex);
        return systemService.getLine1Number(slotIndex);
    }

    @Override
    public String getSubscriberId() {
        WrapLog.log(TAG,"getSubscriberId");
        return systemService.getSubscriberId();
    }

    @Override
    public String getSubscriberId(int slotIndex) {
        WrapLog.log(TAG,"getSubscriberId:"+slotIndex);
        return systemService.getSubscriberId(slotIndex);
    }

    public WrappedTelephonyManager(Context context) {
        // The getters answer through systemService, not through this superclass state.
        super(context);
    }
}
