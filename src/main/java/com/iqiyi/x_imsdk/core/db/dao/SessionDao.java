package com.iqiyi.x_imsdk.core.db.dao;

import android.util.Log;

import com.iqiyi.x_imsdk.core.db.dao.base.BaseDao;
import com.velreren.imsdk.db.dao.DaoHolder;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.BusinessSession;
import com.velreren.imsdk.chat.ChatHandler;
import com.iqiyi.x_imsdk.core.users.IMUserInfoUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;
import com.iqiyi.x_imsdk.core.utils.OfficialUidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static lock shared by every SessionDao instance. addMessage and placeholder creation hold it
 * around check-then-write.
 */
public class SessionDao<T extends BusinessSession> extends BaseDao<T> {

    private static Object objectKey = new Object();

    public Object getSessionDBLock() {
        return objectKey;
    }

    /**
     * Ordinary sessions come first, then official ones. Only ordinary sessions with chat type 0
     * get an account attached, looked up by session id as uid.
     */
    public List<T> getIMSessionList() {
        List<T> allList = new ArrayList<>();

        List<T> availableSessionList = getAvailableSessionList();
        List<T> availableOfficialSessionList = getAvailableOfficialSessionList();

        Map<Long, AccountEntity> accounts = DaoHolder.rosterDao.getAllAccountsMap();
        for (T session : availableSessionList) {
            if (session.getChatType() == 0) {
                AccountEntity account = accounts.get(session.getSessionId());
                if (account != null) {
                    session.setObject(account);
                }
            }
        }
        allList.addAll(availableSessionList);
        allList.addAll(availableOfficialSessionList);

        return allList;
    }

    /**
     * Deduplication relies on T's equals/hashCode. The order of the results follows the HashSet,
     * not the database. Duplicates are deleted only after the read, outside the try.
     */
    public List<T> getAvailableSessionList() {
        Set<T> sessionSet = new HashSet<>();
        List<T> results = new ArrayList<>();

        List<T> duplicates = new ArrayList<>();
        try {
            List<T> list = getDBManager().selector(mEntityType).where("session_type", "=", 0).findAll();
            if (list != null && list.size() > 0) {
                for (T session : list) {
                    if(!sessionSet.add(session)) {
                        duplicates.add(session);
                        IMLog.d("SessionDao", "duplicated sessionId = " + session.getSessionId() + ", rowId = " + session.getId());
                    }
                }
                results.addAll(sessionSet);
            }
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][getAvailableSessionList]: ", e.getMessage());
        }

        if(duplicates.size() > 0) {
            deleteSessionRows(duplicates);
        }

        return results;
    }

    /**
     * Deletes every row matching each duplicate's session id and chat type.
     */
    private void deleteSessionRows(List<T> duplicates) {
        if(duplicates!=null && duplicates.size()>0) {
            for (T session:duplicates) {
                int ret = deleteBySpecial(session.getSessionId(), session.getChatType());
                if (ret > 0) {
                    IMLog.i("SessionDao", "deleteSessionRows: delete one session rowID = " + ret);
                }
            }
        }
    }

    /**
     * Keeps one row per session id, the one with the latest date. On equal dates the first row
     * seen wins.
     */
    public List<T> getAvailableOfficialSessionList() {
        Map<Long, T> map = new HashMap<>();

        try {
            List<T> list = getDBManager().selector(mEntityType).where("session_type", "=", 1).findAll();
            if (list != null && list.size() > 0) {
                for (T session : list) {
                    T savedSession = map.get(session.getSessionId());
                    if (savedSession == null || session.getDate() > savedSession.getDate()) {
                        map.put(session.getSessionId(), session);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][getAvailableOfficialSessionList]: ", e.getMessage());
        }

        return buildOfficialSessions(map);
    }

    /**
     * Output order follows OfficialUidUtils.getOfficialUids(). An official id with no stored
     * session is dropped unless it is permanent, in which case a placeholder is inserted.
     */
    private List<T> buildOfficialSessions(Map<Long, T> oriSessionMap) {
        List<T> results = new ArrayList<>(); // sessionList
        List<Long> officialUids = OfficialUidUtils.getOfficialUids();
        if (officialUids.size() > 0) {
            for (long officialId : officialUids) {
                // 插入官号的account info
                AccountEntity officialAccount = null;
                // Permanent ids always end up with an account row. An empty one is inserted when
                // missing, so later lookups return non-null.
                if (OfficialUidUtils.isPermanentMessage(officialId)) {
                    officialAccount = DaoHolder.rosterDao.getAccount(officialId);
                    if (officialAccount == null) {
                        officialAccount = new AccountEntity();
                        officialAccount.setUid(officialId);
                        officialAccount.setNickname("");
                        officialAccount.setIcon("");
                        DaoHolder.rosterDao.insert(officialAccount);
                    }
                }
                T tmpSession = null;
                if (oriSessionMap.containsKey(officialId)) {
                    tmpSession = oriSessionMap.get(officialId);
                } else {// 判断是否是重要消息，如果是重要消息，加入一个特殊的session返回
                    if (OfficialUidUtils.isPermanentMessage(officialId)) {
                        try {
                            // Taken under the session lock so the insert does not race addMessage
                            // on the same session.
                            synchronized(getSessionDBLock()) {
                                tmpSession = mEntityType.newInstance();
                                tmpSession.setContent("");
                                // A date of 0 means any real message for this id is newer, so
                                // addMessage will overwrite this placeholder.
                                tmpSession.setDate(0);
                                tmpSession.setMessageId("");
                                tmpSession.setSessionId(officialId);
                                tmpSession.setSenderId(officialId);
                                tmpSession.setChatType(0);
                                tmpSession.setUnreadCount(0);
                                tmpSession.setContent("没有新消息～");
                                tmpSession.setSessionType(1);
                                insert(tmpSession);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                if (tmpSession != null) {
                    // Non-permanent ids had no account lookup above, so it is done here; the
                    // result may be null.
                    if (officialAccount == null) {
                        officialAccount = DaoHolder.rosterDao.getAccount(officialId);
                    }
                    tmpSession.setObject(officialAccount);
                    results.add(tmpSession);

                }
            }
        } else {
            IMLog.w("SessionDao","buildOfficialSessions no official session");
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

    /**
     * Returns null for hidden messages, when the entity cannot be instantiated, or when the
     * message is not newer than the stored session.
     */
    public T addMessage(BusinessMessage chatMsg) {
        if (!chatMsg.isShow()) {
            IMLog.w("SessionDao","addMessage itype:" + chatMsg.getItype() + ", showType: " + chatMsg.getShowType());
            return null;
        }

        T session = null;

        try {
            session = mEntityType.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        session.setMsg(chatMsg);
        session.setDate(chatMsg.getDate());
        session.setSessionId(chatMsg.getSessionId());
        session.setChatType(chatMsg.getChatType());
        session.setMessageId(chatMsg.getMessageId());
        session.setContent(ChatHandler.getDisplayContent(chatMsg));
        // Session type 1 marks official ids, matching the filter in
        // getAvailableOfficialSessionList.
        session.setSessionType(OfficialUidUtils.isOfficial(session.getSessionId()) ? 1 : 0);
        // The @-list holds user ids as strings, so the current id is converted before the lookup.
        if (chatMsg.getAtList() != null && chatMsg.getAtList().contains(String.valueOf(IMUserInfoUtils.getUserId()))) {
            session.setAtMe("【有人@我】");
        }
        session.setSenderId(chatMsg.getSenderId());

        IMLog.d("SessionDao","addMessage start " + session.getSessionId());
        // Read and write happen under one lock so two calls cannot both see "no session" and
        // insert twice.
        synchronized(getSessionDBLock()) {
            T savedOne = getSession(chatMsg.getSessionId(), chatMsg.getChatType());
            if (savedOne == null) {
                // Counts as unread only when it is not itype 21, not from me, not from cloud
                // store, and has store status 0.
                int unReadCount = (
                        chatMsg.getItype() != 21 &&
                                !chatMsg.isFromMe() &&
                                !chatMsg.isFromCloudStore() &&
                                chatMsg.getStoreStatus() == 0)
                        ? 1 : 0;
                session.setUnreadCount(unReadCount);
                insert(session);
                return session;
            } else if (session.getDate() > savedOne.getDate()) {
                // Keeps the row id, name and icon. The @-me flag is carried over unless this
                // message sets it.
                session.setId(savedOne.getId());
                session.setName(savedOne.getName());
                session.setIcon(savedOne.getIcon());
                if ("".equals(session.getAtMe())) {
                    session.setAtMe(savedOne.getAtMe());
                }

                // A negative stored count is clamped first: stored -3 plus one new unread message
                // gives 1, not -2.
                int unReadCount = savedOne.getUnreadCount() < 0 ? 0 : savedOne.getUnreadCount();
                unReadCount = unReadCount + ((
                        chatMsg.getItype() != 21 &&
                                !chatMsg.isFromMe() &&
                                (chatMsg.getStoreStatus() == 0) &&
                                !chatMsg.isFromCloudStore())
                        ? 1 : 0);
                session.setUnreadCount(unReadCount);
                update(session);
                return session;
            }
        }
        return null;
    }

    /**
     * Returns the first match, or null when there is none or the query throws.
     */
    public T getSession(long sessionId, int chatType) {
        T session = null;
        try {
            session = getDBManager().selector(mEntityType).where("session_id", "=", sessionId).and("chat_type", "=", chatType).findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][SessionDao][getSession]: ", e.getMessage());
        }
        return session;
    }

}
