/*
 * Holds the settings of a clip upload and turns them into a signed multipart form body.
 * getRequestBody derives a player id from the current user id via Md5Utils, adds each field as a
 * form part, then attaches either the local file or an existing video key, optional action
 * arguments, and last an MD5 signature over chosen fields plus the secret. javaCopy exposes the
 * data-class copy.
 */
package com.iqiyi.dataloader.beans.virtual

import android.text.TextUtils
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.Md5Utils
import java.io.File
import java.io.Serializable
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

data class UploadBean(
    var model_id: String? = "",
    var file_path: String? = "",
    var file_id: String? = "",
    var scene_id: Int = 0,
    var sound_id: Int = 1,
    var disable_pip: Int = 0,
    var start_time: Float = 0f,
    var end_time: Float = 0f,
    var style_id: Int? = 0,
    var bg_pic: String? = "",
    var bg_pos: String? = "",
    var sound_url: String? = "",
    var sound_start_time: Float? = 0f,
    var sound_end_time: Float? = 0f,
    var video_id: String? = ""
) : Serializable {

    fun getRequestBody(gameKey: String,
        gameSecret: String,
        args: JSONObject? = null,
        isPre: Boolean): RequestBody {

        val player_id = Md5Utils.toMd5(UserInfoModule.getUserId())
        val timestamp = System.currentTimeMillis()
        // Times are held in milliseconds and sent as seconds with two decimals, formatted with
        // Locale.US so the separator is always a dot, e.g. start_time 1500 becomes "1.50".
        val multiPart = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("game_key", gameKey)
            .addFormDataPart("model_id", model_id ?: "")
            .addFormDataPart("file_id", file_id)
            .addFormDataPart("player_id", player_id)
            .addFormDataPart("scene_id", scene_id.toString())
            .addFormDataPart("sound_id", sound_id.toString())
            .addFormDataPart("timestamp", timestamp.toString())
            .addFormDataPart("disable_pip", disable_pip.toString())
            .addFormDataPart("start_time", String.format(Locale.US, "%.2f", start_time / 1000f))
            .addFormDataPart("end_time", String.format(Locale.US, "%.2f", end_time / 1000f))
            .addFormDataPart("style_id", style_id?.toString() ?: "")
            .addFormDataPart("bg_pic", bg_pic ?: "")
            .addFormDataPart("bg_pos", bg_pos ?: "")
            .addFormDataPart("sound_url", sound_url ?: "")

        // sound_end_time is sent only when sound_start_time is non-null; a null start skips both
        // parts.
        sound_start_time?.let { soundStart ->
            multiPart.addFormDataPart("sound_start_time", String.format(Locale.US, "%.2f", soundStart / 1000f))
            sound_end_time?.let {
                // the sound may not run longer than the clip itself
                val end =
                    Math.min(it, soundStart + (end_time - start_time))
                multiPart.addFormDataPart("sound_end_time", String.format(Locale.US, "%.2f", end / 1000f))
            }
        }
        // A null or empty video_id means the local file is uploaded; if file_path is also null,
        // neither file_data nor video_key is sent.
        if (TextUtils.isEmpty(video_id)) {
            file_path?.let {
                val file = File(it)
                multiPart.addFormDataPart(
                    "file_data",
                    file.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)
                )
            }
        } else {
            multiPart.addFormDataPart("video_key", video_id)
        }
        args?.let { multiPart.addFormDataPart("action_args", it.toString()) }
        val sb = multiPart

        // The signature reuses the same player_id and timestamp values that went into the form,
        // concatenated in this fixed order with the secret last.
        sb.addFormDataPart(
            "sign", Md5Utils.toMd5(
                gameKey + model_id + file_id + player_id + scene_id + sound_id + timestamp + gameSecret
            )
        )
        return sb.build()
    }

    /**
     * Calls the generated copy() with all defaults, giving a shallow copy of every field.
     */
    fun javaCopy(): UploadBean = copy()
}
