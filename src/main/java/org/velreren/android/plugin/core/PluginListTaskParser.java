/*
 * Turns a plugin-list response into a PlugListInfo holding de-duplicated CertainPlugin objects and
 * the raw plugins JSON object they came from. The network layer calls convert with the body bytes,
 * which ConvertTool turns into a JSONObject before parsePluginJson reads it. isSuccessData then
 * accepts any result whose list is set. The type string given at construction is passed to
 * CertainPlugin.from for every entry.
 */
package org.velreren.android.plugin.core;

import android.text.TextUtils;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.android.network.share.ipv6.common.utils.JsonUtil;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;

public class PluginListTaskParser implements IResponseConvert<PluginListTaskParser.PlugListInfo> {
    private static final String TAG = "PluginListTaskParser";
    private String mType;

    public static class PlugListInfo {
        public ArrayList<CertainPlugin> pluginList;
        /**
         * The data.plugins object the list was built from; PluginListFetcher stores its text in
         * the debug cache.
         */
        public JSONObject pluginJson;

        public PlugListInfo() {

        }

        /**
         * Rebuilds an object with a single pluginList array from CertainPlugin.toJSON.
         */
        public String toJsonStr() {
            JSONObject json = new JSONObject();
            JSONArray pluginArr = new JSONArray();
            try {
                // The array is attached before it is filled; JSONObject keeps the reference, so
                // entries added afterwards still appear in the output.
                json.put("pluginList", pluginArr);
                for (CertainPlugin cPlugin : pluginList) {
                    pluginArr.put(cPlugin.toJSON());
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            return json.toString();
        }
    }

    public PluginListTaskParser(String type) {
        mType = type;
    }

    @Override
    public boolean isSuccessData(PlugListInfo plugListInfo) {
        // An empty list still counts as success; only a null result or a null list fails.
        return (plugListInfo != null && plugListInfo.pluginList != null);
    }

    public PlugListInfo parse(JSONObject json) {
        return parsePluginJson(json);
    }

    /**
     * Accepts a JSONObject or a JSON string; any other type fails the cast and, like every parse
     * error, leads to a null result.
     */
    public PlugListInfo parsePluginJson(Object result){
        PluginDebugLog.log(TAG,"parsePluginJson: result = " + result);
        // Null input returns null without logging.
        PlugListInfo plugListInfo = null;
        if (result != null) {
            JSONObject root;
            JSONObject plugins;
            JSONArray arr;
            plugListInfo = new PlugListInfo();
            try {
                if(result instanceof JSONObject){
                    root = (JSONObject)result;
                } else {
                    root = new JSONObject((String) result);
                }

                String code = JsonUtil.readString(root, "code", "A00000");
                // When the code read here is empty, the list is never built, and the returned
                // PlugListInfo has a null list, which isSuccessData and the fetcher treat as
                // failure.
                if (!TextUtils.isEmpty(code)) {
                    // getJSONObject throws when data or data.plugins is missing, and the catch
                    // turns that into a null result.
                    plugins = root.getJSONObject("data").getJSONObject("plugins");
                    arr = JsonUtil.readArray(plugins, "plugin");
                    plugListInfo.pluginJson = plugins;
                    plugListInfo.pluginList = new ArrayList<CertainPlugin>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = JsonUtil.readObj(arr, i);
                        CertainPlugin cPlugin = CertainPlugin.from(obj, mType);
                        // contains relies on CertainPlugin.equals, so the first occurrence of a
                        // duplicate is kept and later ones are dropped.
                        if (cPlugin != null && !plugListInfo.pluginList.contains(cPlugin)) { //做一下简单去重
                            plugListInfo.pluginList.add(cPlugin);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception discards the partly filled object and returns null.
                ExceptionUtils.printStackTrace(e);
                return null;
            }
            PluginDebugLog.log(TAG, "PluginList=" + plugListInfo.pluginList);
        }
        return plugListInfo;
    }

    @Override
    public PlugListInfo convert(byte[] data,  String charset) {
        JSONObject jsonObject = ConvertTool.convertToJSONObject(data, charset);
        return parsePluginJson(jsonObject);
    }
}
