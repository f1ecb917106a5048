/*
 * Maps the player SDK's play-record interface onto the "playrecord" module. Every lookup resolves
 * to a single key passed to getPlayRecordByKey. The four-argument getRc tries bizParams as the key
 * first and falls back to the three-argument rules.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import org.velreren.basecore.utils.StringUtils;

import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 处理播放记录,对剧集做了兼容,调用方只需要关心albumid
 */
public class PlayRecordAdapter implements IPlayRecord{

    /**
     * 获取播放记录. 类型9和11按tvid查询, 其他按albumid查询(albumid为空时使用tvid).
     * @param type
     * @param albumId
     * @param tvId
     * @return
     */
    @Override
    public RC getRc(int type, String albumId, String tvId) {
        // albumId is used unless it is empty, in which case tvId is used.
        String id = TextUtils.isEmpty(albumId) ? tvId : albumId;
        // Types 9 and 11 ignore albumId and look up by tvId even when tvId is empty.
        if (type != 9
                && type != 11) {
            return getRcByAlbumId(id);
        }
        return getRcByTvId(tvId);
    }

    /**
     * 根据专辑id,获取播放记录
     *
     * @param Album
     * @return
     */
    private static RC getRcByAlbumId(final String Album) {
        // Same call as getRcByTvId; the two differ only in which id the caller passes.
        return getPlayRecordModule().getPlayRecordByKey(Album);
    }

    /**
     * 根据tvid,获取播放记录
     *
     * @param Album
     * @return
     */
    private static RC getRcByTvId(final String Album) {
        return getPlayRecordModule().getPlayRecordByKey(Album);
    }

    private static IPlayRecordApi getPlayRecordModule() {
        // The module is fetched again on every call rather than kept in a field.
        return ModuleManager.getModule("playrecord", IPlayRecordApi.class);
    }

    /**
     * 保存播放记录
     *
     * @param rc      rc信息
     * @param context
     */
    @Override
    public void saveRC(RC rc, Context context) {
        getPlayRecordModule().addPlayRecord(rc);
    }

    @Override
    public RC getRc(int type, String albumId, String tvId, String bizParams) {
        // When bizParams names no record (a null result), the lookup continues by type, album and
        // tv id.
        if (!StringUtils.isEmpty(bizParams)) {
            RC rc = getPlayRecordModule().getPlayRecordByKey(bizParams);
            if (rc != null) {
                return rc;
            }
        }
        return getRc(type, albumId, tvId);
    }
}
