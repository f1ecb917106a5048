/*
 * Requests a device fingerprint from the signing endpoint and walks a fixed chain of fallbacks.
 * requestFingerPrint starts attempt 1 with a plain request. A null or error reply moves on to
 * attempt 2 with a DNS policy, and a second failure moves to a final attempt with the DNS policy
 * and the backup-IP flag, fetching a cloud IP list first. Error code 4202 repeats the current
 * attempt in degraded form. Each successful reply is stored in FingerPintHelper's static fields
 * and in both local caches before the callback receives the fingerprint string.
 */
package com.velreren.security.fingerprint.action;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.StringResponseParser;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.security.fingerprint.dns.DFPDNSPolicyImpl;
import com.velreren.security.fingerprint.entity.DFPAbstractEntity;
import com.velreren.security.fingerprint.entity.DFPErrorData;
import com.velreren.security.fingerprint.entity.FingerPrintData;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDFP {

    public void requestFingerPrint(Context context, Callback<String> callback) {
        doFailedStuf(context, false, false, callback, 1);
    }

    private HttpRequest<DFPAbstractEntity> buildHttpRequest( Context context, boolean isDegrade, boolean isDns, boolean isIpUrl){
        // The signature covers the cached fingerprint, the environment info, "ANDROID" and "6.0",
        // concatenated in that order. The same literals are sent as plat and ver below, so both
        // places must change together. With no cached fingerprint, dfp is an empty string and the
        // signature covers only the remaining parts.
        String dfp = getCachedFingerPrint(context);
        String envInfo = FingerPrintManager.getInstance().getEnvInfo(context, isDegrade);
        String sig =  FingerPrintUtils.calcHmac ( dfp + envInfo +  "ANDROID" + "6.0" );

        FpDebugLog.log("Finger:RequestDFP---->", "dim is : ", envInfo);

        // Writes the backup-IP choice to shared static state on every build, so the flag reflects
        // the most recently built request.
        FingerPintHelper.setIsUseBackUpIp(isIpUrl);

        HttpRequest.Builder<DFPAbstractEntity> builder = new HttpRequest.Builder<>();
        // Zero retries leave all retrying to the fallback chain, and callbacks arrive on a worker
        // thread rather than the main thread.
        builder.url( "https://dfp.example/security/dfp/sign" )
                .parser( new DFPParser() )
                .method( HttpRequest.Method.POST )
                .retryOnSslError( true )
                .retryTime( 0 )
                .genericType( DFPAbstractEntity.class )
                .connectTimeout( 10000 )
                .callBackOnWorkThread()
                .readTimeout( 10000 );

        builder.addParam( "dfp", dfp );
        builder.addParam( "dim", envInfo );
        builder.addParam( "ver", "6.0" );
        builder.addParam( "plat", "ANDROID" );
        builder.addParam( "sig", sig );

        if(isDns){
            builder.dnsPolicy(new DFPDNSPolicyImpl(context));
        }
        return builder.build();
    }

    private HttpRequest<DFPAbstractEntity> buildHttpRequestWithDns(Context context, boolean isIpUrl){
        return buildHttpRequest(context, false, true, isIpUrl);
    }

    /**
     * Reads shared preferences first and falls back to the file copy. An expired entry or no entry
     * yields an empty string, never null.
     */
    private String getCachedFingerPrint(Context context) {
        if(context == null){
            return "";
        }
        LocalFingerPrintCacheHelper lfch = new LocalFingerPrintCacheHelper(context);
        String fingerPrintStr = null;
        try {
            fingerPrintStr = lfch.readFingerPrintFromSP();
            if(null == fingerPrintStr){
                fingerPrintStr = lfch.readFingerPrintFromFile();
            }
        } catch (FingerPrintExpiredException e) {
            return "";
        }
        return null == fingerPrintStr ? "" : fingerPrintStr;
    }

    /**
     * Updates the in-memory copy and both persistent copies with a single timestamp so all three
     * agree on the save time; a null context or null data skips everything.
     */
    private void saveFingerPrintToLocalCache(Context context, FingerPrintData fingerPrintData) {
        if(null == context || null == fingerPrintData){
            return;
        }
        FingerPintHelper.dfp = fingerPrintData.getFingerPrint();
        FingerPintHelper.expirtTime = fingerPrintData.getExpireTime();
        FingerPintHelper.ttl = fingerPrintData.getTtl();
        long saveTime = System.currentTimeMillis();
        FingerPintHelper.lastSaveTime = saveTime;
        LocalFingerPrintCacheHelper lfch = new LocalFingerPrintCacheHelper(context);
        lfch.writeFingerPrintToSP(fingerPrintData, saveTime);
        lfch.writeFingerPrintToFile(fingerPrintData, saveTime);

    }

    /**
     * An empty body or invalid JSON yields null, which the response handlers treat as a failed
     * reply.
     */
    class DFPParser extends StringResponseParser<DFPAbstractEntity> {

        @Override
        public DFPAbstractEntity parse(String data, String encoding) {
            DFPAbstractEntity fingerPrintData = null;
            if (FingerPrintUtils.isEmpty(data)) {
                return fingerPrintData;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                fingerPrintData = DFPRequestParser.parseData(jsonObject);
            } catch (JSONException e) {
                FpDebugLog.log("Finger:RequestDFP---->", e);
            }
            return fingerPrintData;
        }
    }

    /**
     * Non-degraded shortcut; note the argument order is isDns then isUseBackUpIp.
     */
    private void doFailedStuf(Context context, boolean isDns, boolean isUseBackUpIp, Callback<String> callBack, int stufNum) {
        doFailedStuf(context, false, isDns, isUseBackUpIp, callBack, stufNum);
    }

    private void doFailedStuf(final Context context, final boolean isDegrade, final boolean isDns, final boolean isUseBackUpIp, final Callback<String> callBack, final int stufNum) {
        HttpRequest<DFPAbstractEntity> httpDFPRequest = buildHttpRequest(context, isDegrade, isDns, isUseBackUpIp);

        httpDFPRequest.sendRequest( new INetworkCallback<DFPAbstractEntity>() {
            @Override
            public void onResponse( DFPAbstractEntity fingerPrintData ) {

                FpDebugLog.log ( "Finger:RequestDFP---->", "doFailedStuf onResponse fingerPrintData : ", fingerPrintData );

                // A DFPErrorData reply and a null reply both advance the chain; any other non-null
                // entity type ends it without a callback.
                if (fingerPrintData != null) {
                    if ( fingerPrintData instanceof FingerPrintData) {
                        FingerPrintData data = ( FingerPrintData ) fingerPrintData;
                        saveFingerPrintToLocalCache(context, data);
                        if (callBack != null)
                            callBack.onSuccess(data.getFingerPrint());
                    } else if ( fingerPrintData  instanceof DFPErrorData) {
                        doFailedStufReal(context, callBack, stufNum);
                    }
                } else {
                    doFailedStufReal(context, callBack, stufNum);
                }
            }

            @Override
            public void onErrorResponse( Exception e ) {

                // The exception message is parsed as JSON to read error_code. A null exception
                // advances the chain. A non-null exception with an empty message, or with code
                // 4203, ends the chain without calling back.
                if ( e != null) {
                    String errorMsg = e.getMessage();
                    if ( !TextUtils.isEmpty( errorMsg ) ) {
                        try {
                            JSONObject jsonObject = new JSONObject( errorMsg );
                            String error_code = jsonObject.optString( "error_code" );
                            if ( "4202".equals( error_code ) ) {
                                // Keeps the same stufNum, so a later failure of the degraded
                                // request still advances from the current step.
                                doFailedStuf( context, true, isDns, isUseBackUpIp, callBack, stufNum );
                            } else if ( "4203".equals( error_code ) ) {

                                FpDebugLog.log ( "Finger:RequestDFP---->", "finish because of 4203" );

                            } else {
                                doFailedStufReal( context, callBack, stufNum );
                            }
                        } catch ( JSONException j ) {
                            doFailedStufReal( context, callBack, stufNum );
                        }
                    }
                } else {
                    doFailedStufReal( context, callBack, stufNum );

                    FpDebugLog.log ( "Finger:RequestDFP---->", "HttpException e : ", e );

                }
            }
        } );
    }

    /**
     * Example trace: attempt 1 fails, so stufNum 1 calls the five-argument overload with isDns
     * true and stufNum 2. If that fails too, stufNum 2 goes to doFailedStufWithBackup. Any other
     * stufNum stops without a callback.
     */
    private void doFailedStufReal(Context context, Callback<String> callBack, int stufNum) {
        if (stufNum == 1) {
            doFailedStuf(context,true, false, callBack, 2);
        } else if (stufNum == 2) {
            doFailedStufWithBackup(context, callBack);
        }
    }

    private void doFailedStufWithBackup(final Context context, final Callback<String> callBack) {
        // The retry only runs when the stored cloud IP count is zero or less; with a positive
        // count this method returns without invoking the callback.
        if (FingerPrintUtils.getCloudIpNum( context ) <= 0) {
            FingerPrintUtils.getCloudIpList(new Callback<List<String>>() {
                @Override
                public void onSuccess(List<String> data) {
                    // A non-empty list replaces the stored count and IPs, while an empty list
                    // leaves them unchanged. The recheck below then fails the callback if the
                    // count is still zero.
                    if (!data.isEmpty()) {
                        FingerPrintUtils.setCloudIpNum(context, data.size());
                        FingerPrintUtils.setCloudIp(context, data);
                    }

                    if (FingerPrintUtils.getCloudIpNum(context) <= 0) {
                        callBack.onFailed("download ip from net is null");
                        return;
                    }
                    //请求重试
                    HttpRequest<DFPAbstractEntity> httpDFPRequest = buildHttpRequestWithDns(context, true);

                    httpDFPRequest.sendRequest( new INetworkCallback<DFPAbstractEntity>() {
                        @Override
                        public void onResponse( DFPAbstractEntity fingerPrintData ) {

                            FpDebugLog.log ( "Finger:RequestDFP---->", "doFailedStufWithBackup onResponse fingerPrintData : ", fingerPrintData );

                            // Unlike the earlier attempts, an error reply here is final: the
                            // callback receives the server's message and the entity is written to
                            // the error file.
                            if ( fingerPrintData  instanceof FingerPrintData) {
                                FingerPrintData data = ( FingerPrintData ) fingerPrintData;
                                saveFingerPrintToLocalCache(context, data);
                                if (callBack != null)
                                    callBack.onSuccess(data.getFingerPrint());
                            } else if(fingerPrintData instanceof DFPErrorData){
                                if (callBack != null)
                                    callBack.onFailed(((DFPErrorData) fingerPrintData).getErrorMsg());
                                FingerPrintUtils.saveErrDateToFile(context, String.valueOf(fingerPrintData), 0,"dfp data responsed successfully but it was error");
                            } else {
                                callBack.onFailed("Unknown error");
                                FingerPrintUtils.saveErrDateToFile(context, null, 0,"dfp data responsed successfully but it was null");
                            }
                        }

                        @Override
                        public void onErrorResponse( Exception e ) {

                            if (callBack != null)
                                callBack.onFailed(e.getMessage());

                            FpDebugLog.log ( "Finger:RequestDFP---->", "HttpException e : ", e, "; message : ", e.getMessage() );

                            FingerPrintUtils.saveErrDateToFile(context, null, 0,"dfp data responsed failed:" + e.getMessage());
                        }
                    } );
                }

                @Override
                public void onFailed(List<String> data) {
                    if (callBack != null)
                        callBack.onFailed("get remote Ip failed");
                    FingerPrintUtils.saveErrDateToFile(context, null, 0,"get remote Ip failed");
                }
            });
        }
    }
}
