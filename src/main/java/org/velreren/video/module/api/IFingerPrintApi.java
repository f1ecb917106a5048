package org.velreren.video.module.api;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * API of the "fingerprint" module: the device fingerprint (dfp) and the environment info
 * it is made from.
 */
public interface IFingerPrintApi {

    String getCachedDfp();
    String getSpCachedDfp();
    String getCachedEnvInfo();
    JSONObject getCachedAllInfo();
    void getCachedDfpOrDoRequest(Callback callback);
}

