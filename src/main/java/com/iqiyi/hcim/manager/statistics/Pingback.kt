/*
 * Holds one statistics event: the action being reported, plus optional fields that callers fill in
 * before it is serialized. A field left at -1, 0 or null is treated as unset.
 */
package com.iqiyi.hcim.manager.statistics

class Pingback(val action: Action) {
    var app: String? = null
    var msgId: String? = null
    var iTypeText: String? = null
    var sessionType = -1
    var elapsed: Long = -1
    var postscript: String? = null
    var errorCode: String? = null
    var fileSize: Long = -1
    var count: Long = 0

    /** 从第一次发送到最后一次发送一共花了多少时间 */
    var allElapsed: Long = 0

    /**
     * Each action carries the numeric code that becomes the event's "a" value. The codes are not
     * in declaration order, and some numbers are skipped.
     */
    enum class Action(val value: Int) {
        MESSAGE_SEND(100),
        MESSAGE_SEND_SUCCESS(101),
        MESSAGE_RECEIVED(103),
        MESSAGE_SEND_FAILURE(102),
        MESSAGE_CLOUD_UPLOAD_SUCCESS(105),
        MESSAGE_CLOUD_UPLOAD_FAILURE(106),
        LOGIN_SUCCESS(107),
        LOGIN_FAILURE(108),
        MESSAGE_SENT_KEEP_ALIVE(109),
        MESSAGE_SENT_HTTP(110),
        MSG_FAILS(111),
        MSG_FAILS_NO_NETWORK(112),
        PUSH_MESSAGE_SEND_SUCCESS(113),
        PUSH_MESSAGE_SEND_FAILURE(114),
        MESSAGE_SEND_EXCEPTION(116),
        MESSAGE_SEND_EXCEPTION_OTHER(117),
        CONNECT_FAILURE(121)
    }
}
