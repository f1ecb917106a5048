/*
 * Static front for record storage: every call forwards to the PlayRecordProvider passed to
 * setPlayerRecordWrapper, so that call must come first. Until then reads return null and writes
 * are silently dropped. All callers share the one provider.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.video.module.playrecord.exbean.RC;

public class PlayerRecordHelper {
    private static PlayRecordProvider wrapper;

    public static void setPlayerRecordWrapper(@NonNull PlayRecordProvider playerRecordWrapper) {
        wrapper = playerRecordWrapper;
    }

    /**
     * Calls the provider's saveRecord, the same call that insertRecord makes.
     */
    public static void updateRecord(RC rc, Context context) {
        if (wrapper == null) {
            return;
        }
        wrapper.saveRecord(rc, context);
    }

    public static RC getRecord(int cid, String aid, String vid) {
        if (wrapper == null) {
            return null;
        }
        return wrapper.getPlayRecord(cid, aid, vid);
    }

    public static void insertRecord(RC rc, Context context) {
        if (wrapper == null) {
            return;
        }
        wrapper.saveRecord(rc, context);
    }

    /**
     * tag goes to the provider as the lookup tag; PlayerRecordAdapter passes the source id here.
     */
    public static RC getRecordBySource(int cid, String aid, String vid, String tag) {
        PlayerLog.logDebug("PlayerRecordHelper", " getRc sPlayerRecordWrapper = ", wrapper);

        if (wrapper == null) {
            return null;
        }
        return wrapper.getPlayRecordWithTag(cid, aid, vid, tag);
    }
}
