/*
 * Loads a plugin's extra configuration from a JSON asset bundled in that plugin's Resources and
 * turns it into a PluginInfoExtra with an entrance, a whitelist, a lib path list and a route map.
 * readInfo opens and reads the asset, then hands the text to parseFromJson. parseFromJson uses
 * getArrayStringByName for the two string arrays and convert2Map for the route object. Any IO or
 * JSON failure is logged and yields null.
 */
package com.velreren.xplugin.common.resource

import android.content.res.Resources

import java.io.IOException
import java.util.LinkedHashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.velreren.pluginlibrary.utils.PluginDebugLog

/**
 * 插件额外信息
 */
class PluginInfoExtra(
    /**
     * 插件入口地址，启动插件的起点
     */
    private val entrance: String?,
    /**
     * 插件白名单
     */
    private val pluginWhiteList: Array<String>?,

    /**
     * 需要加载的插件lib
     */
    private val libPath: Array<String>?,

    /**
     * 路由信息
     */
    private val route: Map<String, String>?

) {
    companion object {

        /**
         * Tag passed to every PluginDebugLog call in this class.
         */
        val TAG = "PluginInfoExtra"

        /**
         * 插件额外的配置信息
         *
         * @param resources 插件Resources对象
         * @param packageName 插件包名
         */
        fun readInfo(resources: Resources, packageName: String): PluginInfoExtra? {
            PluginDebugLog.runtimeFormatLog(TAG, "readInfo start:%s", packageName)
            // Stays null if opening, reading or parsing throws, so the caller receives null
            // instead of an exception.
            var pluginInfoExtra: PluginInfoExtra? = null
            try {
                // For example, package "com.a.b" looks for the asset
                // "com.a.b-xplugin-config.json".
                val assetName = "$packageName-xplugin-config.json"
                val inputStream = resources.assets.open(assetName)
                // The whole asset is read into memory and decoded as UTF-8 before parsing.
                val configString = inputStream.readBytes().toString(charset = Charsets.UTF_8)
                inputStream.close()
                pluginInfoExtra = parseFromJson(configString)
            } catch (e: IOException) {
                PluginDebugLog.runtimeFormatLog(TAG, "readInfo fail", e)
            } catch (e: JSONException) {
                PluginDebugLog.runtimeFormatLog(TAG, "parseFromJson fail", e)
            }
            return pluginInfoExtra
        }

        /**
         * 转换成Map
         */
        private fun convert2Map(jsonObject: JSONObject?): Map<String, String>? {
            // A missing "route" object gives a null map rather than an empty one.
            if (jsonObject == null) {
                return null
            }
            // LinkedHashMap keeps entries in the order keys() returned them.
            val map: MutableMap<String, String> = LinkedHashMap()
            val keys = jsonObject.keys()
            var key: String
            var value: String
            while (keys.hasNext()) {
                key = keys.next()
                // optString turns non-string values into text, so a number 1 becomes "1".
                value = jsonObject.optString(key)
                map[key] = value
            }
            return map
        }

        /**
         * 字符串数组
         */
        private fun getArrayStringByName(jsonObject: JSONObject, name: String): Array<String> {
            // optJSONArray is null when the name is absent or not an array, which leads to an
            // empty result.
            val jsonArray: JSONArray? = jsonObject.optJSONArray(name)
            val resultArray: Array<String>
            if (jsonArray != null) {
                val length = jsonArray.length()
                resultArray = Array(length) { "" }
                var i = 0
                // The guard makes the do-while behave like a for loop, so a length of 0 leaves the
                // array empty.
                if (i < length) {
                    do {
                        // A JSONException thrown here passes through parseFromJson and is caught
                        // in readInfo.
                        val value = jsonArray.getString(i)
                        resultArray[i] = value
                    } while (++i < length)
                }
            } else {
                resultArray = emptyArray()
            }
            return resultArray
        }

        @Throws(JSONException::class)
        private fun parseFromJson(json: String): PluginInfoExtra {
            // Malformed text makes this constructor throw JSONException, which readInfo logs.
            val jsonObject = JSONObject(json)
            // optString returns an empty string when the key is absent, so entrance is not null on
            // this path.
            val entrance = jsonObject.optString("entrance")
            val pluginWhiteList = getArrayStringByName(jsonObject, "pluginWhiteList")
            val libPath = getArrayStringByName(jsonObject, "libPath")
            val route = jsonObject.optJSONObject("route")
            return PluginInfoExtra(entrance, pluginWhiteList, libPath, convert2Map(route))
        }
    }
}
