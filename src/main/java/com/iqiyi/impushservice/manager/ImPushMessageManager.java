/*
 * Builds protobuf-nano push packets and sends them over the shared Connector. Each public method
 * checks its required inputs and fills a PushConnect or PushACK. It then wraps that in a version-1
 * PushOneMessage from getNewPushOneMessage and serializes it with MessageNano.toByteArray.
 * sendMessage sends the bytes and reports false for empty data or any exception.
 */
package com.iqiyi.impushservice.manager;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.utils.DataUtil;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.impushservice.proto.nano.PushPacket$PushACK;
import com.iqiyi.impushservice.proto.nano.PushPacket$PushConnect;
import com.iqiyi.impushservice.proto.nano.PushPacket$PushOneMessage;

public class ImPushMessageManager {


    private boolean sendMessage(final byte[] data) {
        boolean ret = false;
        if (data == null || data.length == 0) {
            LogUtils.logd("ImPushMessageManager", "sendMessage data = null");
            return false;
        }
        try {
            // Sent with the number 2, the same value the service manager's socket callback returns
            // from getBiz.
            Connector.INSTANCE.sendData(2, data);
            ret = true;
        } catch (Exception e) {
            LogUtils.logd("ImPushMessageManager", "sendMessage Exception e = " + e);
            e.printStackTrace();
            ret = false;
        }

        return ret;

    }

    public boolean sendPushAck(String pushToken, long msgID, String userid, String qyPid) {
        boolean ret = false;
        // A message id of 0 passes and only negative ids are rejected, although the log line
        // mentions only the token.
        if (TextUtils.isEmpty(pushToken) || msgID < 0) {
            LogUtils.logd("ImPushMessageManager", "sendPushAck pushToken empty");
            return ret;
        }

        PushPacket$PushACK ack = new PushPacket$PushACK();
        ack.iPushToken = pushToken;
        ack.pushid = msgID;
        // A null user id or device id becomes a non-null string through DataUtil before it goes
        // into the packet.
        ack.uid = DataUtil.getNotNullString(userid);
        ack.deviceid = DataUtil.getNotNullString(qyPid);

        PushPacket$PushOneMessage oneMessage = getNewPushOneMessage();
        oneMessage.setPushACK(ack);
        LogUtils.logd("ImPushMessageManager", "sendPushAck oneMessage = " + oneMessage.toString());

        ret = sendMessage(MessageNano.toByteArray(oneMessage));

        return ret;
    }


    /**
     * 客户端每次启动连接服务器成功后首先需要发送connect包
     *
     * @param userid   用户id
     * @param deviceid qyid硬件设备
     * @param appid    应用id
     * @param version  连接应用的版本号
     * @param platform 客户端平台
     */
    public boolean sendConnectMessage(
            String userid, String deviceid, String imToken, int appid, String version,
            int platform, int network, long polling, String via) {
        boolean ret = false;
        // Only deviceid and imToken are required. A null version, via or userid is replaced by a
        // non-null string, so a null via becomes the channel value DataUtil returns.
        if (TextUtils.isEmpty(deviceid) || TextUtils.isEmpty(imToken)) {
            LogUtils.logd("ImPushMessageManager", "sendConnectMessage deviceId empty");
            return ret;
        }

        PushPacket$PushConnect pushConnect = new PushPacket$PushConnect();
        pushConnect.iPushToken = imToken;
        pushConnect.deviceid = deviceid;
        pushConnect.appid = appid;
        pushConnect.appVersion = DataUtil.getNotNullString(version);
        pushConnect.platform = platform;
        pushConnect.network = network;
        pushConnect.channel = DataUtil.getNotNullString(via);
        pushConnect.uid = DataUtil.getNotNullString(userid);
        pushConnect.extra = "";

        PushPacket$PushOneMessage oneMessage = getNewPushOneMessage();
        oneMessage.setPushConnect(pushConnect);

        LogUtils.logd("ImPushMessageManager", "sendConnectMessage oneMessage = " + oneMessage.toString());

        ret = sendMessage(MessageNano.toByteArray(oneMessage));
        return ret;
    }


    /**
     * Each outgoing packet gets a fresh wrapper with version set to 1 before exactly one element
     * is attached.
     */
    private PushPacket$PushOneMessage getNewPushOneMessage() {
        PushPacket$PushOneMessage message = new PushPacket$PushOneMessage();
        message.version = 1;
        return message;
    }
}
