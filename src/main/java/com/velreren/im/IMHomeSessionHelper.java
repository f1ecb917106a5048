package com.velreren.im;

import android.content.Context;

import com.velreren.imsdk.entity.common.CommonSessionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home page's view of the IM: the session list, the unread counts (all sessions; the reply
 * session alone) and the message red dot.
 */
public class IMHomeSessionHelper {

    /** The signed-in user's sessions; empty before the IM has a client. */
    @SuppressWarnings("unchecked")
    public static List<CommonSessionEntity> getIMListData() {
        List<CommonSessionEntity> sessions = new ArrayList<>();
        if (IMSDKHelper.client != null && IMSDKHelper.client.getSessionService() != null) {
            List<CommonSessionEntity> list = IMSDKHelper.client.getSessionService().getSessionList();
            if (list != null) {
                sessions.addAll(list);
            }
        }
        return sessions;
    }

    /** Unread messages of every session. */
    public static int getUnreadMsgNumber() {
        int count = 0;
        for (CommonSessionEntity session : getIMListData()) {
            count += Math.max(session.getUnreadCount(), 0);
        }
        return count;
    }

    /** Unread messages of the reply session (replies to the user's posts). */
    public static int getUnreadReplyMsgNumber() {
        int count = 0;
        for (CommonSessionEntity session : getIMListData()) {
            if (session.getSessionId() == ImModuleApi.MESSAGE_REPLY_UID) {
                count += Math.max(session.getUnreadCount(), 0);
            }
        }
        return count;
    }

    /** The system sessions (reply, praise, @, assistant, followers), whose unread counts stay until read. */
    public static Map<Long, Boolean> permanentUidInitConfig() {
        Map<Long, Boolean> map = new HashMap<>();
        map.put(ImModuleApi.MESSAGE_REPLY_UID, true);
        map.put(ImModuleApi.MESSAGE_PRAISE_UID, true);
        map.put(ImModuleApi.MESSAGE_AT_UID, true);
        map.put(ImModuleApi.MESSAGE_ASIST_UID, true);
        map.put(ImModuleApi.MESSAGE_FOLLOW_UID, true);
        return map;
    }

    /** Posts the unread counts, which the home page's red dot shows. */
    public static void updateMessageRedDot(Context context) {
        ImModuleApi.chealUnreadMsgNumber();
    }
}
