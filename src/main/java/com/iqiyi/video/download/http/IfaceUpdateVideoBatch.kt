/*
 * Sends one POST that asks the server for mark info on a batch of download objects. The objects
 * are keyed by their TV ids. Returned pay mark, boss type and vip type are copied onto any object
 * whose values differ, and only those changed objects go to the caller's callback. The ids travel
 * as one comma-joined "ids" parameter, and a map matches each key of the response "data" object
 * back to its object. A null response, a parse failure or unchanged data produces no callback, and
 * HTTP errors are only posted to the download monitor log.
 */
package com.iqiyi.video.download.http

import android.content.Context
import com.iqiyi.video.download.monitor.DownloadInfoMonitor
import com.velreren.baselib.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject
import com.iqiyi.pushsdk.log.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext
import org.velreren.context.constants.URLConstants
import org.velreren.context.utils.UrlAppendCommonParamTool
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.video.module.download.exbean.DownloadObject

object IfaceUpdateVideoBatch {

    /**
     * Attached to the request as its tag and used as the debug log tag.
     */
    private val TAG = "IfaceUpdateVideoBatch"

    fun getTag(): String {
        return TAG
    }

    @JvmStatic
    fun fetchMarkInfo(context: Context?, downloadObjects: List<DownloadObject>, callback: UpdateCallback) {
        // With duplicate TV ids, the list keeps every copy but the map keeps only the last object
        // with that id, so only that object can be updated.
        val tvIdList = mutableListOf<String>()
        val tvIdMap = mutableMapOf<String, DownloadObject>()
        for (obj in downloadObjects) {
            val tvId = obj.getTVId()
            tvIdList.add(tvId)
            tvIdMap[obj.getTVId()] = obj
        }
        // Empty input sends no request and never calls the callback.
        if (tvIdList.size > 0) {
            // For example, ids "111" and "222" become "111,222".
            val content = tvIdList.joinToString(",")
            // Common parameters are appended to this URL by the tool, and disableAutoAddParams
            // turns off the builder's own automatic parameters.
            val urlBase = "http://" + URLConstants.getIface2Host() + "/aggregate/3.0/mark_info?if_free_mark=1"
            val request = Request.Builder<JSONObject>()
                .method(Request.Method.POST)
                .url(
                    UrlAppendCommonParamTool.appendCommonParamsAllSafe(
                        urlBase,
                        QyContext.getAppContext(),
                        3
                    )
                        .toString()
                )
                .disableAutoAddParams()
                .addParam("vip_interact", "1")
                .addParam("if_free_mark", "1")
                .addParam("ids", content)
                .addParam("import_entry", "0")
                .addParam("page_source", "phone_history")
                .addParam("req_sn", System.currentTimeMillis().toString())
                .callBackOnWorkThread()
                .tag(TAG)
                .build(JSONObject::class.java)
            // The builder set callBackOnWorkThread, so this callback, and with it onUpdated, runs
            // off the calling thread.
            request.sendRequest(object : IHttpCallback<JSONObject?> {
                override fun onResponse(response: JSONObject?) {
                    if (response == null) {
                        DebugLog.d(getTag(), "onGetResult(null)")
                    } else {
                        val modifyList = mutableListOf<DownloadObject>()
                        try {
                            val dataObject: JSONObject? = response.optJSONObject("data")
                            if (dataObject != null) {
                                val keys: Iterator<String> = dataObject.keys()
                                while (keys.hasNext()) {
                                    val key: String = keys.next()
                                    // Keys in the response that were not requested are ignored.
                                    if (tvIdList.contains(key)) {
                                        val obj: DownloadObject? = tvIdMap.get(key)
                                        if (obj == null) {
                                            continue
                                        }
                                        // An entry needs an object under its key, a "download"
                                        // object and marks.ru_mark; any entry lacking one is
                                        // skipped unchanged.
                                        val info: JSONObject? = JsonUtils.readObj(dataObject, key)
                                        if (info == null) {
                                            continue
                                        }
                                        val download: JSONObject? = JsonUtils.readObj(info,"download")
                                        if (download == null) {
                                            continue
                                        }
                                        val ruMark: JSONObject? = JsonUtils.readObj(
                                            JsonUtils.readObj(info,"marks"),
                                            "ru_mark"
                                        )
                                        if (ruMark == null) {
                                            continue
                                        } else {
                                            val mark: String? = JsonUtils.readString(ruMark,"n")
                                            val vipVideo: Int = JsonUtils.readInt(download, "boss_type")
                                            val vipType: String? =
                                                JsonUtils.readString(download, "vip_type")
                                            // only objects whose marks changed are reported
                                            if (!mark.equals(obj.payMark) || vipVideo != obj.vipVideo || !vipType.equals(
                                                    obj.vipType
                                                )
                                            ) {
                                                // Kotlin's equals on a nullable String treats two
                                                // nulls as equal, so a missing "n" with no stored
                                                // payMark counts as unchanged. The objects are
                                                // changed in place, so the caller's own instances
                                                // carry the new values.
                                                obj.payMark = mark
                                                obj.vipVideo = vipVideo
                                                obj.vipType = vipType
                                                modifyList.add(obj)
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            // Objects changed before the exception are already modified and are
                            // still reported below.
                            ExceptionUtils.printStackTrace(e)
                        }
                        if (modifyList.size > 0) {
                            callback.onUpdated(modifyList)
                        }
                    }
                }

                // On error the callback is not called; only the URL and message are logged.
                override fun onErrorResponse(e: HttpException) {
                    DownloadInfoMonitor.postLog("[mark_info.error@" + request.getUrl().toString() + "@" + e.message + "]" + "\n")
                }
            })
        }
    }

    /**
     * Receives only objects whose values changed and is never called with an empty list.
     */
    interface UpdateCallback {
        fun onUpdated(downloadObjectList: List<DownloadObject>?)
    }
}
