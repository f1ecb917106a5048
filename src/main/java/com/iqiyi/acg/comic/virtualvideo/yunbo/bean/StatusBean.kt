/*
 * Builds a multipart form body with an action id, the game key, a millisecond timestamp and an MD5
 * sign over key, action id, timestamp and secret, concatenated in that order.
 */
package com.iqiyi.acg.comic.virtualvideo.yunbo.bean

import com.iqiyi.acg.comic.virtualvideo.util.YunboUtil
import com.iqiyi.acg.runtime.baseutils.Md5Utils
import okhttp3.MultipartBody
import okhttp3.RequestBody

data class StatusBean(
    var action_id: String
){

    val requestBody: RequestBody
        get() {
            // One time value feeds both the timestamp field and the sign, so they match; each read
            // of requestBody builds a new body with a fresh time.
            val now = System.currentTimeMillis()
            return MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action_id", action_id)
                .addFormDataPart("game_key", YunboUtil.instance.gameKey())
                .addFormDataPart("timestamp", "$now")
                .addFormDataPart(
                    "sign", Md5Utils.toMd5(
                        YunboUtil.instance.gameKey() + action_id + now + YunboUtil.instance.gameSecret()
                    )
                )
                .build()
        }
}
