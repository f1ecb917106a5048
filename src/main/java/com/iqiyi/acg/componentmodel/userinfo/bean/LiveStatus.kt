package com.iqiyi.acg.componentmodel.userinfo.bean

/**
 * A live room's state as the servers send it: 1 is on air (the anchor beans' isLive), -1 not known
 * yet (LiveInfo's default).
 */
enum class LiveStatus(val value: Int) {
    LIVE_STATUS_UNKNOW(-1),
    LIVE_STATUS_OFF(0),
    LIVE_STATUS_ON(1)
}
