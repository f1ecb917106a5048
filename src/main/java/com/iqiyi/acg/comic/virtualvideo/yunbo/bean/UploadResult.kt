/*
 * Holds an upload response's ids, queue count, timing and durations; here wait_number is a String,
 * not an Int.
 */
package com.iqiyi.acg.comic.virtualvideo.yunbo.bean

class UploadResult {
    var action_id: String? = ""
    var file_id: String? = ""
    var wait_number: String? = ""
    var execution_time: Long? = 0
    var duration: Int? = 0
    var renderer_duration: Int? = 0
    var message: String? = ""
}
