/*
 * Sets up the IM client once the user is logged in and relays its callbacks onto the app's
 * EventBus. initIMSDK returns early unless logged in, creates the shared static client, builds a
 * ClientConfig with a host map and the account and session providers, initializes ClientManager,
 * saves login info, and only then registers this object as the message callback. Each received
 * message becomes an IMHistoryInfo event, followed by one unread-count event and a badge update.
 * Sent messages are logged by status and reposted. uninitIMSDK detaches the callback.
 */
package com.velreren.im;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DeviceIdUtil;
import com.iqiyi.acg.runtime.config.ImHosts;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.velreren.im.Bean.IMHistoryInfo;
import com.velreren.im.utils.IMComicUtils;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.api.callback.IMUIMessageCallback;
import com.velreren.imsdk.api.client.IMCommonClient;
import com.velreren.imsdk.config.ClientConfig;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.entity.common.CommonMessageEntity;
import com.velreren.imsdk.login.PassportLoginCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IMSDKHelper implements IMUIMessageCallback<CommonMessageEntity> {

    /**
     * Lazily created by getInstance; this single helper is what gets registered as the client's
     * message callback.
     */
    private static IMSDKHelper mInstance;
    /**
     * Static and public so other code reaches the same client; it is reassigned on each
     * createClient call, so it stays null until initIMSDK passes its login check.
     */
    public static IMCommonClient client;

    public class Config {
        // 服务名称和平台值
        public static final String SERVICE_NAME = "cmc";
        public static final String BUSINESS_TYPE = "cmc";
        public static final String BASE_URL = "https://im.example/im-api/v1/";
    }

    /**
     * Every call after the first returns the same instance.
     */
    public static IMSDKHelper getInstance() {
        if (mInstance == null) {
            mInstance = new IMSDKHelper();
        }

        return mInstance;
    }

    public void createClient(String serviceName) {
        client = ClientManager.createCommonClient(serviceName);
    }

    public void initIMSDK(Context context) {
       if (!UserInfoModule.isLogin()){
           return;
       }
        AcgLog2.warn("IM_BADA","im初始化");


        // Keys connector, api and history carry the three hosts handed to the SDK through
        // setExtraParams.
        Map<String, String> httpParams = new HashMap<>();

        httpParams.put("connector", ImHosts.getImConnHost());
        httpParams.put("api", ImHosts.getImApiHost());
        httpParams.put("history", ImHosts.getImHistHost());


        // 创建SDK Client通道客户端

        createClient(Config.SERVICE_NAME);

        ClientConfig clientConfig = new ClientConfig();
        clientConfig.setAppId(DeviceInfo.getAppVersion());
        clientConfig.setApiVersion(DeviceIdUtil.getDeviceId(context));
        clientConfig.setUserId(Config.BUSINESS_TYPE);
        clientConfig.setPlatform(Config.SERVICE_NAME);
        clientConfig.setToken(Config.BASE_URL);
        clientConfig.setAccountProvider(new IMRosterHttpProxy(context));
        clientConfig.setSessionContentProvider(new IMSDKSessionProxy());
        clientConfig.setExtraParams(httpParams);
        // 永久未读数的消息配置
        clientConfig.setMessageReadMap(IMHomeSessionHelper.permanentUidInitConfig());


        // 初始化客户端
        ClientManager.init(context, clientConfig);
        // Login info is saved before onUserLogin so that step can read it; skipped when the
        // passport layer reports logged out even though the earlier check passed.
        if (PassportSdkFacade.isLogin()) {
            UserInfo2.saveLoginInfo(
                    IMComicUtils.getUserId(context),
                    IMComicUtils.getUserName(context),
                    IMComicUtils.getUserAuthCookie());

            PassportLoginCallback.onUserLogin();
        }


        // Registered last, so messages reach this helper only after ClientManager.init has run;
        // the null check covers a factory that returned null.
        if (client != null) {
            // 设置消息callback
            client.setMessageCallback(this);
        }
    }

    @Override
    public void onMessageReceive(List<CommonMessageEntity> messageEntities) {
        // A null or empty batch posts nothing, not even the unread-count update.
        if (messageEntities != null && !messageEntities.isEmpty()) {
            // 消息到达
            for (CommonMessageEntity entity : messageEntities) {

                AcgLog2.warn("IM_BADA"," IMSDKHelper => "+entity.toString());


                // Each message becomes one event with code 56; the numeric itype is turned into a
                // string, so itype 2 becomes "2".
                IMHistoryInfo imHistoryInfo = new IMHistoryInfo();
                imHistoryInfo.setBody(entity.getBody());
                imHistoryInfo.setType("" + entity.getItype());
                imHistoryInfo.setDate(entity.getDate());
                imHistoryInfo.setFrom(entity.getFrom());
                EventBus.getDefault().post(new ValueHolder(56, imHistoryInfo));
            }

            // Posted once per batch after the loop, so a batch of three messages gives three
            // code-56 events and then one code-45 event; the badge shows the reply unread count.
            Bundle bundle = new Bundle();
            bundle.putInt("UNREAD_MSG_NUMBER", IMHomeSessionHelper.getUnreadMsgNumber());
            bundle.putInt("UNREAD_REPLY_MSG_NUMBER", IMHomeSessionHelper.getUnreadReplyMsgNumber());
            EventBus.getDefault().post(new ValueHolder(45, bundle));
            IMBadgeNumHelper.getInstance().setBadgeNumber(AppGlobals.appContext, IMHomeSessionHelper.getUnreadReplyMsgNumber());

        }
    }

    public void uninitIMSDK(Context context) {

        AcgLog2.warn("IM_BADA","im销毁");
        // After this call the callback is cleared, so onMessageReceive and onMessageSent stop
        // receiving from the client, while the instance and static client remain set.
        ClientManager.initService(context);
        if (client != null) {
            client.setMessageCallback(null);
        }
    }

    @Override
    public void onMessageSent(CommonMessageEntity messageEntity) {
        AcgLog2.warn("IM_BADA","sendStatus : "+messageEntity.getSendStatus());
        // Statuses 104, 103 and 102 are only logged, as failure, timeout and success per their log
        // text; every status, other values included, is reposted as event 57.
        if (messageEntity.getSendStatus() == 104) {
            AcgLog2.warn("IM_BADA","发送消息失败");

        } else if (messageEntity.getSendStatus() == 103) {
            AcgLog2.warn("IM_BADA","发送超时");
        } else if (messageEntity.getSendStatus() == 102) {
            AcgLog2.warn("IM_BADA","发送成功");
        }

        EventBus.getDefault().post(new ValueHolder(57, messageEntity));
    }
}
