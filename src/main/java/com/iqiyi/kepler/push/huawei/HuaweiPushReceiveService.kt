/*
 * Handles callbacks from Huawei's push service by rebroadcasting incoming messages and handing new
 * tokens to PushTokenReceiver. A data payload is logged, parsed as a pass-through message and
 * checked against MessageFilterManager. If it passes, the raw payload string, not the parsed
 * result, is broadcast. A notification body is broadcast on a separate notification-click action
 * without parsing or filtering.
 */
package com.iqiyi.kepler.push.huawei

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.iqiyi.commom.KPush
import com.iqiyi.kepler.domain.ParseMessageUseCase
import com.iqiyi.pushservice.PushType
import logging.AppLogger
import receiver.PushReceiver
import token.PushTokenReceiver
import filter.MessageFilterManager

class HuaweiPushReceiveService : HmsMessageService(), PushReceiver {

    val tag = "HuaweiPushReceiveService"

    override val pushType: PushType = PushType.HW_PUSH

    override fun onMessageReceived(remoteMsg: RemoteMessage) {
        // Any early return inside this data branch also skips the notification branch below, so a
        // message carrying both parts gets its notification broadcast only when the data part is
        // broadcast.
        if (!remoteMsg.data.isNullOrEmpty()) {
            val data = remoteMsg.data?.takeIf { it.isNotBlank() }
            if (data == null) {
                AppLogger.debug(tag, "onMessageReceived, data is empty")
                return
            }
            AppLogger.debug(tag, "onMessageReceived, data: $data")
            // KPush is initialized before parsing and filtering.
            KPush.init(this, null)
            val parsedData = ParseMessageUseCase.parse(
                data, pushType,
                ParseMessageUseCase.MessageType.PASS_THROUGH
            )
            if (parsedData == null) {
                AppLogger.info(tag, "onMessageReceived, parse data is null")
                return
            }
            if (MessageFilterManager.getInstance().isFiltered(this, parsedData.content)) {
                AppLogger.info(tag, "onMessageReceived, message is filtered")
                return
            }
            sendBroadcast(this, "com.iqiyi.pushsdk.PUSH_MSG", data)
        }

        if (remoteMsg.notification != null) {
            val body: String? = remoteMsg.notification.body?.takeIf { it.isNotBlank() }
            // A notification whose body is null or whitespace-only produces no broadcast.
            if (body == null) {
                AppLogger.debug(tag, "onMessageReceived, notification body is empty")
                return
            }

            AppLogger.debug(tag, "onMessageReceived, notification body: $body")
            KPush.init(this, null)
            sendBroadcast(this, "com.iqiyi.pushsdk.PUSH_MSG.notification_click", body)
        }
    }

    override fun onNewToken(token: String) {
        AppLogger.debug(tag, "onNewToken: $token")
        PushTokenReceiver.onReceiveToken(applicationContext, token)
    }
}
