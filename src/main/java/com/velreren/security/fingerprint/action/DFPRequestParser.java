/*
 * Turns the signing service's JSON reply into either a FingerPrintData or a DFPErrorData entity;
 * only a null input yields null.
 */
package com.velreren.security.fingerprint.action;

import android.text.TextUtils;

import com.velreren.security.fingerprint.entity.DFPAbstractEntity;
import com.velreren.security.fingerprint.entity.DFPErrorData;
import com.velreren.security.fingerprint.entity.FingerPrintData;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import org.json.JSONObject;

public class DFPRequestParser {

    public static DFPAbstractEntity parseData(JSONObject data) {

        FpDebugLog.log ( "FingerPrint", "parseData data : ", data );
        if(data == null){
            return null;
        }
        // Success needs code "0", a result object and non-empty dfp, expireAt and ttl strings. If
        // any piece is missing, control falls through to the error branch, so a code-0 reply
        // lacking ttl still becomes an error entity.
        if( data.has("code") && "0".equals( data.optString("code")) ){
            if(data.has("result") && data.optJSONObject("result") != null){
                JSONObject dataObj = data.optJSONObject("result");
                String dfpString = dataObj.optString("dfp");
                String expireAtString = dataObj.optString("expireAt");
                String ttlString = dataObj.optString("ttl");
                if( !TextUtils.isEmpty(dfpString) &&
                        !TextUtils.isEmpty(expireAtString) &&
                        !TextUtils.isEmpty(ttlString) ){

                    return new FingerPrintData(dfpString, expireAtString, ttlString);
                }
            }
        }
        // The message field is used even when code was "0"; without one the error text is "Unknown
        // error".
        if( data.has("message") ){
            return new DFPErrorData( data.optString("message") );
        }
        else{
            return new DFPErrorData("Unknown error");
        }
    }
}
