package com.velreren.imsdk.db.dao;

import android.util.Log;

import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.chat.ChatHandler;
import com.velreren.imsdk.db.dao.base.BaseDao;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.BusinessSession;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The session list's store (the newer generation's, as the older one's SessionDao): a shown
 * message updates or creates its session under one lock, counting it unread when it is not the
 * user's own, not from the cloud store, not type 21 and has store status 0.
 */
public class SessionDao<T extends BusinessSession> extends BaseDao<T> {

    private static final Object objectKey = new Object();

    public Object getSessionDBLock() {
        return objectKey;
    }

    /** Every session, one per session id and chat type (the latest), private ones with their account. */
    public List<T> getIMSessionList() {
        Map<String, T> latest = new LinkedHashMap<>();
        try {
            List<T> list = getDBManager().selector(mEntityType).orderBy("date", true).findAll();
            if (list != null) {
                for (T session : list) {
                    String key = session.getSessionId() + "_" + session.getChatType();
                    if (!latest.containsKey(key)) {
                        latest.put(key, session);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][getIMSessionList]: ", String.valueOf(e.getMessage()));
        }
        List<T> results = new ArrayList<>(latest.values());
        Map<Long, AccountEntity> accounts = DaoHolder.rosterDao.getAllAccountsMap();
        for (T session : results) {
            if (session.getChatType() == 0 && accounts != null) {
                AccountEntity account = accounts.get(session.getSessionId());
                if (account != null) {
                    session.setObject(account);
                }
            }
        }
        return results;
    }

    public int deleteBySpecial(long sessionId, int chatType) {
        return deleteByWhere(WhereBuilder.b("session_id", "=", sessionId).and("chat_type", "=", chatType));
    }

    public int clearUnreadCount(long sessionId, int chatType) {
        return updateByWhere(WhereBuilder.b("session_id", "=", sessionId).and("chat_type", "=", chatType),
                new KeyValue("unread_count", 0));
    }

    public int clearAtMe(long sessionId, int chatType) {
        return updateByWhere(WhereBuilder.b("session_id", "=", sessionId).and("chat_type", "=", chatType),
                new KeyValue("at_me", ""));
    }

    private static boolean countsUnread(BusinessMessage msg) {
        return msg.getItype() != 21 && !msg.isFromMe() && !msg.isFromCloudStore() && msg.getStoreStatus() == 0;
    }

    /**
     * The session of a shown message, created or brought up to it; null for a hidden message, or
     * when the message is not newer than the stored session.
     */
    public T addMessage(BusinessMessage chatMsg) {
        if (!chatMsg.isShow()) {
            IMLog.w("SessionDao", "addMessage itype:" + chatMsg.getItype() + ", showType: " + chatMsg.getShowType());
            return null;
        }
        T session;
        try {
            session = mEntityType.newInstance();
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][addMessage]: ", String.valueOf(e.getMessage()));
            return null;
        }
        session.setMsg(chatMsg);
        session.setDate(chatMsg.getDate());
        session.setSessionId(chatMsg.getSessionId());
        session.setChatType(chatMsg.getChatType());
        session.setMessageId(chatMsg.getMessageId());
        session.setContent(ChatHandler.getDisplayContent(chatMsg));
        session.setSenderId(chatMsg.getSenderId());
        if (chatMsg.getAtList() != null && chatMsg.getAtList().contains(String.valueOf(UserInfo2.getUid()))) {
            session.setAtMe("【有人@我】");
        }
        synchronized (getSessionDBLock()) {
            T savedOne = getSession(chatMsg.getSessionId(), chatMsg.getChatType());
            if (savedOne == null) {
                session.setUnreadCount(countsUnread(chatMsg) ? 1 : 0);
                insert(session);
                return session;
            } else if (session.getDate() > savedOne.getDate()) {
                session.setId(savedOne.getId());
                session.setName(savedOne.getName());
                session.setIcon(savedOne.getIcon());
                session.setSessionType(savedOne.getSessionType());
                if ("".equals(session.getAtMe())) {
                    session.setAtMe(savedOne.getAtMe());
                }
                int unread = Math.max(savedOne.getUnreadCount(), 0) + (countsUnread(chatMsg) ? 1 : 0);
                session.setUnreadCount(unread);
                update(session);
                return session;
            }
        }
        return null;
    }

    public T getSession(long sessionId, int chatType) {
        try {
            return getDBManager().selector(mEntityType).where("session_id", "=", sessionId)
                    .and("chat_type", "=", chatType).findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][getSession]: ", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
