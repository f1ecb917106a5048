/*
 * Reads and updates stored messages of a BusinessMessage subtype through the BaseDao xUtils
 * database manager, with most queries scoped by session_id and chat_type. The getMessage overloads
 * and the list readers parse each stored body with ModelJsonCodec and attach the result as a media
 * model. The list readers also re-sort the rows into the messages' natural order after querying by
 * date. Read, send-date and send-status updates go through updateFromMeByMsgId, which limits them
 * to rows whose is_from_me is 1. Most readers wrap their query in a try/catch that logs the
 * failure.
 */
package com.velreren.imsdk.db.dao;

import android.util.Log;

import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.db.dao.base.BaseDao;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.base.CommonMessage;
import com.velreren.imsdk.entity.model.BaseModel;
import com.velreren.imsdk.entity.model.ImageModel;
import com.velreren.imsdk.entity.model.ModelJsonCodec;
import com.iqiyi.x_imsdk.core.utils.IMStandardTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDao<T extends BusinessMessage> extends BaseDao<T> {

    /**
     * One static lock object shared by every MessageDao instance regardless of T; this class never
     * synchronizes on it and only hands it out through getMessageDBLock.
     */
    private static Object objectKey = new Object(); // 作用同步指定的对象

    /**
     * 按时间排序取message，时间由近及远
     */
    private List<T> getMessageListAfterTime(long sessionId, int chatType, long minDate) {

        // A minDate of zero or less returns an empty list without querying.
        List<T> msgList = new ArrayList<T>();
        if (minDate <= 0) {
            return msgList;
        }

        try {
            // In xUtils, orderBy(column, true) sorts descending, so rows dated at or after minDate
            // come newest first; e.g. minDate 30 with dates 10, 30 and 50 yields 50 then 30 before
            // re-sorting.
            msgList = getDBManager().selector(mEntityType)//
                    .where("session_id", "=", sessionId)//
                    .and("chat_type", "=", chatType)//
                    .and("date", ">=", minDate)//
                    .orderBy("date", true)//
                    .findAll();

            if (msgList.size() > 0) {
                for (T msg : msgList) {
                    BaseModel model = ModelJsonCodec.parseModel(msg.getItype(),
                            msg.getBody());
                    if (model != null) {
                        msg.setMediaModel(model);
                    }
                }

                // The final order follows the messages' own comparison, not the query order.
                Collections.sort(msgList);
            }

        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getMessageListAfterTime]: ", e.getMessage());
        }

        return msgList;
    }

    private int updateFromMeByMsgId(String msgId, KeyValue... keyValus) {
        // Matches only rows sent by this user, so the read, send-date and send-status updates
        // never change received messages; the returned count is whatever updateByWhere reports.
        return updateByWhere(WhereBuilder.b("msg_id", "=", msgId).and("is_from_me", "=", 1), keyValus);
    }

    /**
     * 删除
     */
    public void deleteBySpecial(long sessionId, int chatType) {
        // Removes the session's messages for this chat type only, leaving other chat types with
        // the same session id in place.
        deleteByWhere(WhereBuilder.b("session_id", "=", sessionId).and("chat_type", "=", chatType));
    }

    /**
     * 判断数据库中是否存在某一msg
     */
    public boolean exist(String msgId) {
        BusinessMessage msg = null;
        try {
            // Matches on msg_id alone, across all sessions.
            msg = getDBManager().selector(mEntityType)
                    .where("msg_id", "=", msgId).findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][exist]: ", e.getMessage());
        }
        return msg != null;
    }

    /**
     * 按sessionId取message的数量
     */
    public long getCountBySessionId(long sessionId) {

        long count = 0L;

        try {
            // Counts across every chat type of the session, unlike getCountBySpecial.
            count = getDBManager().selector(mEntityType)//
                    .where("session_id", "=", sessionId)//
                    .count();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;

    }

    /**
     * 按条件统计查询总数
     */
    public long getCountBySpecial(long sessionId, int chatType, long minDate) {
        long count = 0L;

        try {
            // The date bound is inclusive, so a message dated exactly minDate is counted.
            count = getDBManager().selector(mEntityType)//
                    .where("session_id", "=", sessionId)//
                    .and("chat_type", "=", chatType)//
                    .and("date", ">=", minDate)//
                    .count();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 取date不早于minDate且已有store_id的最新一条消息
     */
    public T getLastMessageBeforeTime(long sessionId, int chatType, long minDate) {

        T message = null;

        try {
            // Only messages with a positive store_id qualify, and orderBy date with false sorts
            // ascending, so the result is the earliest such message dated at or after minDate;
            // e.g. dates 20, 40 and 60 with minDate 30 give the one at 40. No media model is
            // attached.
            message = getDBManager().selector(mEntityType)
                    .where("session_id", "=", sessionId)
                    .and("chat_type", "=", chatType)
                    .and("date", ">=", minDate)
                    .and("store_id", ">", 0)
                    .orderBy("date", false).findFirst();

        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getLastMessageBeforeTime]: ", e.getMessage());
        }

        return message;
    }

    public T getMessage(long sessionId, String messageId) {

        T msg = null;

        try {
            // Both msg_id and session_id must match; with no match msg is null and the getItype
            // call throws into the catch below.
            msg = getDBManager().selector(mEntityType)//
                    .where("msg_id", "=", messageId)//
                    .and("session_id", "=", sessionId)//
                    .findFirst();
            BaseModel model = ModelJsonCodec.parseModel(msg.getItype(),
                    msg.getBody());
            if (model != null) {
                msg.setMediaModel(model);
            }

        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getMessage2]: ", e.getMessage());
        }

        return msg;
    }
    /**
     * Returns the static lock, so every DAO of this class shares one monitor.
     */
    public Object getMessageDBLock(){
        return objectKey;
    }

    /**
     * 取date之前的消息，date不大于0时取当前时间
     */
    public List<T> getMessageListBeforeTime(long sessionId, int chatType, long date,
                                            int limitCount) {

        // A date of zero or less becomes the current standard time, so callers can pass 0 to load
        // the newest page.
        if (date <= 0)
            date = IMStandardTimeUtils.getStandardTime(ContextHolder.getContext());

        List<T> msgList = new ArrayList<T>();
        try {
            // The date bound is strict and the order descending, so the limit keeps the limitCount
            // newest messages before date; e.g. date 100, limit 2 and dates 40, 70, 90, 100 give
            // 90 and 70, which are then re-sorted.
            msgList = getDBManager().selector(mEntityType)//
                    .where("session_id", "=", sessionId)//
                    .and("chat_type", "=", chatType)//
                    .and("date", "<", date)//
                    .orderBy("date", true)//
                    .limit(limitCount)//
                    .findAll();

            if (msgList.size() > 0) {
                for (T msg : msgList) {
                    BaseModel model = ModelJsonCodec.parseModel(msg.getItype(),
                            msg.getBody());
                    if (model != null) {
                        msg.setMediaModel(model);
                    }
                }

                Collections.sort(msgList);
            }

        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getMessageListBeforeTime]: ", e.getMessage());
        }

        return msgList;
    }

    /**
     * 获取store_id最小的消息
     */
    public T getMessageWithMinStoreId(long sessionId, int chatType) {

        T msg = null;

        try {
            // Rows with store_id of 0 or below are excluded, and ascending order puts the smallest
            // positive store_id first; e.g. store ids 0, 5 and 9 give the message with 5. No media
            // model is attached.
            msg = getDBManager().selector(mEntityType)//
                    .where("session_id", "=", sessionId)//
                    .and("chat_type", "=", chatType)//
                    .and("store_id", ">", 0)//
                    .orderBy("store_id", false)//
                    .findFirst();

        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getMessageWithMinStoreId]: ", e.getMessage());
        }
        return msg;
    }

    /**
     * 获取离线消息最新datetag
     */
    public String getOfflineMsgsDateTag() {
        try {
            // Searches all sessions and chat types: descending date order picks the newest message
            // with a positive store_id, and its date becomes the tag.
            CommonMessage msg = getDBManager().selector(mEntityType)//
                    .where("store_id", ">", 0)//
                    .orderBy("date", true)//
                    .findFirst();

            // Null is returned when no such message exists or its date is not positive.
            if (msg != null && msg.getDate() > 0) {
                return String.valueOf(msg.getDate());
            }
        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getOfflineMsgsDateTag]: ", e.getMessage());
        }

        return null;
    }

    /**
     * 按时间排序取sessionid的所有图片消息
     */
    public List<ImageModel> getSessionImages(long sessionId, int chatType) {

        List<ImageModel> imageList = new ArrayList<ImageModel>();

        try {
            // Ascending date order, so images come oldest first.
            List<T> msgList = getDBManager().selector(mEntityType)//
                    .where("session_id", "=", sessionId)//
                    .and("chat_type", "=", chatType)//
                    .orderBy("date", false)//
                    .findAll();

            if (msgList != null && msgList.size() > 0) {
                for (T msg : msgList) {
                    // Only messages of itype 2 are parsed and cast to ImageModel; a body that
                    // yields no model is skipped.
                    if (2 == msg
                            .getItype()) {
                        ImageModel model = (ImageModel) ModelJsonCodec.parseModel(
                                msg.getItype(), msg.getBody());
                        if (model != null) {
                            imageList.add(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getSessionImages]: ", e.getMessage());
        }

        return imageList;
    }

    /**
     * 获取会话中新未读消息
     */
    public List<T> getUnreadMessageList(long sessionId, int chatType, int maxCount) {

        List<T> msgList = new ArrayList<T>();
        try {
            // Selects the unread candidates: store_status 0, itype not 21, positive store_id and
            // is_show 1, newest first, at most maxCount of them.
            msgList = getDBManager().selector(mEntityType)//
                    .where("session_id", "=", sessionId)//
                    .and("chat_type", "=", chatType)//
                    .and("store_status", "=", 0)//
                    .and("itype", "!=", 21)//
                    .and("store_id", ">", 0)//
                    .and("is_show", "=", 1)//
                    .orderBy("date", true)//
                    .limit(maxCount)//
                    .findAll();

            if (msgList.size() > 0) {
                // The oldest candidate's date becomes the lower bound for getMessageListAfterTime,
                // so the result holds every message of the session from that date on, read or not;
                // e.g. maxCount 2 with unread dates 50, 40 and 30 picks 50 and 40, then returns
                // all messages dated 40 or later. With no candidates the empty list is returned.
                msgList = getMessageListAfterTime(sessionId, chatType, msgList
                        .get(msgList.size() - 1).getDate());
            }
        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getUnreadMessageList]: ", e.getMessage());
        }

        return msgList;
    }

    /**
     * 插入IM数据库
     */
    public List<T> insertMessageList(List<T> messageList) {

        return insertList(messageList);
    }

    public void updateIsShow(String messageId, boolean isShow) {

        // Unlike the from-me updates, this changes is_show whatever the message's sender.
        updateByWhere(WhereBuilder.b("msg_id", "=", messageId),//
                new KeyValue("is_show", isShow));
    }

    public void updateMessageContent(String messageId, String content, boolean needSynced) {

        // needSynced is compared with is_from_me, so it chooses which sender's rows are updated.
        updateByWhere(WhereBuilder.b("msg_id", "=", messageId)//
                        .and("is_from_me", "=", needSynced),//
                new KeyValue("content", content));
    }

    public void updateMsgBody(String serverMsgId, String json) {

        // Writes the json_body column, only for rows sent by this user.
        updateByWhere(WhereBuilder.b("msg_id", "=", serverMsgId)//
                .and("is_from_me", "=", 1), new KeyValue("json_body", json));
    }

    public void updateMsgIndex(String msgID, long index) {

        // Sets store_id on every row with this msg_id, from either sender.
        updateByWhere(WhereBuilder.b("msg_id", "=", msgID),//
                new KeyValue("store_id", index));
    }

    public void updateReadStatus(String messageId, boolean isRead) {

        updateFromMeByMsgId(messageId, new KeyValue("read_status", isRead));
    }

    public void updateSendDate(String messageId, long date) {

        updateFromMeByMsgId(messageId, new KeyValue("date", date));
    }

    public int updateSendStatus(String messageId, int sendStatus) {

        return updateFromMeByMsgId(messageId, new KeyValue("send_status", sendStatus));
    }

    public T getMessage(long sessionId, long msgIndex) {

        T msg = null;

        try {
            // Looks up by store_id within the session with chat_type fixed at 1, so messages of
            // other chat types are never found here.
            msg = getDBManager().selector(mEntityType)//
                    .where("chat_type", "=", 1)//
                    .and("session_id", "=", sessionId)//
                    .and("store_id", "=", msgIndex)//
                    .findFirst();
            BaseModel model = ModelJsonCodec.parseModel(msg.getItype(),
                    msg.getBody());
            if (model != null) {
                msg.setMediaModel(model);
            }

        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getMessage1]: ", e.getMessage());
        }

        return msg;
    }

}
