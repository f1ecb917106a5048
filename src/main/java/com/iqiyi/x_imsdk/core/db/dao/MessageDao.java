/*
 * Database access for business messages of type T. It checks whether a message exists, updates
 * send status and stored index by message id, inserts lists, and runs session-scoped time queries.
 * Every query catches its own exceptions, logs them and returns a default (false, null or the list
 * as it stood), so callers never see database errors. A single static lock object is shared by all
 * instances, whatever their type parameter.
 */
package com.iqiyi.x_imsdk.core.db.dao;

import android.util.Log;

import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.db.dao.base.BaseDao;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.model.BaseModel;
import com.iqiyi.x_imsdk.core.entity.model.MediaModelHelper;
import com.iqiyi.x_imsdk.core.utils.IMStandardTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDao<T extends BusinessMessage> extends BaseDao<T> {

    /**
     * Static, so one lock covers every MessageDao instance; it is exposed through getMessageDBLock
     * for callers to synchronize on.
     */
    private static Object objectKey = new Object();

    public Object getMessageDBLock() {
        return objectKey;
    }

    /**
     * Returns false both when no row has the id and when the query throws.
     */
    public boolean exist(String msgId) {
        boolean result = false;
        try {
            T t = getDBManager().selector(mEntityType).where("msg_id", "=", msgId).findFirst();
            if(t!=null) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][exist]: ", e.getMessage());
        }
        return result;
    }

    /**
     * Matches only messages sent by this user (is_from_me = 1), so a received message with the
     * same id is left untouched and does not add to the returned count.
     */
    private int updateFromMeByMsgId(String msgId, KeyValue... keyValues) {
        return updateByWhere(WhereBuilder.b("msg_id", "=", msgId).and("is_from_me", "=", 1), keyValues);
    }

    public int updateSendStatus(String msgId, int sendStatus) {
        return updateFromMeByMsgId(msgId,
                new KeyValue("send_status", sendStatus));
    }

    /**
     * Sets store_id whether or not the message was sent by this user.
     */
    public void updateMsgIndex(String messageId, long msgIndex) {
        updateByWhere(WhereBuilder.b("msg_id", "=", messageId),
                new KeyValue("store_id", msgIndex));
    }

    public List<T> insertMessageList(List<T> msgs) {
        return insertList(msgs);
    }

    /**
     * Despite the name, this picks the newest message at or after time (date >= time, descending),
     * and only one that already has a positive store_id; it returns null when none match or on
     * error.
     */
    public T getLastMessageBeforeTime(long sessionId, int messageType, long time) {
        T msg = null;
        try {
            msg = getDBManager().selector(mEntityType).
                    where("session_id", "=", sessionId).and("chat_type", "=", messageType)
                    .and("date", ">=", time).and("store_id",">",0)
                    .orderBy("date", false).findFirst();
        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getLastMessageBeforeTime]: ", e.getMessage());
        }
        return msg;
    }

    /**
     * Takes the oldest `limit` rows dated strictly before the cutoff (ascending order plus limit),
     * attaches a parsed media model to each row that has one, and then sorts by T's own ordering.
     * For example, with limit 20 and 50 earlier rows, the 20 earliest are returned.
     */
    public List<T> getMessageListBeforeTime(long sessionId, int messageType, long time, int limit) {
        long simpleTime = time;
        // A cutoff of zero or below means "now", taken from the standard time utility.
        if (simpleTime <= 0) {
            simpleTime = IMStandardTimeUtils.getStandardTime(ContextHolder.getContext());
        }
        List<T> list = new ArrayList<>();
        try {
            list = getDBManager().selector(mEntityType).
                    where("session_id", "=", sessionId)
                    .and("chat_type", "=", messageType)
                    .and("date", "<", simpleTime)
                    .orderBy("date", true)
                    .limit(limit).findAll();

            if (list.size() > 0) {
                for (T entity : list) {
                    BaseModel mediaModel = MediaModelHelper.parseMessageMediaModel(entity.getItype(), entity.getBody());
                    if (mediaModel != null) {
                        entity.setMediaModel(mediaModel);
                    }
                }
                // Sorting is skipped for an empty result, which is returned as is.
                Collections.sort(list);
            }
        } catch (Exception e) {
            Log.e("[IMDB][MessageDao][getMessageListBeforeTime]: ", e.getMessage());
        }
        return list;
    }

}
