/*
 * Implements the fingerprint API by delegating each call to the FingerPrintManager singleton,
 * always passing the application context from QyContext rather than the inherited mContext field.
 */
package com.velreren.security.fingerprint;

import com.velreren.security.fingerprint.utils.FingerPintHelper;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class FingerPrintV2 extends BasefingerprintModule {
    @Override
    public String getCachedDfp() {
        return FingerPrintManager.getInstance().getCachedFingerPrint(QyContext.sAppContext);
    }

    @Override
    public String getSpCachedDfp() {
        return FingerPrintManager.getInstance().getOnlySPCachedFingerPrint(QyContext.sAppContext);
    }

    @Override
    public String getCachedEnvInfo() {
        return FingerPrintManager.getInstance().getCachedEnvInfo(QyContext.sAppContext);
    }

    @Override
    public JSONObject getCachedAllInfo() {
        return FingerPrintManager.getInstance().getAllFingerPrintInfo(QyContext.sAppContext);
    }

    @Override
    public void getCachedDfpOrDoRequest(final Callback callback) {
        // Adapts the manager's action Callback to the module Callback. On success the result is
        // forwarded first and then saved for BI through FingerPintHelper, so the save still
        // happens when the caller passed a null callback. On failure only the message is
        // forwarded.
        FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(QyContext.sAppContext, new com.velreren.security.fingerprint.action.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if(callback != null)
                    callback.onSuccess(result);
                FingerPintHelper.saveFingerPrintForBi(QyContext.sAppContext, result);
            }

            @Override
            public void onFailed(String errMsg) {
                if(callback != null) {
                    callback.onFail(errMsg);
                }
            }
        });
    }
}
