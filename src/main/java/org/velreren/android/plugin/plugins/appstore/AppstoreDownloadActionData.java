/*
 * Holds one download action, an action type plus one AppStoreDownloadAPK, and converts it to and
 * from JSON. The APK travels as a nested JSON string, built by its toJson and read back with
 * getString. The id 16391 given to the base class is the one AppStorePluginAction routes to
 * executeDownloadAction.
 */
package org.velreren.android.plugin.plugins.appstore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class AppstoreDownloadActionData extends PluginBaseData {
    private AppStoreDownloadAPK mDownloadApk;
    private int actionType;
    
    public AppstoreDownloadActionData() {
        super(16391);
        mDownloadApk = new AppStoreDownloadAPK();
    }

    @Override
    public PluginBaseData parseData(String data) {
        // Empty input and malformed JSON both yield null, which callers treat as no action; absent
        // keys keep their current values, so actionType stays 0.
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(data);
            super.parseData(jsonObj);
            if (jsonObj.has("mDownloadApk")) {
                convertStringToObject(jsonObj.getString("mDownloadApk"));
            }
            if (jsonObj.has("actionType")) {
                actionType = jsonObj.getInt("actionType");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }

        return this;
    }

    @Override
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mDownloadApk", convertObjectToString(mDownloadApk));
            jsonObj.put("actionType", actionType);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return super.toJson(jsonObj);
    }

    private void convertStringToObject(String data) {
        // Parses into the APK created by the constructor and ignores what parseData returns.
        mDownloadApk.parseData(data);
    }

    private String convertObjectToString(AppStoreDownloadAPK apk) {
        return apk.toJson();
    }

    public AppStoreDownloadAPK getmDownloadApk() {
        return mDownloadApk;
    }

    public void setmDownloadApk(AppStoreDownloadAPK downloadApk) {
        this.mDownloadApk = downloadApk;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

}
