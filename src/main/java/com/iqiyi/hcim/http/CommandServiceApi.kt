package com.iqiyi.hcim.http

import com.iqiyi.hcim.entity.HttpResult
import com.iqiyi.hcim.entity.OnlineDevice

/**
 * IM command http 相关接口
 */
interface CommandServiceApi {

    companion object {
        const val BASE_URL = "https://@path(host)/apis/msg/"
    }

    /**
     * 撤回消息接口
     *
     * @param from      消息来源
     * @param to        接收者 Id
     * @param storeId   被撤回消息的移动索引 Id
     * @param messageId 被撤回消息的 Id
     * @param groupId   群 Id
     */
    fun revokeMessage(
        authToken: String?,
        from: String?,
        to: String?,
        deviceId: String?,
        storeId: Long?,
        messageId: String?,
        groupId: String?,
        client: String?,
        timeStamp: String?,
        signature: String?,
        extra: String?
    ): HttpResult<Long>?

    /**
     * 强制踢人
     *
     * @param from     操作设备 id
     * @param to       被踢设备 id，多个用逗号分割
     * @param clientTo 被踢设备类型，多个逗号分割
     */
    fun kickOff(
        authToken: String?,
        from: String?,
        client: Int,
        to: String?,
        clientTo: String?,
        timeStamp: String?,
        signature: String?
    ): HttpResult<*>?

    /**
     * 获取该账号下已登陆的设备列表
     */
    fun onlineList(
        authToken: String?,
        deviceId: String?,
        client: Int,
        timeStamp: String?,
        signature: String?
    ): HttpResult<List<OnlineDevice?>?>?
}
