package com.iqiyi.qystatistics.model

/**
 * ActivityInfo
 *
 * @param[activityName] activity名字
 * @param[packageName] 应用的包名
 * @param[sid]   sid
 * @param[sidTime] sid的时间点
 * @param[duration] 当前页面已经停留的时间
 */
data class ActivityInfo2(
    val activityName: String = "",
    val packageName: String = "",
    val sid: String = "",
    val sidTime: String = "",
    val duration: Long= 0L,
) {
    /**
     * The label reads ActivityInfo rather than ActivityInfo2, and all five fields print in
     * declaration order.
     */
    override fun toString(): String =
        "ActivityInfo(activityName=$activityName, packageName=$packageName, sid=$sid, sidTime=$sidTime, duration=$duration)"
}
