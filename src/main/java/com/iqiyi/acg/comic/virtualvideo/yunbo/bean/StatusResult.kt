/*
 * Holds one action's processing-status response (step, level, queue count, video and action links,
 * file MD5, message), with every field nullable and defaulted.
 */
package com.iqiyi.acg.comic.virtualvideo.yunbo.bean

class StatusResult {
    var action_id: String? = ""
    var file_id: String? = ""
    var process_step: Int? = 0
    var video_duration: Int? = 0
    var process_level: Int? = 1
    var process_code: Int? = 0
    var is_normal: Int? = 0
    var wait_number: Int? = 0
    var execution_time: Int? = 0
    var video_url: String? = ""
    var action_url: String? = ""
    var action_file_md5: String? = ""
    var message: String? = ""
}
