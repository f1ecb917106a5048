/*
 * Lets React Native JavaScript clear the unread count of one IM session, writes the change back
 * through the IM session service, then calls back.
 */
package com.iqiyi.acg.rn.core.modules.routerModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.velreren.im.IMSDKHelper;
import com.velreren.imsdk.entity.common.CommonSessionEntity;

/**
 * 供 RN 端调用的 IM 会话操作
 **/
public class HRNEventReceiver extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext;

    public HRNEventReceiver(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "HRNEventReceiver";
    }

    @ReactMethod
    public void cleanSectionUnreadWithSessionId(String sessionId, int sessionType, Callback callback) {
        // With no IM client or session service the call returns without invoking the callback, so
        // JavaScript gets no reply.
        if (IMSDKHelper.client == null || IMSDKHelper.client.getSessionService() == null) {
            return;
        }
        // sessionId arrives as a decimal string; a non-numeric value makes Long.parseLong throw.
        CommonSessionEntity session = (CommonSessionEntity) IMSDKHelper.client.getSessionService().getSession(Long.parseLong(sessionId), 0);
        // The callback fires with (null, null) only when the session exists and has unread
        // messages; otherwise no reply is sent.
        if (session != null && session.getUnreadCount() > 0) {
            session.setUnreadCount(0);
            if (IMSDKHelper.client != null &&
                    IMSDKHelper.client.getSessionService() != null) {
                IMSDKHelper.client.getSessionService().updateSession(session);
            }
            callback.invoke(null,null);
        }
    }
}
