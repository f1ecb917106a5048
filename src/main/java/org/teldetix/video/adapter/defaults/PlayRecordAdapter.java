/*
 * Serves play records for the player SDK by looking them up by key in the "playrecord" module and
 * saving through it. The lookup key depends on the category id and on which ids are present, and
 * getPlayRecordWithTag tries a source-id key first before falling back to the normal lookup.
 */
package org.teldetix.video.adapter.defaults;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayRecordProvider;
import org.velreren.basecore.utils.StringUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

public class PlayRecordAdapter implements PlayRecordProvider {

    private static RC getRecordByKey(String playRecordKey) {
        return getPlayRecordApi().getPlayRecordByKey(playRecordKey);
    }

    @Override
    public RC getPlayRecord(int cid, String tvId, String aid) {
        // The key is tvId when it is non-empty and aid otherwise. For example, tvId "" with aid
        // "a1" gives key "a1".
        String playRecordKey = TextUtils.isEmpty(tvId) ? aid : tvId;
        // Category ids 9 and 11 always look up by aid, ignoring tvId.
        if (cid == 9 || cid == 11) {
            return getRecordByKey(aid);
        } else {
            return findRecordByKey(playRecordKey);
        }
    }

    @Override
    public void deleteRecord(RC rc, Context context) {
        getPlayRecordApi().addPlayRecordLocal(rc);
    }

    private static RC findRecordByKey(String playRecordKey) {
        return getPlayRecordApi().getPlayRecordByKey(playRecordKey);
    }

    private static IPlayRecordApi getPlayRecordApi() {
        // The module is fetched again on each call, and nothing is cached.
        return ModuleManager.getModule("playrecord", IPlayRecordApi.class);
    }

    @Override
    public void saveRecord(RC rc, Context context) {
        getPlayRecordApi().addPlayRecord(rc);
    }

    @Override
    public RC getPlayRecordWithTag(int cid, String aid, String vid, String vfn) {
        DebugLog.d("PlayRecordAdapter", ", getRc cid = ", cid, ", aid = ", aid, ", tid = ", vid, ", sourceId = ", vfn);
        // A non-empty vfn is tried as a key first. Only when it is empty, or no record matches it,
        // does the lookup fall back to getPlayRecord.
        if (!StringUtils.isEmpty(vfn)) {
            RC rc = getPlayRecordApi().getPlayRecordByKey(vfn);
            if (rc != null) {
                return rc;
            }
        }
        return getPlayRecord(cid, aid, vid);
    }

}
