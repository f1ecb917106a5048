/*
 * Holds an action type with a list of AppStoreDownloadAPK and converts it to and from JSON,
 * storing each APK in the array as its own JSON string. The id 16387 given to the base class is
 * the one AppStorePluginAction routes to executeDownloadListAction.
 */
package org.velreren.android.plugin.plugins.appstore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class AppstoreDownloadListActionData extends PluginBaseData {
    private List<AppStoreDownloadAPK> mDownloadApks;
    private int actionType;

    public AppstoreDownloadListActionData() {
        super(16387);
        mDownloadApks = new ArrayList<AppStoreDownloadAPK>();
    }

    @Override
    public PluginBaseData parseData(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(data);
            super.parseData(jsonObj);
            if (jsonObj.has("actionType")) {
                actionType = jsonObj.getInt("actionType");
            }

            // Without the array key, the current list is left as it is and parsing still succeeds.
            if (!jsonObj.has("mDownloadApks")) {
                return this;
            }
            JSONArray jsonArray = jsonObj.getJSONArray("mDownloadApks");
            // Clearing first makes a parse replace the list instead of appending to it.
            mDownloadApks.clear();
            convertJsonArrayToList(jsonArray);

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
            jsonObj.put("actionType", actionType);
            jsonObj.put("mDownloadApks", 
                    convertListToJsonArray(mDownloadApks));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return super.toJson(jsonObj);
    }

    private List<AppStoreDownloadAPK> convertJsonArrayToList(JSONArray jsonArray) {
        String subJsonStr = null;
        AppStoreDownloadAPK apk;
        int length = jsonArray.length();
        int i = 0;
        try {
            for (; i < length; i++) {
                apk = new AppStoreDownloadAPK();
                // Each element must be a JSON string, as convertListToJsonArray writes them; for
                // example ["{…}","{…}"] gives two entries. A JSONException stops the loop but
                // keeps the APKs already added, and parseData still returns this.
                subJsonStr = (String) jsonArray.get(i);
                mDownloadApks.add((AppStoreDownloadAPK) apk.parseData(subJsonStr));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return mDownloadApks;
        }
        return mDownloadApks;
    }

    private JSONArray convertListToJsonArray(List<AppStoreDownloadAPK> mListApk) {
        JSONArray arrayJson = new JSONArray();
        int len = mListApk.size();
        int i = 0;
        for (; i < len; i++) {
            // Stores each APK's toJson text rather than a nested object, which is why parsing
            // reads strings back.
            arrayJson.put(mListApk.get(i).toJson());
        }
        return arrayJson;
    }

    public List<AppStoreDownloadAPK> getmDownloadApks() {
        return mDownloadApks;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setmDownloadApks(ArrayList<AppStoreDownloadAPK> downloadApks) {
        this.mDownloadApks = downloadApks;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

}
