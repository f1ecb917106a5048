/*
 * Routes module-bus requests to the fingerprint API. A ModuleBean whose module id matches is
 * dispatched by its action code in one of two ways: getDataFromModule returns one of the cached
 * values synchronously, and sendDataToModule hands a callback to the fetch-or-request call.
 * Subclasses supply the IFingerPrintApi methods that do the work. Both entry points release the
 * bean in a finally block, so callers must not reuse it afterwards.
 */
package com.velreren.security.fingerprint;

import android.content.Context;

import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import com.iqiyi.psdk.base.utils.PassportLog;

public abstract class BasefingerprintModule extends BaseCommunication<ModuleBean> implements IFingerPrintApi {

    protected static final String TAG = "fingerprintModule";
    protected Context mContext;

    protected boolean checkActionModule(ModuleBean bean) {
        // Null beans and beans addressed to any other module id are rejected, so both entry points
        // then do nothing.
        return bean != null && bean.getModule() == 46137344;
    }

    /**
     * Returns null for a rejected bean or an unmatched action. An exception is logged and then
     * rethrown in debug builds, or turned into null otherwise. The result is cast unchecked to the
     * caller's V, so a type mismatch surfaces as a ClassCastException at the caller.
     */
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if (!checkActionModule(bean)) {
                return null;
            } else {
                return (V) getData(bean);
            }
        } catch (Exception e) {
            PassportLog.e(TAG, "getDataFromModule# error=", e);
            if (PassportLog.isDebug()) {
                throw e;
            }
            return null;
        } finally {
            // Runs on every path, including the early null return and a rethrow.
            ModuleBean.release(bean);
        }

    }

    private Object getData(ModuleBean bean) {
        // Actions 101, 102, 103 and 105 map to the four cached getters; any other action,
        // including 104, yields null.
        switch (bean.getAction()){
            case 101:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                return getCachedDfp();
            case 102:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                return getSpCachedDfp();
            case 103:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                return getCachedEnvInfo();
            case 105:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                return getCachedAllInfo();
        }
        return null;
    }

    /**
     * Mirrors getDataFromModule, but a mismatched bean or an unmatched action returns without ever
     * invoking the callback.
     */
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (checkActionModule(bean)) {
                doAction(bean, callback);
            }
        } catch (Exception e) {
            PassportLog.e(TAG, "sendDataToModule# error=", e);
            if (PassportLog.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(bean);
        }

    }

    private  <V> void doAction(ModuleBean bean, Callback<V> callback) {
        // Only action 104 triggers work here; the raw Callback cast lets the generic callback
        // reach getCachedDfpOrDoRequest.
        switch (bean.getAction()) {
            case 104:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                getCachedDfpOrDoRequest((Callback) callback);
                break;
        }

    }

    public String getModuleName() {
        return "fingerprint";
    }
}
