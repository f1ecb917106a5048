/*
 * Gathers device and app identifiers into a map under short keys, then serializes it to JSON.
 * collectDeviceInfo must run before getJsonString, because the map starts empty and only
 * collection fills it. The map is an instance field, so a later call overwrites earlier entries
 * but never clears them. Native props come from Protect in either the full or the degraded
 * variant. A random message id is kept in shared preferences so it persists across requests.
 */
package com.velreren.security.fingerprint.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velreren.Protect;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.info.FpDeviceInfo;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollector {

    /**
     * Shared by collectDeviceInfo and getJsonString; keys written by one call remain for later
     * calls on the same instance.
     */
    private Map<String, String> dataMap = new HashMap<String, String>();

    private Context mContext;

    public DataCollector(Context context) {
        this.mContext = context;
    }


    /**
     * Degraded requests add "wb" set to "1" and fill "ab" from degradeCoreProps; normal requests
     * fill "ab" from getCoreProps. The live map is returned, not a copy.
     */
    public Map collectDeviceInfo(boolean degradeReqType) {

        dataMap.put( "qf", getSDKVersion() );
        dataMap.put( "fu", getPackageName() );
        dataMap.put( "go", getApplicationVersion() );
        dataMap.put( "aa", String.valueOf( getAppVersionCode(mContext) ) );
        dataMap.put( "bb",  getFingerPrint() );
        dataMap.put( "kl", getMessageID());
        dataMap.put( "bg", getQyId() );
        dataMap.put( "ol", getUid() );
        dataMap.put( "ak", getAuthCookie() );

        if(degradeReqType){
            dataMap.put( "wb", getDegradeLevel() );
            dataMap.put( "ab", getDradgeProps(mContext) );
        }else{
            dataMap.put( "ab", getKeyProps() );
        }
        return truncateCollectedData();
    }

    private String getDradgeProps(Context context) {
        String degradeProps;
        try{
            degradeProps = Protect.degradeCoreProps(context);
        }catch (Throwable throwable) {
            degradeProps = throwable.getMessage();
        }
        return degradeProps;
    }

    private String getAuthCookie() {
        return FpDeviceInfo.getAuthcookie();
    }

    private String getUid() {
        return FpDeviceInfo.getUserId();
    }

    /**
     * Returns -1 for a null context, a null versionName or any lookup failure; otherwise returns
     * the package's versionCode.
     */
    private int getAppVersionCode(Context context) {
        PackageInfo pi = null;
        if (context == null) {
            return -1;
        }
        try {
            pi = context.getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            String versionName = pi.versionName;
            if (versionName == null) {
                return -1;
            }
            return pi.versionCode;
        } catch (Exception e) {
            FpDebugLog.log("DataCollector---->", e);
        }
        return -1;
    }

    private String getKeyProps() {
        String coreProps;
        try {
            coreProps = Protect.getCoreProps(mContext);
            FpDebugLog.log("DataCollector---->", "coreProps is : ", coreProps);
        } catch (Throwable e) {
            coreProps = e.getMessage();
            FpDebugLog.log("DataCollector---->", "get coreProps exception : ", e);
        }

        return coreProps;
    }

    private String getFingerPrint() {
        String fingerPrint;
        try {
            fingerPrint = Build.FINGERPRINT;
        } catch (Exception e) {
            FpDebugLog.log("DataCollector---->", e);
            fingerPrint = e.getMessage();
        }
        return fingerPrint;
    }

    private String getPackageName() {
        if (mContext == null)
            return "";
        return mContext.getPackageName();
    }

    private String getApplicationVersion() {
        return FingerPrintUtils.getVersionName(mContext);
    }

    /**
     * Builds JSON from every map entry but drops "wb" for non-degraded requests, since an earlier
     * degraded collection on this instance may have left it behind. A JSONException writes an
     * error record of type 5 and returns an empty string.
     */
    public String getJsonString(boolean isDegradeReqType) {
        if (dataMap == null)
            return "";
        JSONObject deviceInfJsonObj = new JSONObject();
        for (Map.Entry<String, String> m : dataMap.entrySet()) {
            try {
                if("wb".equals(m.getKey()) && !isDegradeReqType){
                    continue;
                }
                deviceInfJsonObj.put(m.getKey(), m.getValue());
            } catch (JSONException e) {
                FingerPrintUtils.saveErrDateToFile(mContext, null, 5, "collect devInfo exception: " + e.getMessage());
                return "";
            }
        }
        return deviceInfJsonObj.toString();
    }

    /**
     * Reuses the stored id when present; on first use it generates a random UUID and persists it,
     * so later requests from this install send the same id.
     */
    private String getMessageID() {
        LocalFingerPrintCacheHelper lfch = new LocalFingerPrintCacheHelper(mContext);
        String msgID = lfch.readSharedPreference("DFP_DEV__MSG_ID");
        if(msgID != null){
            return msgID;
        }
        else{
            String msgid = UUID.randomUUID().toString();
            lfch.writeSharedPreference("DFP_DEV__MSG_ID", msgid);
            return msgid;
        }
    }

    private Map truncateCollectedData() {
        return dataMap;
    }

    private String getQyId() {
        String qyId;
        try {
            qyId = FpDeviceInfo.getQyId(mContext);
        } catch (Exception e) {
            FpDebugLog.log("DataCollector---->", e);
            qyId = "";
        }
        return qyId;
    }

    private String getDegradeLevel(){
        return "1";
    }

    private String getSDKVersion() {
        return "6.0";
    }
}
